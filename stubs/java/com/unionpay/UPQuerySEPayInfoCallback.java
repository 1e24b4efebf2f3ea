/*
 * Stand-in for the UnionPay SDK's UPQuerySEPayInfoCallback (com.unionpay.UPQuerySEPayInfoCallback):
 * the answer to UPPayAssistEx.getSEPayInfo, naming the phone's built-in pay (SE pay) if any.
 */
package com.unionpay;

import android.os.Bundle;

public interface UPQuerySEPayInfoCallback {

    void onResult(String SEName, String seType, int cardNumbers, Bundle reserved);

    void onError(String SEName, String seType, String errorCode, String errorDesc);
}
