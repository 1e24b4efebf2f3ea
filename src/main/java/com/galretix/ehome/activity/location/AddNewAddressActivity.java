/*
 * Lets the user create a new service address and submit it to the server. Tapping the address row
 * opens ServiceLocationActivity for a result, and onActivityResult copies the chosen coordinates,
 * address parts and region names into the string fields. saveAddress checks those fields together
 * with the phone and area inputs, then sends one InsertMemberAddress request. On success it posts
 * AddNewAddressEvent and finishes; the list screen reloads when it receives that event. The VIP
 * checkbox row is shown only to VIP users whose existing VIP address count, passed in by the
 * caller, is below 2.
 */
package com.galretix.ehome.activity.location;

import android.content.Intent;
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
import com.ehome.baselibrary.utils.SPUtils;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.event.AddNewAddressEvent;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.base.RequestBackModel;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 新增地址
 */
public class AddNewAddressActivity extends EHomeBaseWithTopBarActivity {

    @ViewInject(R.id.default_iv)
    ImageView default_iv;
    @ViewInject(R.id.user_address_tv)
    TextView user_address_tv;
    @ViewInject(R.id.men_pai_et)
    EditText men_pai_et;
    /**
     * Although the id suggests an input, this is typed as a TextView; it is prefilled from the
     * login phone and must hold exactly 11 characters to save.
     */
    @ViewInject(R.id.user_phone_et)
    TextView user_phone_et;
    @ViewInject(R.id.fangwu_chicun_et)
    EditText fangwu_chicun_et;
    @ViewInject(R.id.vip_address_iv)
    ImageView vip_address_iv;
    @ViewInject(R.id.set_vip_ll)
    LinearLayout set_vip_ll;

