/*
 * Fills each coupon row with its name, its description, the face amount formatted by
 * CustomStringUtils.getFormatDouble after a yen sign, and its validity time text.
 */
package com.galretix.ehome.adapter.my;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.UserCouponInfoModel;
import com.galretix.ehome.utils.CustomStringUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 我的优惠券
 */
@SuppressLint("SimpleDateFormat")
public class MyCouponAdapter extends MyBaseAdapter<UserCouponInfoModel.ModelListEntity> {

    private SimpleDateFormat sdf;

    public MyCouponAdapter(Context context, int layoutId, List<UserCouponInfoModel.ModelListEntity> datas) {
        super(context, layoutId, datas);
        sdf = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public void setConvert(BaseViewHolder holder, UserCouponInfoModel.ModelListEntity item) {
        holder.setTextView(R.id.coupon_title_tv, item.getCouponName());
        holder.setTextView(R.id.coupon_desc_tv, item.getDescription());
        // The amount string is "￥" followed by the formatted number; rounding and decimal places
        // come from getFormatDouble.
        holder.setTextView(R.id.coupon_money_tv, "￥" + CustomStringUtils.getFormatDouble(item.getFaceAmount()));
        // Validity time is shown exactly as the model returns it.
        holder.setTextView(R.id.coupon_date_tv, item.getValidityTime());
    }
}
