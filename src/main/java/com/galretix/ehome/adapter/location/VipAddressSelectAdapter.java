/*
 * Binds member addresses into a multi-select list. Tapping a row flips that entry's own isSelect
 * flag and redraws the whole list, so the selection lives in the data items and not in the views.
 * The edit icon and default label are hidden, and the check icon mirrors isSelect. The status tag
 * first follows the address's VIP flag; when from equals 1 it is redrawn to follow the selection
 * instead.
 */
package com.galretix.ehome.adapter.location;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.MemberAddressInfoModel;

import java.util.List;

/**
 * 描述：    地址列表页面适配器
 */
public class VipAddressSelectAdapter extends MyBaseAdapter<MemberAddressInfoModel.AddressesEntity> {

    /**
     * Only the value 1 is tested: with 1 the status tag tracks the selection, and any other value
     * keeps it on isIsVIPAddress.
     */
    private int from;

    public VipAddressSelectAdapter(Context context, int layoutId, List<MemberAddressInfoModel.AddressesEntity> datas, int from) {
        super(context, layoutId, datas);
        this.from = from;
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, final MemberAddressInfoModel.AddressesEntity item) {
        viewHolder.setTextView(R.id.address_name, item.getDetailedAddress());
        viewHolder.setTextView(R.id.user_phone, item.getContactNumber());

        viewHolder.getView(R.id.address_edit_img).setVisibility(View.GONE);

        viewHolder.getView(R.id.content_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is declared final so the anonymous listener can change it;
                // notifyDataSetChanged makes the list re-bind rows so the icon and the tag show
                // the new flag.
                item.setIsSelect(!item.isIsSelect());
                notifyDataSetChanged();
            }
        });

        ImageView mImgDefault = (ImageView) viewHolder.getView(R.id.default_iv);
        TextView mTxtDefault = (TextView) viewHolder.getView(R.id.default_tv);
        mTxtDefault.setVisibility(View.GONE);

        TextView statusTv = (TextView) viewHolder.getView(R.id.status_tv);
        // Always visible here, whereas AddressManagerAdapter hides it for non-VIP users.
        statusTv.setVisibility(View.VISIBLE);
        if (item.isIsVIPAddress()) {
            statusTv.setText("VIP地址");
            statusTv.setBackgroundResource(R.drawable.address_vip_tv_bg);
            statusTv.setTextColor(Color.parseColor("#ffffff"));
        } else {
            statusTv.setBackgroundResource(R.drawable.address_no_vip_tv_bg);
            statusTv.setText("非VIP地址");
            statusTv.setTextColor(Color.parseColor("#000000"));
        }

        if (item.isIsSelect()) {
            mImgDefault.setBackgroundResource(R.drawable.checked_icon);
        } else {
            mImgDefault.setBackgroundResource(R.drawable.un_checked_icon);
        }

        // Overrides the tag set above. For example, with from 1 a non-VIP address that is selected
        // shows "VIP地址", and an unselected VIP address shows "非VIP地址".
        if(from==1){
            if (item.isIsSelect()) {
                statusTv.setText("VIP地址");
                statusTv.setBackgroundResource(R.drawable.address_vip_tv_bg);
                statusTv.setTextColor(Color.parseColor("#ffffff"));
            } else {
                statusTv.setBackgroundResource(R.drawable.address_no_vip_tv_bg);
                statusTv.setText("非VIP地址");
                statusTv.setTextColor(Color.parseColor("#000000"));
            }
        }

    }

}
