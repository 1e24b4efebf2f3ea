/*
 * Sends the app's signed API calls. The parameter map is turned into JSON and Base64-encoded, then
 * signed together with a GMT+08 timestamp, the login token and the method name. It is posted as
 * form fields to the fixed RequestConfig.API_URL through xUtils. The JSON reply is parsed into a
 * RequestBackModel and passed to the listener's successData; network errors, cancellation, a reply
 * that Gson parses to null, and result type 11 all go to errorData as a ParseError.
 */
package com.galretix.ehome.http;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.volley.ParseError;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.utils.SHA1Utils;
import com.galretix.ehome.EHomeApplication;
import com.galretix.ehome.config.RequestConfig;
import com.galretix.ehome.event.ReLoginWithTokenEvent;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.base.RequestBackModel;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import it.sauronsoftware.base64.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RequestUtils {
	public static void makeRequestParamsNew(Map<String, Object> values, String methodName,
			final NetDataBackListener mListener) {
		// A null map or an empty method name is a caller error, and it throws before any work is
		// done.
		if (values == null || TextUtils.isEmpty(methodName))
			throw new IllegalArgumentException("values 不能为空");

		JSONObject parameters = new JSONObject();
		try {
			// org.json drops a key whose value is null and throws JSONException for a null key or
			// a non-finite number such as Double.NaN; an exception reports a ParseError and sends
			// nothing.
			Set<String> keySet = values.keySet();
			for (String key : keySet) {

				parameters.put(key, values.get(key));
			}

		} catch (JSONException e) {
			mListener.errorData(new ParseError(e));
			return;
		}

		// A missing token is both sent and signed as an empty string, so calls made before login
		// still carry a valid signature.
		String token = LoginUserBean.getInstance().getToken();
		if (TextUtils.isEmpty(token))
			token = "";

		LogUtils.e("request==>parameters", "parameterst=>" + parameters);
		// Base64编码
		String encodedParameters = Base64.encode(parameters.toString(), "UTF-8");
		// 时间戳
		String timeStamp = getStringDate();

		// The signature covers the timestamp, encoded parameters, token and method name, so these
		// exact values must also be the ones sent below.
		String signatureCode = SHA1Utils.SHASignatureCode(timeStamp, encodedParameters, token, methodName);
		RequestParams params = new RequestParams(RequestConfig.API_URL);
		params.addParameter("Token", token);
		// The parameters are only Base64-encoded, not encrypted, and this flag tells the server
		// so.
		params.addParameter("IsEncrypted", false + "");
		params.addParameter("MethodName", methodName);
		params.addParameter("Parameters", encodedParameters);
		params.addParameter("TimeStamp", timeStamp);
		params.addParameter("SignatureCode", signatureCode);
		params.addParameter("AppOs", "Android");
		params.addParameter("IsDebugging", "0");
		try {
			// If the package lookup fails, VersionNumber is left out and the request is still
			// sent.
			PackageInfo packageInfo = EHomeApplication.getInstance().getPackageManager().getPackageInfo(
					EHomeApplication.getInstance().getPackageName(), 0);
			params.addParameter("VersionNumber", packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 60 * 1000 ms = 60 s, applied to both the connect timeout and the read timeout.
		params.setConnectTimeout(60 * 1000);
		params.setReadTimeout(60 * 1000);
		// 参数中含有token，只记录方法名
		LogUtils.e("request==>", "requestParams=>" + methodName);
		x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (mListener != null) {
					mListener.errorData(new ParseError(ex));
				}

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				if (mListener != null) {
					mListener.errorData(new ParseError(cex));
				}
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				LogUtils.e("request==>", "result=>" + result);
				RequestBackModel dataModel = new Gson().fromJson(result, RequestBackModel.class);

				if (dataModel != null) {
					if (mListener != null) {

						// Type 11 never reaches successData: the re-login event goes to the
						// default EventBus first, and then the caller sees only a plain
						// ParseError.
						if (dataModel.getResultType() == 11) {
							// token失效，通知重新登录
							EventBus.getDefault().post(new ReLoginWithTokenEvent(dataModel.getMessage()));
							mListener.errorData(new ParseError());
						} else {
							mListener.successData(dataModel);
						}
					}
				} else {
					if (mListener != null) {
						mListener.errorData(new ParseError());
					}
				}

			}
		});
	}

	/**
	 * Formats the current time as yyyy-MM-dd HH:mm:ss in GMT+08, whatever the device's zone; a new
	 * formatter is made on every call, so no SimpleDateFormat instance is shared between threads.
	 */
	@SuppressLint("SimpleDateFormat")
	private static String getStringDate() {
		// 获取当前时间
		Date currentTime = new Date();
		// 设置时间显示格式
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));

		// 将时间转化成字符串
		return formatter.format(currentTime);
	}

}
