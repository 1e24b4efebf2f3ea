/*
 * Shows a two-page swipe intro with a circle indicator. initViewsAndEvents inflates both pages
 * into viewList before attaching the adapter, because the adapter reads that list. The button on
 * the second page stores false under "is_first_in_key" and then calls goThenKill with
 * HomeActivity.
 */
package com.galretix.ehome.activity.start;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.SPUtils;
import com.ehome.baselibrary.view.CircleIndicator;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseActivity;
import com.galretix.ehome.activity.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class IndicatorActivity extends EHomeBaseActivity {

    @ViewInject(R.id.viewpager)
    ViewPager viewPager;

    @ViewInject(R.id.indicator)
    CircleIndicator indicator;

    private List<View> viewList;

    /**
     * Each page view is added to the pager on instantiateItem and removed on destroyItem. The view
     * itself is returned as the page key, so isViewFromObject can compare by identity.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // viewList is null until initViewsAndEvents fills it, so the adapter must not be
            // attached before then.
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "title";
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_indicator;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @SuppressLint("InflateParams")
    @Override
    protected void initViewsAndEvents() {
        viewList = new ArrayList<>();
        // The pages are inflated without a parent and attached later by instantiateItem.
        View two = LayoutInflater.from(this).inflate(R.layout.indicator_two, null);
        View three = LayoutInflater.from(this).inflate(R.layout.indicator_three, null);

        viewList.add(two);
        viewList.add(three);

        viewPager.setAdapter(pagerAdapter);
        // The indicator is bound after the adapter is set, so it sees the two pages.
        indicator.setViewPager(viewPager);
        viewPager.setCurrentItem(0);

        three.findViewById(R.id.go_in_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is written before goThenKill so it is already saved when HomeActivity
                // starts.
                SPUtils.put(IndicatorActivity.this, "is_first_in_key", false);
                goThenKill(HomeActivity.class);
            }
        });
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }
}
