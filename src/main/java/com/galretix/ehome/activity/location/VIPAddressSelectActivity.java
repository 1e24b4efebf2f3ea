/*
 * Shows the member's addresses and lets the user mark one or two of them as VIP addresses. The
 * list comes from the "MemberAddressList" request, and the chosen ids are sent to
 * "ValidateOrSetMemberVIPAddress". The `from` extra picks the mode: in mode 2 the existing VIP
 * addresses start out selected, and a successful confirm opens the pay-mode screen; in mode 1 a
 * successful confirm closes this screen. The top-right button opens AddNewAddressActivity, after a
 * location permission check on Android 6.0 and later. The list reloads on AddNewAddressEvent and
 * on an OK result for EDIT_LOCATION, and a VipPaySuccessEvent closes the screen in mode 2.
 */
package com.galretix.ehome.activity.location;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.PermissionUtils;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.utils.permission.PermissionListener;
import com.ehome.baselibrary.utils.permission.PermissionManager;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.activity.my.SelectPayModeForMemberRechargeActivity;
import com.galretix.ehome.adapter.location.VipAddressSelectAdapter;
import com.galretix.ehome.event.AddNewAddressEvent;
import com.galretix.ehome.event.VipPaySuccessEvent;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.MemberAddressInfoModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.view.CancelOrderDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：VIP地址选择
 */
public class VIPAddressSelectActivity extends EHomeBaseWithTopBarActivity {

    @ViewInject(R.id.remarks_tv)
    TextView remarks_tv;

    @ViewInject(R.id.address_manager_listview)
    ListView address_manager_listview;

    @ViewInject(R.id.add_new_address_btn)
    Button add_new_address_btn;

    @ViewInject(R.id.empty_ll)
    LinearLayout empty_ll;

    /**
     * Built in initViewsAndEvents over the same `addresses` instance, so requestAddressList
     * refreshes it by mutating that list in place and calling notifyDataSetChanged.
     */
    private VipAddressSelectAdapter mAdapter = null;

    /**
     * Backing list shared with the adapter; confirmSelect and getVipAddressCount read the isSelect
     * and isVIPAddress flags of its entries, so it must be cleared and refilled, never reassigned.
     */
    private List<MemberAddressInfoModel.AddressesEntity> addresses = new ArrayList<>();

    /**
     * Matched in onRequestPermissionsResult so only the location request is forwarded to mHelper.
     */
    private static final int REQUEST_LOCATION = 0;
    /**
     * onActivityResult reloads the list only for this request code together with RESULT_OK.
     */
    private static final int EDIT_LOCATION = 1;

    /**
     * Mode flag: 2 preselects VIP addresses and continues to payment, 1 just finishes on confirm;
     * any other value leaves the screen open after a successful confirm. It is also handed to the
     * adapter.
     */
    private int from;

    /**
     * Created only in goAddAddress on API 23+, so the rationale dialog checks it for null.
     */
    private PermissionManager mHelper;

