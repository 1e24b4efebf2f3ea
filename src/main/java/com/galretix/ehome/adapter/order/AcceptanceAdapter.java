/*
 * Shows acceptance-standard categories as expandable rows; each row holds a nested ListView bound
 * by a new AcceptanceChildAdapter on every bind. A tap on the title area reports the row position
 * to OnTopLlClickListener, and whether the row is expanded follows the model's isOpen flag. The
 * summary text counts items that are neither checked nor passed. Taps on child items call
 * notifyDataSetChanged on this adapter, so the counts and child icons are recomputed together.
 */
package com.galretix.ehome.adapter.order;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.StandInfoModel;

import java.util.List;

/**
 * 验收标准
 */
public class AcceptanceAdapter extends MyBaseAdapter<StandInfoModel> {

    /**
     * Kept so each bind can pass the context to the child adapter.
     */
    private Context mContext;
    private OnTopLlClickListener mOnTopLlClickListener;

    public AcceptanceAdapter(Context context, int layoutId, List<StandInfoModel> datas, OnTopLlClickListener onTopLlClickListener) {
        super(context, layoutId, datas);
        mContext = context;
        mOnTopLlClickListener = onTopLlClickListener;

    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, final StandInfoModel model) {
        ListView childLv = (ListView) viewHolder.getView(R.id.child_lv);
        viewHolder.getView(R.id.title_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTopLlClickListener != null) {
                    mOnTopLlClickListener.topClick(viewHolder.getPosition());
                }
            }
        });
        viewHolder.setTextView(R.id.item_name, model.getTypeName());
        List<StandInfoModel.ModelListBean> list = model.getModelList();
        // With no item list the child list is hidden whatever isOpen says.
        if (list != null) {
            if (model.isOpen()) {
                childLv.setVisibility(View.VISIBLE);
            } else {
                childLv.setVisibility(View.GONE);
            }
            //既未勾选也未通过的待验收项数
            int number = 0;
            // Example: items (checked), (unchecked, not passed) and (passed) give 1, so the text
            // is "1项待验收". A non-empty list where every item is checked or passed, or an empty
            // list, gives 0 and "验收通过".
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isChecked() && !list.get(i).isIsPass()) {
                    number++;
                }
            }
            if (number > 0) {
                viewHolder.setTextView(R.id.info_tv, number + "项待验收");
            } else {
                viewHolder.setTextView(R.id.info_tv, "验收通过");
            }
        } else {
            childLv.setVisibility(View.GONE);
            viewHolder.setTextView(R.id.info_tv, 0 + "待验收");
        }
        // Passes this adapter so child taps redraw the parent row and its pending count.
        AcceptanceChildAdapter adapter = new AcceptanceChildAdapter(mContext, R.layout.item_acceptance_child, list, this);
        childLv.setAdapter(adapter);
    }

    public interface OnTopLlClickListener {
        void topClick(int position);
    }

}
