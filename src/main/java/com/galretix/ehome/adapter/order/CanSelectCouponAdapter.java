/*
 * Coupon rows for choosing a coupon on an order, with the same text fields as MyCouponAdapter plus
 * a selection icon. The adapter sets no click listeners; it only reflects the isEnable and
 * isChecked flags of each item.
 */
package com.galretix.ehome.adapter.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.UserCouponInfoModel;
import com.galretix.ehome.utils.CustomStringUtils;

import java.util.List;

/**
 * 订单页面优惠券选择列表
 *
 */
@SuppressLint("SimpleDateFormat")
public class CanSelectCouponAdapter extends MyBaseAdapter<UserCouponInfoModel.ModelListEntity> {

    public CanSelectCouponAdapter(Context context, int layoutId, List<UserCouponInfoModel.ModelListEntity> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void setConvert(BaseViewHolder holder, UserCouponInfoModel.ModelListEntity item) {
        holder.setTextView(R.id.coupon_title_tv, item.getCouponName());
        holder.setTextView(R.id.coupon_desc_tv, item.getDescription());
        holder.setTextView(R.id.coupon_money_tv, "￥" + CustomStringUtils.getFormatDouble(item.getFaceAmount()));
        holder.setTextView(R.id.coupon_date_tv, item.getValidityTime());
        ImageView mImgDefault = (ImageView) holder.getView(R.id.default_iv);
        // The icon is checked only when the coupon is both enabled and checked. An enabled but
        // unchecked coupon, or any disabled coupon, shows the unchecked icon, even if its checked
        // flag is set.
        if (item.isEnable()) {
            if (item.isChecked()) {
                mImgDefault.setBackgroundResource(R.drawable.checked_icon);
            } else {
                mImgDefault.setBackgroundResource(R.drawable.un_checked_icon);
            }
        } else {
            mImgDefault.setBackgroundResource(R.drawable.un_checked_icon);
        }
    }
}
