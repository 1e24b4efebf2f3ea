/*
 * Binds invoice-header rows with BaseQuickAdapter, showing each header's name and tax number, a
 * default marker and a tappable "use" view.
 */
package com.galretix.ehome.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galretix.ehome.R;
import com.galretix.ehome.model.InvoiceHeaderModel;

import java.util.List;

public class InvoiceHeaderAdapter extends BaseQuickAdapter<InvoiceHeaderModel.ModelListBean, BaseViewHolder> {
    public InvoiceHeaderAdapter(int layoutResId, @Nullable List<InvoiceHeaderModel.ModelListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, InvoiceHeaderModel.ModelListBean item) {
        helper.addOnClickListener(R.id.use_tv);
        helper.setGone(R.id.default_tv, item.isIsDefault());
        helper.setText(R.id.title_tv, item.getNameOfInvoice());
        helper.setText(R.id.desc_tv, item.getTaxNum());
    }
}
