/*
 * Shows an appointment form for one order entry. It reads the serialized entry passed under "data"
 * in the launch extras. Once the views are ready, it sets the bar title and places an
 * AppointmentFragment built from that entry into container_fl.
 */
package com.galretix.ehome.activity.order;

import android.os.Bundle;

import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.fragment.order.AppointmentFragment;
import com.galretix.ehome.model.order.OrderModel;

/**
 * 普通服务预约
 */
public class NormalAppointmentActivity extends EHomeBaseWithTopBarActivity {
    private OrderModel.ModelListEntity modelListEntity;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_normal_appointment;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Stays null if the extras hold nothing under "data"; the fragment is then built with
        // null.
        modelListEntity = (OrderModel.ModelListEntity) extras.getSerializable("data");
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("待生成订单");
        // commitAllowingStateLoss lets the add go through even after instance state was saved, at
        // the cost that the transaction may not survive a restore.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container_fl, AppointmentFragment.getInstance(modelListEntity))
                .commitAllowingStateLoss();
    }
}
