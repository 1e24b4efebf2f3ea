/*
 * Lets the user pick a service city from the server's open-city list, either by scrolling with a
 * side letter index, by searching, or through a located entry. The "opencity" response is
 * flattened into one shared list whose index 0 is a placeholder "定位" entry, and only after that
 * list loads does the Baidu location client start updating that entry. Typing filters the same
 * list by name or pinyin into a separate result list. Choosing a city from either list first asks
 * "ValidateCityIsOpenService". When the server answers "true", the region id and name are saved to
 * preferences, a LocationRefreshEvent is posted and the screen closes; any other answer opens a
 * notice dialog. onDestroy stops the location client and dismisses the dialog.
 */
package com.galretix.ehome.activity.home;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.utils.SPUtils;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.adapter.home.CityListAdapter;
import com.galretix.ehome.adapter.home.ResultListAdapter;
import com.galretix.ehome.event.LocationRefreshEvent;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.model.LocateState;
import com.galretix.ehome.model.NewCityModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.view.NoticeDialog;
import com.galretix.ehome.view.SideLetterBar;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class NewCitySelectActivity extends EHomeBaseWithTopBarActivity implements View.OnClickListener {


    @ViewInject(R.id.listview_all_city)
    private ListView mListView;
    @ViewInject(R.id.listview_search_result)
    private ListView mResultListView;
    @ViewInject(R.id.side_letter_bar)
    private SideLetterBar mLetterBar;
    @ViewInject(R.id.et_search)
    private EditText searchBox;
    @ViewInject(R.id.iv_search_clear)
    private ImageView clearBtn;

    private ViewGroup emptyView;
    private CityListAdapter mCityAdapter;
    private ResultListAdapter mResultAdapter;
    /**
     * Shared by the main list adapter and onSearch. After a successful load, index 0 holds the
     * locate placeholder and the rest are the cities in server order.
     */
    private List<NewCityModel.OpenCityListBean.CityModelListBean> mAllCities = new ArrayList<>();
    /**
     * One dialog, reused for every "city not open" message.
     */
    private NoticeDialog mNoticeDialog;
    //百度定位部分
    private LocationClient mLocationClient = null;
    //定位监听器
    private MyLocationListener mMyLocationListener = null;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_city_list;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isBindEventBus() {
        // False: this screen only posts events and receives none.
        return false;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("城市选择");

        mNoticeDialog = new NoticeDialog(this);
        mNoticeDialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor a tap outside closes the notice.
        mNoticeDialog.setCancelable(false);


        // Given the same list object that requestOpenCity later clears and refills before calling
        // notifyDataSetChanged.
        mCityAdapter = new CityListAdapter(this, mAllCities, null);
        mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {

            @Override
            public void onCityClick(NewCityModel.OpenCityListBean.CityModelListBean city) {
                //选择城市
                validateCityIsOpen(city);

            }

            @Override
            public void onLocateClick() {
                //重新定位
                mCityAdapter.updateLocateState(LocateState.LOCATING, null);
            }
        });
        mResultAdapter = new ResultListAdapter(this, null);
        mResultListView.setAdapter(mResultAdapter);
        mListView.setAdapter(mCityAdapter);

        TextView tvOverlay = (TextView) this.findViewById(R.id.tv_letter_overlay);
        mLetterBar.setOverlay(tvOverlay);
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {


            public void onLetterChanged(String letter) {
                // The position comes from the adapter's letter index, which refreshIndex rebuilds
                // after each data load.
                int position = mCityAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });

        //请求城市列表接口
        requestOpenCity();


        searchBox.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }


            public void afterTextChanged(Editable s) {

                String keyword = s.toString();

                // An empty keyword hides the clear button, the empty view and the results, leaving
                // the full city list visible.
                if (TextUtils.isEmpty(keyword)) {
                    clearBtn.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    mResultListView.setVisibility(View.GONE);
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                    mResultListView.setVisibility(View.VISIBLE);
                    //过滤并显示
                    onSearch(keyword);
                }
            }
        });
        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        mResultListView = (ListView) findViewById(R.id.listview_search_result);
        mResultListView.setAdapter(mResultAdapter);
        mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is taken from whichever adapter backs the clicked list, so here it is a
                // search result.
                NewCityModel.OpenCityListBean.CityModelListBean cityModelListBean =
                        (NewCityModel.OpenCityListBean.CityModelListBean) adapterView.getAdapter().getItem(position);
                //选择城市

                validateCityIsOpen(cityModelListBean);
            }
        });
        clearBtn.setOnClickListener(this);
    }

    /**
     * 获取城市列表
     */
    private void requestOpenCity() {

        showLoadingDialog();

        HashMap<String, Object> requestParams = new HashMap<>();

        // Sent with no parameters. Both the success and error callbacks dismiss the loading
        // dialog.
        RequestUtils.makeRequestParamsNew(requestParams, "opencity", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();

                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "****requestBackModel==>data=>" + requestBackModel.getDatas());

                        NewCityModel openCityModel = new Gson().fromJson(requestBackModel.getDatas(), NewCityModel.class);

                        // The list is replaced only when at least one city group came back;
                        // otherwise the old contents remain and location is never started.
                        if (openCityModel != null && !openCityModel.getOpenCityList().isEmpty()) {

                            mAllCities.clear();
                            //在首位添加一个“定位”的假数据，用于定位显示
                            mAllCities.add(0, new NewCityModel.OpenCityListBean.CityModelListBean("定位", "0"));
                            // Groups are flattened in order, and null or empty groups are skipped.
                            // For example, groups of 2 and 3 cities give 6 entries: the
                            // placeholder plus 5 cities.
                            for (int i = 0; i < openCityModel.getOpenCityList().size(); i++) {
                                List<NewCityModel.OpenCityListBean.CityModelListBean> cityModelList = openCityModel.getOpenCityList().get(i).getCityModelList();
                                if (cityModelList != null && !cityModelList.isEmpty()) {
                                    mAllCities.addAll(cityModelList);
                                }
                            }

                            mCityAdapter.notifyDataSetChanged();
                            // Run after the data change, so the letter positions match the new
                            // contents.
                            mCityAdapter.refreshIndex();
                            // Started only after a successful load, so the placeholder entry the
                            // listener updates already exists.
                            initBaiduLocClient();
                        }
                    }
                }
            }

            @Override
            public void errorData(VolleyError volleyError) {
                dismissLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
            }
        });
    }

    /**
     * 验证城市是否开通服务
     *
     * @param cityModelListBean
     */
    private void validateCityIsOpen(final NewCityModel.OpenCityListBean.CityModelListBean cityModelListBean) {
        // A null city shows the same notice without any request.
        if (cityModelListBean == null) {
            mNoticeDialog.setDesc("您当前所选城市暂未开通服务 \n请重新选择！");
            mNoticeDialog.show();
            return;
        }

        HashMap<String, Object> requestParams = new HashMap<>();

        requestParams.put("RegionId", cityModelListBean.getRegionId());

        RequestUtils.makeRequestParamsNew(requestParams, "ValidateCityIsOpenService", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                LogUtils.e(TAG_LOG, "successData==>" + requestBackModel.getDatas());
                if (requestBackModel != null) {

                    if (requestBackModel.getResultType() == 1) {
                        // The data is compared as the literal string "true"; any other value, null
                        // included, counts as not open.
                        if (TextUtils.equals(requestBackModel.getDatas(), "true")) {

                            refreshCity(cityModelListBean);
                        } else {
                            mNoticeDialog.setDesc("您当前所选城市暂未开通服务 \n请重新选择！");
                            mNoticeDialog.show();
                        }
                    } else {
                        mNoticeDialog.setDesc("您当前所选城市暂未开通服务 \n请重新选择！");
                        mNoticeDialog.show();
                    }
                }
            }

            @Override
            public void errorData(VolleyError volleyError) {
                // A network failure shows only a toast and no dialog.
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_search_clear) {
            // Clearing the text also runs afterTextChanged, which hides the same three views
            // through its empty-keyword branch.
            searchBox.setText("");
            clearBtn.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            mResultListView.setVisibility(View.GONE);
        }
    }

    private void initBaiduLocClient() {
        //声明LocationClient类
        mLocationClient = new LocationClient(this.getApplicationContext());
        //注册监听函数
        mMyLocationListener = new MyLocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();

        // "all" asks for address information, which the listener requires to be non-null before it
        // accepts a fix.
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");// 设置坐标类型
        // Asks for a new fix every 2000 ms, so the listener keeps firing until onDestroy stops the
        // client.
        option.setScanSpan(2000);

        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        // The client exists only if the city list loaded and initBaiduLocClient ran.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }

        if (mNoticeDialog != null) {
            mNoticeDialog.dismiss();
        }

        super.onDestroy();

    }

    //定位SDK监听函数
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A fix is used only if address, city and province are all present; otherwise the
            // adapter keeps its current locate state.
            if (location != null && location.getAddrStr() != null && location.getCity() != null && location.getProvince() != null) {
                mCityAdapter.updateLocateState(LocateState.SUCCESS, location.getCity());
            }
        }
    }

    public void onSearch(String key) {
        // Before the city list has loaded, typing has no effect.
        if (mAllCities.size() == 0)
            return;
        List<NewCityModel.OpenCityListBean.CityModelListBean> result = new ArrayList<>();
        //遍历全部城市名称进行搜索
        for (int i = 0; i < mAllCities.size(); i++) {
            // The Chinese name is matched as typed, and the pinyin is matched case-insensitively.
            // For example, "bei" and "BEI" both match a city whose full pinyin contains "bei".
            if (mAllCities.get(i).getRegionName().contains(key) ||
                    mAllCities.get(i).getFullPinYin().toUpperCase().contains(key.toUpperCase())) {
                result.add(mAllCities.get(i));
            }
        }

        // With no match, the empty view is shown and the result adapter is not given new data.
        if (result.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            mResultAdapter.changeData(result);
        }
    }

    /**
     * 刷新首页设置的城市
     *
     * @param cityModelListBean
     */
    private void refreshCity(NewCityModel.OpenCityListBean.CityModelListBean cityModelListBean) {
        if (cityModelListBean == null) {
            return;
        }

        // These preference keys are the ones the home screens read back; FirstOrderServiceActivity
        // sends "RegionId_key" as its RegionId.
        SPUtils.put(this, "RegionId_key", cityModelListBean.getRegionId());
        SPUtils.put(this, "city_key", cityModelListBean.getRegionName());

        // Listeners receive the new city name, and then the picker closes.
        EventBus.getDefault().post(new LocationRefreshEvent(cityModelListBean.getRegionName()));

        finish();
    }


}
