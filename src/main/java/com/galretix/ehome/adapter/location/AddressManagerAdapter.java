/*
 * Binds each member address into a list row with its detailed address, contact number, a
 * default-address marker and, for VIP users only, a VIP or non-VIP tag. Edit and set-default taps
 * are passed as row positions to the OnDelClickListener given at construction; the adapter changes
 * no data itself. The isFromOrder flag is fixed at construction and decides two things: whether
 * the set-default area is clickable, and whether it shows on non-default rows. The VIP tag reads
 * the LoginUserBean singleton on every bind.
 */
package com.galretix.ehome.adapter.location;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.MemberAddressInfoModel;

import java.util.List;

/**
 * 描述：    地址列表页面适配器
 */
public class AddressManagerAdapter extends MyBaseAdapter<MemberAddressInfoModel.AddressesEntity> {

    /**
     * May be null; both click handlers check it before calling.
     */
    private OnDelClickListener clickListener;
    /**
     * When true, the set-default area gets no click listener and is hidden on non-default
     * addresses.
     */
    private boolean isFromOrder;

    public AddressManagerAdapter(Context context, int layoutId, List<MemberAddressInfoModel.AddressesEntity> datas, OnDelClickListener clickListener, boolean isFromOrder) {
        super(context, layoutId, datas);
        this.clickListener = clickListener;
        this.isFromOrder = isFromOrder;
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, MemberAddressInfoModel.AddressesEntity item) {
        viewHolder.setTextView(R.id.address_name,  item.getDetailedAddress());
        viewHolder.setTextView(R.id.user_phone, item.getContactNumber());


        // The position is read from viewHolder.getPosition() when the tap happens, not when the
        // row is bound.
        viewHolder.getView(R.id.address_edit_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onEditClick(viewHolder.getPosition());
                }
            }
        });
        // Without braces this if guards only the setOnClickListener call, so rows in an adapter
        // built with isFromOrder true never get a set-default listener.
        if (!isFromOrder)
            viewHolder.getView(R.id.check_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onSetDefault(viewHolder.getPosition());
                    }
                }
            });

        LinearLayout mCheckLl = (LinearLayout) viewHolder.getView(R.id.check_ll);
        ImageView mImgDefault = (ImageView) viewHolder.getView(R.id.default_iv);
        TextView mTxtDefault = (TextView) viewHolder.getView(R.id.default_tv);
        // Every branch sets visibility, text, icon and colour, so the result does not depend on
        // the view's earlier state. For example, a non-default address in the order flow gets an
        // INVISIBLE area, which keeps its layout space.
        if (item.isIsDefault()) {
            mCheckLl.setVisibility(View.VISIBLE);
            mTxtDefault.setText("默认地址");
            mImgDefault.setBackgroundResource(R.drawable.checked_icon);
            mTxtDefault.setVisibility(View.VISIBLE);
            mTxtDefault.setTextColor(Color.parseColor("#ff6600"));
        } else {
            if (isFromOrder)
                mCheckLl.setVisibility(View.INVISIBLE);
            else
                mCheckLl.setVisibility(View.VISIBLE);
            mTxtDefault.setText("设为默认");
            mImgDefault.setBackgroundResource(R.drawable.un_checked_icon);
            mTxtDefault.setVisibility(View.VISIBLE);
            mTxtDefault.setTextColor(Color.parseColor("#989898"));
        }
        TextView statusTv = (TextView) viewHolder.getView(R.id.status_tv);
        // The tag shows only for a VIP user; otherwise it is GONE and takes no space.
        if (LoginUserBean.getInstance().isVIP()) {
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
        }else{
            statusTv.setVisibility(View.GONE);
        }
    }

    /**
     * Both callbacks receive the adapter position of the tapped row.
     */
    public interface OnDelClickListener {
        void onEditClick(int position);

        void onSetDefault(int position);
    }

}
