/*
 * Books a service priced per square metre, with a starting price, a full-cut offer and a coupon.
 * Count checks run before a date can be chosen, and the total follows the typed count. A start
 * time already past is refused at submit, and a refused address check leaves no order. With
 * tomorrow as the day, the payment screen shows both discounts.
 */
package com.galretix.ehome.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galretix.ehome.R;
import com.google.gson.JsonObject;

import apistub.Order;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A3: a count-priced booking (whole-home deep cleaning by m², with a full-cut offer), its count checks and a start already past. */
public class OrderCommitThreeTest extends OrderTestCase {

	@Test
	public void aRefusedAddressCheckEndsWithTheServersWord() throws Exception {
		memberAtHome(false, false, 0);
		// Returns a commit screen ready to submit, so only the address check can stop it.
		OrderCommitThreeActivity commit = twoMiteCleaningsTomorrow();
		answer("ValidateMemberOrderIsVIPAddress", failing("地址校验未通过"));
		tapUntilToast(commit, R.id.btnOrderCommit, "地址校验未通过");
		assertNull(lastOrder());
	}

	@Test
	public void countChecksThenFullCutAndCouponOnTheOrder() {
		memberAtHome(false, false, 0);
		JsonObject p = new JsonObject();
		p.addProperty("UserId", member().userId);
		// The bound CLEAN50 coupon later shows as ￥50.00 off.
		p.addProperty("CouponCode", "CLEAN50");
		call("ExchangeBindUserCoupon", p);

		clickMenu(home, "深度保洁");
		OrderCommitThreeActivity commit = bookOnService(R.id.confirm_item_btn, OrderCommitThreeActivity.class);
		awaitText(commit, R.id.service_unit_tv, "平米");
		assertEquals("全屋深度保洁", text(commit, R.id.service_name_tv));
		assertEquals("支付满500", text(commit, R.id.satisfy_tv));

		EditText count = (EditText) commit.findViewById(R.id.service_count_et);
		click(commit, R.id.select_service_time_tv);
		awaitToast("请输入平米数!");
		// Zero counts as no count, and 100001 is over the limit.
		count.setText("0");
		click(commit, R.id.select_service_time_tv);
		awaitToast("请输入平米数!");
		count.setText("100001");
		click(commit, R.id.select_service_time_tv);
		awaitToast("平米数过大!");
		// Below the 50 m² the starting price covers, the starting price is due.
		count.setText("30");
		// 30 m² is below the 50 m² the starting price covers, so 400 is charged; 400 over 50 is 8
		// per m².
		assertEquals("订单总额：￥400.00", text(commit, R.id.toPayTv));
		click(commit, R.id.selected_coupon_tv);
		awaitToast("请选择服务日期!");
		// Submit stays disabled until a date is chosen.
		assertFalse(commit.findViewById(R.id.btnOrderCommit).isEnabled());

		click(commit, R.id.select_service_time_tv);
		// Confirming the wheels unchanged picks the current minute.
		click(ShadowDialog.getLatestDialog(), R.id.confirm_btn);
		count.setText("70");
		// Above 50 m² the rate applies: 70 × 8 = 560, which passes the 500 full-cut threshold.
		assertEquals("订单总额：￥560.00", text(commit, R.id.toPayTv));
		awaitText(commit, R.id.selected_coupon_tv, "优惠券总额：￥50.00");
		assertTrue(commit.findViewById(R.id.btnOrderCommit).isEnabled());

		// The wheels start at the present minute, already past when the order reaches the server.
		click(commit, R.id.btnOrderCommit);
		// The current minute is past by the time the order is sent, so no order is created.
		awaitToast("服务时间已过，请重新选择服务时间");
		assertNull(lastOrder());
		click(commit, R.id.select_service_time_tv);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		pickDay(ShadowDialog.getLatestDialog(), tomorrow);
		awaitText(commit, R.id.selected_coupon_tv, "优惠券总额：￥50.00");
		click(commit, R.id.btnOrderCommit);
		SelectPayModeActivity pay = next(commit, SelectPayModeActivity.class);
		// 560 less 50 full cut and 50 coupon is 460, and the sale line shows both discounts
		// together, 100.
		awaitText(pay, R.id.pay_price_detail_tv, "460.00");
		assertEquals("560.00", text(pay, R.id.tvOrderAmount));
		assertEquals("满500减50", text(pay, R.id.full_cut_tv));
		assertEquals("50.00", text(pay, R.id.full_cut_detail_tv));
		assertEquals("100.00", text(pay, R.id.sale_price_detail_tv));
		Order order = lastOrder();
		assertEquals(70.0, order.count, 0.001);
		assertEquals(50.0, order.totalSale, 0.001);
		assertEquals(50.0, order.totalCoupon, 0.001);
	}
}
