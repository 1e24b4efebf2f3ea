/*
 * Callback pair that receives either a parsed server reply or a Volley error.
 */
package com.galretix.ehome.http;

import com.android.volley.VolleyError;
import com.galretix.ehome.model.base.RequestBackModel;

public interface NetDataBackListener {

	void successData(RequestBackModel model);

	void errorData(VolleyError error);
}
