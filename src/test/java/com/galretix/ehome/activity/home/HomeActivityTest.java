/*
 * Drives the home screen through its tab shell, location outcomes, permission and network loss,
 * forced upgrade, customer service, sharing and an expired session. Each test launches home afresh
 * and reads or changes the API server's shared data. Tests that edit that data, the cities array
 * or the version object, put it back in a finally block so later tests see the original values.
 * clearStarted is called before each step whose started activity is checked, so older starts from
 * launch or sign-in cannot satisfy the check.
 */
package com.galretix.ehome.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.ehome.baselibrary.utils.SPUtils;
import com.ehome.baselibrary.view.dialog.NormalDialog;
import com.galretix.ehome.EHomeApplication;
import com.galretix.ehome.AppTestCase;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.start.LoginActivity;
import com.galretix.ehome.model.EHomeLocationModel;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.view.CancelOrderDialog;
import com.galretix.ehome.view.NoticeDialog;
import com.galretix.ehome.view.UpdateDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home shell (job 5), customer service (6), sharing (7) and an expired session (8). */
public class HomeActivityTest extends AppTestCase {

	@Test
	public void tabsAskASignedOutUserToSignInForOrdersAndBackAsksBeforeExit() {
		// The tabs map to pager pages 0, 1 and 2 for home, orders and account.
		HomeActivity home = launchHome();
		ViewPager pages = (ViewPager) home.findViewById(R.id.vp_main);
		// With the server's version left unchanged, no upgrade dialog appears on launch.
		assertNull("no upgrade due", showingDialog(UpdateDialog.class, ""));
		click(home, R.id.rad_order);
		assertEquals(1, pages.getCurrentItem());
		// Signed out, the orders tab still switches the page and also starts the login screen.
		next(home, LoginActivity.class);
		click(home, R.id.rad_my);
		assertEquals(2, pages.getCurrentItem());
		assertEquals("立即登录", text(home, R.id.phone_num_tv));
		click(home, R.id.rad_home);
		assertEquals(0, pages.getCurrentItem());

		signIn(newPhone());
		// Started activities are cleared so the check below only sees starts made after signing
		// in.
		clearStarted(home);
		click(home, R.id.rad_order);
		assertEquals(1, pages.getCurrentItem());
		settle(300);
		// Signed in, the orders tab starts nothing; the short settle gives a late start time to
		// appear.
		assertNull(shadowOf(home).getNextStartedActivity());

		home.onBackPressed();
		NormalDialog exit = awaitDialog(NormalDialog.class, "是否确定退出程序?");
		// Cancelling the exit prompt closes the dialog and leaves home running.
		clickText(exit, "取消");
		settle(1000);
		assertFalse(exit.isShowing());
		assertFalse(home.isFinishing());
	}

