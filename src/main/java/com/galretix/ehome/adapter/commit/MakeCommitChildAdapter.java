/*
 * Shows the replies under one comment, one row per handle entry with handler name, content and
 * time.
 */
package com.galretix.ehome.adapter.commit;

import android.content.Context;

import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.MakeCommitModel;

import java.util.List;

public class MakeCommitChildAdapter extends MyBaseAdapter<MakeCommitModel.HandleContentListBean> {
    public MakeCommitChildAdapter(Context context, int layoutId, List<MakeCommitModel.HandleContentListBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void setConvert(BaseViewHolder holder, MakeCommitModel.HandleContentListBean model) {
        holder.setTextView(R.id.title_tv, "" + model.getHandleUserName());
        holder.setTextView(R.id.content_tv, "" + model.getHandleContent());
        holder.setTextView(R.id.time_tv, "" + model.getHandleTime());
    }
}
