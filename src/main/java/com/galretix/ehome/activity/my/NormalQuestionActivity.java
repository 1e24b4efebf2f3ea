/*
 * Fills the base activity's hooks with the layout id, the title, and null or false for transitions
 * and the event bus.
 */
package com.galretix.ehome.activity.my;

import android.os.Bundle;

import com.ehome.baselibrary.baseui.BaseActivity;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;

/**
 * 描述：常见问题. A plain screen under the title bar; no extras are read.
 */
public class NormalQuestionActivity extends EHomeBaseWithTopBarActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_normal_question;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        // Null is returned here, and isCustomPendingTransition returns false.
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        // topbar is the base class's title bar; the title is the only view set up here.
        topbar.setTitle("常见问题");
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
