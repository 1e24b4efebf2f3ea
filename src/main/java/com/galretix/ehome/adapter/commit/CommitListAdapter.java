/*
 * Binds comment rows showing a masked member phone, the comment time and the comment text.
 */
package com.galretix.ehome.adapter.commit;

import android.content.Context;
import android.text.TextUtils;

import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.CommitModel;

import java.util.List;

public class CommitListAdapter extends MyBaseAdapter<CommitModel.ModelListEntity> {
    public CommitListAdapter(Context context, int layoutId, List<CommitModel.ModelListEntity> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void setConvert(BaseViewHolder holder, CommitModel.ModelListEntity model) {
        String phone = model.getMemberMobilePhone();
        String mobile = "匿名用户";
        if (!TextUtils.isEmpty(phone)&& phone.length()>=11){
            mobile = phone.substring(0, 4) + "****" + phone.substring(8, 11);
        }
        holder.setTextView(R.id.member_phone_tv,mobile);
        holder.setTextView(R.id.commit_time_tv,model.getCommentTime());
        holder.setTextView(R.id.commit_content_tv,model.getComments());
    }
}
