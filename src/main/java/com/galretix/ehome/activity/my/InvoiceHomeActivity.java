/*
 * Entry screen for invoices. It sets the title and sends taps on its two rows either to the
 * order-selection screen, to apply for a new invoice, or to the invoice history list.
 */
package com.galretix.ehome.activity.my;

import android.os.Bundle;
import android.view.View;

import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;

import org.xutils.view.annotation.Event;

/***
 * 开发票首页
 */
public class InvoiceHomeActivity extends EHomeBaseWithTopBarActivity {

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_invoice_home;
    }

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("开具发票");
        getTip();
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    /**
     * The annotation binds only these two view IDs to onClick, so no other view reaches the
     * switch.
     */
    @Event({R.id.invoice_by_orders_ll,R.id.invoice_history_ll})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.invoice_by_orders_ll:// 按订单申请
                go(CreateInvoiceSelectOrderActivity.class);
                break;
            case R.id.invoice_history_ll:// 开具记录
                go(InvoiceHistoryActivity.class);
                break;
        }
    }

    private void getTip() {

    }
}
