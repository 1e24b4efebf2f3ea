/*
 * Walks a VIP member through a weekly cycle order. The flow runs in order: staff is picked before
 * any time, then a start and end date, then slots in per-day columns. A staff member's existing
 * booking marks that slot as full, and overlapping picks are refused. The frozen amount is
 * computed from all weeks and recomputed when a slot is deleted. Failing pre-submit checks and the
 * unpaid-order warning come next, and the amount is frozen from the balance. A second test shows
 * the order refused for a non-VIP default address. awaitColumn and awaitReload poll the adapters
 * until the columns hold their six slots.
 */
package com.galretix.ehome.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;

import com.ehome.baselibrary.view.pullrefresh.PullToRefreshListView;
import com.galretix.ehome.R;
import com.galretix.ehome.fragment.waiter.CircleWaiterFragment;
import com.google.gson.JsonObject;

import apistub.Order;
import apistub.Store;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;

/** A5 and A7: a VIP weekly cycle order with a fixed staff member, its weekly slots, dates and frozen amount. */
public class OrderCommitCycleTest extends OrderTestCase {

	@Test
	public void vipBooksWeeklySlotsWithFixedStaffAndFreezesTheAmount() throws Exception {
		// The last argument is the balance the end of the test checks: 5000 less the 280 frozen
		// gives 4720.
		memberAtHome(true, true, 5000);
		// A bound coupon makes the later ￥20.00 coupon total appear for the first set of slots.
		JsonObject coupon = new JsonObject();
		coupon.addProperty("UserId", member().userId);
		coupon.addProperty("CouponCode", "NEW20");
		call("ExchangeBindUserCoupon", coupon);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		String firstDay = Store.formatDate(tomorrow.getTimeInMillis());
		// An order already held by E001 tomorrow from 08:00 to 10:00; picking that staff member
		// later makes this slot show as full.
		Order busy = server.store().newOrder(member());
		busy.status = Order.WAIT_SERVICE;
		busy.employeeId = "E001";
		busy.regionId = "320100";
		busy.planStartTime = firstDay + " 08:00:00";
		busy.planEndTime = firstDay + " 10:00:00";

		OrderCommitCycleActivity cycle = book(R.id.model2_iv, R.id.long_item_btn, OrderCommitCycleActivity.class);
		awaitText(cycle, R.id.service_desc_tv, "35.00元/小时");
		assertEquals("汉中路1号", text(cycle, R.id.user_address_tv));
		// Time cannot be chosen before staff, so this tap only raises a toast.
		click(cycle, R.id.select_service_time_tv);
		awaitToast("请选择阿姨");

		click(cycle, R.id.select_service_peo_tv);
		SelectCycleWaiterActivity picker = next(cycle, SelectCycleWaiterActivity.class);
		AdapterView<?> staff = ((PullToRefreshListView) picker.findViewById(R.id.waiter_list_view)).getRefreshableView();
		awaitRows(staff, "李阿姨 / 王阿姨 / 赵阿姨 / 陈阿姨");
		// The empty-state view stays hidden because the staff list has rows.
		assertEquals(View.GONE, fragment(picker.getSupportFragmentManager(), CircleWaiterFragment.class)
				.getView().findViewById(R.id.empty_ll).getVisibility());
		tapInRow(staff, "王阿姨", R.id.waiter_more_iv);
		// Hands the picker's result back to the commit screen, which then shows the chosen name.
		deliverResult(cycle, picker);
		assertEquals("王阿姨", text(cycle, R.id.select_service_peo_tv));

		click(cycle, R.id.select_service_time_tv);
		SelectCycleServerTimeActivity week = next(cycle, SelectCycleServerTimeActivity.class);
		awaitText(week, R.id.notice_tv, server.data().text("cycleOrderReminder"));
		// The start date defaults to tomorrow, the same day as the conflicting order.
		assertEquals(firstDay, text(week, R.id.start_time_tv));
		AdapterView<?> day1 = awaitColumn(week, R.id.lv_one);
		AdapterView<?> day2 = awaitColumn(week, R.id.lv_two);
		// Slot picks are refused until an end date is set.
		clickText(day1, "10:00-12:00");
		confirm(awaitDialog("请选择上方的服务开始与结束时间！"));

		click(week, R.id.end_time_tv);
		// Tomorrow plus 13 days spans two full weeks, so each weekly slot is served twice.
		Calendar last = (Calendar) tomorrow.clone();
		last.add(Calendar.DAY_OF_MONTH, 13);
		// The first item is kept so a reload can be told apart by object identity.
		Object before = day1.getAdapter().getItem(0);
		pickDay(awaitDialog("取消"), last);
		assertEquals(Store.formatDate(last.getTimeInMillis()), text(week, R.id.end_time_tv));
		awaitReload(day1, before);
		// The staff member is taken tomorrow 08:00-10:00: the slot is full and names the date.
		assertTrue(rowsText(day1), rowsText(day1).contains("08:00-10:00 | 约满 / 10:00-12:00 | 空闲"));
		clickText(day1, "08:00-10:00");
		awaitDialog(firstDay + " 08:00-10:00 已有服务安排");

		// The first two picks on day 1 are kept, and the third is refused with the overlap dialog.
		clickText(day1, "10:00-12:00");
		clickText(day1, "14:00-16:00");
		clickText(day1, "16:00-18:00");
		confirm(awaitDialog("当前时段与已选时段重叠请重新选择！"));
		clickText(day2, "18:00-20:00");
		click(week, R.id.btnCommit);
		awaitFinished(week);
		deliverResult(cycle, week);
		// Two weeks of 10-12 and 14-16 on day 1 and 18-20 (+10/h) on day 2: 6 times, 12 hours.
		awaitText(cycle, R.id.toPayTv, "冻结金额：￥460.00");
		// 12 hours at 35.00 is 420, and the two 18:00-20:00 visits add 10 per hour over 4 hours,
		// 40, for 460.
		assertEquals("共6次服务，合计12小时，需冻结金额￥460.00，每次服务完成后从冻结金额中扣除", text(cycle, R.id.cycle_tv));
		awaitText(cycle, R.id.time_price_num_tv, "3");
		awaitText(cycle, R.id.selected_coupon_tv, "优惠券总额：￥20.00");
		// The coupon lookup for the slots left is refused: the order goes without the old discount.
		answer("GetOrderByDefaultCouponPrice", failing("暂无可用优惠券"));

		// One row per weekly slot: 10:00-12:00, 14:00-16:00 and 18:00-20:00.
		AdapterView<?> slots = (AdapterView<?>) cycle.findViewById(R.id.server_times_lv);
		assertEquals(3, slots.getAdapter().getCount());
		// Rows are built through the adapter's getView, so the loop finds the 18:00-20:00 row
		// without relying on laid-out children.
		for (int i = 0; i < slots.getAdapter().getCount(); i++) {
			View row = slots.getAdapter().getView(i, null, slots);
			if (screenText(row).contains("18:00-20:00")) {
				click(row.findViewById(R.id.server_time_del_iv));
				break;
			}
		}
		// The two remaining slots over two weeks give 4 visits and 8 hours at 35.00, which is 280,
		// with no coupon because the lookup is now refused.
		awaitText(cycle, R.id.toPayTv, "冻结金额：￥280.00");
		assertEquals(2, slots.getAdapter().getCount());

		// A check that fails on the way, on the network or at the server, leaves no spinner up.
		String offline = cycle.getString(R.string.VolleyError);
		// A network error on either check shows the VolleyError string, and a refusal from the
		// server shows the server's own message.
		answer("CheckMemberIsNonPaymentOrder", NETWORK_ERROR);
		tapUntilToast(cycle, R.id.btnOrderCommit, offline);
		// Each check is restored before the next one is broken, so only one check fails per run.
		restoreAnswer("CheckMemberIsNonPaymentOrder");
		answer("ValidateMemberOrderIsVIPAddress", NETWORK_ERROR);
		tapUntilToast(cycle, R.id.btnOrderCommit, offline);
		answer("ValidateMemberOrderIsVIPAddress", failing("地址校验未通过"));
		tapUntilToast(cycle, R.id.btnOrderCommit, "地址校验未通过");
		restoreAnswer("ValidateMemberOrderIsVIPAddress");

		// With an unpaid order, the warning goes on with the message of the submit that showed it.
		answer("CheckMemberIsNonPaymentOrder", AN_UNPAID_ORDER);
		// The first submit is cancelled at the warning; the second, with a new message, is the one
		// that must reach the server.
		setText(cycle, R.id.leve_msg_et, "第一次");
		click(cycle, R.id.btnOrderCommit);
		awaitDialog("您还有未支付的订单，是否继续下单？").cancel();
		setText(cycle, R.id.leve_msg_et, "请带鞋套");
		click(cycle, R.id.btnOrderCommit);
		// Records the SubmitOrder parameters before the dialog is confirmed, so the sent
		// TotalCoupon can be checked afterwards.
		JsonObject[] submitted = recordParams("SubmitOrder");
		confirm(awaitDialog("您还有未支付的订单，是否继续下单？"));
		SelectPayModeActivity pay = next(cycle, SelectPayModeActivity.class);
		awaitText(pay, R.id.pay_price_detail_tv, "280.00");
		assertEquals("确认冻结", text(pay, R.id.btnOrderCommit));
		awaitChannels(pay, 1);
		payFromBalance(pay);
		confirm(awaitDialog("支付成功"));
		assertTrue(pay.isFinishing());
		// When the last order is a child, status, staff and comments are read from its parent.
		Order order = lastOrder().isChild() ? server.store().order(lastOrder().parentId) : lastOrder();
		assertEquals(Order.RESERVED, order.status);
		assertEquals("E001", order.employeeId);
		assertEquals("请带鞋套", order.memberComments);
		// The coupon is not sent because its lookup was refused after the slot change.
		assertEquals(0.0, submitted[0].get("TotalCoupon").getAsDouble(), 0.001);
		assertEquals(4720.0, member().accountBalance, 0.001);
		assertEquals(280.0, member().freezingAmount, 0.001);
	}

	@Test
	public void cycleOrderNeedsAVipDefaultAddress() {
		// With a non-VIP default address, opening the cycle booking raises the refusal dialog at
		// once.
		memberAtHome(true, false, 0);
		book(R.id.model2_iv, R.id.long_item_btn, OrderCommitCycleActivity.class);
		awaitDialog("默认地址为普通地址，周期单只能使用\nVIP地址下单");
	}

	/**
	 * Waits until the column's adapter holds the six slots of a day.
	 */
	private static AdapterView<?> awaitColumn(SelectCycleServerTimeActivity week, int id) {
		final AdapterView<?> column = (AdapterView<?>) week.findViewById(id);
		waitUntil("week slots", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return column.getAdapter().getCount() == 6;
			}
		});
		return column;
	}

	private static void awaitReload(final AdapterView<?> column, final Object before) {
		waitUntil("week reload", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Comparing by reference counts a reload even when the new first slot looks the
				// same as the old one.
				return column.getAdapter().getCount() == 6 && column.getAdapter().getItem(0) != before;
			}
		});
	}
}
