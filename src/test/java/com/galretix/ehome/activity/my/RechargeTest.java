/*
 * Exercises money flows from the account tab: redeeming recharge cards, topping up the balance
 * through payment channels, and buying VIP from the balance. Payment screens are driven by hand.
 * Results come back from PayActivity and WXPayEntryActivity, and the server is told of a WeChat
 * payment through an operator call. Checks read the server's store, the client's LoginUserBean
 * session and the screens.
 */
package com.galretix.ehome.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.galretix.ehome.R;
import com.galretix.ehome.activity.location.VIPAddressSelectActivity;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.wxapi.WXPayEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.unionpay.uppay.PayActivity;

import apistub.RechargeOrder;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Recharge cards, topping up the balance and buying VIP, from the account tab. */
public class RechargeTest extends AccountTabTestCase {

	@Test
	public void aRechargeCardCreditsTheBalanceOnceAndUnknownOrBlankCardsAreRefused() {
		home = openAccountTab();
		// While signed out, adding a card only asks for sign-in.
		click(openRow(R.id.recharge_card_rl, RechargeableCardActivity.class), R.id.add_card_btn);
		awaitToast("请先登录");

		signInToAccountTab();
		JsonObject card = unusedCard();
		String no = card.get("ExchangeNo").getAsString();
		RechargeableCardActivity cards = openRow(R.id.recharge_card_rl, RechargeableCardActivity.class);
		// A blank card number and an unknown one get the same refusal dialog.
		setText(cards, R.id.input_card_num_et, " ");
		click(cards, R.id.add_card_btn);
		awaitDialogSaying("您输入的充值卡编码不存在\n请重新输入!").dismiss();
		setText(cards, R.id.input_card_num_et, "8800999999999999");
		click(cards, R.id.add_card_btn);
		awaitDialogSaying("您输入的充值卡编码不存在\n请重新输入!").dismiss();

		setText(cards, R.id.input_card_num_et, no);
		click(cards, R.id.add_card_btn);
		awaitDialogSaying("兑换成功").dismiss();
		// A successful redeem clears the input, and the balance becomes the card's amount.
		assertEquals("", text(cards, R.id.input_card_num_et));
		double value = card.get("Amount").getAsDouble();
		assertEquals(value, member().accountBalance, 0.001);

		setText(cards, R.id.input_card_num_et, no);
		click(cards, R.id.add_card_btn);
		awaitDialogSaying("该充值卡已被使用").dismiss();
		assertEquals(value, member().accountBalance, 0.001);
		// A card that was already used is refused, and the number stays in the field.
		assertEquals(no, text(cards, R.id.input_card_num_et));

		MyNewBlanceActivity account = openRow(R.id.balance_ll, MyNewBlanceActivity.class);
		// The balance screen shows the amount with two decimals.
		awaitText(account, R.id.available_tv, String.format("%.2f", value));
	}

