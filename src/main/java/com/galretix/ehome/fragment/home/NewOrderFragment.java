/*
 * Shows a row of seven order-status tabs over a ViewPager of matching child order-list fragments.
 * initViewsAndEvents fills the fragments list, then initView attaches it to the pager through the
 * inner adapter, and initMagicIndicator builds the title row and binds it to that pager. The
 * fragments and titles lists are filled in the same order, so the title at index i labels
 * fragments.get(i). A PaySuccessEvent moves the pager to the tab index carried by the event.
 */
package com.galretix.ehome.fragment.home;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.galretix.ehome.R;
import com.galretix.ehome.event.PaySuccessEvent;
import com.galretix.ehome.fragment.base.EHomeBaseFragment;
import com.galretix.ehome.fragment.order.ForAcceptanceFragment;
import com.galretix.ehome.fragment.order.ForCommitOrderFragment;
import com.galretix.ehome.fragment.order.NewAppointmentFragment;
import com.galretix.ehome.fragment.order.NoPayOrderFragment;
import com.galretix.ehome.fragment.order.OtherOrderFragment;
import com.galretix.ehome.fragment.order.WaitConfirmOrderFragment;
import com.galretix.ehome.fragment.order.WaitServiceOrderFragment;

import java.util.ArrayList;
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

import org.xutils.view.annotation.ViewInject;

public class NewOrderFragment extends EHomeBaseFragment {
    @ViewInject(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;
    @ViewInject(R.id.viewpager)
    ViewPager viewPager;
    /**
     * Reads the outer fragments list directly, so that list must be filled before the adapter is
     * set on the pager.
     */
    private SimpleFragmentPagerAdapter pagerAdapter;
    /**
     * Parallel to fragments: each position here labels the fragment at the same position.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab selected when the pager is first set up; 0 is the first fragment added below.
     */
    private int currentPager = 0;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_new_order;
    }


    @Override
    protected void onUserFirstVisible() {
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        // Clearing first keeps exactly seven entries if setup runs again; without it, new
        // instances would be appended after the old ones and the page count would no longer match
        // the seven titles.
        fragments.clear();
        fragments.add(new NoPayOrderFragment());
        fragments.add(new NewAppointmentFragment());
        fragments.add(new WaitConfirmOrderFragment());
        fragments.add(new WaitServiceOrderFragment());
        fragments.add(new ForAcceptanceFragment());
        fragments.add(new ForCommitOrderFragment());
        fragments.add(new OtherOrderFragment());
        // initView must run first: it creates and sets the adapter, and initMagicIndicator later
        // binds the indicator to the pager that holds it.
        initView();
        initMagicIndicator();
    }

    @Override
    protected void onUserInvisible() {

    }

    private void initView() {
        // Child fragment manager, so the page fragments belong to this fragment rather than to the
        // activity.
        pagerAdapter = new SimpleFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPager);
        // Keeps up to four pages on each side of the current one alive; from tab 0, pages 1 to 4
        // are retained while pages 5 and 6 may have their views released.
        viewPager.setOffscreenPageLimit(4);
    }

    private void initMagicIndicator() {
        // Cleared for the same reason as fragments, so repeated setup still yields one title per
        // fragment.
        titles.clear();
        titles.add("待付款");
        titles.add("已预约");
        titles.add("待确认");
        titles.add("待服务");
        titles.add("待验收");
        titles.add("评价");
        titles.add("其他");

        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        // With adjust mode off, titles keep their own width and the row can scroll, instead of
        // being spread evenly across the screen width.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // titles is assigned at declaration and never reassigned, so once filled this
                // returns 7.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // This title view blends between the normal and selected colors as the pager
                // scrolls between pages.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#282828"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#ff6600"));
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(16);
                // index is captured per title, so tapping a title moves the pager to that page and
                // the bound indicator follows.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(8);
                // The line uses the same color as the selected title text.
                indicator.setColors(Color.parseColor("#ff6600"));

                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }


        });
        // The title container is only available once the navigator has been attached to the
        // indicator, so this call has to come before getTitleContainer.
        mMagicIndicator.setNavigator(commonNavigator);
        // 通过 LinearLayout
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Dividers are drawn only between titles, not at the two ends; the padding is converted
        // from 7 dp to pixels for the current screen.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(mActivity, 7));
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.simple_splitter));
        // Forwards the pager's scroll and page-change events to the indicator, so the line and
        // title colors track swipes as well as taps.
        ViewPagerHelper.bind(mMagicIndicator, viewPager);
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * A non-static inner class, so it reads the outer fragments list. FragmentPagerAdapter keeps
     * fragments it has created in the manager, so getItem's instance is used only the first time a
     * position is shown.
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

    }

    /**
     * isAdded stops the pager from being touched while the fragment is detached, and the size
     * check requires the tab list to be built. ViewPager clamps an out-of-range event.index to the
     * first or last page.
     */
    public void onEventMainThread(PaySuccessEvent event) {
        if (isAdded() && fragments != null && fragments.size() > 2) {
            viewPager.setCurrentItem(event.index);
        }
    }
}
