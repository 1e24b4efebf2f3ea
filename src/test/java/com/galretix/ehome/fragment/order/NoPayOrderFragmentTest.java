/*
 * Follows one unpaid cleaning order through the 待付款 page: its row, the pay button's extras and a
 * confirmed cancel. The order then shows as 已取消 on the 其他 page, whose detail screen must match the
 * server's order field by field.
 */
package com.galretix.ehome.fragment.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import com.galretix.ehome.R;
import com.galretix.ehome.activity.order.NoPayOrderDetailActivity;
import com.galretix.ehome.activity.order.SelectPayModeActivity;

import apistub.Order;

import org.junit.Test;

/** Unpaid orders: pay or cancel one; the cancelled order is then among the others, with its detail. */
public class NoPayOrderFragmentTest extends OrderTabTestCase {

	@Test
	public void unpaidOrderOpensPaymentOrIsCancelledToOthers() {
		signedInMember(false, 0);
		Order o = bookCleaning();
		openOrderTab();
		NoPayOrderFragment unpaid = page("待付款", NoPayOrderFragment.class);
		ListView lv = list(unpaid, R.id.lvOrderList);
		awaitRows(lv, 1);
		assertTrue(rowLines(lv), rowLines(lv).startsWith("日常保洁 | 待付款 | 订单编号： | " + o.orderCode));

		tapRowButton(lv, 0, R.id.btnOrderPay);
		Bundle extras = next(home, SelectPayModeActivity.class).getIntent().getExtras();
		assertEquals(o.orderId, extras.getString("pay_order"));
		// This list sends OrderDivision 1; the home page's reminder sends 2.
		assertEquals(1, extras.getInt("OrderDivision"));

		tapRowButton(lv, 0, R.id.btnOrderCancel);
		confirm(awaitDialog("确定要取消该订单吗？"));
		awaitToast("取消成功");
		awaitRows(lv, 0);
		assertEquals(Order.CANCELLED, o.status);

		OtherOrderFragment others = page("其他", OtherOrderFragment.class);
		ListView ol = list(others, R.id.lvOrderList);
		awaitRows(ol, 1);
		assertTrue(rowLines(ol), rowLines(ol).contains("已取消"));
		tapRow(ol, 0);
		final NoPayOrderDetailActivity detail = next(home, NoPayOrderDetailActivity.class);
		awaitText(detail, R.id.tvOrderStatus, "已取消");
		assertEquals(o.orderCode, text(detail, R.id.tvOrderId));
		assertEquals(o.planStartTime, text(detail, R.id.tvOrderServerTime));
		// The address from signedInMember, with street and room joined by a space.
		assertEquals("汉中路1号 101室", text(detail, R.id.tvOrderServerAdd));
		// The amount is shown as String.format("%.2f") renders it, e.g. 120.0 as "120.00".
		assertEquals(String.format("%.2f", o.totalPay), text(detail, R.id.tvOrderPayableAmount));
	}
}
