/*
 * Exercises the 已预约 page's three sections and the service-time and periodic-reservation screens
 * they lead to. Each test books orders through OrderTabTestCase.submit on the test server and may
 * advance them with staff actions. It then drives the UI and checks both the rows shown and the
 * server's order status, frozen amount and balance. Cancels pass one or two confirm dialogs, and
 * the dialog texts show which cancel rule was applied. The last test makes the list reloads fail
 * after a cancel, to check that the lists empty instead of keeping old rows.
 */
package com.galretix.ehome.fragment.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.galretix.ehome.R;
import com.galretix.ehome.activity.order.CycleAppointmentActivity;
import com.galretix.ehome.activity.order.CycleOrderDetailActivity;
import com.galretix.ehome.activity.order.NoPayOrderDetailActivity;
import com.galretix.ehome.activity.order.NormalAppointmentActivity;
import com.galretix.ehome.activity.start.LoginActivity;
import com.galretix.ehome.event.LogoutSuccessEvent;
import com.google.gson.JsonObject;

import apistub.Order;
import apistub.Store;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The 已预约 page: orders on request, nanny and cycle orders with their service times, periodic reservations. */
public class NewAppointmentFragmentTest extends OrderTabTestCase {

	/**
	 * Formats a day's midnight the way the server formats dates, so the dates submitted and
	 * compared match the server's own.
	 */
	private static String date(long dayMs) {
		return Store.formatDate(dayMs);
	}

	@Test
	public void sectionsAskForSignInThenAnOrderOnRequestOpensAndCancels() {
		// Signed out, opening the tab already starts LoginActivity, and so does tapping a section;
		// its list stays hidden.
		openOrderTab();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		NewAppointmentFragment page = page("已预约", NewAppointmentFragment.class);
		click(page.getView().findViewById(R.id.normal_appointment_ll));
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, pull(page, R.id.normal_lv).getVisibility());

		signedInMember(false, 0);
		// Start and end at the same midnight, count 1, no employee and no week plan, so submit
		// sends Selected "1".
		Order o = submit("I501", date(day(30)) + " 00:00:00", date(day(30)) + " 00:00:00", "1", "", "");
		click(page.getView().findViewById(R.id.normal_appointment_ll));
		assertEquals(View.VISIBLE, pull(page, R.id.normal_lv).getVisibility());
		ListView lv = list(page, R.id.normal_lv);
		awaitRows(lv, 1);
		// Item I501 shows as 住家保姆 in the row; the row must start with that title, the status and
		// the order code.
		assertTrue(rowLines(lv), rowLines(lv).startsWith("住家保姆 | 已预约 | 订单编号： | " + o.orderCode));
		tapRow(lv, 0);
		NoPayOrderDetailActivity detail = next(home, NoPayOrderDetailActivity.class);
		awaitText(detail, R.id.tvOrderStatus, "已预约");
		assertEquals(date(day(30)), text(detail, R.id.tvOrderServerTime).trim());

