/*
 * Binds orders that can be chosen for an invoice, showing name, amount and service period, plus a
 * check icon that reflects each item's checked flag. The same adapter serves a read-only detail
 * view, where the check icon is hidden.
 */
package com.galretix.ehome.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galretix.ehome.R;
import com.galretix.ehome.model.InvoiceOrdersModel;

import java.util.List;

public class InvoiceSelectOrderAdapter extends BaseQuickAdapter<InvoiceOrdersModel.ModelListBean, BaseViewHolder> {
   /**
    * Set once at construction; when true the rows are display-only and the check icon is never
    * shown.
    */
   private boolean isForDetail;
    public InvoiceSelectOrderAdapter(int layoutResId, @Nullable List<InvoiceOrdersModel.ModelListBean> data, boolean isForDetail) {
        super(layoutResId, data);
        this.isForDetail = isForDetail;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, InvoiceOrdersModel.ModelListBean item) {
        helper.setText(R.id.order_name_tv, item.getServiceItemName());
        helper.setText(R.id.order_amount_tv, "开票金额: "+item.getAmount());
        helper.setText(R.id.order_time_tv, "服务时间: "+item.getPlanStartTime()+"-"+item.getPlanEndTime());
        helper.setBackgroundRes(R.id.check_iv, item.isChecked() ? R.drawable.checked_icon : R.drawable.un_checked_icon);
        helper.setGone(R.id.check_iv,!isForDetail);
    }
}
