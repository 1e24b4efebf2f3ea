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
import android.widget.ListView;

import com.ehome.baselibrary.utils.SPUtils;
import com.galretix.ehome.AppTestCase;
import com.galretix.ehome.R;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A signed-in member in Nanjing, addresses kept by the stand-in, and the location picker's fix. */
public abstract class AddressTestCase extends AppTestCase {

	/** Signs in a new member (VIP for a year when asked) who has chosen Nanjing as the city. */
	protected void signInNew(boolean vip) {
		signInNewMember(vip, 0);
		SPUtils.put(RuntimeEnvironment.getApplication(), "city_key", "南京市");
		SPUtils.put(RuntimeEnvironment.getApplication(), "RegionId_key", "320100");
	}

	/** Adds the member's address at that place of the city, house 1栋101; returns its id. */
	protected String seed(String city, String place, boolean isDefault, boolean vip) {
		return addAddress(city, city + place + "1栋101", "1栋101", isDefault, vip);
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
		setText(map, R.id.address_et, place);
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
			allowLocation();
		}
		Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
						new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
		settle(100);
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
		return row(listOf(screen), position);
	}

	protected static String rowText(Activity screen, int position) {
		return screenText(row(screen, position));
	}

	protected static void tapRow(Activity screen, int position) {
		tapRow(listOf(screen), position);
	}
}
