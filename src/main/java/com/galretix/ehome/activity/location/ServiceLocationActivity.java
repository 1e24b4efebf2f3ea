package com.galretix.ehome.activity.location;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Picks the service address for a new or edited address. The device location gives the
 * coordinates and the located address; the user adds the place name (estate or building). Confirm
 * returns RESULT_OK with the String extras Ing, Iat, Address (the place name), DetailedAddress
 * (the located address), Province, City, Area and Street. Back returns nothing.
 */
public class ServiceLocationActivity extends EHomeBaseWithTopBarActivity {

    @ViewInject(R.id.location_tv)
    TextView location_tv;

    @ViewInject(R.id.address_et)
    EditText address_et;

    private LocationClient mLocationClient = null;
    private MyLocationListener mMyLocationListener = null;
    /**
     * The first fix with an address, city and province; null until then.
     */
    private BDLocation mLocation = null;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_service_location;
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
        topbar.setTitle("服务地址");
        location_tv.setText("正在定位...");
        initBaiduLocClient();
    }

    private void initBaiduLocClient() {
        mLocationClient = new LocationClient(this.getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setScanSpan(2000);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    public class MyLocationListener implements BDLocationListener {

        /**
         * Fixes lacking the address, city or province are ignored and scanning goes on; the
         * first complete fix is kept and stops the client.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && location.getAddrStr() != null && location.getCity() != null
                    && location.getProvince() != null) {
                if (mLocation == null) {
                    mLocation = location;
                    location_tv.setText(location.getAddrStr());
                    mLocationClient.stop();
                }
            }
        }
    }

    @Event(R.id.confirm_btn)
    private void confirm(View view) {
        if (mLocation == null) {
            showToast("正在定位，请稍候");
            return;
        }
        String address = address_et.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            showToast("请输入小区或楼宇名称");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("Ing", String.valueOf(mLocation.getLongitude()));
        intent.putExtra("Iat", String.valueOf(mLocation.getLatitude()));
        intent.putExtra("Address", address);
        intent.putExtra("DetailedAddress", mLocation.getAddrStr());
        intent.putExtra("Province", mLocation.getProvince());
        intent.putExtra("City", mLocation.getCity());
        intent.putExtra("Area", mLocation.getDistrict());
        intent.putExtra("Street", mLocation.getStreet());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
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
