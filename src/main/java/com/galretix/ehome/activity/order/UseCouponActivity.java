/*
 * Lets the user pick coupons for an order, check each pick with the server, redeem new coupon
 * codes, and return the chosen codes with their discount to the calling screen. The caller's
 * extras supply the item, count, price, planned times and default coupons. initViewsAndEvents then
 * loads the usable list into canSelectCoupons, which the adapter, the tap handler, the
 * verification callback and the confirm handler all read and change. Tapping an unchecked coupon
 * sends it to GetCouponVerification, and the coupon is checked only if the server accepts it.
 * Confirming sends the checked codes to GetSelectCouponPrice and finishes with RESULT_OK.
 * Redeeming a code through ExchangeBindUserCoupon reloads the whole list.
 */
package com.galretix.ehome.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.utils.SPUtils;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.adapter.order.CanSelectCouponAdapter;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.UserCouponInfoModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.view.NoticeDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:选择优惠券
 */
public class UseCouponActivity extends EHomeBaseWithTopBarActivity {

    /**
     * Injected by the xUtils ViewInject annotation, and shows canSelectCoupons through
     * canSelectCouponAdapter.
     */
    @ViewInject(R.id.can_select_coupon_lv)
    ListView can_select_coupon_lv;
    @ViewInject(R.id.input_coupon_num_et)
    EditText input_coupon_num_et;
    /**
     * Set as the list's empty view only when ItemId and Count are present, so it then appears
     * whenever the list holds no coupons.
     */
    @ViewInject(R.id.empty_ll)
    LinearLayout empty_ll;
    /**
     * Hidden when the server returns no coupons, so there is nothing to confirm.
     */
    @ViewInject(R.id.confirm_coupon_ll)
    LinearLayout confirm_coupon_ll;// 确认使用优惠券按钮布局
    /**
     * Disabled while a GetSelectCouponPrice request is in flight and enabled again on success or
     * error, so repeated taps cannot send duplicate price requests.
     */
    @ViewInject(R.id.confirm_coupon_btn)
    Button confirm_coupon_btn;//确认使用优惠券按钮

    /**
     * Shared by the tap handler and the verification and redeem callbacks. Several paths replace
     * it with a new instance, and onDestroy dismisses whichever one it holds last.
     */
    private NoticeDialog mNoticeDialog;// 提示框
    /**
     * This is the same list instance the adapter holds. It is cleared and refilled in place rather
     * than reassigned, and notifyDataSetChanged must follow each change.
     */
    private List<UserCouponInfoModel.ModelListEntity> canSelectCoupons = new ArrayList<>();
    private CanSelectCouponAdapter canSelectCouponAdapter = null;
    /**
     * Sent with PageSize in the PageModel JSON. The value never changes, so the list is always
     * fetched as the first page.
     */
    private int PageIndex = 1;
    private int PageSize = 10000;//全部显示
    private String ItemId = "";
    private String Count = "";
    /**
     * Set when an unchecked coupon is tapped, and read later in the verification callback to find
     * the entry to check. It is -1 until the first such tap.
     */
    private int currentPosition = -1;// 当前操作优惠券的位置
    //默认的优惠券编号
    private String defaultCoupons = null;
    /**
     * Sent unchanged with the list and verification requests. It stays null if the caller passes
     * no TotalPrice.
     */
    private String TotalPrice = null;
    private String planstarttime;
    private String planendtime;


    /**
     * Bundle.getString returns null for a missing key, which initViewsAndEvents treats the same as
     * an empty ItemId or Count.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        ItemId = extras.getString("ItemId");
        Count = extras.getString("Count");
        // Sent as CouponCodes when the list is requested. It may be null when the caller passes
        // none.
        defaultCoupons = extras.getString("defaultCoupons");
        TotalPrice = extras.getString("TotalPrice");

        planstarttime = extras.getString("planstarttime");
        planendtime = extras.getString("planendtime");
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_use_coupon;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    /**
     * The dialog and adapter are set up before the extras are checked. With a missing ItemId or
     * Count, the screen stays open with an empty list, no empty view and no tap handler.
     */
    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("使用优惠券");
        mNoticeDialog = new NoticeDialog(this);
        confirm_coupon_btn.setEnabled(true);
        canSelectCouponAdapter = new CanSelectCouponAdapter(this, R.layout.item_can_select_coupon, canSelectCoupons);
        can_select_coupon_lv.setAdapter(canSelectCouponAdapter);

