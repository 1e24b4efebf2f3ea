package com.galretix.ehome.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.galretix.ehome.R;
import com.galretix.ehome.fragment.home.NewOrderFragment;

import apistub.Order;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A1: booking a one-off hourly service from the home tile, then paying it from the balance. */
public class OrderCommitOneTest extends OrderTestCase {

	@Test
	public void bookHourlyCleaningThenPayFromBalance() {
		memberAtHome(false, false, 500);
		OrderCommitOneActivity commit = book(R.id.model2_iv, R.id.confirm_item_btn, OrderCommitOneActivity.class);
		awaitText(commit, R.id.user_address_tv, "汉中路1号");
		awaitText(commit, R.id.service_desc_tv, "40元/小时，另收信息费5元/小时，2小时起订");

		click(commit, R.id.select_service_time_ll);
		SelectServerTimeActity time = next(commit, SelectServerTimeActity.class);
		pickSlot(time, "3小时", 1, "17:00-20:00");
		returnTo(commit, time);
		awaitText(commit, R.id.toPayTv, "订单总额：155.00");
		awaitText(commit, R.id.time_price_num_tv, "2");

		click(commit, R.id.btnOrderCommit);
		SelectPayModeActivity pay = next(commit, SelectPayModeActivity.class);
		awaitText(pay, R.id.pay_price_detail_tv, "155.00");
		Order order = lastOrder();
		assertEquals(Order.UNPAID, order.status);
		assertEquals("17:00", order.planStartTime.substring(11, 16));
		assertEquals(155.0, order.totalServicePrice, 0.001);

		payFromBalance(pay);
		awaitDialog("支付成功，您预约的订单正在等待客服确认");
		tap(ShadowDialog.getLatestDialog(), R.id.confirm_tv);
		assertTrue(pay.isFinishing());
		assertEquals(Order.WAIT_CONFIRM, order.status);
		assertEquals(345.0, member().accountBalance, 0.001);
		assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_main)).getCurrentItem());
		// PaySuccessEvent(2): the orders tab shows the awaiting-confirmation list.
		Fragment orders = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			orders = f instanceof NewOrderFragment ? f : orders;
		}
		assertEquals(2, ((ViewPager) orders.getView().findViewById(R.id.viewpager)).getCurrentItem());
	}

	@Test
	public void submitNeedsAnAddressAndADate() {
		phone = newPhone();
		signIn(phone);
		openHome();
		OrderCommitOneActivity commit = book(R.id.model2_iv, R.id.confirm_item_btn, OrderCommitOneActivity.class);
		settle(1000);
		click(commit, R.id.select_service_time_ll);
		awaitToast("地址不能为空");
		click(commit, R.id.btnOrderCommit);
		awaitToast("请选择服务地址!");

		addAddress("汉中路1号", false, true);
		click(service, R.id.confirm_item_btn);
		commit = next(service, OrderCommitOneActivity.class);
		awaitText(commit, R.id.user_address_tv, "汉中路1号");
		click(commit, R.id.selected_coupon_ll);
		awaitToast("请先选择服务日期");
		click(commit, R.id.btnOrderCommit);
		awaitToast("请选择服务日期!");
		assertNull(lastOrder());
	}

	@Test
	public void submitAsksAboutAnUnpaidOrderNoStaffAndANonVipAddress() {
		signedInMember(true, false, 0);
		openHome();
		OrderCommitOneActivity commit = book(R.id.model2_iv, R.id.confirm_item_btn, OrderCommitOneActivity.class);
		awaitText(commit, R.id.user_address_tv, "汉中路1号");
		click(commit, R.id.select_service_time_ll);
		SelectServerTimeActity time = next(commit, SelectServerTimeActity.class);
		pickSlot(time, "2小时", 1, "14:00-16:00");
		returnTo(commit, time);
		awaitText(commit, R.id.toPayTv, "订单总额：90.00");
		Order elsewhere = placeOrderElsewhere();

		click(commit, R.id.btnOrderCommit);
		tap(awaitDialog("您还有未支付的订单，是否继续下单？"), R.id.confirm_tv);
		tap(awaitDialog("您还没有选择服务人员，确定提交订单吗？"), R.id.confirm_tv);
		tap(awaitDialog("当前服务地址不是VIP地址，本单将按普通价格计费"), R.id.confirm_tv);
		next(commit, SelectPayModeActivity.class);
		Order order = lastOrder();
		assertNotSame(elsewhere, order);
		assertEquals("", order.employeeId);
		assertEquals(90.0, order.totalPay, 0.001);
	}

	/** Picks a duration from the sheet, the day (0 = today) and the slot (null = none), on the time screen. */
	static void pickSlot(SelectServerTimeActity time, String hours, int day, String slot) {
		final GridView grid = (GridView) time.findViewById(R.id.gvServerTime);
		Object initial = grid.getAdapter();
		tap(awaitDialog(hours).getWindow().getDecorView(), hours);
		waitForSlots(grid, initial);
		if (day > 0) {
			final Object before = grid.getAdapter();
			click(((LinearLayout) time.findViewById(R.id.layoutServerTime)).getChildAt(day));
			waitForSlots(grid, before);
		}
		if (slot != null) {
			tap(grid, slot);
		}
	}

	static void waitForSlots(final AdapterView<?> grid, final Object oldAdapter) {
		waitUntil("slots", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter() != oldAdapter && grid.getAdapter().getCount() > 0;
			}
		});
	}

	/** Confirms payment with the first channel (the balance) and the confirm dialog's button. */
	static void payFromBalance(final SelectPayModeActivity pay) {
		final AdapterView<?> channels = (AdapterView<?>) pay.findViewById(R.id.pay_channel_lv);
		waitUntil("pay channels", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return channels.getAdapter().getCount() > 0 && pay.findViewById(R.id.btnOrderCommit).isEnabled();
			}
		});
		click(pay, R.id.btnOrderCommit);
		Dialog confirm = awaitDialog("确定使用余额支付?");
		tap(confirm.getWindow().getDecorView(), "确定");
	}
}
