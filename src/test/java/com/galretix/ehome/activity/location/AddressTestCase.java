package com.galretix.ehome.activity.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ehome.baselibrary.utils.SPUtils;
import com.galretix.ehome.AppTestCase;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.home.HomeActivity;
import com.galretix.ehome.model.LoginUserBean;
import com.google.gson.JsonObject;

import apistub.Member;
import apistub.Reply;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A signed-in member in Nanjing, addresses kept by the stand-in, and the location picker's fix. */
public abstract class AddressTestCase extends AppTestCase {

	static final String LOCATION = "ehome.location.";
	static final String[] LOCATION_KEYS = {"province", "city", "district", "street", "address", "latitude", "longitude"};

	protected String phone;

	@After
	public void noLocation() {
		for (String key : LOCATION_KEYS) {
			System.clearProperty(LOCATION + key);
		}
	}

	/** Signs in a new member (VIP for a year when asked) who has chosen Nanjing as the city. */
	protected void signInNew(boolean vip) {
		phone = newPhone();
		if (vip) {
			server.store().memberFor(phone).vipUntil = System.currentTimeMillis() + 365L * 24 * 3600 * 1000;
		}
		signIn(phone);
		SPUtils.put(RuntimeEnvironment.getApplication(), "city_key", "南京市");
		SPUtils.put(RuntimeEnvironment.getApplication(), "RegionId_key", "320100");
	}

	protected Member member() {
		return server.store().member(phone);
	}

	/** Adds an address for the member through the stand-in's InsertMemberAddress; returns its id. */
	protected String seed(String city, String place, boolean isDefault, boolean vip) {
		JsonObject region = new JsonObject();
		region.addProperty("Province", "江苏省");
		region.addProperty("City", city);
		region.addProperty("Level", "4");
		JsonObject p = new JsonObject();
		p.addProperty("UserId", LoginUserBean.getInstance().getUserId());
		p.addProperty("RegionId", "320100");
		p.addProperty("Ing", "118.78");
		p.addProperty("Iat", "32.04");
		p.addProperty("Address", place);
		p.addProperty("HouseNumber", "1栋101");
		p.addProperty("ContactNumber", phone);
		p.addProperty("ConstructionArea", "89");
		p.addProperty("DetailedAddress", city + place + "1栋101");
		p.addProperty("IsDefault", isDefault ? "1" : "0");
		p.addProperty("IsVIPAddress", vip ? "1" : "0");
		p.addProperty("RegionModel", region.toString());
		Reply r = server.call("InsertMemberAddress", LoginUserBean.getInstance().getToken(), p, server.baseUrl());
		assertEquals(r.message, Reply.OK, r.resultType);
		List<apistub.Address> all = member().addresses;
		return all.get(all.size() - 1).id;
	}

	/** Home on its account tab. Its own location request stays unanswered (out of the list of started screens). */
	protected static HomeActivity openAccountTab() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		while (shadowOf(home).getNextStartedActivity() != null) {
			continue;
		}
		click(home, R.id.rad_my);
		return home;
	}

	/** The fix the location stand-in reports from now on. */
	protected static void locateAt(String city, String district, String address, double lat, double lng) {
		System.setProperty(LOCATION + "province", "江苏省");
		System.setProperty(LOCATION + "city", city);
		System.setProperty(LOCATION + "district", district);
		System.setProperty(LOCATION + "street", "中山路");
		System.setProperty(LOCATION + "address", address);
		System.setProperty(LOCATION + "latitude", String.valueOf(lat));
		System.setProperty(LOCATION + "longitude", String.valueOf(lng));
	}

	/** In the location picker the caller opened: waits for the fix, names the place, confirms. */
	protected static void pickPlace(Activity caller, String place) {
		final ServiceLocationActivity map = next(caller, ServiceLocationActivity.class);
		waitUntil("a location fix", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !"正在定位...".equals(text(map, R.id.location_tv));
			}
		});
		((EditText) map.findViewById(R.id.address_et)).setText(place);
		click(map, R.id.confirm_btn);
		assertTrue(map.isFinishing());
		deliverResult(caller, map);
	}

	/** The system's answer to the location permission the activity has just asked for. */
	protected static void answerLocationRequest(Activity activity, boolean grant) {
		Intent asked = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
		String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, names[0]);
		if (grant) {
			shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
						new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
		settle(100);
	}

	protected static void setText(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	protected static void awaitToast(final String toast) {
		waitUntil("toast " + toast, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until the screen's loading dialog has gone, i.e. its call has been answered. */
	protected static void awaitAnswer() {
		waitUntil("the answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d.isShowing() && d.getClass().getSimpleName().equals("LoadingDialog")) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/** The showing dialog whose text contains the words, or null. */
	protected static Dialog showingDialog(String words) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && screenText(d.getWindow().getDecorView()).contains(words)) {
				return d;
			}
		}
		return null;
	}

	protected static ListView listOf(Activity screen) {
		return (ListView) screen.findViewById(R.id.address_manager_listview);
	}

	/** Waits until the list screen shows that many rows (after a load or reload). */
	protected static void awaitRows(final Activity screen, final int count) {
		waitUntil(count + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return listOf(screen).getAdapter().getCount() == count
						&& text(screen, R.id.remarks_tv).length() > 0;
			}
		});
	}

	protected static View row(Activity screen, int position) {
		ListView list = listOf(screen);
		return list.getAdapter().getView(position, null, list);
	}

	protected static String rowText(Activity screen, int position) {
		return screenText(row(screen, position));
	}

	protected static void tapRow(Activity screen, int position) {
		listOf(screen).performItemClick(row(screen, position), position, position);
		settle(100);
	}
}
