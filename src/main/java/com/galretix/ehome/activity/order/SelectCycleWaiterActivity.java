package com.galretix.ehome.activity.order;

import android.support.v4.app.Fragment;

import com.galretix.ehome.fragment.waiter.CircleWaiterFragment;

/**
 * Picks the fixed waiter of a cycle order: the staff for the item near the address
 * (CircleWaiterFragment) and the staff this member used recently (RecentWaiterFragment, told it
 * serves a cycle order through isCircle), on the two pages of SelectWaiterActivity.
 */
public class SelectCycleWaiterActivity extends SelectWaiterActivity {

    @Override
    protected Fragment newStaffPage() {
        return new CircleWaiterFragment();
    }

    @Override
    protected boolean isCircle() {
        return true;
    }
}
