/*
 * Adds a new invoice header or edits an existing one, for either a person or a company. A
 * non-empty "invoiceid" extra switches to edit mode: the fields are prefilled, the delete button
 * is shown, and the type follows whether a tax number was passed. Saving sends
 * AddMemberInvoiceInfo or UpdateMemberInvoiceInfo. On a "true" reply the screen posts
 * SelectInvoiceHeaderSuccessEvent ("save and use") or InvoiceHeaderSaveSuccessEvent, then
 * finishes. Deleting, after a confirm dialog, also posts InvoiceHeaderSaveSuccessEvent.
 */
package com.galretix.ehome.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseActivity;
import com.galretix.ehome.event.InvoiceHeaderSaveSuccessEvent;
import com.galretix.ehome.event.SelectInvoiceHeaderSuccessEvent;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.utils.CommonTextViewUtils;
import com.galretix.ehome.view.DeLAddressDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：添加 编辑 发票抬头
 */
public class AddInvoiceHeaderActivity extends EHomeBaseActivity {

    @ViewInject(R.id.header_title_tv)
    TextView header_title_tv;

    @ViewInject(R.id.invoice_name_et)
    EditText invoice_name_et;

    @ViewInject(R.id.num_ll)
    LinearLayout num_ll;

    @ViewInject(R.id.num_et)
    EditText num_et;

    @ViewInject(R.id.company_header_check_box_iv)
    ImageView company_header_check_box_iv;

    @ViewInject(R.id.personal_header_check_box_ll_iv)
    ImageView personal_header_check_box_ll_iv;

    @ViewInject(R.id.is_default_iv)
    ImageView is_default_iv;

    @ViewInject(R.id.ll_btn_del)
    LinearLayout ll_btn_del;

    private DeLAddressDialog mDeLAddressDialog;

    /**
     * New headers start as personal; in edit mode initViewsAndEvents derives the type from the tax
     * number instead.
     */
    private boolean isPersonal = true;
    /**
     * getBundleExtras overwrites this with the "isDefault" extra, which is false when the key is
     * missing.
     */
    private boolean isDefault = true;

    /**
     * Set by the pressed button just before addOrSave; the success callback reads it to choose
     * which event to post.
     */
    private boolean goToUseDirect = false;