        // TextUtils.isEmpty is also true for null, so absent extras take the error branch.
        if (!TextUtils.isEmpty(ItemId) && !TextUtils.isEmpty(Count)) {
            can_select_coupon_lv.setEmptyView(empty_ll);
            requestCanUseCoupons();
        } else {
            showToast("数据异常");
            return;
        }
        // There are three cases. A disabled coupon shows the notice. A checked coupon is unchecked
        // at once without a server call, and every coupon is enabled again. An unchecked coupon is
        // checked only after the server accepts it together with the coupons already chosen.
        can_select_coupon_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //判断是否是可选状态
                if (canSelectCoupons.get(position).isEnable()) {
                    //判断当前的优惠券是否被勾选
                    if (canSelectCoupons.get(position).isChecked()) {
                        canSelectCoupons.get(position).setChecked(!canSelectCoupons.get(position).isChecked());
                        //设置其他优惠券为可用状态
                        for (int i = 0; i < canSelectCoupons.size(); i++) {
                            canSelectCoupons.get(i).setEnable(true);
                        }
                        canSelectCouponAdapter.notifyDataSetChanged();
                    } else {
                        showLoadingDialog();
                        currentPosition = position;
                        // The tapped code comes first, followed by each enabled and checked code.
                        // For example, tapping C while A and B are checked sends "C,A,B". The
                        // tapped coupon is unchecked at this point, so it is never listed twice.
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(canSelectCoupons.get(position).getCouponCode());
                        for (int i = 0; i < canSelectCoupons.size(); i++) {
                            if (canSelectCoupons.get(i).isEnable() && canSelectCoupons.get(i).isChecked()) {
                                stringBuilder.append("," + canSelectCoupons.get(i).getCouponCode());
                            }
                        }
                        requestVer(stringBuilder.toString());
                        //使用优惠券验证
                    }
                } else {
                    // A fresh dialog replaces mNoticeDialog on each such tap.
                    mNoticeDialog = new NoticeDialog(UseCouponActivity.this);
                    mNoticeDialog.setDesc("取消当前勾选，方可选择\n其他可用券");
                    mNoticeDialog.show();
                }
            }
        });

    }

    /**
     * 使用优惠券验证
     *
     * @param couponStr 优惠券编码
     */
    protected void requestVer(String couponStr) {
        // RegionId is read through SPUtils under RegionId_key, with an empty string as the
        // default.
        HashMap json = new HashMap();
        json.put("MemberId", LoginUserBean.getInstance().getMemberId());
        json.put("CouponCodes", couponStr);
        json.put("ItemId", ItemId);
        json.put("TotalPrice", TotalPrice);
        json.put("planstarttime", planstarttime);
        json.put("planendtime", planendtime);
        Object regionId = SPUtils.get(getApplicationContext(), "RegionId_key", "");
        json.put("RegionId", regionId);
        LogUtils.e(TAG_LOG, "json==>" + json.toString());
        RequestUtils.makeRequestParamsNew(json, "GetCouponVerification", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        // Only a Datas value of exactly "true" checks the coupon at
                        // currentPosition; any other string leaves it unchecked. The enabled flags
                        // of the other coupons are not changed here.
                        if (TextUtils.equals(requestBackModel.getDatas(), "true")) {
                            //可用
                            canSelectCoupons.get(currentPosition).setChecked(true);
                        } else {
                            //不可用
                            canSelectCoupons.get(currentPosition).setChecked(false);
                        }
                        canSelectCouponAdapter.notifyDataSetChanged();
                    } else {
                        // A result type other than 1 shows the server's message and leaves the
                        // tapped coupon unchecked.
                        mNoticeDialog = new NoticeDialog(UseCouponActivity.this);
                        mNoticeDialog.setDesc(requestBackModel.getMessage());
                        mNoticeDialog.show();
                    }
                } else {
                    showToast("请求失败");
                }
            }

            @Override
            public void errorData(VolleyError error) {
                // The loading dialog is also dismissed on a network failure, and the tapped coupon
                // stays unchecked.
                dismissLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    /**
     * Bound by the xUtils Event annotation. It rejects only empty text and passes the typed code
     * to the public addCoupon(String) overload, leaving the server to validate it.
     */
    @Event(R.id.btn_add_coupon)
    private void addCoupon(View view) {
        String couponNum = input_coupon_num_et.getText().toString();
        if (TextUtils.isEmpty(couponNum)) {
            showToast("请输入合法的优惠券号");
            return;
        }
        addCoupon(couponNum);
    }

    @Event(R.id.confirm_coupon_btn)
    private void confirmCoupon(View view) {

        // Codes are joined with a trailing comma, such as "A,B,", which is trimmed to "A,B" before
        // the request. An empty string means nothing is checked.
        final StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < canSelectCoupons.size(); i++) {
            if (canSelectCoupons.get(i).isEnable() && canSelectCoupons.get(i).isChecked()) {
                stringBuilder.append(canSelectCoupons.get(i).getCouponCode() + ",");
            }
        }
        final String couponCodes = stringBuilder.toString();
        if (TextUtils.isEmpty(couponCodes)) {
            // With nothing checked, the screen finishes at once with a zero discount and no codes,
            // without asking the server.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("total_coupon", "0.00");
            bundle.putString("coupons", "");
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            confirmCoupons(couponCodes.substring(0, couponCodes.length() - 1));
        }
    }

    /**
     * 使用优惠券
     *
     * @param couponCodes 优惠券编码
     */
    private void confirmCoupons(final String couponCodes) {
        // Unlike the verification request, this one sends Count and leaves out TotalPrice and the
        // planned times.
        HashMap<String, Object> json = new HashMap<String, Object>();
        json.put("MemberId", LoginUserBean.getInstance().getMemberId());
        json.put("CouponCodes", couponCodes);
        json.put("Count", Count);
        json.put("ItemId", ItemId);
        Object regionId = SPUtils.get(getApplicationContext(), "RegionId_key", "");
        json.put("RegionId", regionId);
        confirm_coupon_btn.setEnabled(false);
        showLoadingDialog();
        RequestUtils.makeRequestParamsNew(json, "GetSelectCouponPrice", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                confirm_coupon_btn.setEnabled(true);
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    // If the result type is not 1, the screen stays open with the server's message
                    // and no result is set.
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        // Datas is passed back unparsed as the total_coupon string, along with the
                        // exact codes that were sent.
                        String couponPrice = requestBackModel.getDatas();
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("total_coupon", couponPrice);
                        bundle.putString("coupons", couponCodes);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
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
                confirm_coupon_btn.setEnabled(true);
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    /**
     * 从服务器端查询可用的优惠券
     */
    private void requestCanUseCoupons() {
        // The catch dismisses the loading dialog if building the request throws, for example on a
        // JSONException from JSONObject.put.
        showLoadingDialog();
        try {
            HashMap<String, Object> json = new HashMap<String, Object>();
            json.put("ItemId", ItemId);
            Object regionId = SPUtils.get(getApplicationContext(), "RegionId_key", "");
            json.put("RegionId", regionId);
            json.put("UserId", LoginUserBean.getInstance().getUserId());
            json.put("TotalPrice", TotalPrice);
            json.put("CouponCodes", defaultCoupons);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("PageIndex", PageIndex + "");
            jsonObject.put("PageSize", PageSize + "");
            // PageModel is nested as a JSON string rather than an object, and both of its numbers
            // are also strings.
            json.put("PageModel", jsonObject.toString());
            //可以使用
            RequestUtils.makeRequestParamsNew(json, "GetOrderWorkabilityCouponList", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    dismissLoadingDialog();
                    if (requestBackModel != null) {
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            // StringConverter is registered for String, so Gson routes the model's
                            // string values through it while parsing.
                            gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
                            Gson gson = gsonBuilder.create();
                            UserCouponInfoModel couponInfoModel = gson.fromJson(requestBackModel.getDatas(), UserCouponInfoModel.class);
                            if (couponInfoModel != null) {
                                List<UserCouponInfoModel.ModelListEntity> modelList = couponInfoModel.getModelList();
                                // The old list is cleared only after the response parses to a
                                // non-null model. An error or failed response, including one after
                                // a redeem refresh, keeps the current entries.
                                canSelectCoupons.clear();
                                if (modelList != null && modelList.size() > 0) {
                                    confirm_coupon_ll.setVisibility(View.VISIBLE);
                                    // Starts true and stays true only if no entry has IsSelected.
                                    // For example, the flags false, true, false leave it false.
                                    boolean noneSelected = true;
                                    for (int i = 0; i < modelList.size(); i++) {
                                        noneSelected &= !modelList.get(i).isIsSelected();
                                    }
                                    for (int i = 0; i < modelList.size(); i++) {
                                        // A coupon's checked and enabled flags both start from the
                                        // server's IsSelected. A coupon not marked selected starts
                                        // unchecked and disabled, so tapping it shows the notice
                                        // until a checked coupon is unchecked. With none selected,
                                        // every coupon starts enabled.
                                        modelList.get(i).setChecked(modelList.get(i).isIsSelected());
                                        modelList.get(i).setEnable(modelList.get(i).isIsSelected() || noneSelected);
                                    }
                                    // Sorting happens on canSelectCoupons itself after the entries
                                    // are added, so adapter positions and currentPosition both
                                    // refer to the sorted order.
                                    canSelectCoupons.addAll(modelList);
                                    //  按面额降序排列
                                    Collections.sort(canSelectCoupons, comparator);
                                } else {
                                    // With an empty or missing model list, the list stays cleared,
                                    // the empty view shows and the confirm row is hidden.
                                    confirm_coupon_ll.setVisibility(View.GONE);
                                }
                                canSelectCouponAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // The screen keeps whatever list it already showed and only reports
                            // the server's message.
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
        } catch (Exception e) {
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * 将优惠券加入到用户账户中。
     *
     * @param couponNum 优惠券号
     */
    public void addCoupon(final String couponNum) {
        // Redeems a code into the user's account. On success, the notice is shown and the list is
        // requested again so the new coupon can appear.
        showLoadingDialog();
        HashMap json = new HashMap();
        json.put("UserId", LoginUserBean.getInstance().getUserId());
        json.put("CouponCode", couponNum);
        LogUtils.e(TAG_LOG, "json==>" + json.toString());
        RequestUtils.makeRequestParamsNew(json, "ExchangeBindUserCoupon", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        // The notice is shown only if mNoticeDialog was created, which happens in
                        // initViewsAndEvents.
                        if (mNoticeDialog != null) {
                            mNoticeDialog.setDesc("兑换成功\n请在列表中查看");
                            mNoticeDialog.show();
                        }
                        //重新刷新列表
                        requestCanUseCoupons();
                    } else {
                        // Any result type other than 1 shows the same not-found message, whatever
                        // the server's own message says.
                        if (mNoticeDialog != null) {
                            mNoticeDialog.setDesc("您输入的优惠券编码不存在\n请重新输入!");
                            mNoticeDialog.show();
                        }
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

    /**
     * Dismisses the last notice dialog held so it does not stay attached after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNoticeDialog != null) {
            mNoticeDialog.dismiss();
        }
    }

    /**
     * Orders coupons by face amount, highest first. Equal amounts compare as 0, and because
     * Collections.sort is stable, they keep the server's order. For example, amounts 5, 20, 10
     * become 20, 10, 5.
     */
    private Comparator<UserCouponInfoModel.ModelListEntity> comparator = new Comparator<UserCouponInfoModel.ModelListEntity>() {
        @Override
        public int compare(UserCouponInfoModel.ModelListEntity modelListEntity, UserCouponInfoModel.ModelListEntity t1) {
            // Returning -1 when the first amount is larger places it earlier, which gives the
            // descending order.
            if (modelListEntity.getFaceAmount() > t1.getFaceAmount()) {
                return -1;
            }
            if (modelListEntity.getFaceAmount() < t1.getFaceAmount()) {
                return 1;
            }
            return 0;
        }
    };
}
