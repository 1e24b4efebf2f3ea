/*
 * Shows the signed-in user's phone number, VIP state and avatar, and sends taps on each menu row
 * to the matching screen, routing users who are not logged in to LoginActivity for most rows. All
 * view state comes from the shared LoginUserBean singleton. initViewsAndEvents either paints the
 * logged-out placeholders or calls refreshUserInfo, which posts "RefreshMobileToken", copies the
 * returned account fields into LoginUserBean, saves it, and repaints through initDataToView. The
 * onEventMainThread handlers rerun this path when login, logout, relogin, refresh or payment
 * events arrive. The VIP row asks "ValidateMemberVIP" and picks a dialog or next screen from the
 * returned code.
 */
package com.galretix.ehome.fragment.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.utils.LogUtils;
import com.galretix.ehome.EHomeApplication;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.home.HomeActivity;
import com.galretix.ehome.activity.home.SuggestionActivity;
import com.galretix.ehome.activity.location.AddressManagerActivity;
import com.galretix.ehome.activity.location.VIPAddressSelectActivity;
import com.galretix.ehome.activity.my.InvoiceHomeActivity;
import com.galretix.ehome.activity.my.MoreSettingsActivity;
import com.galretix.ehome.activity.my.MyCouponActivity;
import com.galretix.ehome.activity.my.MyNewBlanceActivity;
import com.galretix.ehome.activity.my.NormalQuestionActivity;
import com.galretix.ehome.activity.my.RechargeableCardActivity;
import com.galretix.ehome.activity.my.SelectPayModeForMemberRechargeActivity;
import com.galretix.ehome.activity.start.LoginActivity;
import com.galretix.ehome.event.LoginSuccessEvent;
import com.galretix.ehome.event.LogoutSuccessEvent;
import com.galretix.ehome.event.MyRefreshEvent;
import com.galretix.ehome.event.PaySuccessEvent;
import com.galretix.ehome.event.ReLoginWithTokenEvent;
import com.galretix.ehome.event.RequestIsHaveMessageEvent;
import com.galretix.ehome.event.VipPaySuccessEvent;
import com.galretix.ehome.fragment.base.EHomeBaseFragment;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.EHomeLocationModel;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.NewLoginModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.view.NoticeDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MyFragment extends EHomeBaseFragment {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_my;
    }

    /**
     * Shows the phone number when logged in, and the "log in now" prompt text otherwise.
     */
    @ViewInject(R.id.phone_num_tv)
    TextView phone_num_tv;

    @ViewInject(R.id.vip_active_time_tv)
    TextView vip_active_time_tv;

    @Override
    protected void onUserFirstVisible() {
    }

    @Override
    protected void onUserVisible() {

    }

    @ViewInject(R.id.head_iv)
    ImageView head_iv;

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void initViewsAndEvents() {
        // The logged-out branch only resets the three views and makes no request. The logged-in
        // branch makes a network call each time, and several event handlers below reach this
        // method.
        if (!LoginUserBean.getInstance().isLogin()) {
            phone_num_tv.setText("立即登录");
            vip_active_time_tv.setText("");
            head_iv.setBackgroundResource(R.drawable.default_head);
        } else {
            refreshUserInfo();
        }
    }

    /**
     * Reads only from LoginUserBean, so it shows fresh data only after refreshUserInfo has stored
     * the server's fields. VIP users get the VIP avatar and the tip text; everyone else gets the
     * default avatar and an empty tip.
     */
    private void initDataToView() {

        phone_num_tv.setText(LoginUserBean.getInstance().getPhone());
        if (LoginUserBean.getInstance().isVIP()) {
            head_iv.setBackgroundResource(R.drawable.head_vip_iv);
            vip_active_time_tv.setText(LoginUserBean.getInstance().getVIPActiveTimeTip());
        } else {
            vip_active_time_tv.setText("");
            head_iv.setBackgroundResource(R.drawable.default_head);

        }

    }

    /**
     * Sends the stored phone and user type. On result type 1 it rebuilds the cached account from
     * the response, persists it, and repaints. On any other result type it logs the user out of
     * the cache.
     */
    private void refreshUserInfo() {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("UserPN", LoginUserBean.getInstance().getPhone());
        map.put("Usertype", LoginUserBean.getInstance().getUserType());

        RequestUtils.makeRequestParamsNew(map, "RefreshMobileToken", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel model) {
                // the response carries the login token, so its data is not logged
                LogUtils.e(TAG_LOG, "successData==>" + model.getResultType());
                if (model != null) {
                    // Only result type 1 counts as success. Any other value shows the server
                    // message and wipes the stored login below.
                    if (model.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>data received");
                        GsonBuilder builder = new GsonBuilder();
                        // Every String field of NewLoginModel is parsed through StringConverter
                        // instead of Gson's default String handling.
                        builder.registerTypeAdapter(String.class, new StringConverter());
                        Gson gson = builder.create();
                        NewLoginModel loginModel = gson.fromJson(model.getDatas(), NewLoginModel.class);
                        // Gson returns null when the data string is null or empty, and that case
                        // ends here with only a toast.
                        if (loginModel == null) {
                            showToast("数据异常");
                        } else {
                            // Every account field is overwritten and login is forced to true
                            // before save persists the whole bean. So the new token is stored even
                            // when the check further down then logs the user out.
                            LoginUserBean.getInstance().setToken(loginModel.getToken());
                            LoginUserBean.getInstance().setAccountBalance(loginModel.getAccountBalance());
                            LoginUserBean.getInstance().setEmployeId(loginModel.getEmployeId());
                            LoginUserBean.getInstance().setFreezingAmount(loginModel.getFreezingAmount());
                            LoginUserBean.getInstance().setLogin(true);
                            LoginUserBean.getInstance().setMemberId(loginModel.getMemberId());
                            LoginUserBean.getInstance().setUserId(loginModel.getUserId());
                            LoginUserBean.getInstance().setUserType(loginModel.getUserType());
                            LoginUserBean.getInstance().setVIP(loginModel.isVIP());
                            LoginUserBean.getInstance().setVIPActiveTime(loginModel.getVIPActiveTime());
                            LoginUserBean.getInstance().setTotalAccountBalance(loginModel.getTotalAccountBalance());
                            LoginUserBean.getInstance().setVIPActiveTimeTip(loginModel.getVIPActiveTimeTip());
                            LoginUserBean.getInstance().setUserName(loginModel.getUserName());
                            LoginUserBean.getInstance().save();
                            //检查是否有新消息
                            EventBus.getDefault().post(new RequestIsHaveMessageEvent(loginModel.getUserId()));
                            // Tags the analytics session with the phone number.
                            MobclickAgent.onProfileSignIn(LoginUserBean.getInstance().getPhone());
                            // User type 2 or a blacklist flag forces a logout even after a
                            // successful refresh. For example, type 2 with isBlacklist false still
                            // resets, saves and replaces this screen with LoginActivity.
                            if (loginModel.getUserType() == 2 || loginModel.isBlacklist()) {
                                LoginUserBean.getInstance().reset();
                                LoginUserBean.getInstance().save();
                                goThenKill(LoginActivity.class);
                            } else {
                                initDataToView();
                            }
                        }
                    } else {
                        showToast(model.getMessage());
                        // The cached login is cleared and saved, but the views are not repainted
                        // here. They keep their old text until initViewsAndEvents next runs.
                        LoginUserBean.getInstance().reset();
                        LoginUserBean.getInstance().save();
                    }
                } else {
                    // A null model is reported to the user, and LoginUserBean is left untouched.
                    showToast("请求失败");
                }
            }

            @Override
            public void errorData(VolleyError e) {
                // A transport error leaves the cached account unchanged, so the views keep their
                // last values.
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + e.getMessage());
            }
        });
    }


    /**
     * Does nothing when already logged in; only logged-out users are sent to login.
     */
    @Event(R.id.bind_phone_ll)
    private void goBindPhone(View view) {
        if (!LoginUserBean.getInstance().isLogin()) {
            go(LoginActivity.class);
        }
    }

    /**
     * Same gate as the suggestion, coupon and address rows: logged-in users reach the target, and
     * everyone else goes to LoginActivity.
     */
    @Event(R.id.balance_ll)
    private void goQianBao(View view) {
        if (LoginUserBean.getInstance().isLogin()) {
            go(MyNewBlanceActivity.class);
        } else {
            go(LoginActivity.class);
        }
    }

    /**
     * No login check here, and none on the recharge card, more settings or invoice rows either.
     */
    @Event(R.id.normal_question_rl)
    private void goNormaQuestion(View view) {
        go(NormalQuestionActivity.class);
    }

    @Event(R.id.suggetion_rl)
    private void goSuggestion(View view) {
        if (LoginUserBean.getInstance().isLogin()) {
            go(SuggestionActivity.class);
        } else {
            go(LoginActivity.class);
        }
    }

    @Event(R.id.my_coupon_rl)
    private void goMyCoupon(View view) {

        if (LoginUserBean.getInstance().isLogin()) {
            go(MyCouponActivity.class);
        } else {
            go(LoginActivity.class);
        }
    }


    /**
     * Created lazily on the first "0" reply and then reused; onDestroy dismisses it if it exists.
     */
    private NoticeDialog mNoticeDialog;

    @Event(R.id.vip_rl)
    private void vipClick(View view) {
        if (!LoginUserBean.getInstance().isLogin()) {
            go(LoginActivity.class);
        } else {
            // The loading dialog is dismissed first in both callbacks, so it closes on success,
            // server error and network failure alike.
            showShapeLoadingDialog();
            final HashMap<String, Object> map = new HashMap<>();
            map.put("MemberId", LoginUserBean.getInstance().getMemberId());

            RequestUtils.makeRequestParamsNew(map, "ValidateMemberVIP", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel model) {
                    dismissShapeLoadingDialog();
                    if (model != null) {
                        if (model.getResultType() == 1) {
                            LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + model.getDatas());
                            //判断加入VIP
                            if (TextUtils.equals(model.getDatas(), "0")) {
                                if(mNoticeDialog==null){
                                    mNoticeDialog = new NoticeDialog(mActivity);
                                }
                                mNoticeDialog.setDesc(model.getMessage());
                                mNoticeDialog.show();
                            } else if (TextUtils.equals(model.getDatas(), "1")) {
                                Bundle bundle = new Bundle();
                                // Codes "1" and "3" open the same activity with the same pay_type;
                                // only the from value tells them apart.
                                bundle.putInt("pay_type", 1);
                                bundle.putInt("from", 1);
                                go(SelectPayModeForMemberRechargeActivity.class, bundle);

                            } else if (TextUtils.equals(model.getDatas(), "2")) {
                                //去选择房子吧
                                Bundle bundle = new Bundle();
                                bundle.putInt("from", 2);
                                go(VIPAddressSelectActivity.class, bundle);
                            } else if (TextUtils.equals(model.getDatas(), "3")) {
                                //去缴费
                                Bundle bundle = new Bundle();
                                bundle.putInt("pay_type", 1);
                                bundle.putInt("from", 3);
                                go(SelectPayModeForMemberRechargeActivity.class, bundle);
                            }
                        } else {
                            showToast(model.getMessage());
                        }

                    } else {
                        showToast("请求失败");
                    }
                }

                @Override
                public void errorData(VolleyError e) {
                    dismissShapeLoadingDialog();
                    showToast(R.string.VolleyError);
                    LogUtils.e(TAG_LOG, "error:" + e.getMessage());
                }
            });
        }

    }

    @Event(R.id.shared_rl)
    private void goShare(View view) {
        ((HomeActivity) getActivity()).share();
    }

    @Event(R.id.recharge_card_rl)
    private void goRechargeCard(View view) {
        go(RechargeableCardActivity.class);
    }

    @Event(R.id.more_rl)
    private void goMoreSettings(View view) {
        go(MoreSettingsActivity.class);
    }


    @Event(R.id.invoice_rl)
    private void goInvoice(View view) {
        go(InvoiceHomeActivity.class);
    }


    /**
     * Despite the view id, this row opens AddressManagerActivity with from 1 for logged-in users.
     */
    @Event(R.id.contact_ke_fu_rl)
    private void goAddressManager(View view) {
        if (LoginUserBean.getInstance().isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putInt("from", 1);
            go(AddressManagerActivity.class, bundle);
        }else{
            go(LoginActivity.class);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the reused notice dialog only if a VIP check ever created it.
        if(mNoticeDialog!=null){
            mNoticeDialog.dismiss();
        }
    }

    /**
     * Tags crash reports with the phone number, then reruns initialization, which triggers
     * refreshUserInfo because the user is now logged in. After that it reports location; any
     * exception from building that request is caught and printed so the handler finishes.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        CrashReport.setUserId(LoginUserBean.getInstance().getPhone());
        initViewsAndEvents();
        try {
            setLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Logout, token relogin and MyRefreshEvent all just rerun initViewsAndEvents, which picks its
     * branch from the current login state.
     */
    public void onEventMainThread(LogoutSuccessEvent event) {
        initViewsAndEvents();
    }

    public void onEventMainThread(ReLoginWithTokenEvent event) {
        initViewsAndEvents();
    }

    /**
     * Builds the region JSON from the application's location model. When the model is missing or
     * not ok, it falls back to fixed province and city names with empty coordinates. Level is
     * always "2". The reply is only logged, so a failed report has no effect on the UI.
     */
    private void setLocation() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        EHomeLocationModel locationModel = EHomeApplication.getInstance().geteHomeLocationModel();
        if (locationModel == null || !locationModel.isOk()) {
            jsonObject.put("Province", "江苏");
            jsonObject.put("City", "南京市");
            jsonObject.put("Level", "2");
            jsonObject.put("RegInt", "");
            jsonObject.put("RegIat", "");
        } else {
            jsonObject.put("Province", locationModel.getProvince());
            jsonObject.put("City", locationModel.getCity());
            jsonObject.put("Level", "2");
            // RegInt carries longitude and RegIat latitude, turned into text with + "". For
            // example, a longitude of 118.78 becomes "118.78".
            jsonObject.put("RegInt", locationModel.getLongtitude() + "");
            jsonObject.put("RegIat", locationModel.getLatitude() + "");
        }
        // The region goes in as a JSON string, not as a nested map.
        map.put("RgionModel", jsonObject.toString());
        map.put("MemberId", LoginUserBean.getInstance().getMemberId());
        RequestUtils.makeRequestParamsNew(map, "MemberCurrentLocation", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel model) {
                LogUtils.e(TAG_LOG, "setLocation==>successData==>" + model.getDatas());
            }

            @Override
            public void errorData(VolleyError e) {
                LogUtils.e(TAG_LOG, "setLocation==>error:" + e.getMessage());
            }
        });
    }

    public void onEventMainThread(MyRefreshEvent event) {
        initViewsAndEvents();
    }

    /**
     * Refreshes only for a logged-in user, and the event's index value is not read.
     */
    public void onEventMainThread(PaySuccessEvent event) {
        if (LoginUserBean.getInstance().isLogin()) {
            refreshUserInfo();
        }
    }

    /**
     * Same refresh as for PaySuccessEvent, also skipped when nobody is logged in.
     */
    public void onEventMainThread(VipPaySuccessEvent event) {
        if (LoginUserBean.getInstance().isLogin()) {
            refreshUserInfo();
        }
    }
}
