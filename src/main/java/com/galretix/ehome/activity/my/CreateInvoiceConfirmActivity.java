/*
 * Final step of invoice creation: it shows a delivery address and submits the chosen orders, the
 * invoice header and the tax number to the SubmitOrderForInvoice service. On start it asks
 * GetMemberDefaultAddress for the member's default address. The user can replace that address by
 * picking one in AddressManagerActivity, which returns through onActivityResult. Both paths write
 * mAddressesEntity, which confirmInvoice reads, and the confirm button refuses to submit until it
 * is set. A successful submit posts SubmitInvoiceSuccessEvent so that the earlier invoice screens
 * close; this screen does not subscribe to it.
 */
package com.galretix.ehome.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.activity.location.AddressManagerActivity;
import com.galretix.ehome.event.SubmitInvoiceSuccessEvent;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.MemberAddressInfoModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CreateInvoiceConfirmActivity extends EHomeBaseWithTopBarActivity {

    /**
     * Null until either the default address request or the address picker supplies one. Both the
     * address views and the confirm button depend on it.
     */
    private MemberAddressInfoModel.AddressesEntity mAddressesEntity;

    @ViewInject(R.id.address_tv)
    TextView address_tv;
    @ViewInject(R.id.phone_tv)
    TextView phone_tv;

    /**
     * Request code matched in onActivityResult to recognise the address picker's result.
     */
    private final static int SELECT_ADDRESS = 99;
    private ArrayList<String> orderIds;
    private String name;
    private String num;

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
        name = extras.getString("name");
        num = extras.getString("num");
    }

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("开具发票");
        // finish() only schedules the close, so the default address request below is still sent.
        if (orderIds == null || orderIds.isEmpty()) {
            finish();
        }
        requestDefaultAddress();
    }


    @Event(value = {R.id.address_ll, R.id.confirm_btn})
    private void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.address_ll:
                bundle = new Bundle();
                // These flags are read by AddressManagerActivity, which decides their effect.
                bundle.putBoolean("isFromOrder", true);
                bundle.putBoolean("isFromInvoice", true);
                goForResult(AddressManagerActivity.class, SELECT_ADDRESS, bundle);
                break;
            case R.id.confirm_btn:
                if (mAddressesEntity == null) {
                    showToast("请选择地址");
                    break;
                }
                confirmInvoice();
                break;
        }
    }

    /**
     * Does nothing when no user is logged in. Order ids are joined with commas: for ids A, B and C
     * the loop builds "A,B,C," and substring drops the last comma, sending "A,B,C".
     */
    private void confirmInvoice() {
        if (!LoginUserBean.getInstance().isLogin())
            return;
        showLoadingDialog();
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("memberid", LoginUserBean.getInstance().getMemberId());
            String orderIdsStr = "";
            for (String orderId : orderIds) {
                orderIdsStr += orderId + ",";
            }
            map.put("orderids", orderIdsStr.substring(0, orderIdsStr.length() - 1));
            map.put("addressid", mAddressesEntity.getId());
            map.put("nameofinvoice", name);
            map.put("taxnum", num);
            LogUtils.e(TAG_LOG,"json==>"+map.toString());
            RequestUtils.makeRequestParamsNew(map, "SubmitOrderForInvoice", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    dismissLoadingDialog();
                    if (requestBackModel != null) {
                        // ResultType 1 means the server accepted the call. The screen closes only
                        // when the payload is exactly the string true; any other payload just
                        // removes the dialog, with no message.
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            if (TextUtils.equals(requestBackModel.getDatas(), "true")) {
                                showToast("提交成功");
                                // CreateInvoiceActivity and CreateInvoiceSelectOrderActivity both
                                // finish on this event, so posting it before finish closes the
                                // whole flow together.
                                EventBus.getDefault().post(new SubmitInvoiceSuccessEvent());
                                finish();
                            }
                        } else
                            showToast(requestBackModel.getMessage());
                    } else
                        showToast("请求失败");
                }

                @Override
                public void errorData(VolleyError e) {
                    dismissLoadingDialog();
                    showToast(R.string.VolleyError);
                    LogUtils.e(TAG_LOG, "error:" + e.getMessage());
                }
            });
        } catch (Exception e) {
            // A failure while the request is being built dismisses the dialog here, because no
            // callback will arrive to do it.
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    /*
    *   请求默认地址
    *
    * */
    private void requestDefaultAddress() {
        // Runs with no loading dialog and no login check. A failure is only logged, and the
        // address fields stay empty until the user picks an address.
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("UserId", LoginUserBean.getInstance().getUserId());
        RequestUtils.makeRequestParamsNew(parameter, "GetMemberDefaultAddress", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        // The payload is parsed directly as a single address entity. A null result
                        // leaves any address already chosen untouched.
                        MemberAddressInfoModel.AddressesEntity addressesEntity = new Gson().fromJson(requestBackModel.getDatas(), MemberAddressInfoModel.AddressesEntity.class);
                        if (addressesEntity != null) {
                            mAddressesEntity = addressesEntity;
                            updateAddressView();
                        }
                    }
                }
            }

            @Override
            public void errorData(VolleyError e) {
                LogUtils.e(TAG_LOG, "error:" + e.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, or a result without extras, is ignored and the current address is
        // kept.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null)
            return;
        switch (requestCode) {
            case SELECT_ADDRESS:
                //地址
                MemberAddressInfoModel.AddressesEntity selectAddress = (MemberAddressInfoModel.AddressesEntity) data.getSerializableExtra("AddressesEntity");
                if (selectAddress == null)
                    return;
                mAddressesEntity = selectAddress;
                updateAddressView();
                break;

        }
    }

    /**
     * The guard lets either address source call this without checking first.
     */
    private void updateAddressView() {
        if (mAddressesEntity == null)
            return;
        address_tv.setText(mAddressesEntity.getDetailedAddress());
        phone_tv.setText(mAddressesEntity.getContactNumber());
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_create_invoice_confirm;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }
}
