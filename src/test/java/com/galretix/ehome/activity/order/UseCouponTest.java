/*
 * Checks the coupon screen of an hourly order. When a time is picked, the server applies a coupon
 * of the member's to the order. New coupons can be added by code, and an empty or unknown code is
 * refused. Only one coupon can be ticked until it is unticked. The chosen set goes back to the
 * booking screen and into the submitted order's coupon codes, and each one is marked used.
 * giveCoupon writes coupons straight into the member record in the store.
 */
package com.galretix.ehome.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import com.galretix.ehome.R;
import com.galretix.ehome.model.UserCouponInfoModel;

import apistub.Records;

import java.util.concurrent.Callable;

import org.junit.Test;

/** A8 (job 7): the coupons of an order, adding one by its code, choosing and submitting with it. */
public class UseCouponTest extends OrderTestCase {

	@Test
	public void exchangeACodeThenChooseItForTheOrder() {
		memberAtHome(false, false, 0);
		// This 10.00 coupon is the member's only one, so it is the one the server applies when the
		// time is picked.
		Records.Coupon gift = giveCoupon("GIFT10", "好友赠券", 10);

		OrderCommitOneActivity commit = book(R.id.model2_iv, R.id.confirm_item_btn, OrderCommitOneActivity.class);
		awaitText(commit, R.id.user_address_tv, "汉中路1号");
		pickTime(commit, "3小时", 1, "17:00-20:00");
		// The server's pick for the order, before the member chooses.
		awaitText(commit, R.id.selected_coupon_tv, "优惠券总额：￥10.00");

		click(commit, R.id.selected_coupon_ll);
		UseCouponActivity coupons = next(commit, UseCouponActivity.class);
		final AdapterView<?> list = (AdapterView<?>) coupons.findViewById(R.id.can_select_coupon_lv);
		awaitRows(list, 1);
		assertTrue(coupon(list, 0).isChecked());

		click(coupons, R.id.btn_add_coupon);
		awaitToast("请输入合法的优惠券号");
		setText(coupons, R.id.input_coupon_num_et, "NOPE");
		click(coupons, R.id.btn_add_coupon);
		confirm(awaitDialog("您输入的优惠券编码不存在\n请重新输入!"));
		setText(coupons, R.id.input_coupon_num_et, "NEW20");
		click(coupons, R.id.btn_add_coupon);
		confirm(awaitDialog("兑换成功\n请在列表中查看"));
		awaitRows(list, 2);
		// Largest first; only the order's coupon starts checked and enabled.
		assertEquals("新人立减券", coupon(list, 0).getCouponName());
		assertFalse(coupon(list, 0).isEnable());
		clickText(list, "新人立减券");
		confirm(awaitDialog("取消当前勾选，方可选择\n其他可用券"));

		// Unticking the gift enables the other row; both are then ticked in turn, so the total
		// becomes 30.00, which is the gift's 10 plus 20 from the exchanged coupon.
		clickText(list, "好友赠券");
		assertFalse(coupon(list, 1).isChecked());
		assertTrue(coupon(list, 0).isEnable());
		clickText(list, "新人立减券");
		awaitChecked(list, 0);
		clickText(list, "好友赠券");
		awaitChecked(list, 1);

		click(coupons, R.id.confirm_coupon_btn);
		awaitFinished(coupons);
		deliverResult(commit, coupons);
		awaitText(commit, R.id.selected_coupon_tv, "优惠券总额：￥30.00");

		click(commit, R.id.btnOrderCommit);
		SelectPayModeActivity pay = next(commit, SelectPayModeActivity.class);
		// The order total is 155.00, minus the 30.00 discount, which gives 125.00 to pay.
		awaitText(pay, R.id.pay_price_detail_tv, "125.00");
		assertEquals("30.00", text(pay, R.id.sale_price_detail_tv));
		// The exchanged coupon was added after the gift, so it sits at index 1 in the member's
		// list, yet the order lists it first, as the screen does.
		Records.Coupon exchanged = member().coupons.get(1);
		assertEquals(exchanged.couponCode + ",GIFT10", lastOrder().couponCodes);
		// Both coupons now have status 4, the same value the second test sets to mark a coupon
		// used on another order.
		assertEquals(4, exchanged.status);
		assertEquals(4, gift.status);
	}

	@Test
	public void whenTheOrdersCouponIsGoneAnotherCanBeChosen() {
		memberAtHome(false, false, 0);
		Records.Coupon gift = giveCoupon("GIFT10", "好友赠券", 10);
		Records.Coupon gone = giveCoupon("GIFT15", "好友大礼券", 15);
		OrderCommitOneActivity commit = book(R.id.model2_iv, R.id.confirm_item_btn, OrderCommitOneActivity.class);
		awaitText(commit, R.id.user_address_tv, "汉中路1号");
		pickTime(commit, "3小时", 1, "17:00-20:00");
		awaitText(commit, R.id.selected_coupon_tv, "优惠券总额：￥15.00");
		// The order's pick is used on another order meanwhile: no coupon left is selected.
		gone.status = 4;

		click(commit, R.id.selected_coupon_ll);
		UseCouponActivity coupons = next(commit, UseCouponActivity.class);
		AdapterView<?> list = (AdapterView<?>) coupons.findViewById(R.id.can_select_coupon_lv);
		awaitRows(list, 1);
		clickText(list, "好友赠券");
		awaitChecked(list, 0);
	}

	/** A coupon for a day, given to the member as a friend would give it. */
	private Records.Coupon giveCoupon(String code, String name, double amount) {
		Records.Coupon gift = new Records.Coupon();
		gift.couponCode = code;
		gift.couponName = name;
		gift.faceAmount = amount;
		// The expiry is one day ahead, which keeps the coupon valid while the test runs.
		gift.expiresAt = System.currentTimeMillis() + 24L * 3600 * 1000;
		member().coupons.add(gift);
		return gift;
	}

		private static UserCouponInfoModel.ModelListEntity coupon(AdapterView<?> list, int i) {
		// Rows are read through the adapter as the app's coupon model, so checks look at the
		// model's state rather than at views.
		return (UserCouponInfoModel.ModelListEntity) list.getAdapter().getItem(i);
	}

	/**
	 * Ticking can happen after the tap returns, so the state is polled rather than asserted at
	 * once.
	 */
	private static void awaitChecked(final AdapterView<?> list, final int i) {
		waitUntil("coupon checked", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return coupon(list, i).isChecked();
			}
		});
	}
}