    /**
     * An empty or null id means add mode; getString returns null for a missing key, and
     * TextUtils.isEmpty treats that as empty too.
     */
    private String invoiceid = "";
    private String name = "";
    private String num = "";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_invoice_header;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        invoiceid = extras.getString("invoiceid");
        name = extras.getString("name");
        num = extras.getString("num");
        isDefault = extras.getBoolean("isDefault", false);
    }

    @Override
    protected void initViewsAndEvents() {
        if (!TextUtils.isEmpty(invoiceid)) {
            // An edited header with no tax number is treated as personal, and one with a tax
            // number as a company header.
            if (TextUtils.isEmpty(num)) {
                isPersonal = true;
            } else {
                isPersonal = false;
            }
            invoice_name_et.setText(name);
            num_et.setText(num);
            ll_btn_del.setVisibility(View.VISIBLE);
        } else {
            ll_btn_del.setVisibility(View.GONE);
        }
        // Syncs the check icons, labels and tax-number row with the initial flags.
        updateType();
        updateDefault();
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Event({R.id.ll_btn_back, R.id.ll_btn_del, R.id.personal_header_check_box_ll, R.id.save_btn, R.id.save_and_use_btn, R.id.default_ll, R.id.company_header_check_box_ll, R.id.company_header_check_box_iv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_btn_back:
                finish();
                break;
            case R.id.ll_btn_del:
                // The dialog is created once and reused; its confirm click dismisses it before
                // starting the delete request.
                if (mDeLAddressDialog == null) {
                    mDeLAddressDialog = new DeLAddressDialog(this);
                    mDeLAddressDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDeLAddressDialog.dismiss();
                            doDelete();
                        }
                    });
                }
                mDeLAddressDialog.setDesc("确认删除抬头？");
                mDeLAddressDialog.show();
                break;
            case R.id.personal_header_check_box_ll:
                isPersonal = true;
                updateType();
                break;
            case R.id.company_header_check_box_iv:
            case R.id.company_header_check_box_ll:
                isPersonal = false;
                updateType();
                break;
            case R.id.default_ll:
                // Toggles the default flag, which addOrSave sends as "1" or "0".
                isDefault = !isDefault;
                updateDefault();
                break;
            case R.id.save_btn://保存步骤
                if (checkCanSave()) {
                    goToUseDirect = false;
                    addOrSave();
                }
                break;
            case R.id.save_and_use_btn://保存并使用步骤
                if (checkCanSave()) {
                    goToUseDirect = true;
                    addOrSave();
                }
                break;
        }
    }

    /**
     * Personal mode hides the tax-number row and relabels the name field; company mode shows the
     * row and asks for a company title.
     */
    private void updateType() {
        if (isPersonal) {
            personal_header_check_box_ll_iv.setBackgroundResource(R.drawable.checked_icon);
            company_header_check_box_iv.setBackgroundResource(R.drawable.un_checked_icon);
            num_ll.setVisibility(View.GONE);
            header_title_tv.setText("抬头名称");
            invoice_name_et.setHint("请输入抬头名称");
        } else {
            personal_header_check_box_ll_iv.setBackgroundResource(R.drawable.un_checked_icon);
            company_header_check_box_iv.setBackgroundResource(R.drawable.checked_icon);
            num_ll.setVisibility(View.VISIBLE);
            header_title_tv.setText("公司抬头");
            invoice_name_et.setHint("请输入公司抬头");
        }
    }

    private void updateDefault() {
        if (isDefault) {
            is_default_iv.setBackgroundResource(R.drawable.checked_icon);
        } else {
            is_default_iv.setBackgroundResource(R.drawable.un_checked_icon);
        }
    }

    /**
     * Returns silently when not logged in. A personal header always sends an empty taxnum, even if
     * the hidden num_et still holds prefilled text. For example, a company header named "A" with
     * tax number "123" sends nameofinvoice "A" and taxnum "123", plus invoiceid only in edit mode.
     */
    private void addOrSave() {
        if (!LoginUserBean.getInstance().isLogin()) {
            return;
        }
        showLoadingDialog();
        try {
            HashMap<String, Object> jsonMap = new HashMap<>();
            jsonMap.put("memberid", LoginUserBean.getInstance().getMemberId());
            jsonMap.put("isdefault", isDefault ? "1" : "0");
            jsonMap.put("nameofinvoice", CommonTextViewUtils.getText(invoice_name_et));
            if (isPersonal) {
                jsonMap.put("taxnum", "");
            } else {
                jsonMap.put("taxnum", CommonTextViewUtils.getText(num_et));
            }
            if (!TextUtils.isEmpty(invoiceid)) {
                jsonMap.put("invoiceid", invoiceid);
            }

            LogUtils.e(TAG_LOG, "json==>" + jsonMap.toString());

            // The endpoint follows the same check that decided whether invoiceid was put in the
            // map.
            RequestUtils.makeRequestParamsNew(jsonMap, !TextUtils.isEmpty(invoiceid) ? "UpdateMemberInvoiceInfo" : "AddMemberInvoiceInfo", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    dismissLoadingDialog();
                    if (requestBackModel != null) {
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            // A reply other than "true" only hides the loading dialog and keeps
                            // the screen open.
                            if (TextUtils.equals(requestBackModel.getDatas(), "true")) {
                                showToast("保存成功");
                                if (goToUseDirect) {
                                    // Name and tax number are read from the fields again, with an
                                    // empty tax number for personal headers, so listeners get what
                                    // was just saved.
                                    EventBus.getDefault().post(new SelectInvoiceHeaderSuccessEvent(CommonTextViewUtils.getText(invoice_name_et), isPersonal ? "" : CommonTextViewUtils.getText(num_et)));
                                } else {
                                    EventBus.getDefault().post(new InvoiceHeaderSaveSuccessEvent());
                                }
                                finish();
                            }
                        } else {
                            showToast(requestBackModel.getMessage());
                        }
                    } else {
                        showToast("请求失败");
                    }
                }

                @Override
                public void errorData(VolleyError mError) {
                    dismissLoadingDialog();
                    showToast(R.string.VolleyError);
                    LogUtils.e(TAG_LOG, "error:" + mError.getMessage());
                }
            });
        } catch (Exception e) {
            // Hides the loading dialog if building or sending the request throws, so it does not
            // stay on screen.
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * Sends only the invoiceid. The delete button that leads here is visible only in edit mode,
     * where that id is non-empty.
     */
    private void doDelete() {
        if (!LoginUserBean.getInstance().isLogin()) {
            return;
        }
        showLoadingDialog();
        try {
            HashMap<String, Object> jsonMap = new HashMap<>();
            jsonMap.put("invoiceid", invoiceid);

            LogUtils.e(TAG_LOG, "json==>" + jsonMap.toString());

            RequestUtils.makeRequestParamsNew(jsonMap, !TextUtils.isEmpty(invoiceid) ? "DeleteMemberInvoiceInfo" : "AddMemberInvoiceInfo", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    dismissLoadingDialog();
                    if (requestBackModel != null) {
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            if (TextUtils.equals(requestBackModel.getDatas(), "true")) {
                                showToast("删除成功");
                                // Posts the same event as a plain save, so listeners refresh their
                                // header lists after a delete.
                                EventBus.getDefault().post(new InvoiceHeaderSaveSuccessEvent());
                                finish();
                            }
                        } else {
                            showToast(requestBackModel.getMessage());
                        }
                    } else {
                        showToast("请求失败");
                    }
                }

                @Override
                public void errorData(VolleyError mError) {
                    dismissLoadingDialog();
                    showToast(R.string.VolleyError);
                    LogUtils.e(TAG_LOG, "error:" + mError.getMessage());
                }
            });
        } catch (Exception e) {
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * The name is always required, and the tax number only for company headers; for example, a
     * company header with a name but an empty tax number shows the tax-number toast and returns
     * false.
     */
    private boolean checkCanSave() {
        if (isPersonal) {
            if (CommonTextViewUtils.isEmpty(invoice_name_et)) {
                showToast("请输入抬头");
                return false;
            }
        } else {
            if (CommonTextViewUtils.isEmpty(invoice_name_et)) {
                showToast("请输入抬头");
                return false;
            }
            if (CommonTextViewUtils.isEmpty(num_et)) {
                showToast("请输入税号");
                return false;
            }
        }
        return true;
    }
}
