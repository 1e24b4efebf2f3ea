/*
 * Sends each request through RequestUtils.makeRequestParamsNew via a shared helper that stores
 * whichever callback fires in a field, then blocks in waitUntil until one of them is set. The
 * first test decodes the opencity reply's datas with Gson into NewCityModel and expects at least
 * one open city with a named region. The second sets an expired token and listens on the default
 * EventBus. It then expects the error callback, no reply, and a ReLoginWithTokenEvent carrying a
 * message.
 */
package com.galretix.ehome.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.android.volley.VolleyError;
import com.galretix.ehome.AppTestCase;
import com.galretix.ehome.event.ReLoginWithTokenEvent;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.NewCityModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;

/** The app's one way to the server, against the stand-in. */
public class RequestUtilsTest extends AppTestCase {

	/**
	 * JUnit creates a new instance for each test method, so these fields start null; call depends
	 * on that, because its wait ends as soon as either reply or error is non-null.
	 */
	private RequestBackModel reply;
	private VolleyError error;
	private ReLoginWithTokenEvent relogin;

	private void call(String method, HashMap<String, Object> params) {
		RequestUtils.makeRequestParamsNew(params, method, new NetDataBackListener() {
			@Override
			public void successData(RequestBackModel model) {
				reply = model;
			}

			@Override
			public void errorData(VolleyError e) {
				error = e;
			}
		});
		waitUntil(method, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return reply != null || error != null;
			}
		});
	}

	@Test
	public void openCitiesDecodeIntoTheAppsModel() {
		call("opencity", new HashMap<String, Object>());
		assertEquals(1, reply.getResultType());
		NewCityModel cities = new Gson().fromJson(reply.getDatas(), NewCityModel.class);
		assertFalse(cities.getOpenCityList().isEmpty());
		assertFalse(cities.getOpenCityList().get(0).getCityModelList().get(0).getRegionName().isEmpty());
	}

	@Test
	public void anExpiredTokenAsksForSignInAgain() {
		LoginUserBean.getInstance().setToken("expired-token");
		// Registration comes before the request so that the re-login event posted while it fails
		// is caught in relogin.
		EventBus.getDefault().register(this);
		HashMap<String, Object> params = new HashMap<>();
		params.put("MemberId", "M1");
		call("ValidateMemberVIP", params);
		assertNull(reply);
		assertNotNull(error);
		assertFalse(relogin.getMsg().isEmpty());
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The greenrobot EventBus finds this handler by its onEventMainThread name and calls it on the
	 * main thread.
	 */
	public void onEventMainThread(ReLoginWithTokenEvent event) {
		relogin = event;
	}
}
