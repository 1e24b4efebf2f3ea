package com.galretix.ehome.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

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

	@Before
	public void chinaTime() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(Store.ZONE);
	}

	@After
	public void restoreTime() {
		TimeZone.setDefault(zone);
	}

	/** A new member (VIP for a year when asked) with that balance and a default address, signed in, at home. */
	protected HomeActivity memberAtHome(boolean vip, boolean vipAddress, double balance) {
		phone = newPhone();
		Member m = server.store().memberFor(phone);
		m.accountBalance = balance;
		if (vip) {
			m.vipUntil = System.currentTimeMillis() + 365L * 24 * 3600 * 1000;
		}
		signIn(phone);
		addAddress("汉中路1号", vipAddress, true);
		SPUtils.put(RuntimeEnvironment.getApplication(), "is_first_in_key", false);
		home = next(Robolectric.buildActivity(StartActivity.class).setup().get(), HomeActivity.class);
		return home;
	}

	/** Adds an address in Nanjing through the stand-in's method, as the address screens would; returns its id. */
	protected String addAddress(String detail, boolean vip, boolean isDefault) {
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
		List<apistub.Address> all = member().addresses;
		return all.get(all.size() - 1).id;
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
		final View tile = home.findViewById(tileId);
		waitUntil("home tile", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tile.getVisibility() == View.VISIBLE;
			}
		});
		click(tile);
		final ServiceSelectActivity service = next(home, ServiceSelectActivity.class);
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
		waitUntil("dialog " + words, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && screenText(d.getWindow().getDecorView()).contains(words);
			}
		});
		return ShadowDialog.getLatestDialog();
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