	@Test
	public void aCardRedeemedAfterLeavingItsScreenShowsNoDialog() throws Exception {
		signInToAccountTab();
		final String no = unusedCard().get("ExchangeNo").getAsString();
		CountDownLatch left = new CountDownLatch(1);
		// The exchange reply is held until the screen has been destroyed.
		holdAnswers("RechargeCardExchange", left);
		click(home, R.id.recharge_card_rl);
		ActivityController<RechargeableCardActivity> cards = Robolectric.buildActivity(RechargeableCardActivity.class,
				started(home, RechargeableCardActivity.class)).setup();
		setText(cards.get(), R.id.input_card_num_et, no);
		click(cards.get(), R.id.add_card_btn);
		cards.pause().stop().destroy();
		left.countDown();
		waitUntil("the card used", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.store().isRechargeCardUsed(no);
			}
		});
		settle(300);
		assertNull(showingDialog("兑换成功"));
	}

	@Test
	public void aTopUpThatIsRefusedFailsOrIsLeftUnpaidFreesTheScreen() throws Exception {
		signInToAccountTab();
		MyNewBlanceActivity account = openRow(R.id.balance_ll, MyNewBlanceActivity.class);
		click(account, R.id.recharge_btn);
		SelectPayModeForMemberRechargeActivity pay = next(account, SelectPayModeForMemberRechargeActivity.class);
		// A top-up offers three channels.
		awaitRows((ListView) pay.findViewById(R.id.pay_channel_lv), 3);

		// "." is taken as an amount not above zero.
		setText(pay, R.id.tvOrderAmount, ".");
		click(pay, R.id.btnOrderCommit);
		awaitToast("支付金额小于等于0");

		// unpaid in Alipay, the first channel
		setText(pay, R.id.tvOrderAmount, "19.99");
		click(pay, R.id.btnOrderCommit);
		awaitToast("支付未完成");
		assertLoadingDown();

		// The server's failure message is shown as a toast.
		answer("MemberRechargeOrBuyVIP", failing("充值暂不可用"));
		click(pay, R.id.btnOrderCommit);
		awaitToast("充值暂不可用");
		assertLoadingDown();
		answer("MemberRechargeOrBuyVIP", NETWORK_ERROR);
		click(pay, R.id.btnOrderCommit);
		awaitToast("网络连接失败，请检查网络后重试");
		assertLoadingDown();
	}

	@Test
	public void topUpChannelsAnswerUnpaidUntilWeChatReportsAPayment() throws Exception {
		signInToAccountTab();
		final MyNewBlanceActivity account = openRow(R.id.balance_ll, MyNewBlanceActivity.class);
		click(account, R.id.recharge_btn);
		SelectPayModeForMemberRechargeActivity pay = next(account, SelectPayModeForMemberRechargeActivity.class);
		ListView channels = (ListView) pay.findViewById(R.id.pay_channel_lv);
		awaitRows(channels, 3);
		List<String> rows = rows(channels);
		assertTrue(rows.toString(), rows.get(0).startsWith("支付宝") && rows.get(1).startsWith("微信支付")
				&& rows.get(2).startsWith("银联支付"));
		// The amount field starts at 800.00.
		assertEquals("800.00", text(pay, R.id.tvOrderAmount));

		setText(pay, R.id.tvOrderAmount, "");
		click(pay, R.id.btnOrderCommit);
		awaitToast("请输入充值金额");
		setText(pay, R.id.tvOrderAmount, "0");
		click(pay, R.id.btnOrderCommit);
		awaitToast("支付金额小于等于0");
		// Amounts that are refused create no recharge order.
		assertEquals(0, server.store().rechargeOrdersOf(member()).size());

		setText(pay, R.id.tvOrderAmount, "19.99");
		click(pay, R.id.btnOrderCommit);
		awaitToast("支付未完成");

		// Channel 2 is UnionPay. Delivering a result with no data from PayActivity counts as
		// cancelled.
		tapRow(channels, 2);
		click(pay, R.id.btnOrderCommit);
		PayActivity unionPay = next(pay, PayActivity.class);
		deliverResult(pay, unionPay);
		awaitToast("用户取消了支付");

		tapRow(channels, 1);
		click(pay, R.id.btnOrderCommit);
		// WeChat reports a failure, and the pay screen stays open.
		next(pay, WXPayEntryActivity.class);
		awaitToast("微信支付失败");
		assertFalse(pay.isFinishing());
		List<RechargeOrder> orders = server.store().rechargeOrdersOf(member());
		// Each attempt (Alipay, UnionPay, WeChat) created a 19.99 order, and none of them is paid.
		assertEquals(3, orders.size());
		for (RechargeOrder r : orders) {
			assertFalse(r.paid);
			assertEquals(19.99, r.amount, 0.001);
		}
		assertEquals(0, member().accountBalance, 0.001);

		// paid in WeChat: its payment service tells the server, WeChat tells the app
		click(pay, R.id.btnOrderCommit);
		Intent answer = started(pay, WXPayEntryActivity.class);
		orders = server.store().rechargeOrdersOf(member());
		server.operator("paymentNotify", Collections.singletonMap("orderCode", orders.get(orders.size() - 1).orderCode));
		answer.putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK);
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		awaitFinished(pay);
		assertEquals(19.99, LoginUserBean.getInstance().getAccountBalance(), 0.001);
		// Handing the pay screen's result back to the balance screen makes it show the new balance
		// and records.
		deliverResult(account, pay);
		awaitText(account, R.id.available_tv, "19.99");
		waitUntil("the top-up among the records", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screenText(account.getWindow().getDecorView()).contains("会员充值 | ");
			}
		});
	}

	@Test
	public void vipPaidFromTheBalanceBecomesActiveAndLeadsToChoosingVipAddresses() {
		signInNewMember(false, 0);
		synchronized (server.store()) {
			member().accountBalance = 150;
		}
		home = openAccountTab();
		awaitSessionBalance(150);
		click(home, R.id.vip_rl);
		SelectPayModeForMemberRechargeActivity pay = next(home, SelectPayModeForMemberRechargeActivity.class);
		// from is 1 when the member has no VIP address; the next test gets 3 after adding one.
		assertEquals(1, pay.getIntent().getIntExtra("from", 0));
		assertEquals("100.00", text(pay, R.id.tvOrderAmount));
		// The VIP price is fixed, so the amount field cannot be focused.
		assertFalse(pay.findViewById(R.id.tvOrderAmount).isFocusable());
		ListView channels = (ListView) pay.findViewById(R.id.pay_channel_lv);
		// VIP adds a balance channel, listed first, for four channels in all.
		awaitRows(channels, 4);
		assertTrue(rows(channels).get(0).startsWith("余额支付"));

		click(pay, R.id.btnOrderCommit);
		clickText(awaitDialog("VIP会员说明"), "确定");
		clickText(awaitDialog("确定使用余额支付?"), "确定");
		confirm(awaitDialogSaying("VIP购买成功"));
		Intent addresses = shadowOf(pay).getNextStartedActivity();
		assertEquals(VIPAddressSelectActivity.class.getName(), addresses.getComponent().getClassName());
		assertEquals(1, addresses.getIntExtra("from", 0));
		assertTrue(pay.isFinishing());

		// 150 - 100 = 50.
		assertEquals(50, member().accountBalance, 0.001);
		assertTrue(member().isVip(System.currentTimeMillis()));
		assertTrue(LoginUserBean.getInstance().isVIP());
		awaitText(home, R.id.vip_active_time_tv, LoginUserBean.getInstance().getVIPActiveTimeTip());
		assertTrue(text(home, R.id.vip_active_time_tv).startsWith("VIP会员有效期至"));
	}

	@Test
	public void vipWithVipAddressesNeedsEnoughBalanceThenJustClosesAndIsNotSoldTwice() {
		signInNewMember(false, 0);
		addAddress("南京市", "汉中路1号", "101室", true, true);
		synchronized (server.store()) {
			member().accountBalance = 50;
		}
		home = openAccountTab();
		awaitSessionBalance(50);
		click(home, R.id.vip_rl);

		SelectPayModeForMemberRechargeActivity pay = next(home, SelectPayModeForMemberRechargeActivity.class);
		assertEquals(3, pay.getIntent().getIntExtra("from", 0));
		awaitRows((ListView) pay.findViewById(R.id.pay_channel_lv), 4);
		click(pay, R.id.btnOrderCommit);
		clickText(awaitDialog("VIP会员说明"), "确定");
		clickText(awaitDialog("确定使用余额支付?"), "确定");
		// A balance of 50 is below the price of 100, so the purchase is refused and no order is
		// created.
		clickText(awaitDialog("余额不足，请选择其他支付方式~"), "确定");
		assertEquals(0, server.store().rechargeOrdersOf(member()).size());
		pay.finish();

		synchronized (server.store()) {
			member().accountBalance = 120;
		}
		// Switching tabs and back reloads the session balance.
		click(home, R.id.rad_home);
		click(home, R.id.rad_my);
		awaitSessionBalance(120);
		click(home, R.id.vip_rl);
		pay = next(home, SelectPayModeForMemberRechargeActivity.class);
		awaitRows((ListView) pay.findViewById(R.id.pay_channel_lv), 4);
		click(pay, R.id.btnOrderCommit);
		clickText(awaitDialog("VIP会员说明"), "确定");
		clickText(awaitDialog("确定使用余额支付?"), "确定");
		awaitFinished(pay);
		// With a VIP address already on file, the screen just closes and no address selection
		// starts.
		assertNull(shadowOf(pay).getNextStartedActivity());
		// 120 - 100 = 20.
		assertEquals(20, member().accountBalance, 0.001);

		ShadowToast.reset();
		click(home, R.id.vip_rl);
		// A second purchase is stopped by a dialog saying the member is already VIP.
		assertTrue(awaitDialog("您已是VIP会员").isShowing());
	}

	/** A card of the stand-in's data that no test has used yet. */
	private static JsonObject unusedCard() {
		// The first card in the server's data whose number the store has not marked as used.
		for (JsonElement e : server.data().array("rechargeCards")) {
			if (!server.store().isRechargeCardUsed(e.getAsJsonObject().get("ExchangeNo").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError("every recharge card is used");
	}

	private static void awaitSessionBalance(final double balance) {
		waitUntil("session balance " + balance, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// An exact comparison is enough here because the balances awaited are whole
				// numbers.
				return LoginUserBean.getInstance().getAccountBalance() == balance;
			}
		});
	}
}
