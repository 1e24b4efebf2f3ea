/*
 * Second step of invoice creation: it takes the selected order ids and the formatted total, lets
 * the user pick a personal or company invoice, and passes the header, tax number and ids on to
 * CreateInvoiceConfirmActivity. The isPersonal flag sets the check icons and the visibility of the
 * tax number row through updateType. The header and number arrive as a
 * SelectInvoiceHeaderSuccessEvent after the header row opens InvoiceHeaderActivity. A
 * SubmitInvoiceSuccessEvent closes this screen, which is why it binds to the event bus.
 */
package com.galretix.ehome.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ehome.baselibrary.baseui.BaseActivity;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.event.SelectInvoiceHeaderSuccessEvent;
import com.galretix.ehome.event.SubmitInvoiceSuccessEvent;
import com.galretix.ehome.utils.CommonTextViewUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CreateInvoiceActivity extends EHomeBaseWithTopBarActivity {

    @ViewInject(R.id.invoice_header_tv)
    TextView invoice_header_tv;
    @ViewInject(R.id.num_tv)
    TextView num_tv;
    @ViewInject(R.id.num_ll)
    LinearLayout num_ll;
    @ViewInject(R.id.total_tv)
    TextView total_tv;
    @ViewInject(R.id.company_header_check_box_iv)
    ImageView company_header_check_box_iv;
    @ViewInject(R.id.personal_header_check_box_ll_iv)
    ImageView personal_header_check_box_ll_iv;

    /**
     * Starts true, so the screen opens on the personal option with the tax number row hidden.
     */
    private boolean isPersonal = true;//是否是个人发票

    private ArrayList<String> orderIds;
    private String total;

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        orderIds = extras.getStringArrayList("orderIds");
        total = extras.getString("total");
    }

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("开具发票");
        // The total arrives as a two-decimal string from the order selection step, for example
        // "3.13", and is shown with the currency suffix added.
        total_tv.setText(total + "元");
        // finish() does not return early, so updateType still runs before the activity closes.
        if (orderIds == null || orderIds.isEmpty()) {
            finish();
        }
        updateType();
    }

    private void updateType() {
        if (isPersonal) {
            personal_header_check_box_ll_iv.setBackgroundResource(R.drawable.checked_icon);
            company_header_check_box_iv.setBackgroundResource(R.drawable.un_checked_icon);
            num_ll.setVisibility(View.GONE);
        } else {
            personal_header_check_box_ll_iv.setBackgroundResource(R.drawable.un_checked_icon);
            company_header_check_box_iv.setBackgroundResource(R.drawable.checked_icon);
            num_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A personal invoice passes unchecked. A company invoice needs a non-empty header and tax
     * number; otherwise a toast asks for the invoice details and false is returned.
     */
    private boolean checkCanConfirm() {
        if (isPersonal)
            return true;
        if (CommonTextViewUtils.isEmpty(invoice_header_tv) || CommonTextViewUtils.isEmpty(num_tv)) {
            showToast("请完善发票信息");
            return false;
        } else {
            return true;
        }
    }

    @Event(value = {R.id.confirm_btn, R.id.personal_header_check_box_ll, R.id.company_header_check_box_ll, R.id.invoice_header_ll})
    private void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.personal_header_check_box_ll:
                isPersonal = true;
                updateType();
                break;
            case R.id.invoice_header_ll:
                // Starts the header picker without a request code. The chosen header comes back
                // through onEventMainThread(SelectInvoiceHeaderSuccessEvent).
                go(InvoiceHeaderActivity.class);
                break;
            case R.id.company_header_check_box_ll:
                isPersonal = false;
                updateType();
                break;
            case R.id.confirm_btn:
                if (checkCanConfirm()) {
                    bundle = new Bundle();
                    // The title is passed as currently shown; a personal invoice carries no tax
                    // number, whatever the hidden row still holds.
                    bundle.putString("name", CommonTextViewUtils.getText(invoice_header_tv));
                    bundle.putString("num", isPersonal ? "" : CommonTextViewUtils.getText(num_tv));
                    bundle.putStringArrayList("orderIds", orderIds);
                    go(CreateInvoiceConfirmActivity.class, bundle);
                }
                break;
        }
    }

    /**
     * Fills both fields even while the personal option is active; the number then stays hidden and
     * is sent as empty on confirm.
     */
    public void onEventMainThread(final SelectInvoiceHeaderSuccessEvent e) {
        invoice_header_tv.setText(e.getName());
        num_tv.setText(e.getNum());
    }

    /**
     * Posted by CreateInvoiceConfirmActivity after a successful submit, so this step closes along
     * with it.
     */
    public void onEventMainThread(SubmitInvoiceSuccessEvent e) {
        finish();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_create_invoice;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }
}
