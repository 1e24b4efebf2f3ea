package com.ehome.baselibrary.baseui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import org.xutils.x;

import de.greenrobot.event.EventBus;

/**
 * Base of every screen. onCreate sets the content view from getContentViewLayoutID(), injects the
 * xUtils views and events, hands the launching extras to getBundleExtras (only when there are
 * some), registers with EventBus when isBindEventBus(), applies the custom pending transition and
 * then calls initViewsAndEvents(). onDestroy undoes the EventBus registration.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Enter animations offered by getCustomPendingTransitionType().
     */
    public enum TransitionMode {
        LEFT, FADE
    }

    /**
     * Log tag and page name: the simple name of the concrete class.
     */
    protected String TAG_LOG = getClass().getSimpleName();

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollections.getInstance().add(this);

        setContentView(getContentViewLayoutID());
        x.view().inject(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }

        if (isBindEventBus()) {
            EventBus.getDefault().register(this);
        }

        if (isCustomPendingTransition()) {
            TransitionMode mode = getCustomPendingTransitionType();
            if (mode == TransitionMode.LEFT) {
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            } else if (mode == TransitionMode.FADE) {
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }

        initViewsAndEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isBindEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        ActivityCollections.getInstance().remove(this);
    }

    /**
     * The layout to use as the content view.
     */
    protected abstract int getContentViewLayoutID();

    /**
     * Receives the launching Intent's extras, before initViewsAndEvents; not called without extras.
     */
    protected abstract void getBundleExtras(Bundle extras);

    /**
     * Called once the content view is set and the views are injected.
     */
    protected abstract void initViewsAndEvents();

    /**
     * True registers this activity with EventBus from onCreate to onDestroy.
     */
    protected abstract boolean isBindEventBus();

    /**
     * True applies getCustomPendingTransitionType() when the screen opens.
     */
    protected abstract boolean isCustomPendingTransition();

    protected abstract TransitionMode getCustomPendingTransitionType();

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Safe to call when no loading dialog is showing.
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void go(Class<?> clazz) {
        go(clazz, null);
    }

    /**
     * Starts the activity with the bundle as its extras.
     */
    protected void go(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void goForResult(Class<?> clazz, int requestCode) {
        goForResult(clazz, requestCode, null);
    }

    protected void goForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the activity, then finishes this one.
     */
    protected void goThenKill(Class<?> clazz) {
        goThenKill(clazz, null);
    }

    protected void goThenKill(Class<?> clazz, Bundle bundle) {
        go(clazz, bundle);
        finish();
    }
}
