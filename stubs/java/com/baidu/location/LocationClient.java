/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location.LocationClient). This
 * build has no location device: the position comes from system properties, read at each result:
 *   ehome.location.province, ehome.location.city, ehome.location.district, ehome.location.street,
 *   ehome.location.address (strings), ehome.location.latitude, ehome.location.longitude (numbers).
 * When none of them is set, each result is "no fix" (no address parts). After start() the listeners
 * get a result on the main thread, then one every scan span (if 1000 ms or more) until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String KEY_PREFIX = "ehome.location.";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readLocation();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private static BDLocation readLocation() {
        BDLocation location = new BDLocation();
        String province = System.getProperty(KEY_PREFIX + "province");
        String city = System.getProperty(KEY_PREFIX + "city");
        String district = System.getProperty(KEY_PREFIX + "district");
        String street = System.getProperty(KEY_PREFIX + "street");
        String address = System.getProperty(KEY_PREFIX + "address");
        String latitude = System.getProperty(KEY_PREFIX + "latitude");
        String longitude = System.getProperty(KEY_PREFIX + "longitude");
        if (province == null && city == null && district == null && street == null && address == null
                && latitude == null && longitude == null) {
            return location;
        }
        location.locType = BDLocation.TypeNetWorkLocation;
        location.province = province;
        location.city = city;
        location.district = district;
        location.street = street;
        location.addrStr = address;
        if (latitude != null) {
            location.latitude = Double.parseDouble(latitude);
        }
        if (longitude != null) {
            location.longitude = Double.parseDouble(longitude);
        }
        return location;
    }
}
