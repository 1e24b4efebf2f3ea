package com.galretix.ehome.fragment.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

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
import apistub.Store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Orders on the order tab: a signed-in member whose orders are booked and paid on the stand-in (as
 * the booking screens would), moved on by the stand-in's staff side, then seen on the order tab.
 * The phone runs on the app's time (GMT+08), as the stand-in does.
 */
public abstract class OrderTabTestCase extends AppTestCase {

	protected static final String NANJING = "320100";
	/** Bookings go to distinct far-off times, so that the region's staff never run out across tests. */
	private static int slot;

	protected Member member;
	protected String addressId;
	protected HomeActivity home;
	protected NewOrderFragment orders;

	@Before
	public void chinaTime() {
		useTheAppsTimeZone();
	}

	/** A new member with that balance (VIP for a year when asked), signed in through the app, with a Nanjing address. */
	protected void signedInMember(boolean vip, double balance) {
		signInNewMember(vip, balance);
		member = member();
		addressId = addAddress("南京市", "汉中路1号", "101室", true, vip);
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

	/** A daily cleaning, paid, then confirmed, served and finished by the staff: awaiting acceptance. */
	protected Order servedCleaning() throws Exception {
		Order o = pay(bookCleaning());
		staff("confirmOrder", "orderId", o.orderId);
		staff("startService", "orderId", o.orderId);
		staff("finishService", "orderId", o.orderId);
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
		orders = fragment(home.getSupportFragmentManager(), NewOrderFragment.class);
		assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_main)).getCurrentItem());
		return orders;
	}

	protected ViewPager orderPager() {
		return (ViewPager) orders.getView().findViewById(R.id.viewpager);
	}

	/** Taps the page title of the order tab and returns that page. */
	protected <T extends Fragment> T page(String title, Class<T> type) {
		clickText(orders.getView().findViewById(R.id.magic_indicator), title);
		return fragment(orders.getChildFragmentManager(), type);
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

	protected static void tapRowButton(ListView list, int i, int buttonId) {
		click(row(list, i).findViewById(buttonId));
	}

	/** Texts of all rows, one line each. */
	protected static String rowLines(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(screenText(row(list, i))).append('\n');
		}
		return sb.toString();
	}

}
