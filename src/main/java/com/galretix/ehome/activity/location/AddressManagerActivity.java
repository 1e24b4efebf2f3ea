/*
 * Shows the member's saved addresses and lets the user pick one, make one default, edit one or add
 * one. requestAddressList fills the shared addresses list that the adapter displays, and every
 * change mutates that list in place and then notifies the adapter. A row tap either sets that
 * address as default (from == 1) or hands it back to the caller through setResult, subject to the
 * invoice, city and cycle-VIP rules in goBackOrder. Adding goes through a location permission
 * request on API 23+ before opening AddNewAddressActivity. The list is reloaded when
 * AddNewAddressEvent arrives over EventBus or when EditAddressActivity returns OK.
 */
package com.galretix.ehome.activity.location;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.PermissionUtils;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.utils.SPUtils;
import com.ehome.baselibrary.utils.permission.PermissionListener;
import com.ehome.baselibrary.utils.permission.PermissionManager;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.activity.home.HomeActivity;
import com.galretix.ehome.adapter.location.AddressManagerAdapter;
import com.galretix.ehome.event.AddNewAddressEvent;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.MemberAddressInfoModel;
import com.galretix.ehome.model.MemberAddressInfoModel.AddressesEntity;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.view.CancelOrderDialog;
import com.galretix.ehome.view.CityWrongDialog;
import com.galretix.ehome.view.NoticeDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 地址管理
 */
public class AddressManagerActivity extends EHomeBaseWithTopBarActivity implements AddressManagerAdapter.OnDelClickListener {

    /**
     * When the adapter holds no rows, the ListView shows empty_ll in its place (wired in
     * initViewsAndEvents).
     */
    @ViewInject(R.id.address_manager_listview)
    ListView address_manager_listview;
    @ViewInject(R.id.empty_ll)
    LinearLayout empty_ll;
    @ViewInject(R.id.remarks_tv)
    TextView remarks_tv;

