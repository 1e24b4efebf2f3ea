package com.ehome.baselibrary.netstatus;

import com.ehome.baselibrary.utils.NetUtils;

/**
 * Told by NetStatusReceiver when the network comes back or is lost.
 */
public interface NetChangeCallBack {

    void onNetConnected(NetUtils.NetType networkType);

    void onNetDisConnected();
}