		// Cancelling from the row asks once, then the row disappears and the server order is
		// cancelled.
		tapRowButton(lv, 0, R.id.btnOrderCancel);
		confirm(awaitDialog("确定要取消该订单吗？"));
		awaitToast("取消成功");
		awaitRows(lv, 0);
		assertEquals(Order.CANCELLED, o.status);
	}

	@Test
	public void nannyOrderCancelsOneServiceTimeThenTheWholeOrder() throws Exception {
		signedInMember(false, 0);
		Order o = submit("I501", date(day(200)) + " 00:00:00", date(day(200)) + " 00:00:00", "1", "", "");
		// Staff assign E002 for two months from the booked day; the service-times screen then
		// lists two service times.
		staff("arrangeLongTermOrder", "orderId", o.orderId, "employeeId", "E002", "startDate", date(day(200)), "months", "2");
		openOrderTab();
		NewAppointmentFragment page = page("已预约", NewAppointmentFragment.class);
		click(page.getView().findViewById(R.id.baomu_appointment_ll));
		ListView lv = list(page, R.id.baomu_lv);
		awaitRows(lv, 1);
		assertTrue(rowLines(lv), rowLines(lv).startsWith("住家保姆 | 已预约"));
		tapRow(lv, 0);
		NoPayOrderDetailActivity detail = next(home, NoPayOrderDetailActivity.class);
		awaitText(detail, R.id.tvOrderPayableAmount, "11000.00");
		assertEquals("已分配", text(detail, R.id.tvOrderStatus));

		tapRowButton(lv, 0, R.id.go_to_detail_btn);
		NormalAppointmentActivity times = next(home, NormalAppointmentActivity.class);
		ListView tl = listIn(times);
		awaitRows(tl, 2);
		// Cancelling one service time leaves the other, and the parent row stays.
		tapRowButton(tl, 0, R.id.btnOrderCancel);
		confirm(awaitDialog("确定要取消该订单吗？"));
		awaitToast("取消成功");
		awaitRows(tl, 1);

		// A logout event empties and hides the nanny list; signing in again reloads the one order.
		EventBus.getDefault().post(new LogoutSuccessEvent());
		awaitRows(lv, 0);
		assertEquals(View.GONE, pull(page, R.id.baomu_lv).getVisibility());
		signIn(phone);
		awaitRows(lv, 1);

		tapRowButton(lv, 0, R.id.btnOrderCancel);
		// Cancelling the whole nanny order shows a warning that its child orders go too, unlike
		// the single-time cancel.
		confirm(awaitDialog("取消本单会连带包含的所有子订单一并取消"));
		awaitToast("取消成功");
		awaitRows(lv, 0);
		assertEquals(Order.CANCELLED, o.status);
	}

	@Test
	public void cycleOrderServiceTimesCancelWithTheRulesAndUnfreeze() {
		// A VIP with 5000 in balance; paying the cycle order freezes its total instead of spending
		// it.
		signedInMember(true, 5000);
		Order main = paidCycleOrder(90);
		List<Order> children = children(main);
		// The cycle spans days 90 to 92, one service time per day, so three children.
		assertEquals(3, children.size());
		assertEquals(main.totalPay, member.freezingAmount, 0.001);

		openOrderTab();
		NewAppointmentFragment page = page("已预约", NewAppointmentFragment.class);
		click(page.getView().findViewById(R.id.cycle_appointment_ll));
		ListView lv = list(page, R.id.cycle_lv);
		awaitRows(lv, 1);
		assertTrue(rowLines(lv), rowLines(lv).startsWith("日常保洁 | 已预约"));
		tapRowButton(lv, 0, R.id.go_to_detail_btn);
		NormalAppointmentActivity times = next(home, NormalAppointmentActivity.class);
		ListView tl = listIn(times);
		awaitRows(tl, 3);
		tapRowButton(tl, 0, R.id.btnOrderCancel);
		// The service is days away, so the rules dialog says no fee is taken; the second dialog
		// confirms.
		confirm(awaitDialog("服务开始24小时之前取消订单，不扣除费用"));
		confirm(awaitDialog("确定要取消该订单吗？"));
		awaitToast("取消成功");
		awaitRows(tl, 2);
		assertEquals(Order.CANCELLED, children.get(0).status);
		// Cancelling one child unfreezes that child's price only.
		assertEquals(main.totalPay - children.get(0).totalPay, member.freezingAmount, 0.001);

		// The periodic-reservation screen is built directly; it lists the two children still open.
		CycleAppointmentActivity periodic = Robolectric.buildActivity(CycleAppointmentActivity.class).setup().get();
		ListView pl = listIn(periodic);
		awaitRows(pl, 2);
		tapRow(pl, 0);
		CycleOrderDetailActivity detail = next(periodic, CycleOrderDetailActivity.class);
		awaitText(detail, R.id.tvOrderStatus, "已预约");
		// children is in time order and child 0 is cancelled, so the first open row is child 1.
		assertEquals(children.get(1).planStartTime, text(detail, R.id.tvOrderServerTime));
		// Each pass cancels row 0, leaving 1, then 0 rows; when the last child goes, the main
		// order is cancelled, nothing stays frozen and the balance is back to 5000.
		for (int left = 1; left >= 0; left--) {
			tapRowButton(pl, 0, R.id.btnOrderCancel);
			confirm(awaitDialog("服务开始24小时之前取消订单，不扣除费用"));
			confirm(awaitDialog("确定要取消该订单吗？"));
			awaitToast("取消成功");
			awaitRows(pl, left);
		}
		assertEquals(Order.CANCELLED, main.status);
		assertEquals(0, member.freezingAmount, 0.001);
		assertEquals(5000, member.accountBalance, 0.001);

		// The link finishes the screen and returns the main pager to home (index 0).
		click(periodic, R.id.go_to_first);
		assertTrue(periodic.isFinishing());
		assertEquals(0, ((ViewPager) home.findViewById(R.id.vp_main)).getCurrentItem());
	}

	@Test
	public void serviceTimeCancelsWhoseReloadFailsLeaveNoStaleRows() throws Exception {
		signedInMember(true, 5000);
		Order main = paidCycleOrder(120);
		List<Order> children = children(main);
		AtomicBoolean down = new AtomicBoolean();
		// While down is true these two endpoints fail, so only reloads made after it is set meet
		// the failure.
		dropWhile("GetChildLongTermOrder", down);
		dropWhile("GetReservationPeriodicOrderInfo", down);

		// the service times of the cycle order (待生成订单)
		openOrderTab();
		NewAppointmentFragment page = page("已预约", NewAppointmentFragment.class);
		click(page.getView().findViewById(R.id.cycle_appointment_ll));
		ListView lv = list(page, R.id.cycle_lv);
		awaitRows(lv, 1);
		tapRowButton(lv, 0, R.id.go_to_detail_btn);
		NormalAppointmentActivity times = next(home, NormalAppointmentActivity.class);
		ListView tl = listIn(times);
		awaitRows(tl, 3);
		// The list is already loaded; only the reload after the cancel fails.
		down.set(true);
		tapRowButton(tl, 0, R.id.btnOrderCancel);
		confirm(awaitDialog("服务开始24小时之前取消订单，不扣除费用"));
		confirm(awaitDialog("确定要取消该订单吗？"));
		awaitToast("网络连接失败，请检查网络后重试");
		// The server still applied the cancel, but the list shows no rows rather than the three it
		// had.
		assertEquals(Order.CANCELLED, children.get(0).status);
		assertEquals(0, shownRows(tl));

		// the periodic reservations
		down.set(false);
		CycleAppointmentActivity periodic = Robolectric.buildActivity(CycleAppointmentActivity.class).setup().get();
		ListView pl = listIn(periodic);
		awaitRows(pl, 2);
		down.set(true);
		// Clears the earlier failure toast so awaitToast can only match a new one.
		ShadowToast.reset();
		tapRowButton(pl, 0, R.id.btnOrderCancel);
		confirm(awaitDialog("服务开始24小时之前取消订单，不扣除费用"));
		confirm(awaitDialog("确定要取消该订单吗？"));
		awaitToast("网络连接失败，请检查网络后重试");
		// Child 0 was cancelled above, so row 0 here is child 1.
		assertEquals(Order.CANCELLED, children.get(1).status);
		assertEquals(0, shownRows(pl));
	}

	/** A cycle order of I101 with E004, 18:00-20:00 each day for three days from that day on, paid, so its service times are made. */
	private Order paidCycleOrder(int firstDay) {
		// A plan for all seven weekdays, 18:00-20:00; length > 1 means the opening bracket is
		// already followed by an entry, so a comma comes first.
		StringBuilder week = new StringBuilder("[");
		for (String d : new String[] {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"}) {
			week.append(week.length() > 1 ? "," : "").append("{\"WeekDay\":\"").append(d)
					.append("\",\"StartTime\":\"18:00\",\"EndTime\":\"20:00\"}");
		}
		// From firstDay to firstDay + 2 inclusive gives three service days, with employee E004.
		Order main = submit("I101", date(day(firstDay)), date(day(firstDay + 2)), "6", "E004", week.append("]").toString());
		JsonObject p = new JsonObject();
		p.addProperty("OrderId", main.orderId);
		assertEquals("true", call("PaymentOrGenerateAppDilyCycleOrder", p));
		return main;
	}
}
