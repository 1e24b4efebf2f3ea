package com.galretix.ehome.fragment.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ehome.baselibrary.view.pullrefresh.PullToRefreshBase;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshListView;
import com.galretix.ehome.AppTestCase;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.home.HomeActivity;
import com.galretix.ehome.fragment.home.NewOrderFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import apistub.Member;
import apistub.Order;
import apistub.Reply;
import apistub.Store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Orders on the order tab: a signed-in member whose orders are booked and paid on the stand-in (as
 * the booking screens would), moved on by the stand-in's staff side, then seen on the order tab.
 * The phone runs on the app's time (GMT+08), as the stand-in does.
 */
public abstract class OrderTabTestCase extends AppTestCase {

	protected static final String NANJING = "320100";
	/** Bookings go to distinct far-off times, so that the region's staff never run out across tests. */
	private static int slot;

	private TimeZone zone;
	protected String phone;
	protected Member member;
	protected String token;
	protected String addressId;
	protected HomeActivity home;
	protected NewOrderFragment orders;

	@Before
	public void chinaTime() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(Store.ZONE);
	}

	@After
	public void restoreTime() {
		TimeZone.setDefault(zone);
	}

	/** A new member with that balance (VIP for a year when asked), signed in through the app, with a Nanjing address. */
	protected void signedInMember(boolean vip, double balance) {
		phone = newPhone();
		member = server.store().memberFor(phone);
		member.accountBalance = balance;
		if (vip) {
			member.vipUntil = System.currentTimeMillis() + 365L * 24 * 3600 * 1000;
		}
		signIn(phone);
		token = server.store().newToken(member);
		JsonObject p = new JsonObject();
		p.addProperty("DetailedAddress", "汉中路1号");
		p.addProperty("HouseNumber", "101室");
		p.addProperty("ContactNumber", phone);
		p.addProperty("ConstructionArea", "90");
		p.addProperty("Ing", "118.78");
		p.addProperty("Iat", "32.04");
		p.addProperty("RegionId", NANJING);
		p.addProperty("IsVIPAddress", vip);
		p.addProperty("IsDefault", true);
		call("InsertMemberAddress", p);
		addressId = member.defaultAddress().id;
	}

	/** Calls a method of the stand-in as the member; asserts success and returns the decoded Datas. */
	protected String call(String method, JsonObject params) {
		Reply r = server.call(method, token, params, server.baseUrl());
		assertEquals(method + ": " + r.message, Reply.OK, r.resultType);
		return r.datas;
	}

	/** The midnight (GMT+08) of the day that many days from today. */
	protected static long day(int daysAhead) {
		long now = System.currentTimeMillis();
		long today = now - (now + Store.ZONE.getOffset(now)) % (24L * 3600 * 1000);
		return today + daysAhead * 24L * 3600 * 1000;
	}

	/** SubmitOrder with the params the booking screens send; returns the new order. */
	protected Order submit(String itemId, String start, String end, String count, String employeeId, String weekJson) {
		JsonObject p = new JsonObject();
		p.addProperty("ServiceItemId", itemId);
		p.addProperty("MemberAddressId", addressId);
		p.addProperty("RegionId", NANJING);
		p.addProperty("MemberId", member.memberId);
		p.addProperty("PlanStartTime", start);
		p.addProperty("PlanEndTime", end);
		p.addProperty("Count", count);
		p.addProperty("EmployeeId", employeeId);
		p.addProperty("DilyLongWeekJson", weekJson);
		p.addProperty("CouponCodes", "");
		p.addProperty("TotalCoupon", "0");
		p.addProperty("TotalSale", "0");
		p.addProperty("StarLevel", "0");
		p.addProperty("MemberComments", "暂无");
		p.addProperty("SourceOfOrder", "2");
		p.addProperty("Selected", employeeId.isEmpty() ? "1" : "0");
		String id = JsonParser.parseString(call("SubmitOrder", p)).getAsJsonObject().get("OrderId").getAsString();
		return server.store().order(id);
	}

	/** A two-hour daily cleaning at a time no other booking of this run uses, unpaid. */
	protected Order bookCleaning() {
		int n = slot++;
		long start = day(20 + n / 4) + (8 + 3 * (n % 4)) * 3600 * 1000L;
		return submit("I101", Store.format("yyyy-MM-dd HH:mm", start),
				Store.format("yyyy-MM-dd HH:mm", start + 2 * 3600 * 1000L), "2", "", "");
	}

	/** Pays the order from the balance, as the pay screen's balance option does. */
	protected Order pay(Order o) {
		JsonObject p = new JsonObject();
		p.addProperty("MemberId", member.memberId);
		p.addProperty("TotalFee", String.valueOf(o.totalPay));
		p.addProperty("OrderCode", o.orderCode);
		assertEquals("true", call("BalancePayMent", p));
		return o;
	}

	/** A step the staff take on the stand-in (see OrderMethods). */
	protected static void staff(String action, String... keysAndValues) throws Exception {
		Map<String, String> args = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			args.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		server.operator(action, args);
	}

	/** Home, then its order tab, as the member taps it. */
	protected NewOrderFragment openOrderTab() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.rad_order);
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof NewOrderFragment) {
				orders = (NewOrderFragment) f;
			}
		}
		assertNotNull(orders);
		assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_main)).getCurrentItem());
		return orders;
	}

	protected ViewPager orderPager() {
		return (ViewPager) orders.getView().findViewById(R.id.viewpager);
	}

	/** Taps the page title of the order tab and returns that page. */
	protected <T extends Fragment> T page(String title, Class<T> type) {
		tapText(orders.getView().findViewById(R.id.magic_indicator), title);
		for (Fragment f : orders.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}

	protected static PullToRefreshListView pull(Fragment page, int id) {
		return (PullToRefreshListView) page.getView().findViewById(id);
	}

	protected static ListView list(Fragment page, int id) {
		return pull(page, id).getRefreshableView();
	}

	/** The order list (lvOrderList) of a screen that hosts an order fragment. */
	protected static ListView listIn(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.lvOrderList)).getRefreshableView();
	}

	/** The service times of a long-term order, in time order. */
	protected static List<Order> children(Order main) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : server.store().orders()) {
			if (main.orderId.equals(o.parentId)) {
				list.add(o);
			}
		}
		return list;
	}

	/** Waits until the list holds that many rows. */
	protected static void awaitRows(final ListView list, final int rows) {
		waitUntil(rows + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
		settle(100);
	}

	/** Pulls the list down (from = PULL_FROM_START) or up, and waits until the refresh ends. */
	protected static void pullAndWait(final PullToRefreshListView list, PullToRefreshBase.Mode from) {
		list.setRefreshing(from);
		waitUntil("refresh", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !list.isRefreshing();
			}
		});
		settle(100);
	}

	/** Row i as the list shows it. */
	protected static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	protected static void tapRow(ListView list, int i) {
		list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
		settle(100);
	}

	protected static void tapRowButton(ListView list, int i, int buttonId) {
		click(row(list, i).findViewById(buttonId));
	}

	/** Texts of all rows, one line each. */
	protected static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(screenText(row(list, i))).append('\n');
		}
		return sb.toString();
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

	/** Taps the dialog's go-on button (confirm_tv of the app's dialogs). */
	protected static void confirm(Dialog dialog) {
		click(dialog.findViewById(R.id.confirm_tv));
	}

	protected static void tapText(View root, String text) {
		if (!tapIn(root, text)) {
			fail("nothing shows " + text);
		}
	}

	private static boolean tapIn(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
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
