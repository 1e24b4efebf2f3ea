/*
 * Covers the 待确认 and 待服务 pages: paging by five with pull-up, pull-down refresh, cancels that
 * refund or are refused, and failed reloads that empty the list. Orders are booked with
 * bookCleaning, paid from the balance through pay, and moved on by staff actions. The shared
 * dropWhile flag makes MemberOrderInfo fail only after the list has loaded.
 */
package com.galretix.ehome.fragment.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ehome.baselibrary.view.pullrefresh.PullToRefreshBase.Mode;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshListView;
import com.galretix.ehome.R;
import com.galretix.ehome.model.order.OrderModel;

import apistub.Order;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Paid orders awaiting confirmation, then (staff assigned) awaiting service: paging, refreshing, cancelling. */
public class WaitOrderFragmentsTest extends OrderTabTestCase {

	@Test
	public void awaitingConfirmationPagesByFiveAndCancelRefunds() {
		// Six paid cleanings: five fill the first page, the sixth needs a pull-up.
		signedInMember(false, 1000);
		Order first = pay(bookCleaning());
		for (int i = 0; i < 5; i++) {
			pay(bookCleaning());
		}
		// The total of the six payments, e.g. 600 if each costs 100.
		double paid = 1000 - member.accountBalance;
		openOrderTab();
		WaitConfirmOrderFragment page = page("待确认", WaitConfirmOrderFragment.class);
		PullToRefreshListView pull = pull(page, R.id.lvOrderList);
		ListView lv = pull.getRefreshableView();
		awaitRows(lv, 5);
		assertTrue(rowLines(lv), rowLines(lv).contains("待确认"));
		// The newest orders come first, so the sixth, loaded by the pull-up, is the first one
		// booked.
		pullAndWait(pull, Mode.PULL_FROM_END);
		assertEquals(6, lv.getAdapter().getCount());
		assertTrue(rowLines(lv).contains(first.orderCode));
		// A second pull-up finds nothing more; it shows the all-loaded toast and keeps six rows.
		pullAndWait(pull, Mode.PULL_FROM_END);
		assertEquals("订单全部加载完毕", ShadowToast.getTextOfLatestToast());
		assertEquals(6, lv.getAdapter().getCount());
		// Pull-down reloads only the first page, back to five rows.
		pullAndWait(pull, Mode.PULL_FROM_START);
		assertEquals(5, lv.getAdapter().getCount());

		// Row 0 is the newest order; it is fetched from the server by id to check it after the
		// cancel.
		Order newest = server.store().order(((OrderModel.ModelListEntity) lv.getAdapter().getItem(0)).getOrderId());
		tapRowButton(lv, 0, R.id.btnOrderCancel);
		confirm(awaitDialog("确定要取消该订单吗？"));
		awaitToast("取消成功");
		// Five orders remain, so all fit on the first page again.
		awaitRows(lv, 5);
		assertEquals(Order.CANCELLED, newest.status);
		// A full refund: with six orders at 100, the balance goes from 400 to 500.
		assertEquals(1000 - paid + newest.totalPay, member.accountBalance, 0.001);
	}

	@Test
	public void awaitingServiceCancelShowsTheRulesAndStartedServiceStays() throws Exception {
		signedInMember(false, 1000);
		Order o = pay(bookCleaning());
		staff("confirmOrder", "orderId", o.orderId);
		openOrderTab();
		WaitServiceOrderFragment page = page("待服务", WaitServiceOrderFragment.class);
		PullToRefreshListView pull = pull(page, R.id.lvOrderList);
		ListView lv = pull.getRefreshableView();
		awaitRows(lv, 1);
		assertTrue(rowLines(lv), rowLines(lv).startsWith("日常保洁 | 待服务"));

		tapRowButton(lv, 0, R.id.btnOrderCancel);
		// The rules dialog names the 20% fee within 24 hours, but bookCleaning books at least 20
		// days out, so the balance returns fully to 1000.
		confirm(awaitDialog("服务开始前24小时内取消订单，扣除实付金额的20%"));
		confirm(awaitDialog("确定要取消该订单吗？"));
		awaitToast("取消成功");
		awaitRows(lv, 0);
		assertEquals(1000, member.accountBalance, 0.001);

		Order started = pay(bookCleaning());
		staff("confirmOrder", "orderId", started.orderId);
		staff("startService", "orderId", started.orderId);
		pullAndWait(pull, Mode.PULL_FROM_START);
		awaitRows(lv, 1);
		// Once service has started, the row shows 服务中 after a pull-down refresh.
		assertTrue(rowLines(lv), rowLines(lv).startsWith("日常保洁 | 服务中"));
		tapRowButton(lv, 0, R.id.btnOrderCancel);
		confirm(awaitDialog("服务开始后不能取消订单"));
		confirm(awaitDialog("确定要取消该订单吗？"));
		// The server refuses the cancel, so the order stays in service and its row stays.
		awaitToast("服务已开始，不能取消订单");
		assertEquals(Order.IN_SERVICE, started.status);
		assertEquals(1, lv.getAdapter().getCount());
	}

	@Test
	public void awaitingConfirmationReloadsThatFailLeaveNoStaleRows() throws Exception {
		signedInMember(false, 1000);
		pay(bookCleaning());
		pay(bookCleaning());
		AtomicBoolean down = new AtomicBoolean();
		dropWhile("MemberOrderInfo", down);
		openOrderTab();
		WaitConfirmOrderFragment page = page("待确认", WaitConfirmOrderFragment.class);
		PullToRefreshListView pull = pull(page, R.id.lvOrderList);
		ListView lv = pull.getRefreshableView();
		awaitRows(lv, 2);

		// shown again, its reload fails
		down.set(true);
		// Leaving the page and coming back reloads it, and this reload fails.
		page("待服务", WaitServiceOrderFragment.class);
		page("待确认", WaitConfirmOrderFragment.class);
		awaitToast("网络连接失败，请检查网络后重试");
		assertEquals(0, shownRows(lv));

		// a cancel whose reload fails
		down.set(false);
		// Turns the endpoint back on and pulls down to get the two rows again before the next
		// failure.
		pullAndWait(pull, Mode.PULL_FROM_START);
		awaitRows(lv, 2);
		Order cancelled = server.store().order(((OrderModel.ModelListEntity) lv.getAdapter().getItem(1)).getOrderId());
		down.set(true);
		// Clears the earlier failure toast so the wait below needs a new one.
		ShadowToast.reset();
		tapRowButton(lv, 1, R.id.btnOrderCancel);
		confirm(awaitDialog("确定要取消该订单吗？"));
		awaitToast("网络连接失败，请检查网络后重试");
		// The server cancelled the order, yet the failed reload leaves an empty list instead of
		// the two old rows.
		assertEquals(Order.CANCELLED, cancelled.status);
		assertEquals(0, shownRows(lv));
	}
}
