/*
 * Abstract POST sender whose subclasses report through the shared mListener.
 */
package com.galretix.ehome.http;

import org.json.JSONObject;

public abstract class BaseRequest {

	protected NetDataBackListener mListener;

	public abstract void askPostRequest(String tag, String url, JSONObject json);

}
