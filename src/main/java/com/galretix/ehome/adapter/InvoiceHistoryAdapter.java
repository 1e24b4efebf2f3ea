/*
 * Binds invoice history rows, showing the creation time, the status text and the invoiced amount
 * with a yuan suffix.
 */
package com.galretix.ehome.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galretix.ehome.R;
import com.galretix.ehome.model.InvoiceHistoryModel;

import java.util.List;

public class InvoiceHistoryAdapter extends BaseQuickAdapter<InvoiceHistoryModel.ModelListBean, BaseViewHolder> {
    public InvoiceHistoryAdapter(int layoutResId, @Nullable List<InvoiceHistoryModel.ModelListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, InvoiceHistoryModel.ModelListBean item) {
        helper.setText(R.id.time_tv, item.getCreateTime());
        helper.setText(R.id.status_tv, item.getStatus());
        helper.setText(R.id.desc_tv, item.getAmountInvoice()+"元");
    }
}
