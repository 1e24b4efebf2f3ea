/*
 * Covers one-off hourly bookings from the home tile. A booked order appears on the 待付款 list as
 * UNPAID, and paying 155 from the balance moves it to WAIT_CONFIRM, takes it off that list and
 * turns the orders tab to its third page. Submitting requires an address and a date. The
 * unpaid-order, no-staff and non-VIP dialogs come in that order, and the message sent is the one
 * typed at the submit that raised them. A coupon lookup that fails for a newly picked slot drops
 * the earlier discount.
 */
package com.galretix.ehome.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.ehome.baselibrary.view.pullrefresh.PullToRefreshListView;
import com.galretix.ehome.R;
import com.galretix.ehome.fragment.home.NewOrderFragment;
import com.galretix.ehome.fragment.order.NoPayOrderFragment;

import com.google.gson.JsonObject;

import apistub.Order;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A1: booking a one-off hourly service from the home tile, then paying it from the balance. */
public class OrderCommitOneTest extends OrderTestCase {

	@Test
	public void bookHourlyCleaningThenPayFromBalance() {
		// Starts with 500 in the balance; paying 155 leaves 345.
		memberAtHome(false, false, 500);
		// The order tab's 待付款 page, seen empty before the booking.
		click(home, R.id.rad_order);
		Fragment orders = fragment(home.getSupportFragmentManager(), NewOrderFragment.class);
		NoPayOrderFragment unpaidPage = fragment(orders.getChildFragmentManager(), NoPayOrderFragment.class);
		ListView unpaid = ((PullToRefreshListView) unpaidPage.getView().findViewById(R.id.lvOrderList)).getRefreshableView();
		// Gives the empty list time to load so the zero count reflects loaded data.
		settle(500);
		assertEquals(0, unpaid.getAdapter().getCount());
		click(home, R.id.rad_home);
		OrderCommitOneActivity commit = book(R.id.model2_iv, R.id.confirm_item_btn, OrderCommitOneActivity.class);
		awaitText(commit, R.id.user_address_tv, "汉中路1号");
		awaitText(commit, R.id.service_desc_tv, "40元/小时，另收信息费5元/小时，2小时起订");

		pickTime(commit, "3小时", 1, "17:00-20:00");
		awaitText(commit, R.id.toPayTv, "订单总额：155.00");
		awaitText(commit, R.id.time_price_num_tv, "2");

		click(commit, R.id.btnOrderCommit);
		SelectPayModeActivity pay = next(commit, SelectPayModeActivity.class);
		awaitText(pay, R.id.pay_price_detail_tv, "155.00");
		Order order = lastOrder();
		assertEquals(Order.UNPAID, order.status);
		// Characters 11 to 16 of a yyyy-MM-dd HH:mm:ss time are HH:mm.
		assertEquals("17:00", order.planStartTime.substring(11, 16));
		assertEquals(155.0, order.totalServicePrice, 0.001);
		// The order is listed as unpaid as soon as it is created, before any payment.
		awaitRows(unpaid, 1);

		payFromBalance(pay);
		awaitDialog("支付成功，您预约的订单正在等待客服确认");
		confirm(ShadowDialog.getLatestDialog());
		assertTrue(pay.isFinishing());
		assertEquals(Order.WAIT_CONFIRM, order.status);
		assertEquals(345.0, member().accountBalance, 0.001);
		// The home pager moves to its second page, the order tab.
		assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_main)).getCurrentItem());
		// PaySuccessEvent(2): the orders tab shows the awaiting-confirmation list; the paid order leaves 待付款.
		assertEquals(2, ((ViewPager) orders.getView().findViewById(R.id.viewpager)).getCurrentItem());
		awaitRows(unpaid, 0);
	}

	@Test
	public void submitNeedsAnAddressAndADate() {
		signInNewMember(false, 0);
		openHome();
		OrderCommitOneActivity commit = book(R.id.model2_iv, R.id.confirm_item_btn, OrderCommitOneActivity.class);
		// Lets the address lookup finish with nothing, so the following taps meet an empty
		// address.
		settle(1000);
		click(commit, R.id.select_service_time_ll);
		awaitToast("地址不能为空");
		click(commit, R.id.btnOrderCommit);
		awaitToast("请选择服务地址!");

		addAddress("南京市", "汉中路1号", "101室", true, false);
		// After the address is added, the booking is opened again from the service screen so it
		// loads that address.
		click(service, R.id.confirm_item_btn);
		commit = next(service, OrderCommitOneActivity.class);
		awaitText(commit, R.id.user_address_tv, "汉中路1号");
		click(commit, R.id.selected_coupon_ll);
		awaitToast("请先选择服务日期");
		click(commit, R.id.btnOrderCommit);
		awaitToast("请选择服务日期!");
		// The refused submits never create an order.
		assertNull(lastOrder());
	}

	@Test
	public void submitAsksAboutAnUnpaidOrderNoStaffAndANonVipAddress() throws Exception {
		signedInMember(true, false, 0);
		openHome();
		OrderCommitOneActivity commit = book(R.id.model2_iv, R.id.confirm_item_btn, OrderCommitOneActivity.class);
		awaitText(commit, R.id.user_address_tv, "汉中路1号");
		// 2 hours at 40 plus a 5 per hour information fee gives 90.
		pickTime(commit, "2小时", 1, "14:00-16:00");
		awaitText(commit, R.id.toPayTv, "订单总额：90.00");
		// An unpaid order placed outside this screen is what raises the unpaid-order dialog on
		// submit.
		Order elsewhere = placeOrderElsewhere();

		// A refused address check ends with the server's word.
		answer("ValidateMemberOrderIsVIPAddress", failing("地址校验未通过"));
		click(commit, R.id.btnOrderCommit);
		confirm(awaitDialog("您还有未支付的订单，是否继续下单？"));
		// No staff was picked, so a second confirmation follows the unpaid-order one.
		confirm(awaitDialog("您还没有选择服务人员，确定提交订单吗？"));
		awaitToast("地址校验未通过");
		restoreAnswer("ValidateMemberOrderIsVIPAddress");

		// Each dialog goes on with the message of the submit that showed it.
		setText(commit, R.id.leve_msg_et, "第一次");
		click(commit, R.id.btnOrderCommit);
		confirm(awaitDialog("您还有未支付的订单，是否继续下单？"));
		confirm(awaitDialog("您还没有选择服务人员，确定提交订单吗？"));
		// Cancelling here drops that submit; the next one is sent with the new message.
		awaitDialog("当前服务地址不是VIP地址，本单将按普通价格计费").cancel();
		setText(commit, R.id.leve_msg_et, "请带鞋套");
		click(commit, R.id.btnOrderCommit);
		confirm(awaitDialog("您还有未支付的订单，是否继续下单？"));
		confirm(awaitDialog("您还没有选择服务人员，确定提交订单吗？"));
		confirm(awaitDialog("当前服务地址不是VIP地址，本单将按普通价格计费"));
		next(commit, SelectPayModeActivity.class);
		Order order = lastOrder();
		// The submit creates a new order rather than reusing the unpaid one.
		assertNotSame(elsewhere, order);
		// With no staff picked, the order carries an empty staff id.
		assertEquals("", order.employeeId);
		assertEquals(90.0, order.totalPay, 0.001);
		assertEquals("请带鞋套", order.memberComments);
	}

	@Test
	public void aNewSlotWhoseCouponLookupFailsDropsTheOldDiscount() throws Exception {
		memberAtHome(false, false, 0);
		JsonObject p = new JsonObject();
		p.addProperty("UserId", member().userId);
		p.addProperty("CouponCode", "NEW20");
		call("ExchangeBindUserCoupon", p);
		OrderCommitOneActivity commit = book(R.id.model2_iv, R.id.confirm_item_btn, OrderCommitOneActivity.class);
		awaitText(commit, R.id.user_address_tv, "汉中路1号");
		// The bound NEW20 coupon applies ￥20.00 to the 3-hour pick.
		pickTime(commit, "3小时", 1, "17:00-20:00");
		awaitText(commit, R.id.selected_coupon_tv, "优惠券总额：￥20.00");

		// The lookup for the new slot fails, so the order goes without any coupon and 90 is paid
		// in full.
		answer("GetOrderByDefaultCouponPrice", NETWORK_ERROR);
		pickTime(commit, "2小时", 1, "14:00-16:00");
		awaitText(commit, R.id.toPayTv, "订单总额：90.00");
		click(commit, R.id.btnOrderCommit);
		next(commit, SelectPayModeActivity.class);
		assertEquals(0.0, lastOrder().totalCoupon, 0.001);
		assertEquals(90.0, lastOrder().totalPay, 0.001);
	}
}