    private CancelOrderDialog mDialogPermission;
    private CancelOrderDialog mDialogGotoSettings;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_address_manager;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getInt yields 0 when the "from" key is missing, which matches neither handled
        // mode.
        from = extras.getInt("from");
    }

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("VIP地址选择");
        topbar.setRightText("+添加");
        add_new_address_btn.setText("确认");

        // Rationale dialog: the positive click marks the helper as positive and asks for the
        // permission again.
        mDialogPermission = new CancelOrderDialog(this);
        mDialogPermission.setDesc("打开定位功能？");
        mDialogPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHelper != null) {
                    mHelper.setIsPositive(true);
                    mHelper.request();
                }
            }
        });

        // Shown when location is denied; the click opens this app's system settings page so the
        // user can grant it there.
        mDialogGotoSettings = new CancelOrderDialog(this);
        mDialogGotoSettings.setDesc("地址权限未打开,去\"设置\"打开？");
        mDialogGotoSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtils.launchAppDetailsSettings();
            }
        });

        mAdapter = new VipAddressSelectAdapter(this, R.layout.item_address_manager, addresses, from);
        address_manager_listview.setAdapter(mAdapter);
        // With no entries the ListView hides itself and shows empty_ll instead.
        address_manager_listview.setEmptyView(empty_ll);
        requestAddressList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialogPermission != null) {
            mDialogPermission.dismiss();
        }
        if (mDialogGotoSettings != null) {
            mDialogGotoSettings.dismiss();
        }
    }

    /**
     * Posts the UserId, parses `datas` with Gson, and shows the reminder text. It then replaces
     * the list contents. For example, with from == 2 and three addresses of which one has
     * isVIPAddress set, that one is marked selected and the other two keep their parsed isSelect
     * flag. In any other mode, every entry is reset to unselected.
     */
    private void requestAddressList() {
        showLoadingDialog();
        final HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("UserId", LoginUserBean.getInstance().getUserId());
        RequestUtils.makeRequestParamsNew(jsonMap, "MemberAddressList", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        GsonBuilder gsonb = new GsonBuilder();
                        // Every String field of the model is parsed through StringConverter
                        // instead of Gson's default handling.
                        gsonb.registerTypeAdapter(String.class, new StringConverter());
                        Gson mGson = gsonb.create();
                        MemberAddressInfoModel memberAddressInfoModel = mGson.fromJson(requestBackModel.getDatas(), MemberAddressInfoModel.class);
                        remarks_tv.setText(memberAddressInfoModel.getReminders());
                        List<MemberAddressInfoModel.AddressesEntity> modelList = memberAddressInfoModel.getModelList();
                        // Cleared before the size check so an empty or missing model list empties
                        // the screen rather than keeping old rows.
                        addresses.clear();
                        if (modelList != null && modelList.size() > 0) {
                            if (from == 2) {
                                //默认选中已设置的VIP地址
                                for (int i = 0; i < modelList.size(); i++) {
                                    if (modelList.get(i).isIsVIPAddress()) {
                                        modelList.get(i).setIsSelect(true);
                                    }
                                }
                            } else {
                                for (int i = 0; i < modelList.size(); i++) {
                                    modelList.get(i).setIsSelect(false);
                                }
                            }
                            addresses.addAll(modelList);
                        }
                        // Called even when nothing was added so the empty view can take over.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        showToast(requestBackModel.getMessage());
                    }
                } else {
                    showToast("请求失败");
                }
            }

            @Override
            public void errorData(VolleyError error) {
                dismissLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_LOCATION && resultCode == Activity.RESULT_OK) {
            requestAddressList();
        }
    }


    /**
     * Joins the ids of the selected entries, in list order, with commas; for example, selected ids
     * 11 and 15 give "11,15". Only one or two selections are sent, and zero or more than two stop
     * here with a toast and no request.
     */
    @Event({R.id.add_new_address_btn})
    private void confirmSelect(View v) {
        int selectCount = 0;
        StringBuilder addressIds = new StringBuilder();
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).isIsSelect()) {
                selectCount++;
                // The first id is appended bare and each later one is preceded by a comma, so the
                // string never starts with a separator.
                if (TextUtils.isEmpty(addressIds.toString())) {
                    addressIds.append(addresses.get(i).getId());
                } else {
                    addressIds.append(",");
                    addressIds.append(addresses.get(i).getId());
                }
            }
        }
        if (selectCount == 0) {
            showToast("请选择至少一个VIP地址！");
            return;
        }
        if (selectCount > 2) {
            showToast("最多选择两个VIP地址");
            return;
        }

        showLoadingDialog();
        final HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("UserId", LoginUserBean.getInstance().getUserId());
        jsonMap.put("AddressIds", addressIds.toString());
        RequestUtils.makeRequestParamsNew(jsonMap, "ValidateOrSetMemberVIPAddress", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        // The server reports success as the literal string "true"; any other value
                        // shows the server message and keeps the screen open.
                        if (TextUtils.equals(requestBackModel.getDatas(), "true")) {
                            if (from == 2) {//VIP会员缴费
                                // The list is reloaded before leaving for payment, so it shows the
                                // new VIP flags. This screen stays open underneath until
                                // VipPaySuccessEvent finishes it.
                                requestAddressList();
                                Bundle bundle = new Bundle();
                                bundle.putInt("pay_type", 1);
                                bundle.putInt("from", 2);
                                go(SelectPayModeForMemberRechargeActivity.class, bundle);
                            } else if (from == 1) {//设置VIP地址列表
                                finish();
                            }
                        } else {
                            showToast(requestBackModel.getMessage());
                        }
                    } else {
                        showToast(requestBackModel.getMessage());
                    }
                } else {
                    showToast("请求失败");
                }
            }

            @Override
            public void errorData(VolleyError error) {
                dismissLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    @Event({R.id.top_right_btn})
    private void goAddAddress(View view) {
        // Runtime permission requests exist only from API 23; older versions go straight to the
        // add screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mHelper = PermissionManager.with(this)
                    .addRequestCode(REQUEST_LOCATION)
                    .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
                    .setPermissionsListener(new PermissionListener() {
                        @Override
                        public void onGranted() {
                            Bundle bundle = new Bundle();
                            // Counts the addresses the server flags as VIP, not the current
                            // on-screen selection.
                            bundle.putInt("vipAddressCount", getVipAddressCount());
                            go(AddNewAddressActivity.class, bundle);
                        }

                        @Override
                        public void onDenied() {
                            if (mDialogGotoSettings != null) {
                                mDialogGotoSettings.show();
                            }
                        }

                        @Override
                        public void onShowRationale(String[] permissions) {
                            if (mDialogPermission != null) {
                                mDialogPermission.show();
                            }
                        }
                    })
                    .request();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("vipAddressCount", getVipAddressCount());
            go(AddNewAddressActivity.class, bundle);
        }
    }

    /**
     * Counts entries whose server-side isVIPAddress flag is set, returning 0 for an empty list.
     */
    private int getVipAddressCount() {
        int vipAddressCount = 0;
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).isIsVIPAddress()) {
                vipAddressCount++;
            }
        }
        return vipAddressCount;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            // Hands the result to the helper, which then calls onGranted or onDenied.
            mHelper.onPermissionResult(permissions, grantResults);
        }
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected boolean isBindEventBus() {
        // Registers this screen with the event bus so both onEventMainThread handlers receive
        // events.
        return true;
    }

    /**
     * Fired after an address is added elsewhere; refetches so the new address appears.
     */
    public void onEventMainThread(AddNewAddressEvent event) {
        requestAddressList();
    }

    /**
     * Payment finished elsewhere; only the payment mode closes this screen.
     */
    public void onEventMainThread(VipPaySuccessEvent event) {
        if (from == 2) {
            finish();
        }
    }
}
