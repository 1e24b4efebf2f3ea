/*
 * Shows the account balance and frozen amount in two animated number views, above two record pages
 * in a ViewPager that two text labels switch between. The numbers are first drawn from the cached
 * LoginUserBean; refreshUserInfo then requests fresh account data, writes it into LoginUserBean
 * and redraws them. The recharge button opens a payment-mode screen for a result; on RESULT_OK
 * this screen posts RechargeSuccessEvent and redraws the numbers from LoginUserBean. After
 * start-up, refreshCurrentIndex keeps currentIndex, the label colors and the pager page in step.
 */
package com.galretix.ehome.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.event.RechargeSuccessEvent;
import com.galretix.ehome.fragment.my.BalanceAndPayrecordsFragment;
import com.galretix.ehome.fragment.my.ConsumptionRecordsFragment;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.NewLoginModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.utils.CustomStringUtils;
import com.galretix.ehome.view.NumberAnimTextView;
import com.google.gson.GsonBuilder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的账户
 */
public class MyNewBlanceActivity extends EHomeBaseWithTopBarActivity {

    /**
     * Request code passed to goForResult and matched in onActivityResult, so the recharge result
     * can be told apart from other results.
     */
    public static final int GO_TO_RECHARGE = 1;

    @ViewInject(R.id.available_tv)
    NumberAnimTextView available_tv;

    @ViewInject(R.id.unavailable_tv)
    NumberAnimTextView unavailable_tv;

    @ViewInject(R.id.xiaofei_record_tv)
    TextView xiaofei_record_tv;

    @ViewInject(R.id.shouzhi_record_tv)
    TextView shouzhi_record_tv;

    @ViewInject(R.id.vp_record)
    ViewPager vp_record;

    private List<Fragment> fragments = new ArrayList<>();

    private SimpleFragmentPagerAdapter pagerAdapter;

