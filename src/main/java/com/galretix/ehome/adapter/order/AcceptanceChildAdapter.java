/*
 * Binds each acceptance item with its name and a three-state status icon. Tapping an item that has
 * not passed flips its checked flag and asks the parent AcceptanceAdapter to redraw. Refreshing
 * the parent re-runs its bind, which recounts pending items and rebuilds this child list.
 */
package com.galretix.ehome.adapter.order;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.StandInfoModel;

import java.util.List;

/**
 * 验收标准
 */
public class AcceptanceChildAdapter extends MyBaseAdapter<StandInfoModel.ModelListBean> {

    /**
     * The parent adapter is notified instead of this one, so its "待验收" summary updates too.
     */
    private AcceptanceAdapter mAcceptanceAdapter;

    public AcceptanceChildAdapter(Context context, int layoutId, List<StandInfoModel.ModelListBean> datas, AcceptanceAdapter acceptanceAdapter) {
        super(context, layoutId, datas);
        mAcceptanceAdapter = acceptanceAdapter;
    }

    @Override
    public void setConvert(BaseViewHolder holder, final StandInfoModel.ModelListBean item) {
        holder.setTextView(R.id.name_tv, item.getName());
        ImageView imageView = (ImageView) holder.getView(R.id.status_iv);
        // Passed wins over checked: a passed item shows the passed icon even if its checked flag
        // is set.
        if (item.isIsPass()) {
            imageView.setBackgroundResource(R.drawable.stand_info_checked);
        } else {
            if (item.isChecked()) {
                imageView.setBackgroundResource(R.drawable.stand_info_selected);
            } else {
                imageView.setBackgroundResource(R.drawable.stand_info_un_selected);
            }
        }
        holder.getView(R.id.item_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on passed items are ignored, so their checked flag never changes here.
                if (!item.isIsPass()) {
                    item.setChecked(!item.isChecked());
                    mAcceptanceAdapter.notifyDataSetChanged();
                }
            }
        });

    }

}
