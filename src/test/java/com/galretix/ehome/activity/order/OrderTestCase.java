package com.galretix.ehome.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ehome.baselibrary.utils.SPUtils;
import com.galretix.ehome.AppTestCase;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.home.HomeActivity;
import com.galretix.ehome.activity.home.ServiceSelectActivity;
import com.galretix.ehome.activity.start.StartActivity;
import com.galretix.ehome.model.LoginUserBean;
import com.google.gson.JsonObject;

import apistub.Member;
import apistub.Order;
import apistub.Reply;
import apistub.Store;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Booking and paying: a fresh member with a default address in Nanjing, signed in, on the home
 * screen reached through the start screen. The phone runs on the app's time (GMT+08), as the
 * stand-in does.
 */
public abstract class OrderTestCase extends AppTestCase {

	private TimeZone zone;
	protected String phone;
	protected HomeActivity home;
	/** The service screen the last booking was opened from. */
	protected ServiceSelectActivity service;

	@Before
	public void chinaTime() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(Store.ZONE);
	}

	/** The stand-in outlives the test: its orders end so that they hold no staff time in later tests. */
	@After
	public void endOrdersAndRestoreTime() {
		if (phone != null && member() != null) {
			for (Order o : server.store().ordersOf(member())) {
				o.status = Order.CANCELLED;
			}
		}
		TimeZone.setDefault(zone);
	}

	/** A new member (VIP for a year when asked) with that balance and a default address, signed in, at home. */
	protected HomeActivity memberAtHome(boolean vip, boolean vipAddress, double balance) {
		signedInMember(vip, vipAddress, balance);
		return openHome();
	}

	/** A new member (VIP for a year when asked) with that balance, signed in, with a default address. */
	protected void signedInMember(boolean vip, boolean vipAddress, double balance) {
		phone = newPhone();
		Member m = server.store().memberFor(phone);
		m.accountBalance = balance;
		if (vip) {
			m.vipUntil = System.currentTimeMillis() + 365L * 24 * 3600 * 1000;
		}
		signIn(phone);
		addAddress("汉中路1号", vipAddress, true);
	}

	/** The home screen, reached through the start screen on a later run. */
	protected HomeActivity openHome() {
		SPUtils.put(RuntimeEnvironment.getApplication(), "is_first_in_key", false);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		home = next(Robolectric.buildActivity(StartActivity.class).setup().get(), HomeActivity.class);
		return home;
	}

	/** Places an hourly order of item I101 tomorrow 10:00-12:00 in-process, as another phone of the member would. */
	protected Order placeOrderElsewhere() {
		JsonObject p = new JsonObject();
		String day = Store.formatDate(System.currentTimeMillis() + 24L * 3600 * 1000);
		p.addProperty("PlanStartTime", day + " 10:00");
		p.addProperty("PlanEndTime", day + " 12:00");
		p.addProperty("ServiceItemId", "I101");
		p.addProperty("MemberId", member().memberId);
		p.addProperty("MemberAddressId", member().defaultAddress().id);
		p.addProperty("RegionId", "320100");
		p.addProperty("Count", "2");
		p.addProperty("EmployeeId", "");
		p.addProperty("CouponCodes", "");
		p.addProperty("DilyLongWeekJson", "");
		Reply r = server.call("SubmitOrder", LoginUserBean.getInstance().getToken(), p, server.baseUrl());
		assertEquals(r.message, Reply.OK, r.resultType);
		return lastOrder();
	}

	/** Adds an address in Nanjing through the stand-in's method, as the address screens would. */
	protected void addAddress(String detail, boolean vip, boolean isDefault) {
		JsonObject p = new JsonObject();
		p.addProperty("DetailedAddress", detail);
		p.addProperty("HouseNumber", "101室");
		p.addProperty("ContactNumber", phone);
		p.addProperty("ConstructionArea", "90");
		p.addProperty("Ing", "118.78");
		p.addProperty("Iat", "32.04");
		p.addProperty("RegionId", "320100");
		p.addProperty("IsVIPAddress", vip);
		p.addProperty("IsDefault", isDefault);
		Reply r = server.call("InsertMemberAddress", LoginUserBean.getInstance().getToken(), p, server.baseUrl());
		assertEquals(r.message, Reply.OK, r.resultType);
	}

	protected Member member() {
		return server.store().member(phone);
	}

	protected Order lastOrder() {
		List<Order> orders = server.store().ordersOf(member());
		return orders.isEmpty() ? null : orders.get(orders.size() - 1);
	}

	/** Taps a home tile (or button of the service screen) and opens the booking screen it leads to. */
	protected <T extends Activity> T book(int tileId, int buttonId, Class<T> screen) {
		return book(home.findViewById(tileId), buttonId, screen);
	}

	protected <T extends Activity> T book(final View tile, int buttonId, Class<T> screen) {
		waitUntil("home tile", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tile.getVisibility() == View.VISIBLE;
			}
		});
		if (tile.getParent() instanceof AdapterView) {
			AdapterView<?> grid = (AdapterView<?>) tile.getParent();
			int position = grid.indexOfChild(tile);
			grid.performItemClick(tile, position, position);
		} else {
			click(tile);
		}
		service = next(home, ServiceSelectActivity.class);
		final ServiceSelectActivity service = this.service;
		waitUntil("service items", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return service.findViewById(R.id.one_menu_btn).getVisibility() == View.VISIBLE
						|| ((ViewGroup) service.findViewById(R.id.flow_layout)).getChildCount() > 0;
			}
		});
		click(service, buttonId);
		return next(service, screen);
	}

	/** Hands the finished screen's result to the screen that started it for a result. */
	protected static void returnTo(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	protected static void awaitText(final Activity activity, final int id, final String text) {
		waitUntil(activity.getResources().getResourceEntryName(id) + " = " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		});
	}

	protected static void awaitToast(final String text) {
		waitUntil("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits for a showing dialog whose text contains the words, and returns it. */
	protected static Dialog awaitDialog(final String words) {
		final Dialog[] found = new Dialog[1];
		waitUntil("dialog " + words, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<Dialog> shown = ShadowDialog.getShownDialogs();
				for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
					Dialog d = shown.get(i);
					View decor = d.getWindow().getDecorView();
					if (d.isShowing() && (screenText(decor) + rowsText(decor)).contains(words)) {
						found[0] = d;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The texts of the rows of the first list inside the root, as the list would show them. */
	protected static String rowsText(View root) {
		if (root instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) root;
			StringBuilder out = new StringBuilder();
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				out.append(i == 0 ? "" : " / ").append(screenText(list.getAdapter().getView(i, null, list)).replaceAll(" \\|$", ""));
			}
			return out.toString();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				String text = rowsText(((ViewGroup) root).getChildAt(i));
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}

	/** Taps the view of the dialog with that id. */
	protected static void tap(Dialog dialog, int id) {
		View v = dialog.findViewById(id);
		assertNotNull(v);
		click(v);
	}

	/** Taps the view (button or list row) showing that text inside the root. */
	protected static void tap(View root, String text) {
		if (!tapIn(root, text)) {
			fail("nothing shows " + text);
		}
		settle(100);
	}

	private static boolean tapIn(View v, String text) {
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (screenText(row).contains(text)) {
					list.performItemClick(row, i, list.getAdapter().getItemId(i));
					return true;
				}
			}
			return false;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			click(v);
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (tapIn(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