    /**
     * Index of the shown record page: 0 is BalanceAndPayrecordsFragment and 1 is
     * ConsumptionRecordsFragment, following the order in which the fragments are added.
     */
    private int currentIndex = 0;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_my_balance;
    }

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("我的账户");
        //账户余额
        available_tv.setNumberString(CustomStringUtils.getFormatDouble(LoginUserBean.getInstance().getAccountBalance()));
        //冻结金额
        unavailable_tv.setNumberString(CustomStringUtils.getFormatDouble(LoginUserBean.getInstance().getFreezingAmount()));
        // The numbers drawn above come from the cached bean; this request overwrites them if it
        // succeeds. No loading dialog is shown while it runs.
        refreshUserInfo();
        fragments.add(new BalanceAndPayrecordsFragment());
        fragments.add(new ConsumptionRecordsFragment());
        pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
        vp_record.setAdapter(pagerAdapter);
        vp_record.setCurrentItem(currentIndex);
        // With two pages, a limit of 2 keeps both alive while the user switches.
        vp_record.setOffscreenPageLimit(2);
        // A swipe moves the highlight and currentIndex along with the page.
        vp_record.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshCurrentIndex(position);
            }
        });
        // The start-up highlight is set here directly because refreshCurrentIndex(0) would return
        // early. With currentIndex 0 and the pager on page 0, the guard matches and no color is
        // set.
        xiaofei_record_tv.setTextColor(Color.parseColor("#282828"));
        shouzhi_record_tv.setTextColor(Color.parseColor("#282828"));
        if (currentIndex == 0) {
            shouzhi_record_tv.setTextColor(Color.parseColor("#FF6600"));
        } else {
            xiaofei_record_tv.setTextColor(Color.parseColor("#FF6600"));
        }
    }

    @Event(R.id.recharge_btn)
    private void rechargeBtnClick(View v) {
        // The pay_type extra goes to SelectPayModeForMemberRechargeActivity, and its result
        // returns to onActivityResult under GO_TO_RECHARGE.
        Bundle bundle = new Bundle();
        bundle.putInt("pay_type", 3);
        goForResult(SelectPayModeForMemberRechargeActivity.class, GO_TO_RECHARGE, bundle);
    }

    @Event(R.id.xiaofei_record_tv)
    private void xiaofeiRecordClick(View v) {
        // Label mapping: xiaofei_record_tv selects page 1 and shouzhi_record_tv selects page 0,
        // matching the colors chosen in refreshCurrentIndex.
        refreshCurrentIndex(1);
    }

    @Event(R.id.shouzhi_record_tv)
    private void shouzhiRecordClick(View v) {
        refreshCurrentIndex(0);
    }

    /**
     * Switches the record page, for a label tap or a swipe. Selecting the page already shown and
     * highlighted returns early and leaves the colors and the pager untouched. The pager jumps to
     * the page without animation.
     */
    private void refreshCurrentIndex(int index) {
        // Both values are checked because a swipe fires this with the pager already on index while
        // currentIndex is stale. For example, a swipe to page 1 arrives with currentIndex 0, so
        // the colors still update.
        if (currentIndex == index && vp_record.getCurrentItem() == index) {
            return;
        }
        currentIndex = index;
        xiaofei_record_tv.setTextColor(Color.parseColor("#282828"));
        shouzhi_record_tv.setTextColor(Color.parseColor("#282828"));
        if (currentIndex == 0) {
            shouzhi_record_tv.setTextColor(Color.parseColor("#FF6600"));
        } else {
            xiaofei_record_tv.setTextColor(Color.parseColor("#FF6600"));
        }
        // This jump fires onPageSelected, which calls back into this method. At that point
        // currentIndex and the pager both equal index, so the early return ends the second call.
        vp_record.setCurrentItem(currentIndex, false);
    }

    @Event(R.id.my_points_ll)
    private void goMyPoints(View v) {
        go(MyPointsActivity.class);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed recharge redraws; a cancelled one leaves the numbers as they were. The
        // values are read from LoginUserBean as it stands, and no new request is sent here.
        if (requestCode == GO_TO_RECHARGE && resultCode == RESULT_OK) {
            EventBus.getDefault().post(new RechargeSuccessEvent());
            //账户余额
            available_tv.setNumberString(CustomStringUtils.getFormatDouble(LoginUserBean.getInstance().getAccountBalance()));
            //冻结金额
            unavailable_tv.setNumberString(CustomStringUtils.getFormatDouble(LoginUserBean.getInstance().getFreezingAmount()));
        }
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    /**
     * Sends the phone number and user type under the name "RefreshMobileToken". On a resultType of
     * 1, the datas payload is parsed into NewLoginModel and each field is copied into
     * LoginUserBean. The bean is then saved and the two numbers are redrawn.
     */
    private void refreshUserInfo() {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("UserPN", LoginUserBean.getInstance().getPhone());
        jsonMap.put("Usertype", LoginUserBean.getInstance().getUserType());
        //业务请求
        RequestUtils.makeRequestParamsNew(jsonMap, "RefreshMobileToken", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                // the response carries the login token, so only the result type is logged
                LogUtils.e(TAG_LOG, "successData==>" + (requestBackModel == null ? null : requestBackModel.getResultType()));
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>resultType=>" + requestBackModel.getResultType());
                        GsonBuilder builder = new GsonBuilder();
                        // The StringConverter adapter is registered for String.class, so it
                        // handles every String field of NewLoginModel during parsing.
                        builder.registerTypeAdapter(String.class, new StringConverter());
                        NewLoginModel model = builder.create().fromJson(requestBackModel.getDatas(), NewLoginModel.class);
                        if (model != null) {
                            LoginUserBean.getInstance().setToken(model.getToken());
                            LoginUserBean.getInstance().setAccountBalance(model.getAccountBalance());
                            LoginUserBean.getInstance().setEmployeId(model.getEmployeId());
                            LoginUserBean.getInstance().setFreezingAmount(model.getFreezingAmount());
                            // A successful refresh also marks the user as logged in, whatever the
                            // flag held before.
                            LoginUserBean.getInstance().setLogin(true);
                            LoginUserBean.getInstance().setMemberId(model.getMemberId());
                            LoginUserBean.getInstance().setUserId(model.getUserId());
                            LoginUserBean.getInstance().setUserType(model.getUserType());
                            LoginUserBean.getInstance().setVIP(model.isVIP());
                            LoginUserBean.getInstance().setVIPActiveTime(model.getVIPActiveTime());
                            LoginUserBean.getInstance().setTotalAccountBalance(model.getTotalAccountBalance());
                            LoginUserBean.getInstance().setVIPActiveTimeTip(model.getVIPActiveTimeTip());
                            LoginUserBean.getInstance().save();
                            // The numbers are redrawn after the bean is updated and saved, because
                            // they read their values back from the bean.
                            available_tv.setNumberString(CustomStringUtils.getFormatDouble(LoginUserBean.getInstance().getAccountBalance()));
                            unavailable_tv.setNumberString(CustomStringUtils.getFormatDouble(LoginUserBean.getInstance().getFreezingAmount()));
                        } else {
                            showToast("数据异常");
                        }
                    } else {
                        // Any resultType other than 1 shows the server's message as a toast and
                        // leaves the cached values untouched.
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

    /**
     * Same pattern as the coupon screen: getItem returns the two prebuilt fragments, and
     * POSITION_NONE makes notifyDataSetChanged treat every page as changed.
     */
    class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
        public SimpleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
