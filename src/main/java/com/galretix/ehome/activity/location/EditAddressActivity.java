/*
 * Edits one saved service address that arrives as a serialized entity, then saves it with an
 * "UpdateMemberAddress" request or deletes it with a confirmed "RemoveMemberAddress" request. The
 * entity is the shared state: getBundleExtras stores it, initViewsAndEvents copies it into the
 * views, and the default and VIP toggles flip its flags. A location picked on the map screen comes
 * back through onActivityResult, which rewrites the entity's coordinates, address and region and
 * raises isChangeAddress. saveAddress then reads both the entity and the edited fields. A
 * successful save or delete sets RESULT_OK and closes the screen.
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
import com.galretix.ehome.activity.base.EHomeBaseActivity;
import com.galretix.ehome.event.AddressDelEvent;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.MemberAddressInfoModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.view.DeLAddressDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @title:修改用户服务地址
 * @describe:EditAddressActivity
 **/
public class EditAddressActivity extends EHomeBaseActivity {
    @ViewInject(R.id.txt_title)
    TextView txt_title;
    @ViewInject(R.id.vip_address_iv)
    ImageView vip_address_iv;
    @ViewInject(R.id.user_address_tv)
    TextView user_address_tv;
    @ViewInject(R.id.fangwu_chicun_et)
    EditText fangwu_chicun_et;
    @ViewInject(R.id.user_phone_et)
    TextView user_phone_et;
    @ViewInject(R.id.men_pai_et)
    EditText men_pai_et;
    @ViewInject(R.id.default_iv)
    ImageView default_iv;
    @ViewInject(R.id.ll_btn_del)
    LinearLayout ll_btn_del;
    @ViewInject(R.id.set_vip_ll)
    LinearLayout set_vip_ll;
    /**
     * Set once from the intent extras. Later methods read it without null checks, so the "data"
     * extra must be present.
     */
    private MemberAddressInfoModel.AddressesEntity mAddressesEntity;
    /**
     * Request code that ties the map screen's result to this activity's onActivityResult.
     */
    private final static int GO_FOR_BAIDU_MAP = 0x01;
    private DeLAddressDialog mDeLAddressDialog;
    /**
     * Stays false until a map location is returned. It decides how saveAddress builds
     * DetailedAddress.
     */
    private boolean isChangeAddress = false;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The cast means the "data" extra must hold a MemberAddressInfoModel.AddressesEntity, not
        // just any Serializable.
        mAddressesEntity = (MemberAddressInfoModel.AddressesEntity) extras.getSerializable("data");
    }

    @Override
    protected void initViewsAndEvents() {
        txt_title.setText("修改地址");
        // A VIP address is locked: its toggle row is disabled, delete is hidden and the house
        // number can't be edited. goMap also refuses to open the map for it.
        if (mAddressesEntity.isIsVIPAddress()) {
            set_vip_ll.setVisibility(View.VISIBLE);
            // With the row disabled, its click never reaches onClick, so a VIP address can't be
            // unmarked here.
            set_vip_ll.setEnabled(false);
            ll_btn_del.setVisibility(View.GONE);
            men_pai_et.setEnabled(false);
            vip_address_iv.setBackgroundResource(R.drawable.checked_icon);
        } else {
            ll_btn_del.setVisibility(View.VISIBLE);
            // For a non-VIP address, the VIP checkbox appears only when the entity asks for it.
            if (mAddressesEntity.isIsVIPAddressDisplayCheckBox()) {
                set_vip_ll.setVisibility(View.VISIBLE);
                vip_address_iv.setBackgroundResource(R.drawable.un_checked_icon);
            } else {
                set_vip_ll.setVisibility(View.GONE);
            }
        }

        user_phone_et.setText(mAddressesEntity.getContactNumber());

        if (mAddressesEntity.isIsDefault()) {
            default_iv.setBackgroundResource(R.drawable.checked_icon);
        } else {
            default_iv.setBackgroundResource(R.drawable.un_checked_icon);
        }
        user_address_tv.setText(mAddressesEntity.getDetailedAddress());
        // The cursor goes to the end of the prefilled house number so typing continues after it.
        if (!TextUtils.isEmpty(mAddressesEntity.getHouseNumber())) {
            men_pai_et.setText(mAddressesEntity.getHouseNumber());
            men_pai_et.setSelection(mAddressesEntity.getHouseNumber().length());
        }
        // String concatenation turns the stored area value into text for the field.
        fangwu_chicun_et.setText(mAddressesEntity.getBuiltUpArea() + "");
    }

    @Event({R.id.ll_btn_back, R.id.ll_btn_del, R.id.set_vip_ll})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_vip_ll:
                // Only the local flag flips here. The server learns the new value only through
                // saveAddress.
                mAddressesEntity.setIsVIPAddress(!mAddressesEntity.isIsVIPAddress());
                if (mAddressesEntity.isIsVIPAddress()) {
                    vip_address_iv.setBackgroundResource(R.drawable.checked_icon);
                } else {
                    vip_address_iv.setBackgroundResource(R.drawable.un_checked_icon);
                }
                break;
            case R.id.ll_btn_back:
                finish();
                break;
            case R.id.ll_btn_del:
                // The dialog and its confirm listener are built on the first delete tap and reused
                // after that.
                if (mDeLAddressDialog == null) {
                    mDeLAddressDialog = new DeLAddressDialog(EditAddressActivity.this);
                    mDeLAddressDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes before the request. No loading dialog is shown for
                            // delete, unlike save.
                            mDeLAddressDialog.dismiss();
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("AddressId", mAddressesEntity.getId());
                            RequestUtils.makeRequestParamsNew(params, "RemoveMemberAddress", new NetDataBackListener() {
                                @Override
                                public void successData(RequestBackModel requestBackModel) {
                                    if (requestBackModel != null) {
                                        if (requestBackModel.getResultType() == 1) {
                                            showToast("删除成功");
                                            // Tells any EventBus subscribers which address id was
                                            // removed. This activity doesn't register itself (see
                                            // isBindEventBus).
                                            EventBus.getDefault().post(new AddressDelEvent(mAddressesEntity.getId()));
                                            LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                                            // The caller receives RESULT_OK in its
                                            // onActivityResult before this screen closes.
                                            setResult(RESULT_OK);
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
                                    showToast(R.string.VolleyError);
                                    LogUtils.e(TAG_LOG, "error:" + error.getMessage());
                                }
                            });
                        }
                    });
                }
                mDeLAddressDialog.show();
                break;
        }
    }

    @Event(R.id.ll_btn_gps)
    private void goMap(View v) {
        // Clicks on a VIP address do nothing, so its location never changes.
        if (!mAddressesEntity.isIsVIPAddress())
            goForResult(ServiceLocationActivity.class, GO_FOR_BAIDU_MAP);
    }

    @Event(R.id.ll_btn_default)
    private void setDefault(View v) {
        // Flips the default flag locally. saveAddress sends it as "1" or "0".
        mAddressesEntity.setIsDefault(!mAddressesEntity.isIsDefault());
        if (mAddressesEntity.isIsDefault()) {
            default_iv.setBackgroundResource(R.drawable.checked_icon);
        } else {
            default_iv.setBackgroundResource(R.drawable.un_checked_icon);
        }
    }

    @Event(R.id.save_btn)
    private void saveAddress(View v) throws Exception {
        // The phone must be non-empty and exactly 11 characters long. Only the length is checked,
        // not whether it is all digits. The house number is optional.
        if (TextUtils.isEmpty(user_phone_et.getText().toString())) {
            showToast("手机号为空");
            return;
        }
        if (user_phone_et.getText().toString().length() != 11) {
            showToast("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(fangwu_chicun_et.getText().toString())) {
            showToast("请输入建筑面积");
            return;
        }
        // The loading dialog is shown here and dismissed in both callbacks below.
        showLoadingDialog();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", LoginUserBean.getInstance().getUserId());
        // RegionId comes from shared preferences and falls back to an empty string if it was never
        // stored.
        params.put("RegionId", SPUtils.get(this, "RegionId_key", ""));
        // These coordinates are the originals unless onActivityResult replaced them with values
        // from the map.
        params.put("Ing", mAddressesEntity.getIng());
        params.put("Iat", mAddressesEntity.getIat());
        // Address is always sent empty. The readable text travels in DetailedAddress instead.
        params.put("Address", "");
        params.put("HouseNumber", TextUtils.isEmpty(men_pai_et.getText().toString()) ? "" : men_pai_et.getText().toString());
        params.put("ContactNumber", user_phone_et.getText().toString());
        params.put("ConstructionArea", fangwu_chicun_et.getText().toString());
        if (isChangeAddress) {
            // A new location picked on the map gets the house number appended. Otherwise the
            // old house number at the end of the stored DetailedAddress is replaced by the new one.
            params.put("DetailedAddress", mAddressesEntity.getDetailedAddress() + (men_pai_et.getText().toString() == null ? "" : men_pai_et.getText().toString()));
        } else {
            // Example: stored "Road 5 Unit 3" with old number "Unit 3" and typed "Unit 4" gives
            // "Road 5 Unit 4". If no old number is stored, endsWith("") is true, so the typed
            // number is simply appended.
            String detailedAddress = mAddressesEntity.getDetailedAddress();
            String oldHouseNumber = mAddressesEntity.getHouseNumber() == null ? "" : mAddressesEntity.getHouseNumber();
            // If the address doesn't end with the old number, it is sent unchanged and the edited
            // house number goes only in the HouseNumber field.
            if (detailedAddress != null && detailedAddress.endsWith(oldHouseNumber)) {
                detailedAddress = detailedAddress.substring(0, detailedAddress.length() - oldHouseNumber.length()) + men_pai_et.getText().toString();
            }
            params.put("DetailedAddress", detailedAddress);
        }
        params.put("IsDefault", mAddressesEntity.isIsDefault() ? "1" : "0");
        params.put("IsVIPAddress", mAddressesEntity.isIsVIPAddress() ? "1" : "0");
        params.put("AddressId", mAddressesEntity.getId());
        // This is the original region string, or the JSON built in onActivityResult after a map
        // pick.
        params.put("RegionModel", mAddressesEntity.getRegionModel());
        RequestUtils.makeRequestParamsNew(params, "UpdateMemberAddress", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                // Both callbacks dismiss the loading dialog first so it never stays up after a
                // reply.
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    // A ResultType of 1 means success. Any other value shows the server's message
                    // and keeps the screen open for another try.
                    if (requestBackModel.getResultType() == 1) {
                        showToast("编辑成功");
                        setResult(RESULT_OK);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the map request with extras is handled. Cancelling the map
        // leaves the entity and flag untouched.
        if (resultCode == RESULT_OK && requestCode == GO_FOR_BAIDU_MAP && data != null && data.getExtras()!=null) {
            try {
                // Raising the flag tells saveAddress that DetailedAddress is new and has no house
                // number yet.
                isChangeAddress = true;
                String Ing = data.getStringExtra("Ing");
                String Iat = data.getStringExtra("Iat");
                String Address = data.getStringExtra("Address");
                String DetailedAddress = data.getStringExtra("DetailedAddress");
                String Province = data.getStringExtra("Province");
                String City = data.getStringExtra("City");
                String District = data.getStringExtra("Area");
                String Street = data.getStringExtra("Street");
                // The display text and the stored DetailedAddress (below) use the same
                // concatenation, so the screen matches what is saved.
                user_address_tv.setText(DetailedAddress + Address);

                JSONObject RegionModel = new JSONObject();
                // An empty province or city is replaced by a fixed default name, while an empty
                // street or area is sent as an empty string.
                RegionModel.put("Province", TextUtils.isEmpty(Province) ? "江苏省" : Province);
                RegionModel.put("City", TextUtils.isEmpty(City) ? "南京市" : City);
                RegionModel.put("Street", TextUtils.isEmpty(Street) ? "" : Street);
                RegionModel.put("Area", TextUtils.isEmpty(District) ? "" : District);
                RegionModel.put("Level", "4");
                // The coordinate strings go into the region JSON unchanged and are parsed into
                // doubles for the entity below.
                RegionModel.put("RegInt", Ing);
                RegionModel.put("RegIat", Iat);
                // Serialized as a string because saveAddress sends RegionModel as a plain
                // parameter.
                mAddressesEntity.setRegionModel(RegionModel.toString());
                // Double.parseDouble can throw NumberFormatException here, and the catch below
                // handles only JSONException.
                mAddressesEntity.setIng(Double.parseDouble(Ing));
                mAddressesEntity.setIat(Double.parseDouble(Iat));
                mAddressesEntity.setDetailedAddress(DetailedAddress + Address);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean isBindEventBus() {
        // Returning false keeps this activity off the EventBus, even though it posts
        // AddressDelEvent.
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_edit_address;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        // Ignored because isCustomPendingTransition returns false.
        return null;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog exists only if delete was tapped. Dismissing it keeps its window from
        // outliving the activity.
        if (mDeLAddressDialog != null) {
            mDeLAddressDialog.dismiss();
        }
    }
}
