/*
 * Hosts CycleAppointmentFragment under a fixed title in the container layout; the screen takes no
 * extras.
 */
package com.galretix.ehome.activity.order;

import android.os.Bundle;

import com.ehome.baselibrary.baseui.BaseActivity;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.fragment.order.CycleAppointmentFragment;

public class CycleAppointmentActivity extends EHomeBaseWithTopBarActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_cycle_appointment;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("周期预约");
        // commitAllowingStateLoss commits even after the activity's state has been saved, avoiding
        // an exception, though the add may be lost if that state is later restored.
        getSupportFragmentManager().beginTransaction().add(R.id.container_fl, new CycleAppointmentFragment()).commitAllowingStateLoss();
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }
}
