/*
 * Drives the pay screen against the in-process server in two ways. The first test reaches it from
 * the unpaid-order reminder on home, tries three outside channels in turn and, after each one
 * reports no payment, checks that the order stays unpaid, the balance stays at 1000 and the screen
 * stays open. The second test submits a piece-count order that costs more than the balance, checks
 * the top-up prompt, then moves the main looper past the pay window and expects the screen to
 * close.
 */
package com.galretix.ehome.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.galretix.ehome.R;
import com.galretix.ehome.wxapi.WXPayEntryActivity;
import com.unionpay.uppay.PayActivity;

import apistub.Order;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** A11: the pay screen's channels, the pay services' unpaid answers, a short balance and the pay window. */
public class SelectPayModeTest extends OrderTestCase {

	@Test
	public void unpaidAnswersOfWechatUnionPayAndAlipayLeaveTheOrderUnpaid() {
		signedInMember(false, false, 1000);
		// The order is placed before home opens, so home's start-up check finds it unpaid and
		// shows the reminder dialog.
		Order order = placeOrderElsewhere();
		openHome();
		confirm(awaitDialog("您有未支付的订单，请先完成支付"));
		SelectPayModeActivity pay = next(home, SelectPayModeActivity.class);
		awaitText(pay, R.id.pay_price_detail_tv, "90.00");
		// Opened again from the reminder (OrderDivision 2): no balance channel and no countdown.
		AdapterView<?> channels = awaitChannels(pay, 3);
		// On this path there is no balance channel, so only three channels are listed.
		assertFalse(screenText(pay.findViewById(R.id.pay_channel_lv)).contains("余额支付"));
		assertEquals(View.GONE, pay.findViewById(R.id.time_ll).getVisibility());

		clickText(channels, "微信支付");
		click(pay, R.id.btnOrderCommit);
		next(pay, WXPayEntryActivity.class);
		awaitToast("微信支付失败");

		clickText(channels, "银联支付");
		click(pay, R.id.btnOrderCommit);
		deliverResult(pay, next(pay, PayActivity.class));
		awaitToast("用户取消了支付");

		clickText(channels, "支付宝");
		click(pay, R.id.btnOrderCommit);
		awaitToast("支付未完成");
		assertLoadingDown();

		assertEquals(Order.UNPAID, order.status);
		assertEquals(1000.0, member().accountBalance, 0.001);
		assertFalse(pay.isFinishing());
	}

	@Test
	public void shortBalanceOffersTopUpAndThePayWindowClosesTheScreen() {
		memberAtHome(false, false, 10);
		OrderCommitThreeActivity commit = twoMiteCleaningsTomorrow();
		click(commit, R.id.btnOrderCommit);
		final SelectPayModeActivity pay = next(commit, SelectPayModeActivity.class);
		awaitText(pay, R.id.pay_price_detail_tv, "160.00");
		awaitChannels(pay, 4);

		// A balance of 10 against a total of 160.00 makes the balance payment fail; the app shows
		// the top-up dialog and the order stays unpaid.
		payFromBalance(pay);
		awaitDialog("账户余额不足，请先充值再支付或者选择其他支付方式");
		assertEquals(Order.UNPAID, lastOrder().status);

		// Three minutes of main-looper time pass without real waiting, so the pay window must be
		// shorter than that for the screen to be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.MINUTES);
		assertTrue(pay.isFinishing());
	}
}
