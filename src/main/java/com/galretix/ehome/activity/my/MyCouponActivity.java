/*
 * Shows the user's coupons on four pages (usable, used, expired, occupied) in a ViewPager with a
 * tab strip, and redeems a coupon code typed into a text field. initViewsAndEvents fills the
 * parallel titles and fragments lists, then builds the pager and the indicator from them, so the
 * lists must be filled before initView and initMagicIndicator run. A page-change listener keeps
 * currentPager on the shown page. After a successful redemption, addNewCoupon posts the EventBus
 * refresh event that matches currentPager. One NoticeDialog is created at start, reused for every
 * message and released in onDestroy.
 */
package com.galretix.ehome.activity.my;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.event.CanUseRefreshEvent;
import com.galretix.ehome.event.OccRefreshEvent;
import com.galretix.ehome.event.OverDateRefreshEvent;
import com.galretix.ehome.event.UsedRefreshEvent;
import com.galretix.ehome.fragment.my.CanUseCouponFragment;
import com.galretix.ehome.fragment.my.OccupiedCouponFragment;
import com.galretix.ehome.fragment.my.OverDateCouponFragment;
import com.galretix.ehome.fragment.my.UsedCouponFragment;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.view.NoticeDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的优惠券
 */
public class MyCouponActivity extends EHomeBaseWithTopBarActivity {

    @ViewInject(R.id.input_coupon_num_et)
    EditText input_coupon_num_et;

    @ViewInject(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;

    @ViewInject(R.id.viewpager)
    ViewPager viewPager;

    private SimpleFragmentPagerAdapter pagerAdapter;
    /**
     * Parallel to titles: the item at index i of fragments is the page labelled by index i of
     * titles, and the indices 0 to 3 are the ones the switch in addNewCoupon maps to refresh
     * events.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * Set to null in onDestroy, which is why every show() is guarded by a null check.
     */
    private NoticeDialog mNoticeDialog;

    /**
     * Starts at 0, so the pager opens on the usable page; after that only the page-change listener
     * writes it.
     */
    private int currentPager = 0;//当前页（0可用,1已使用，2已过期，3已占用）

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("我的优惠券");
        mNoticeDialog = new NoticeDialog(this);
        // Clearing first keeps a repeat call from adding a second set of four titles and
        // fragments.
        titles.clear();
        fragments.clear();
        titles.add("可用");
        titles.add("已用");
        titles.add("已过期");
        titles.add("已占用");
        fragments.add(new CanUseCouponFragment());
        fragments.add(new UsedCouponFragment());
        fragments.add(new OverDateCouponFragment());
        fragments.add(new OccupiedCouponFragment());
        // Both setup steps read the lists filled above, so they must run after them.
        initView();
        initMagicIndicator();
    }

    @Event(R.id.add_coupon_tv)
    private void addCoupon(View view) {
        if (!LoginUserBean.getInstance().isLogin()) {
            showToast("请先登录");
            return;
        }
        String couponNum = input_coupon_num_et.getText().toString().trim();
        if (TextUtils.isEmpty(couponNum)) {
            if (mNoticeDialog != null) {
                mNoticeDialog.setDesc("您输入的优惠卷编码不存在\n请重新输入!");
                mNoticeDialog.show();
            }
        } else {
            addNewCoupon(couponNum);
        }
    }

    /**
     * Sends UserId and CouponCode under the name "ExchangeBindUserCoupon". The loading dialog
     * shown here is dismissed at the start of both callbacks. Being public, this method skips the
     * login and empty-input checks that addCoupon makes.
     */
    public void addNewCoupon(String couponNum) {
        showLoadingDialog();
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("UserId", LoginUserBean.getInstance().getUserId());
        jsonMap.put("CouponCode", couponNum);
        LogUtils.e(TAG_LOG, "json==>" + jsonMap.toString());
        //业务请求
        RequestUtils.makeRequestParamsNew(jsonMap, "ExchangeBindUserCoupon", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    // A resultType of 1 counts as success; any other value shows the not-found
                    // message rather than the server's own text.
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        if (mNoticeDialog != null) {
                            mNoticeDialog.setDesc("兑换成功\n请在列表中查看");
                            mNoticeDialog.show();
                        }
                        //根据当前页的不同刷新对应的列表
                        switch (currentPager) {
                            case 0:
                                EventBus.getDefault().post(new CanUseRefreshEvent());
                                break;
                            case 1:
                                EventBus.getDefault().post(new UsedRefreshEvent());
                                break;
                            case 2:
                                EventBus.getDefault().post(new OverDateRefreshEvent());
                                break;
                            case 3:
                                EventBus.getDefault().post(new OccRefreshEvent());
                                break;
                        }
                    } else {
                        if (mNoticeDialog != null) {
                            mNoticeDialog.setDesc("您输入的优惠券编码不存在\n请重新输入!");
                            mNoticeDialog.show();
                        }
                    }
                } else {
                    // A null model means no parsed reply, reported with a toast instead of the
                    // dialog.
                    showToast("添加失败");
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

    private void initView() {
        // The adapter reads the shared fragments list, so that list must already be filled.
        pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPager);
        // A limit equal to the list size, here 4, keeps every page alive, so switching tabs does
        // not rebuild a page.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Keeps currentPager on the page shown, whether tapped or swiped to.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPager = position;
            }
        });
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the full width; with getTitleWeight returning 1.0
        // for every index, each of the four gets an equal share.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#282828"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#ff6600"));
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(16);
                // Tapping a title moves the pager, which fires onPageSelected and so updates
                // currentPager as well.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(8);
                indicator.setColors(Color.parseColor("#ff6600"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // SHOW_DIVIDER_MIDDLE draws dividers only between titles, not at the ends, inset by 7dp
        // through the divider padding.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(this, 7));
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.simple_splitter));
        // Binding makes the indicator follow swipes and page changes in the pager.
        ViewPagerHelper.bind(mMagicIndicator, viewPager);
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }


    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_coupon;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    /**
     * getItem hands back the instances built in initViewsAndEvents rather than creating new ones.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window; dropping it keeps a reply arriving later from showing it again.
        if (mNoticeDialog != null) {
            mNoticeDialog.dismiss();
            mNoticeDialog = null;
        }
    }
}
