/*
 * Keeps a static list of callbacks and at most one receiver registered on the application context.
 * Each connectivity broadcast is classified once by getNetType and then reported to every
 * callback, as a disconnect for NONE or as a connect with the type otherwise. Callbacks can be
 * added before or after the receiver is registered, and unregistering the receiver leaves them in
 * the list.
 */
package com.ehome.baselibrary.netstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ehome.baselibrary.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives connectivity changes and fans them out to the registered NetChangeCallBacks: connected
 * with its type, or disconnected.
 */
public class NetStatusReceiver extends BroadcastReceiver {

    /**
     * Static, so callbacks added through the static methods reach whichever receiver instance the
     * system delivers broadcasts to.
     */
    private static final List<NetChangeCallBack> callBacks = new ArrayList<>();
    private static NetStatusReceiver receiver;
    private static Context registeredContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetUtils.NetType type = getNetType(context);
        // Iterating over a copy lets a callback add or remove callbacks while being notified
        // without breaking the loop.
        List<NetChangeCallBack> targets = new ArrayList<>(callBacks);
        for (NetChangeCallBack callBack : targets) {
            if (type == NetUtils.NetType.NONE) {
                callBack.onNetDisConnected();
            } else {
                callBack.onNetConnected(type);
            }
        }
    }

    private static NetUtils.NetType getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as NONE and is reported as a
        // disconnect.
        if (info == null || !info.isConnected()) {
            return NetUtils.NetType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetUtils.NetType.WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetUtils.NetType.MOBILE;
        }
        // Any other transport, such as ethernet, is reported as OTHER.
        return NetUtils.NetType.OTHER;
    }

    /**
     * Registers the one receiver with the application context.
     */
    public static void registerNetworkStateReceiver(Context context) {
        Context appContext = context.getApplicationContext();
        // A repeat call from any component of the same process resolves to the same application
        // context and returns here, so one broadcast never reaches two receivers.
        if (receiver != null && registeredContext == appContext) {
            return;
        }
        receiver = new NetStatusReceiver();
        registeredContext = appContext;
        appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unRegisterNetworkStateReceiver(Context context) {
        if (receiver != null) {
            // Unregisters from the stored application context; the context passed in is not used.
            registeredContext.unregisterReceiver(receiver);
            receiver = null;
            registeredContext = null;
        }
    }

    public static void registerNetChangeCallBack(NetChangeCallBack callBack) {
        if (!callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    public static void removeRegisterNetChangeCallBack(NetChangeCallBack callBack) {
        callBacks.remove(callBack);
    }
}