	@Test
	public void locatedOpenCityIsCheckedStoredAndShown() {
		Application app = RuntimeEnvironment.getApplication();
		allowLocation();
		// The located city must come back as 苏州市 on home and in stored preferences; 31.3 and 120.6
		// are latitude and longitude.
		locateAt("江苏省", "苏州市", "姑苏区", null, "江苏省苏州市姑苏区", 31.3, 120.6);
		final HomeActivity home = launchHome();
		waitUntil("the located city on home", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "苏州市".equals(text(home, R.id.city_tv));
			}
		});
		assertEquals("320500", SPUtils.get(app, "RegionId_key", ""));
		assertEquals("苏州市", SPUtils.get(app, "city_key", ""));
		// The stored partner id is checked to equal the region id for this city.
		assertEquals("320500", SPUtils.get(app, "PartnerId_key", ""));
		EHomeLocationModel located = EHomeApplication.getInstance().geteHomeLocationModel();
		assertTrue(located.isOk());
		assertEquals("苏州市", located.getCity());
		assertEquals(120.6, located.getLongtitude(), 1e-9);
	}

	@Test
	public void locatedCityNoLongerOpenSendsTheUserToPickOne() {
		Application app = RuntimeEnvironment.getApplication();
		allowLocation();
		HomeActivity home = launchHome();
		JsonArray cities = server.data().array("cities");
		// Beijing is taken out of the open-city list so the located city is no longer open.
		JsonElement beijing = null;
		for (JsonElement c : cities) {
			if ("北京市".equals(c.getAsJsonObject().get("RegionName").getAsString())) {
				beijing = c;
			}
		}
		cities.remove(beijing);
		try {
			locateAt("北京市", "北京市", "东城区", null, "北京市北京市东城区", 31.3, 120.6);
			started(home, NewCitySelectActivity.class);
			assertEquals("您当前所在城市暂未开通服务", toast());
			// The stored region stays at 320100 instead of taking the located city.
			assertEquals("320100", SPUtils.get(app, "RegionId_key", ""));
		} finally {
			// Beijing is restored even when an assertion fails, because the cities array is shared
			// with other tests.
			cities.add(beijing);
		}
	}

	@Test
	public void locationRefusedOffersTheSettingsAndNetworkLossIsToasted() {
		HomeActivity home = launchHome();
		// Launching home requests fine location first.
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
				shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
		// A refusal is fed straight into the callback; request code 0 is what the test passes.
		home.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
				new int[]{PackageManager.PERMISSION_DENIED});
		awaitDialog(CancelOrderDialog.class, "地址权限未打开");

		// A null active network plus a connectivity broadcast makes the app see the network as
		// lost.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		home.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		awaitToast("网络中断");
	}

	@Test
	public void dueUpgradeShowsAnUpdateDialogBackCannotClose() {
		JsonObject version = server.data().object("version");
		String was = version.get("Version").getAsString();
		// The server's version is raised to 1.1 so that an upgrade is due on launch.
		version.addProperty("Version", "1.1");
		try {
			HomeActivity home = launchHome();
			UpdateDialog update = awaitDialog(UpdateDialog.class, "");
			update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Back is sent as a full down and up pair; the dialog must still be showing after it.
			update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(update.isShowing());
			clearStarted(home);
			click(update, R.id.confirm_btn);
			// Confirming opens the server's update URL in a view intent.
			Intent browser = nextIntent(home);
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals(version.get("Android_UpdateUrl").getAsString(), browser.getDataString());
		} finally {
			version.addProperty("Version", was);
		}
	}

	@Test
	public void customerServiceOpensTheDialerAndShareOpensTheBoard() {
		HomeActivity home = launchHome();
		click(home, R.id.iv_kefu);
		Intent dial = nextIntent(home);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial number comes from the server's customerServiceTelephone value.
		assertEquals("tel:" + server.data().text("customerServiceTelephone"), dial.getDataString());

		click(home, R.id.rad_my);
		click(home, R.id.shared_rl);
		waitUntil("the share board", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		// The share board offers six targets; item 3 is then picked and the test expects a toast
		// ending in 分享取消了.
		assertEquals(6, board.getListView().getAdapter().getCount());
		shadowOf(board).clickOnItem(3);
		settle(200);
		assertTrue(toast(), toast().endsWith("分享取消了"));
	}

	@Test
	public void expiredSessionAsksToSignInAgain() throws Exception {
		String phone = newPhone();
		signIn(phone);
		final HomeActivity home = launchHome();
		awaitPhoneOnAccountTab(home, phone);
		// The token is dropped on the server, so the next authenticated request from the app finds
		// the session expired.
		server.store().dropToken(LoginUserBean.getInstance().getToken());
		clearStarted(home);
		// Opening the account tab makes the request that meets the dropped token.
		click(home, R.id.rad_my);
		NoticeDialog relogin = awaitDialog(NoticeDialog.class, "登录已失效，请重新登录");
		assertFalse(LoginUserBean.getInstance().isLogin());
		waitUntil("the account tab signed out", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "立即登录".equals(text(home, R.id.phone_num_tv));
			}
		});
		// Home starts itself again; with singleTask launch mode that brings the existing screen
		// forward.
		started(home, HomeActivity.class);
		ActivityInfo info = home.getPackageManager().getActivityInfo(home.getComponentName(), 0);
		assertEquals("home is brought to the front, not started again", ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
		clearStarted(home);
		// Confirming the sign-in-again notice closes it and starts the login screen.
		confirm(relogin);
		assertFalse(relogin.isShowing());
		next(home, LoginActivity.class);
	}
}
