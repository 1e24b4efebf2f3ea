package com.ehome.baselibrary.baseui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.xutils.x;

import de.greenrobot.event.EventBus;

/**
 * Base of every fragment. onCreateView inflates getContentViewLayoutID() and injects the xUtils
 * views and events; initViewsAndEvents() runs each time the view has been created. Inside a pager
 * the visibility hooks follow setUserVisibleHint: onUserFirstVisible() the first time the page is
 * shown (once its view exists), onUserVisible() on every later showing and onUserInvisible() when a
 * shown page is left.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Log tag: the simple name of the concrete class.
     */
    protected String TAG_LOG = getClass().getSimpleName();

    /**
     * The host activity, set in onAttach.
     */
    protected Activity mActivity;

    private LoadingDialog loadingDialog;

    private boolean isFirstVisible = true;
    private boolean isPrepared = false;
    private boolean isShown = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isBindEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewLayoutID(), container, false);
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewsAndEvents();
        isPrepared = true;
        if (isFirstVisible && getUserVisibleHint()) {
            isFirstVisible = false;
            isShown = true;
            onUserFirstVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstVisible) {
                // Before the view exists the first showing waits for onViewCreated.
                if (isPrepared) {
                    isFirstVisible = false;
                    isShown = true;
                    onUserFirstVisible();
                }
            } else {
                isShown = true;
                onUserVisible();
            }
        } else if (isShown) {
            isShown = false;
            onUserInvisible();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isBindEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected abstract int getContentViewLayoutID();

    /**
     * Called once the view is inflated and injected.
     */
    protected abstract void initViewsAndEvents();

    /**
     * True registers this fragment with EventBus from onCreate to onDestroy.
     */
    protected abstract boolean isBindEventBus();

    /**
     * The first time the fragment is shown.
     */
    protected abstract void onUserFirstVisible();

    /**
     * Every later time the fragment is shown.
     */
    protected abstract void onUserVisible();

    /**
     * The shown fragment is left.
     */
    protected abstract void onUserInvisible();

    protected void showToast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showShapeLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Safe to call when no loading dialog is showing.
     */
    protected void dismissShapeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void go(Class<?> clazz) {
        go(clazz, null);
    }

    protected void go(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(mActivity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Started from the host activity, so the result arrives in the host's onActivityResult with
     * this request code.
     */
    protected void goForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(mActivity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the activity, then finishes the host activity.
     */
    protected void goThenKill(Class<?> clazz) {
        go(clazz);
        mActivity.finish();
    }
}
