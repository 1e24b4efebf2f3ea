/*
 * Splash screen that fetches the open-city list, stores it, then routes to the next screen. The
 * opencity response is flattened into one list of city entries, and each entry is saved or updated
 * in EHomeApplication.db on an io thread. Back on the main thread, setRegionId matches the stored
 * city name against that list to store a region id. After an 800 ms delay the handler opens the
 * indicator screen on first launch and the home screen otherwise. onDestroy removes pending
 * routing messages and disposes the database work.
 */
package com.galretix.ehome.activity.start;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.utils.SPUtils;
import com.galretix.ehome.EHomeApplication;
import com.galretix.ehome.activity.base.EHomeBaseActivity;
import com.galretix.ehome.activity.home.HomeActivity;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.model.NewCityModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StartActivity extends EHomeBaseActivity {

    /**
     * Delay in ms between storing the region and routing.
     */
    private static final int DELAY_TIME = 800;
    /**
     * Holds the database-save subscription so onDestroy can dispose it.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private static final int GO_TO_HOME = 0;
    private static final int GO_TO_INDI = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_TO_HOME:
                    goThenKill(HomeActivity.class);
                    break;

                case GO_TO_INDI:
                    goThenKill(IndicatorActivity.class);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return com.galretix.ehome.R.layout.activity_start;
    }

    @Override
    protected void initViewsAndEvents() {
        requestOpenCity();
    }

    private void setRegionId(final List<NewCityModel.OpenCityListBean.CityModelListBean> data) {
        // A missing first-in flag defaults to true, so a fresh install goes to the indicator
        // screen. This method only reads the flag.
        boolean isFirstIn = (boolean) SPUtils.get(StartActivity.this, "is_first_in_key", true);

        for (NewCityModel.OpenCityListBean.CityModelListBean mCityModelListBean : data) {
            // Falls back to a built-in default city name when nothing is stored.
            String storedCity = (String) SPUtils.get(getApplicationContext(), "city_key", "南京市");
            // Matching works by substring in both directions: a stored name ABC matches region
            // names AB and ABCD. Each match overwrites RegionId_key, so the last match in list
            // order wins.
            if (storedCity.contains(mCityModelListBean.getRegionName()) ||
                    mCityModelListBean.getRegionName().contains(storedCity) ||
                    TextUtils.equals(storedCity, mCityModelListBean.getRegionName())

                    ) {
                LogUtils.e(TAG_LOG, "default==>" + mCityModelListBean.getRegionId());
                SPUtils.put(StartActivity.this, "RegionId_key",
                        mCityModelListBean.getRegionId());
                // Writes the same name back, so an unset default becomes stored.
                SPUtils.put(this, "city_key", storedCity);
            }

        }

        // Routing runs whether or not any city matched.
        if (isFirstIn) {
            mHandler.sendEmptyMessageDelayed(GO_TO_INDI, DELAY_TIME);
        } else {
            mHandler.sendEmptyMessageDelayed(GO_TO_HOME, DELAY_TIME);
        }
    }

    private void requestOpenCity() {

        // The dialog is dismissed when the saves finish or fail, on a result type other than 1,
        // and on a network error.
        showLoadingDialog();
        HashMap<String, Object> mHashMap = new HashMap<>();
        // The opencity request is sent with an empty parameter map.
        RequestUtils.makeRequestParamsNew(mHashMap, "opencity", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                LogUtils.e(TAG_LOG, "successData==>" + requestBackModel.getDatas());
                if (requestBackModel != null) {

                    if (requestBackModel.getResultType() == 1) {

                        LogUtils.e(TAG_LOG, "****requestBackModel==>data=>" + requestBackModel.getDatas());

                        Gson gson = new Gson();
                        List<NewCityModel.OpenCityListBean.CityModelListBean> mCityList = new ArrayList<>();
                        NewCityModel mNewCityModel = gson.fromJson(requestBackModel.getDatas(), NewCityModel.class);
                        // Cities from all open-city groups are flattened into mCityList. A null
                        // model or an empty group list leaves it empty, and setRegionId then
                        // stores no region but still routes.
                        if (mNewCityModel != null && !mNewCityModel.getOpenCityList().isEmpty()) {
                            for (int i = 0; i < mNewCityModel.getOpenCityList().size(); i++) {
                                List<NewCityModel.OpenCityListBean.CityModelListBean> cityModelList = mNewCityModel.getOpenCityList().get(i).getCityModelList();
                                if (!cityModelList.isEmpty()) {
                                    mCityList.addAll(cityModelList);
                                }
                            }
                        }

                        // Database writes run on the io scheduler. A save that fails is printed
                        // and skipped, so the remaining entries are still stored.
                        mCompositeDisposable.add(Observable.just(mCityList).map(new Function<List<NewCityModel.OpenCityListBean.CityModelListBean>, List<NewCityModel.OpenCityListBean.CityModelListBean>>() {

                            @Override
                            public List<NewCityModel.OpenCityListBean.CityModelListBean> apply(List<NewCityModel.OpenCityListBean.CityModelListBean> cityModelBeans) throws Exception {
                                for (int i = 0; i < cityModelBeans.size(); i++) {
                                    try {
                                        EHomeApplication.db.saveOrUpdate(cityModelBeans.get(i));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                return cityModelBeans;
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<List<NewCityModel.OpenCityListBean.CityModelListBean>>() {
                                    @Override
                                    public void accept(List<NewCityModel.OpenCityListBean.CityModelListBean> cityModelBeans) throws Exception {
                                        dismissLoadingDialog();
                                        // Routing starts only after the save pass returns.
                                        setRegionId(cityModelBeans);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // On an error the dialog closes, but no routing message is
                                        // sent.
                                        dismissLoadingDialog();
                                    }
                                }));
                    } else {
                        dismissLoadingDialog();
                        // The server message is shown, and no routing message is sent on this
                        // path.
                        showToast(requestBackModel.getMessage());
                    }

                }

            }

            @Override
            public void errorData(VolleyError error) {
                dismissLoadingDialog();
                showToast("获取城市列表失败，请检查网络并重试");
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {

        // Removes pending routing messages so a closed splash opens nothing, and disposes the save
        // work if it is still running.
        if (mHandler != null) {
            mHandler.removeMessages(GO_TO_HOME);
            mHandler.removeMessages(GO_TO_INDI);
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
        }
        super.onDestroy();
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }
}