    /**
     * The adapter wraps this same list instance, so reloads must clear and refill it rather than
     * reassign it, then call notifyDataSetChanged.
     */
    private AddressManagerAdapter mAdapter = null;
    private List<AddressesEntity> addresses = new ArrayList<>();
    /**
     * 地址跳转来源 1：点击条目设为默认地址，其他：返回所选地址
     */
    private int from;
    /**
     * Read from the extra spelled "isCirCle"; when it is true, goBackOrder accepts only VIP
     * addresses.
     */
    private boolean isCycle;
    private boolean isFromOrder;
    private boolean isFromInvoice;
    /**
     * REQUEST_LOCATION ties permission results to mHelper, and EDIT_LOCATION marks the edit
     * screen's result.
     */
    private static final int REQUEST_LOCATION                 = 0;
    private static final int EDIT_LOCATION                    = 1;
    /**
     * Stays null until the add button is pressed on API 23+. The rationale dialog checks for null,
     * but onRequestPermissionsResult relies on it being set by that request.
     */
    private              PermissionManager mHelper;
    private CancelOrderDialog mDialogPermission;
    private CancelOrderDialog mDialogGotoSettings;
    /**
     * The city dialog is created once and reused; the non-VIP notice is rebuilt on each rejected
     * tap.
     */
    private CityWrongDialog   mCityWrongDialog;
    private NoticeDialog      mNotVipAddressDialog;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getInt defaults to 0, so a caller that omits "from" gets selection mode, not
        // default-setting mode.
        from = extras.getInt("from");
        isCycle = extras.getBoolean("isCirCle", false);
        isFromOrder = extras.getBoolean("isFromOrder", false);
        isFromInvoice = extras.getBoolean("isFromInvoice", false);
    }

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("地址管理");
        // The dialogs are built before any permission request so the listener callbacks can show
        // them. Confirming the rationale dialog marks the request as positive and asks again.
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

        mDialogGotoSettings = new CancelOrderDialog(this);
        mDialogGotoSettings.setDesc("地址权限未打开,去\"设置\"打开？");
        mDialogGotoSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtils.launchAppDetailsSettings();
            }
        });

        // isFromOrder is handed to the adapter, which decides how rows are drawn for order flows.
        mAdapter = new AddressManagerAdapter(this, R.layout.item_address_manager, addresses, this, isFromOrder);
        address_manager_listview.setAdapter(mAdapter);
        address_manager_listview.setEmptyView(empty_ll);
        address_manager_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // from == 1 makes a tap set the default; any other value returns the tapped
                // address to the caller.
                if (from != 1) {
                    goBackOrder(addresses.get(position));
                } else {
                    setDefaultAddress(addresses.get(position));
                }
            }
        });
        // The first load happens here; later reloads come from the event and the edit result.
        requestAddressList();
    }


    @Override
    protected void onDestroy() {
        // Dismisses whichever dialogs were created, so none stays attached to a destroyed window.
        super.onDestroy();
        if(mDialogPermission!=null){
            mDialogPermission.dismiss();
        }
        if(mDialogGotoSettings!=null){
            mDialogGotoSettings.dismiss();
        }
        if(mCityWrongDialog!=null){
            mCityWrongDialog.dismiss();
        }
        if(mNotVipAddressDialog!=null){
            mNotVipAddressDialog.dismiss();
        }
    }

    /**
     * 设置默认地址
     */
    protected void setDefaultAddress(final AddressesEntity addressesEntity) {
        // A failed request is only logged, with no toast, and the local list keeps its old default
        // flags.
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap();
        params.put("UserId", LoginUserBean.getInstance().getUserId());
        params.put("AddressId", addressesEntity.getId()); // addressesEntity.getId()地址ID
        // Always "1": this call only makes an address default and never clears that state on the
        // server directly.
        params.put("IsDefault", "1");  // 1-是

        RequestUtils.makeRequestParamsNew(params,
                "SetMemberDefaultAddress", new NetDataBackListener() {
                    @Override
                    public void successData(RequestBackModel requestBackModel) {
                        dismissLoadingDialog();
                        if (requestBackModel != null) {
                            if (requestBackModel.getResultType() == 1) {
                                LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            }
                        }
                        // A null model or a result type other than 1 leaves the local flags
                        // untouched.
                        if (requestBackModel == null || requestBackModel.getResultType() != 1) {
                            return;
                        }
                        // Once the server has set it, the local list is updated so that exactly
                        // the entry with the chosen id is default and all others are cleared.
                        for (int i = 0; i < addresses.size(); i++) {
                            if (TextUtils.equals(addresses.get(i).getId(), addressesEntity.getId())) {
                                addresses.get(i).setIsDefault(true);
                            } else {
                                addresses.get(i).setIsDefault(false);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void errorData(VolleyError error) {
                        dismissLoadingDialog();
                        LogUtils.e(TAG_LOG, "error:" + error.getMessage());
                    }
                });
    }

    /**
     * Decision order: invoice callers get the address back with no further checks; otherwise the
     * service city must match the stored city, and then, in cycle mode, the address must be VIP.
     */
    private void goBackOrder(AddressesEntity address) {
        if (isFromInvoice) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("AddressesEntity", address);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // The match works as a substring test in either direction. For example, a stored "Nanjing"
        // matches a service city "Nanjing City", and the reverse also matches. When city_key is
        // unset, the key is "", which every string contains, so any address passes.
        String key = (String) SPUtils.get(getApplicationContext(), "city_key", "");
        if (address.getServiceCity().contains(key) || key.contains(address.getServiceCity())) {
            // When isCycle is set, only an address flagged VIP may be returned.
            if (isCycle) {
                if (address.isIsVIPAddress()) {
                    //vip地址
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("AddressesEntity", address);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    //不是VIP地址
                    mNotVipAddressDialog = new NoticeDialog(this);
                    mNotVipAddressDialog.setDesc("周期单只可以使用VIP地址下单");
                    mNotVipAddressDialog.show();
                }

            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("AddressesEntity", address);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            // The city mismatch dialog's action goes to HomeActivity through goThenKill.
            if (mCityWrongDialog == null) {
                mCityWrongDialog = new CityWrongDialog(this);
                mCityWrongDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goThenKill(HomeActivity.class);
                    }
                });
            }
            mCityWrongDialog.show();
        }
    }

    /**
     * 请求地址列表
     */
    private void requestAddressList() {
        // Fetches the member's list and replaces the contents of addresses once a success result
        // arrives.
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap();
        params.put("UserId", LoginUserBean.getInstance().getUserId());
        RequestUtils.makeRequestParamsNew(params,
                "MemberAddressList", new NetDataBackListener() {
                    @Override
                    public void successData(RequestBackModel requestBackModel) {
                        dismissLoadingDialog();
                        if (requestBackModel != null) {
                            if (requestBackModel.getResultType() == 1) {
                                LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                                // StringConverter is registered for String so that every String
                                // field in the model goes through it during parsing.
                                Gson gson = new GsonBuilder()
                                        .registerTypeAdapter(String.class, new StringConverter())
                                        .create();
                                MemberAddressInfoModel memberAddressListModel = gson.fromJson(requestBackModel.getDatas(), MemberAddressInfoModel.class);
                                remarks_tv.setText(memberAddressListModel.getReminders());
                                List<AddressesEntity> addressesEntitys = memberAddressListModel.getModelList();
                                // Clearing first means a null or empty server list leaves the list
                                // empty, so the empty view appears.
                                addresses.clear();
                                if (addressesEntitys != null && addressesEntitys.size() > 0) {
                                    addresses.addAll(addressesEntitys);
                                }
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
        // An OK from the edit screen triggers a full refetch instead of patching the one edited
        // entry.
        if (requestCode == EDIT_LOCATION && resultCode == RESULT_OK) {
            requestAddressList();
        }
    }

    @Override
    protected boolean isBindEventBus() {
        // Binding to EventBus is what lets onEventMainThread receive AddNewAddressEvent.
        return true;
    }

    @Event(R.id.user_add_address_tv)
    private void goAddNewAddress(View view) {
        // Below API 23, location permission is granted at install time, so the new-address screen
        // opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mHelper = PermissionManager.with(this)
                    .addRequestCode(REQUEST_LOCATION)
                    .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
                    .setPermissionsListener(new PermissionListener() {
                        @Override
                        public void onGranted() {
                            Bundle bundle = new Bundle();
                            // The count is taken from the list as it stands at the moment of the
                            // tap, so it reflects the last load.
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
     * Counts the entries flagged VIP. For example, 3 addresses with 2 VIP give 2, which hides the
     * VIP option in AddNewAddressActivity.
     */
    private int getVipAddressCount() {
        int count = 0;
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).isIsVIPAddress()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_LOCATION:
                // Hands the grant results to the helper that made the request, which then calls
                // onGranted, onDenied or onShowRationale.
                mHelper.onPermissionResult(permissions, grantResults);
                break;
        }
    }

    /**
     * EventBus delivers this on the main thread by method-name convention, and it is raised after
     * AddNewAddressActivity saves successfully.
     */
    public void onEventMainThread(AddNewAddressEvent addAddressEvent) {
        requestAddressList();
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    public void onEditClick(int position) {
        // The tapped entry is passed under "data", and the reply is handled in onActivityResult
        // with EDIT_LOCATION.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", addresses.get(position));
        goForResult(EditAddressActivity.class, EDIT_LOCATION, bundle);
    }

    @Override
    public void onSetDefault(int position) {
        // This does the same as a row tap in default mode, but it works whatever the value of
        // from.
        setDefaultAddress(addresses.get(position));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_address_manager;
    }


    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }
}
