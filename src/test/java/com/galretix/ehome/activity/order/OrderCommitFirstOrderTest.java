package com.galretix.ehome.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.GridView;

import com.galretix.ehome.R;
import com.galretix.ehome.activity.home.FirstOrderServiceActivity;

import apistub.ApiMethod;
import apistub.Call;
import apistub.Order;
import apistub.Reply;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A2: the first-order offer from the home banner, with its discount by duration. */
public class OrderCommitFirstOrderTest extends OrderTestCase {

	@Test
	public void firstOrderGetsTheDiscountOfItsDuration() throws Exception {
		memberAtHome(false, false, 0);
		FirstOrderServiceActivity offer = Robolectric.buildActivity(FirstOrderServiceActivity.class, clickBanner(home, 0)).setup().get();
		click(offer, R.id.btn_order_commit);
		OrderCommitFirstOrderActivity commit = next(offer, OrderCommitFirstOrderActivity.class);
		assertEquals("服务费45.00元/小时", text(commit, R.id.service_desc_tv));
		awaitText(commit, R.id.user_address_tv, "汉中路1号");
		click(commit, R.id.btnOrderCommit);
		awaitToast("请选择服务日期!");

		click(commit, R.id.select_service_time);
		SelectServerTimeActity time = next(commit, SelectServerTimeActity.class);
		// The offer's hours, the first one chosen; slots load at once.
		assertEquals(View.VISIBLE, time.findViewById(R.id.first_sp_rl).getVisibility());
		assertEquals("2.0小时", text(time, R.id.duration_tv_of_first));
		GridView grid = (GridView) time.findViewById(R.id.gvServerTime);
		waitForSlots(grid, null);
		click(time, R.id.first_sp_rl);
		assertEquals("2.0小时 / 3.0小时 / 4.0小时", rowsText(awaitDialog("取消").getWindow().getDecorView()));
		pickSlot(time, "3.0小时", 1, "08:00-11:00");
		// Slots over 08:00 are always full for a first order.
		awaitToast("该时间段已经被预约了，请选择其他时间");
		assertFalse(time.isFinishing());
		clickText(grid, "10:00-13:00");
		deliverResult(commit, time);
		awaitText(commit, R.id.toPayTv, "订单总额：135.00");
		assertEquals("优惠总额30.00元", text(commit, R.id.selected_coupon_tv));

		// With an unpaid order and an address the server asks about, each dialog shows the latest
		// word and goes on with the message of the submit that showed it.
		answer("CheckMemberIsNonPaymentOrder", AN_UNPAID_ORDER);
		answer("ValidateMemberOrderIsVIPAddress", asking("地址提示一"));
		setText(commit, R.id.leve_msg_et, "第一次");
		click(commit, R.id.btnOrderCommit);
		awaitDialog("您还有未支付的订单，是否继续下单？").cancel();
		assertLoadingDown();
		setText(commit, R.id.leve_msg_et, "第二次");
		click(commit, R.id.btnOrderCommit);
		confirm(awaitDialog("您还有未支付的订单，是否继续下单？"));
		awaitDialog("地址提示一").cancel();
		answer("ValidateMemberOrderIsVIPAddress", asking("地址提示二"));
		setText(commit, R.id.leve_msg_et, "请带鞋套");
		click(commit, R.id.btnOrderCommit);
		confirm(awaitDialog("您还有未支付的订单，是否继续下单？"));
		confirm(awaitDialog("地址提示二"));
		SelectPayModeActivity pay = next(commit, SelectPayModeActivity.class);
		awaitText(pay, R.id.pay_price_detail_tv, "105.00");
		Order order = lastOrder();
		assertEquals(30.0, order.totalCoupon, 0.001);
		assertEquals(3.0, order.count, 0.001);
		assertEquals("请带鞋套", order.memberComments);
	}

	/** The address check's answer when the server asks the member to confirm the address. */
	private static ApiMethod asking(final String question) {
		return new ApiMethod() {
			@Override
			public Reply call(Call c) {
				return Reply.okText("true").withMessage(question);
			}
		};
	}
}
