package com.galretix.ehome.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.galretix.ehome.AppTestCase;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.home.HomeActivity;
import com.galretix.ehome.activity.home.ServiceSelectActivity;
import com.google.gson.JsonObject;

import apistub.ApiMethod;
import apistub.Call;
import apistub.Order;
import apistub.Reply;
import apistub.Store;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Booking and paying: a fresh member with a default address in Nanjing, signed in, on the home
 * screen reached through the start screen. The phone runs on the app's time (GMT+08), as the
 * stand-in does.
 */
public abstract class OrderTestCase extends AppTestCase {

	protected HomeActivity home;
	/** The service screen the last booking was opened from. */
	protected ServiceSelectActivity service;

	@Before
	public void chinaTime() {
		useTheAppsTimeZone();
	}

	/** The stand-in outlives the test: its orders end so that they hold no staff time in later tests. */
	@After
	public void endOrders() {
		if (phone != null && member() != null) {
			for (Order o : server.store().ordersOf(member())) {
				o.status = Order.CANCELLED;
			}
		}
	}

	/** A new member (VIP for a year when asked) with that balance and a default address, signed in, at home. */
	protected HomeActivity memberAtHome(boolean vip, boolean vipAddress, double balance) {
		signedInMember(vip, vipAddress, balance);
		return openHome();
	}

	/** A new member (VIP for a year when asked) with that balance, signed in, with a default address. */
	protected void signedInMember(boolean vip, boolean vipAddress, double balance) {
		signInNewMember(vip, balance);
		addAddress("南京市", "汉中路1号", "101室", true, vipAddress);
	}

	/** The home screen (location allowed), reached through the start screen on a later run. */
	protected HomeActivity openHome() {
		allowLocation();
		home = launchHome();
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
		call("SubmitOrder", p);
		return lastOrder();
	}

	protected Order lastOrder() {
		List<Order> orders = server.store().ordersOf(member());
		return orders.isEmpty() ? null : orders.get(orders.size() - 1);
	}

	/** Taps a home tile, then the button of the service screen it opens, and opens the booking screen that leads to. */
	protected <T extends Activity> T book(int tileId, int buttonId, Class<T> screen) {
		final View tile = home.findViewById(tileId);
		waitUntil("home tile", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tile.getVisibility() == View.VISIBLE;
			}
		});
		click(tile);
		return bookOnService(buttonId, screen);
	}

	/** On the service screen home has opened, taps the button and opens the booking screen it leads to. */
	protected <T extends Activity> T bookOnService(int buttonId, Class<T> screen) {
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

	/** On a one-off booking screen: opens the time screen, picks the duration, day and slot there and hands them back. */
	protected static void pickTime(OrderCommitOneActivity commit, String hours, int day, String slot) {
		click(commit, R.id.select_service_time_ll);
		SelectServerTimeActity time = next(commit, SelectServerTimeActity.class);
		pickSlot(time, hours, day, slot);
		deliverResult(commit, time);
	}

	/** Picks a duration from the sheet, the day (0 = today) and the slot (null = none), on the time screen. */
	protected static void pickSlot(SelectServerTimeActity time, String hours, int day, String slot) {
		final GridView grid = (GridView) time.findViewById(R.id.gvServerTime);
		Object initial = grid.getAdapter();
		clickText(awaitDialog(hours), hours);
		waitForSlots(grid, initial);
		if (day > 0) {
			final Object before = grid.getAdapter();
			click(((LinearLayout) time.findViewById(R.id.layoutServerTime)).getChildAt(day));
			waitForSlots(grid, before);
		}
		if (slot != null) {
			clickText(grid, slot);
		}
	}

	protected static void waitForSlots(final AdapterView<?> grid, final Object oldAdapter) {
		waitUntil("slots", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter() != oldAdapter && grid.getAdapter().getCount() > 0;
			}
		});
	}

	/** Sets the date wheels of a day picker and confirms. */
	protected static void pickDay(Dialog picker, Calendar day) {
		turnDateWheels(picker.getWindow().getDecorView(), day);
		click(picker, R.id.confirm_btn);
	}

	/** Waits until the list shows rows whose staff names are these (null: any row). */
	protected static void awaitRows(final AdapterView<?> list, final String names) {
		waitUntil("rows " + names, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				if (names == null) {
					return list.getAdapter() != null && list.getAdapter().getCount() > 0;
				}
				StringBuilder out = new StringBuilder();
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					out.append(i == 0 ? "" : " / ").append(text(row(list, i), R.id.waiter_name_tv));
				}
				return out.toString().equals(names);
			}
		});
	}

	/** Taps the view with that id in the row of the staff member with that name. */
	protected static void tapInRow(AdapterView<?> list, String name, int viewId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			if (text(row, R.id.waiter_name_tv).equals(name)) {
				click(row.findViewById(viewId));
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	protected static AdapterView<?> awaitChannels(final SelectPayModeActivity pay, final int count) {
		final AdapterView<?> channels = (AdapterView<?>) pay.findViewById(R.id.pay_channel_lv);
		waitUntil(count + " pay channels", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return channels.getAdapter().getCount() == count && pay.findViewById(R.id.btnOrderCommit).isEnabled();
			}
		});
		return channels;
	}

	/** Confirms payment with the first channel (the balance) and the confirm dialog's button. */
	protected static void payFromBalance(final SelectPayModeActivity pay) {
		final AdapterView<?> channels = (AdapterView<?>) pay.findViewById(R.id.pay_channel_lv);
		waitUntil("pay channels", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return channels.getAdapter().getCount() > 0 && pay.findViewById(R.id.btnOrderCommit).isEnabled();
			}
		});
		click(pay, R.id.btnOrderCommit);
		clickText(awaitDialog("确定使用余额支付?"), "确定");
	}

	/** CheckMemberIsNonPaymentOrder's answer while the member has an unpaid order. */
	protected static final ApiMethod AN_UNPAID_ORDER = new ApiMethod() {
		@Override
		public Reply call(Call c) {
			return Reply.okText("true");
		}
	};

	/** From home, fills the count screen with two mite cleanings (除螨, by the piece) for tomorrow. */
	protected OrderCommitThreeActivity twoMiteCleaningsTomorrow() {
		OrderCommitThreeActivity commit = book(R.id.model4_iv, R.id.confirm_item_btn, OrderCommitThreeActivity.class);
		awaitText(commit, R.id.service_unit_tv, "张");
		setText(commit, R.id.service_count_et, "2");
		click(commit, R.id.select_service_time_tv);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		pickDay(ShadowDialog.getLatestDialog(), tomorrow);
		return commit;
	}

	/** The parameters the app sends to the method from now on, the last one first; the stand-in answers as it does. */
	protected JsonObject[] recordParams(String method) throws Exception {
		final ApiMethod own = server.registry().method(method).handler;
		final JsonObject[] sent = new JsonObject[1];
		answer(method, new ApiMethod() {
			@Override
			public Reply call(Call c) throws Exception {
				sent[0] = c.params;
				return own.call(c);
			}
		});
		return sent;
	}

	/** Taps the button, waits for the toast it leads to, and checks that no loading dialog is left up. */
	protected static void tapUntilToast(Activity screen, int button, String toast) {
		ShadowToast.reset();
		click(screen, button);
		awaitToast(toast);
		assertLoadingDown();
	}
}
