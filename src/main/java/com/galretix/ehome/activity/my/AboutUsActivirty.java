/*
 * Shows the "About us" screen and fills a label with the version name of the installed app, read
 * from the PackageManager; if that lookup throws, the label keeps its layout text.
 */
package com.galretix.ehome.activity.my;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.ehome.baselibrary.baseui.BaseActivity;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * 描述：关于我们
 */
public class AboutUsActivirty extends EHomeBaseWithTopBarActivity {
    @ViewInject(R.id.version_name_tv)
    TextView version_name_tv;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_about_us;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("关于我们");
        try {
            // Looks up this app's own package with no extra flags; a failure is caught below and
            // only its stack trace is printed.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
            version_name_tv.setText("版本号 " + packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
