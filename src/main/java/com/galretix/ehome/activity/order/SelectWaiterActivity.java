package com.galretix.ehome.activity.order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ehome.baselibrary.baseui.BaseActivity;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.fragment.waiter.NormalWaiterFragment;
import com.galretix.ehome.fragment.waiter.RecentWaiterFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Picks a waiter for a one-off order: the staff free for the chosen date and slot
 * (NormalWaiterFragment) and the staff this member used recently (RecentWaiterFragment), on two
 * pages. Both get the caller's extras (addressesEntity, item_id, StarLevel, selected_server_date,
 * selected_server_time, mainItemId, addressId) as arguments; the chosen waiter comes back from
 * the page as RESULT_OK with extra "waiter".
 */
public class SelectWaiterActivity extends EHomeBaseWithTopBarActivity {

    @ViewInject(R.id.all_waiter_tv)
    TextView all_waiter_tv;

    @ViewInject(R.id.recent_waiter_tv)
    TextView recent_waiter_tv;

    @ViewInject(R.id.vp_waiter)
    ViewPager vp_waiter;

    /**
     * Page 0 is the staff list, tied to all_waiter_tv, and page 1 the recently used staff, tied to
     * recent_waiter_tv.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private Bundle arguments = new Bundle();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_select_waiter;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    /**
     * Keeps the caller's extras; both pages get a copy of them as their arguments.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        arguments.putAll(extras);
    }

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("选择服务人员");
        fragments.clear();
        Fragment allFragment = newStaffPage();
        allFragment.setArguments(new Bundle(arguments));
        fragments.add(allFragment);
        Bundle recentArguments = new Bundle(arguments);
        recentArguments.putBoolean("isCircle", isCircle());
        RecentWaiterFragment recentFragment = new RecentWaiterFragment();
        recentFragment.setArguments(recentArguments);
        fragments.add(recentFragment);

        vp_waiter.setAdapter(new SimpleFragmentPagerAdapter(getSupportFragmentManager()));
        vp_waiter.setOffscreenPageLimit(2);
        vp_waiter.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshTitles(position);
            }
        });
        vp_waiter.setCurrentItem(0);
        refreshTitles(0);
    }

    /**
     * The first page: the staff free for the chosen date and slot.
     */
    protected Fragment newStaffPage() {
        return new NormalWaiterFragment();
    }

    /**
     * Whether the pages serve a cycle order.
     */
    protected boolean isCircle() {
        return false;
    }

    @Event(R.id.all_waiter_tv)
    private void allWaiterClick(View v) {
        vp_waiter.setCurrentItem(0);
    }

    @Event(R.id.recent_waiter_tv)
    private void recentWaiterClick(View v) {
        vp_waiter.setCurrentItem(1);
    }

    /**
     * Highlights the label of the page shown.
     */
    private void refreshTitles(int index) {
        all_waiter_tv.setTextColor(Color.parseColor(index == 0 ? "#FF6600" : "#282828"));
        recent_waiter_tv.setTextColor(Color.parseColor(index == 1 ? "#FF6600" : "#282828"));
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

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
}