    /**
     * Request code that onActivityResult matches to recognise the location picker's reply.
     */
    private static final int GO_FOR_BAIDU_MAP = 1;
    /**
     * These location strings stay empty until the picker returns, and saveAddress refuses to
     * submit while Ing, Iat or Address is empty.
     */
    private String Ing = "";//	Ing	string	非	商圈经度
    private String Iat = "";//	Iat	string	非	商圈纬度
    private String Address = "";//	Address	string	非	详细地址
    /**
     * Prefix placed before Address, both in the on-screen text and in the submitted
     * DetailedAddress value.
     */
    private String DetailedAddress = "";//详细地址
    private String Province = "";
    private String City = "";
    private String Area = "";
    private String Street = "";
    /**
     * Both flags start false and are flipped by their row clicks; they are submitted as "1" or
     * "0".
     */
    private boolean isDefault = false;
    private boolean isVipAddress = false;
    private int vipAddressCount = 0;

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // getInt gives 0 when the key is absent, so a caller that passes no count lets a VIP user
        // see the VIP option.
        vipAddressCount = bundle.getInt("vipAddressCount");
    }

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("新增服务地址");
        String phone = LoginUserBean.getInstance().getPhone();
        if (TextUtils.isEmpty(phone)) {
            user_phone_et.setHint("请输入手机号码");
        } else {
            user_phone_et.setText(phone);
        }

        // The flags still hold their initial false here, so both icons first appear unchecked.
        if (isDefault) {
            default_iv.setBackgroundResource(R.drawable.checked_icon);
        } else {
            default_iv.setBackgroundResource(R.drawable.un_checked_icon);
        }

        if (isVipAddress) {
            vip_address_iv.setBackgroundResource(R.drawable.checked_icon);
        } else {
            vip_address_iv.setBackgroundResource(R.drawable.un_checked_icon);
        }
        // Example: a VIP user with 0 or 1 VIP addresses sees the row, and with 2 it is hidden; a
        // non-VIP user never sees it. A hidden row leaves isVipAddress false, so "0" is sent.
        if (LoginUserBean.getInstance().isVIP() && vipAddressCount < 2) {
            set_vip_ll.setVisibility(View.VISIBLE);
        } else {
            set_vip_ll.setVisibility(View.GONE);
        }
    }

    @Event(R.id.user_address_tv)
    private void goMap(View view) {
        // The picker's answer comes back through onActivityResult under GO_FOR_BAIDU_MAP.
        goForResult(ServiceLocationActivity.class, GO_FOR_BAIDU_MAP);
    }

    @Event(R.id.default_ll)
    private void setDefault(View view) {
        // The icon is redrawn on each toggle so it always matches the flag that will be submitted.
        isDefault = !isDefault;
        if (isDefault) {
            default_iv.setBackgroundResource(R.drawable.checked_icon);
        } else {
            default_iv.setBackgroundResource(R.drawable.un_checked_icon);
        }
    }

    @Event(R.id.vip_address_ll)
    private void setVipAddress(View view) {
        isVipAddress = !isVipAddress;
        if (isVipAddress) {
            vip_address_iv.setBackgroundResource(R.drawable.checked_icon);
        } else {
            vip_address_iv.setBackgroundResource(R.drawable.un_checked_icon);
        }
    }
    @Event(R.id.save_address_tv)
    private void saveAddress(View view) throws Exception {
        // Checks run in this order: picked location, non-empty phone, 11-character phone,
        // non-empty area. The first failure shows a toast and sends nothing. The house number is
        // optional.
        if (TextUtils.isEmpty(Ing)
                || TextUtils.isEmpty(Iat)
                || TextUtils.isEmpty(Address)) {
            showToast("请选择地址");
        } else {
            //手机号码
            if (TextUtils.isEmpty(user_phone_et.getText().toString())) {
                showToast("手机号为空");
                return;
            }
            if (user_phone_et.getText().toString().length() != 11) {
                showToast("请输入正确的手机号");
                return;
            }

            //建筑面积
            if (TextUtils.isEmpty(fangwu_chicun_et.getText().toString())) {
                showToast("请输入建筑面积");
                return;
            }

            // The loading dialog is dismissed in both the success and the error callback.
            showLoadingDialog();
            HashMap<String, Object> mHashMap = new HashMap();
            mHashMap.put("UserId", LoginUserBean.getInstance().getUserId());
            // RegionId is read from shared preferences under RegionId_key, and an empty string is
            // sent when nothing is stored.
            mHashMap.put("RegionId", SPUtils.get(this, "RegionId_key", ""));
            mHashMap.put("Ing", Ing);
            mHashMap.put("Iat", Iat);
            mHashMap.put("Address", Address);
            mHashMap.put("HouseNumber", TextUtils.isEmpty(men_pai_et.getText().toString()) ? "" : men_pai_et.getText().toString());//	联系人门牌号	string
            mHashMap.put("ContactNumber", user_phone_et.getText().toString());//	ContactNumber	string	联系人电话
            mHashMap.put("ConstructionArea", fangwu_chicun_et.getText().toString());//	建筑面积
            // The parts are joined with no separator. For example, "X District " + "Y Road" +
            // "5-101" gives "X District Y Road5-101".
            mHashMap.put("DetailedAddress", DetailedAddress + Address + (men_pai_et.getText().toString() == null ? "" : men_pai_et.getText().toString()));//	DetailedAddress	string	非	详细地址
            mHashMap.put("IsDefault", isDefault ? "1":"0");//	是否是默认地址 1：是，0：否
            mHashMap.put("IsVIPAddress", isVipAddress ? "1":"0");//	是否是VIP地址 1：是，0：否
            // RegionModel is built as nested JSON and then sent as a string inside the flat
            // parameter map. An empty province or city falls back to fixed names, while an empty
            // street or area is sent as "". Level is always "4", and RegInt/RegIat repeat Ing/Iat.
            JSONObject regionModel = new JSONObject();
            regionModel.put("Province", TextUtils.isEmpty(Province) ? "江苏省": Province);//省
            regionModel.put("City", TextUtils.isEmpty(City) ? "南京市": City);//市
            regionModel.put("Street", TextUtils.isEmpty(Street) ? "": Street);//街道
            regionModel.put("Area", TextUtils.isEmpty(Area) ? "": Area);//区
            regionModel.put("Level", "4");//级别
            regionModel.put("RegInt", Ing);//经度
            regionModel.put("RegIat", Iat);//纬度
            mHashMap.put("RegionModel", regionModel.toString());//地址

            RequestUtils.makeRequestParamsNew(mHashMap,
                    "InsertMemberAddress", new NetDataBackListener() {
                        @Override
                        public void successData(RequestBackModel requestBackModel) {
                            dismissLoadingDialog();
                            if (requestBackModel != null) {
                                // A result type of 1 means success; any other value shows the
                                // server's message and keeps the screen open so the user can
                                // retry.
                                if (requestBackModel.getResultType() == 1) {
                                    showToast("添加成功");
                                    LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                                    // The event is posted before finish so that
                                    // AddressManagerActivity, which is bound to EventBus,
                                    // refetches its list.
                                    EventBus.getDefault().post(new AddNewAddressEvent());
                                    finish();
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result that carries extras updates the fields, so a cancelled picker leaves
        // the earlier choice intact. A missing key yields null, which TextUtils.isEmpty in
        // saveAddress treats as empty.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GO_FOR_BAIDU_MAP:
                    if (data != null && data.getExtras() != null) {
                        Ing = data.getStringExtra("Ing");
                        Iat = data.getStringExtra("Iat");
                        Address = data.getStringExtra("Address");
                        DetailedAddress = data.getStringExtra("DetailedAddress");
                        Province = data.getStringExtra("Province");
                        City = data.getStringExtra("City");
                        Area = data.getStringExtra("Area");
                        Street = data.getStringExtra("Street");
                        user_address_tv.setText(DetailedAddress + Address);
                    }
                    break;
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_new_address;
    }

    @Override
    protected boolean isBindEventBus() {
        // This screen only posts events and never receives them, so it does not register with
        // EventBus.
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }
}
