/*
 * Binds comment rows that each hold an inner ListView of replies. Every bind creates a
 * MakeCommitChildAdapter for that comment's handle-content list, or hides the inner list when
 * there are no entries.
 */
package com.galretix.ehome.adapter.commit;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.MakeCommitModel;

import java.util.List;

public class MakeCommitAdapter extends MyBaseAdapter<MakeCommitModel> {

    /**
     * Kept so the child adapter for each row can be built with the same context.
     */
    private Context mContext;

    public MakeCommitAdapter(Context context, int layoutId, List<MakeCommitModel> datas) {
        super(context, layoutId, datas);
        mContext = context;
    }

    @Override
    public void setConvert(BaseViewHolder holder, MakeCommitModel model) {
        holder.setTextView(R.id.title_tv, "" + model.getMemberMobilePhone());
        holder.setTextView(R.id.content_tv, "" + model.getComments());
        holder.setTextView(R.id.time_tv, "" + model.getCommentTime());
        ListView lv = (ListView) holder.getView(R.id.child_lv);
        // Visibility is set in both branches so the result never depends on the state the row's
        // view was left in earlier.
        if (model.getHandleContentList() == null || model.getHandleContentList().isEmpty()) {
            lv.setVisibility(View.GONE);
        } else {
            lv.setVisibility(View.VISIBLE);
            lv.setAdapter(new MakeCommitChildAdapter(mContext, R.layout.item_make_commit_child, model.getHandleContentList()));
        }
    }
}
