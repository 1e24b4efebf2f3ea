/*
 * Drives the invoice screens reached from the account tab under Robolectric and checks both what
 * they show and what the server's member records hold afterwards. Each test signs in first,
 * because orders, invoices and invoice titles all hang off member(). finishedOrders builds orders
 * that can be invoiced by calling the server's order, balance-payment, operator and acceptance
 * methods in that order. The list helpers read BaseQuickAdapter lists by data row: they skip the
 * header and the load-more footer, and they scroll a row into view before reading it.
 */
package com.galretix.ehome.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galretix.ehome.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import apistub.ApiMethod;
import apistub.Order;
import apistub.Records;
import apistub.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Invoices for finished orders, invoice titles, invoice history (account tab → 发票). */
public class InvoiceTest extends AccountTabTestCase {

	@Test
	public void anInvoiceForTheTickedOrdersThenItsHistoryAndDetail() {
		signInToAccountTab();
		String address = addAddress("南京市", "汉中路1号", "101室", true, false);
		// Units 1, 2 and 3 at 120 each give orders of 120, 240 and 360. The first list row shows
		// 360, so the list puts the last submitted order on top.
		List<Order> orders = finishedOrders(address, 1, 2, 3);
		InvoiceHomeActivity invoices = openRow(R.id.invoice_rl, InvoiceHomeActivity.class);
		click(invoices, R.id.invoice_by_orders_ll);
		CreateInvoiceSelectOrderActivity select = next(invoices, CreateInvoiceSelectOrderActivity.class);
		RecyclerView list = (RecyclerView) select.findViewById(R.id.order_rcv);
		// The list loads asynchronously, so the tip is awaited rather than read at once.
		awaitText(select, R.id.bottom_tip_tv, "已选择0个订单，共0.00元");
		assertEquals(3, dataRows(list));
		assertTrue(screenText(row(list, 0)).startsWith("空调清洗 | 开票金额: 360.0 | 服务时间: "));
		// Pressing next with nothing ticked only raises a toast and stays on this screen.
		click(select, R.id.next_btn);
		awaitToast("请勾选需要开票的订单");

		// Select-all works as a toggle: the first tap ticks all three orders (120 + 240 + 360 =
		// 720) and the second tap clears them.
		click(select, R.id.select_all_ll);
		assertEquals("已选择3个订单，共720.00元", text(select, R.id.bottom_tip_tv));
		click(select, R.id.select_all_ll);
		assertEquals("已选择0个订单，共0.00元", text(select, R.id.bottom_tip_tv));
		// Data rows 0 and 2 are the 360 and 120 orders, so the tip reads 360 + 120 = 480.
		click(row(list, 0));
		click(row(list, 2));
		assertEquals("已选择2个订单，共480.00元", text(select, R.id.bottom_tip_tv));
		click(select, R.id.next_btn);
		CreateInvoiceActivity create = next(select, CreateInvoiceActivity.class);
		assertEquals("480.00元", text(create, R.id.total_tv));
		// The tax-number row is hidden for a personal title and appears once the company title is
		// chosen.
		assertEquals(View.GONE, create.findViewById(R.id.num_ll).getVisibility());
		click(create, R.id.company_header_check_box_ll);
		assertEquals(View.VISIBLE, create.findViewById(R.id.num_ll).getVisibility());
		// A company title with no name is refused. Switching back to personal lets the same empty
		// form through.
		click(create, R.id.confirm_btn);
		awaitToast("请完善发票信息");
		click(create, R.id.personal_header_check_box_ll);
		click(create, R.id.confirm_btn);
		CreateInvoiceConfirmActivity confirm = next(create, CreateInvoiceConfirmActivity.class);
		// The confirm screen fetches the address asynchronously; this is the default address added
		// above.
		awaitText(confirm, R.id.address_tv, "汉中路1号");
		assertEquals(phone, text(confirm, R.id.phone_tv));
		click(confirm, R.id.confirm_btn);
		awaitToast("提交成功");
		// Submitting finishes all three creation screens, which leaves the same
		// InvoiceHomeActivity open for the history steps.
		assertTrue(confirm.isFinishing() && create.isFinishing() && select.isFinishing());

		assertEquals(1, member().invoices.size());
		Records.Invoice v = member().invoices.get(0);
		assertEquals(480, v.amountInvoice, 0.001);
		// The order ids are stored in the list's display order, newest first: the 360 order
		// (submitted third), then the 120 order.
		assertEquals(Arrays.asList(orders.get(2).orderId, orders.get(0).orderId), v.orderIds);

		click(invoices, R.id.invoice_history_ll);
		InvoiceHistoryActivity history = next(invoices, InvoiceHistoryActivity.class);
		RecyclerView historyList = (RecyclerView) history.findViewById(R.id.history_rcv);
		awaitRows(historyList, 1);
		// rowText drops the trailing " |" separator from the joined row text.
		assertEquals(v.createTime + " | 待开票 | 480.0元", rowText(historyList, 0));
		click(row(historyList, 0));
		InvoiceDetailActivity detail = next(history, InvoiceDetailActivity.class);
		final RecyclerView detailList = (RecyclerView) detail.findViewById(R.id.order_rcv);
		awaitRows(detailList, 2);
		// the invoice and its orders come back in two replies, in either order
		waitUntil("the invoice's details", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The header row (child 0) shows the amount only after the invoice reply, and the
				// orders reply may come first.
				return screenText(detailList.getChildAt(0)).contains("480.0元");
			}
		});
		String top = screenText(detailList.getChildAt(0));
		assertTrue(top, top.contains("发票抬头: ") && top.contains("发票金额: 480.0元")
				&& top.contains("申请时间: " + v.createTime) && top.contains("汉中路1号") && top.contains(phone));
		// rowText counts data rows after the header, so row 0 here is the 360 order.
		assertTrue(rowText(detailList, 0).startsWith("空调清洗 | 开票金额: 360.0 | "));
		assertTrue(rowText(detailList, 1).startsWith("空调清洗 | 开票金额: 120.0 | "));

		// only the order left out can still be invoiced
		click(invoices, R.id.invoice_by_orders_ll);
		select = next(invoices, CreateInvoiceSelectOrderActivity.class);
		awaitText(select, R.id.bottom_tip_tv, "已选择0个订单，共0.00元");
		// Only the 240 order, which was left unticked, is still listed.
		assertEquals(1, dataRows((RecyclerView) select.findViewById(R.id.order_rcv)));
	}

	@Test
	public void aFailedPageOfTheInvoiceListsIsAskedForAgainFromItsFooter() throws Exception {
		signInToAccountTab();
		// Six one-unit orders, one more than the five rows that the first page shows below.
		List<Order> orders = finishedOrders(addAddress("南京市", "汉中路1号", "101室", true, false), 1, 1, 1, 1, 1, 1);
		InvoiceHomeActivity invoices = openRow(R.id.invoice_rl, InvoiceHomeActivity.class);
		click(invoices, R.id.invoice_by_orders_ll);
		CreateInvoiceSelectOrderActivity select = next(invoices, CreateInvoiceSelectOrderActivity.class);
		RecyclerView list = (RecyclerView) select.findViewById(R.id.order_rcv);
		awaitRows(list, 5);
		// The request for the second page fails. failNextPage then taps the footer's retry, and
		// the sixth row arrives.
		failNextPage(list, "GetClearAndCompleteOrderList", NETWORK_ERROR, "网络连接失败，请检查网络后重试");
		awaitRows(list, 6);

		// The lock keeps the server's threads from reading the records while they change.
		synchronized (server.store()) {
			for (int i = 1; i <= 6; i++) {
				Records.Invoice v = new Records.Invoice();
				v.invoiceId = "V-" + phone + "-" + i;
				// The single-digit day only works because i stays between 1 and 6.
				v.createTime = "2020-01-0" + i + " 10:00:00";
				v.amountInvoice = 120;
				v.status = "已开票";
				member().invoices.add(v);
			}
			for (Order o : orders) {
				// All six orders go on the sixth invoice, so its detail list needs a second page
				// too.
				member().invoices.get(5).orderIds.add(o.orderId);
			}
		}
		click(invoices, R.id.invoice_history_ll);
		InvoiceHistoryActivity history = next(invoices, InvoiceHistoryActivity.class);
		list = (RecyclerView) history.findViewById(R.id.history_rcv);
		awaitRows(list, 5);
		failNextPage(list, "GetHistoryInvoiceList", failing("服务繁忙"), "服务繁忙");
		awaitRows(list, 6);

		// History shows the newest invoice first, so row 0 is the sixth invoice, the one that
		// carries the orders.
		click(row(list, 0));
		InvoiceDetailActivity detail = next(history, InvoiceDetailActivity.class);
		list = (RecyclerView) detail.findViewById(R.id.order_rcv);
		awaitRows(list, 5);
		failNextPage(list, "GetHistoryInvoiceDetailOrderInfo", NETWORK_ERROR, "网络连接失败，请检查网络后重试");
		awaitRows(list, 6);
	}

	@Test
	public void invoiceTitlesAreAddedEditedDeletedAndUsed() {
		signInToAccountTab();
		finishedOrders(addAddress("南京市", "汉中路1号", "101室", true, false), 1);
		InvoiceHomeActivity invoices = openRow(R.id.invoice_rl, InvoiceHomeActivity.class);
		click(invoices, R.id.invoice_by_orders_ll);
		CreateInvoiceSelectOrderActivity select = next(invoices, CreateInvoiceSelectOrderActivity.class);
		final RecyclerView orders = (RecyclerView) select.findViewById(R.id.order_rcv);
		awaitRows(orders, 1);
		click(row(orders, 0));
		click(select, R.id.next_btn);
		CreateInvoiceActivity create = next(select, CreateInvoiceActivity.class);
		click(create, R.id.invoice_header_ll);
		InvoiceHeaderActivity titles = next(create, InvoiceHeaderActivity.class);
		RecyclerView list = (RecyclerView) titles.findViewById(R.id.header_rcv);
		// An empty list has no row to await, so the test waits a fixed time instead.
		settle(300);
		assertEquals(0, dataRows(list));

		// a company title: name and tax number required
		click(addTitle(list));
		AddInvoiceHeaderActivity add = next(titles, AddInvoiceHeaderActivity.class);
		click(add, R.id.save_btn);
		// The name is checked before the tax number. Switching to a company title then adds the
		// tax-number requirement.
		awaitToast("请输入抬头");
		click(add, R.id.company_header_check_box_iv);
		assertEquals(View.VISIBLE, add.findViewById(R.id.num_ll).getVisibility());
		setText(add, R.id.invoice_name_et, "某某科技有限公司");
		click(add, R.id.save_btn);
		awaitToast("请输入税号");
		setText(add, R.id.num_et, "91320100MA1XXXXXX1");
		click(add, R.id.save_btn);
		awaitToast("保存成功");
		assertTrue(add.isFinishing());
		awaitRows(list, 1);
		// The first title saved becomes the default.
		assertEquals("某某科技有限公司 | 默认 | 91320100MA1XXXXXX1 | 使用", rowText(list, 0));

		// a personal title, not the default one, then made the default by editing it
		click(addTitle(list));
		add = next(titles, AddInvoiceHeaderActivity.class);
		setText(add, R.id.invoice_name_et, "张三");
		click(add, R.id.default_ll);
		click(add, R.id.save_btn);
		awaitToast("保存成功");
		awaitRows(list, 2);
		assertEquals("某某科技有限公司", member().invoiceHeaders.get(0).nameOfInvoice);
		// A personal title is stored with an empty tax number.
		assertEquals("", member().invoiceHeaders.get(1).taxNum);
		click(row(list, 1));
		add = next(titles, AddInvoiceHeaderActivity.class);
		assertEquals("张三", text(add, R.id.invoice_name_et));
		assertEquals(View.GONE, add.findViewById(R.id.num_ll).getVisibility());
		setText(add, R.id.invoice_name_et, "张三丰");
		// Ticking default while editing makes this title the default, and the list moves the
		// default title to the top.
		click(add, R.id.default_ll);
		click(add, R.id.save_btn);
		awaitToast("保存成功");
		awaitRowText(list, 0, "张三丰 | 默认 | 使用");
		assertEquals("某某科技有限公司 | 91320100MA1XXXXXX1 | 使用", rowText(list, 1));

		// the company title deleted
		click(row(list, 1));
		add = next(titles, AddInvoiceHeaderActivity.class);
		assertEquals(View.VISIBLE, add.findViewById(R.id.num_ll).getVisibility());
		click(add, R.id.ll_btn_del);
		// Deleting asks for confirmation before the request is sent.
		confirm(awaitDialogSaying("确认删除抬头？"));
		awaitToast("删除成功");
		awaitRows(list, 1);

		// used: the invoice screen takes its name and (empty) tax number
		click(row(list, 0).findViewById(R.id.use_tv));
		assertTrue(titles.isFinishing());
		assertEquals("张三丰", text(create, R.id.invoice_header_tv));
		assertEquals("", text(create, R.id.num_tv));

		// a new company title saved and used at once
		click(create, R.id.invoice_header_ll);
		titles = next(create, InvoiceHeaderActivity.class);
		awaitRows((RecyclerView) titles.findViewById(R.id.header_rcv), 1);
		click(addTitle((RecyclerView) titles.findViewById(R.id.header_rcv)));
		add = next(titles, AddInvoiceHeaderActivity.class);
		click(add, R.id.company_header_check_box_ll);
		setText(add, R.id.invoice_name_et, "另一家公司");
		setText(add, R.id.num_et, "91320100MA1YYYYYY2");
		click(add, R.id.save_and_use_btn);
		awaitToast("保存成功");
		assertTrue(add.isFinishing() && titles.isFinishing());
		assertEquals("另一家公司", text(create, R.id.invoice_header_tv));
		assertEquals("91320100MA1YYYYYY2", text(create, R.id.num_tv));
		// Deleted titles stay in the records with their deleted flag set. Only the ones not
		// deleted are counted: 张三丰 and 另一家公司, which makes 2.
		int kept = 0;
		for (Records.InvoiceHeader h : member().invoiceHeaders) {
			kept += h.deleted ? 0 : 1;
		}
		assertEquals(2, kept);

		// a personal invoice carries no tax number, though a company title was chosen before
		click(create, R.id.personal_header_check_box_ll);
		click(create, R.id.confirm_btn);
		CreateInvoiceConfirmActivity confirm = next(create, CreateInvoiceConfirmActivity.class);
		awaitText(confirm, R.id.address_tv, "汉中路1号");
		click(confirm, R.id.confirm_btn);
		awaitToast("提交成功");
		assertEquals("另一家公司", member().invoices.get(0).nameOfInvoice);
		assertEquals("", member().invoices.get(0).taxNum);
	}

	@Test
	public void invoiceHistoryLoadsMoreAsItScrolls() {
		signInToAccountTab();
		synchronized (server.store()) {
			for (int i = 1; i <= 7; i++) {
				Records.Invoice v = new Records.Invoice();
				v.invoiceId = "V-" + phone + "-" + i;
				v.createTime = "2020-01-0" + i + " 10:00:00";
				// The amounts run from 100 to 700, one per day.
				v.amountInvoice = i * 100;
				v.status = "已开票";
				member().invoices.add(v);
			}
		}
		InvoiceHomeActivity invoices = openRow(R.id.invoice_rl, InvoiceHomeActivity.class);
		click(invoices, R.id.invoice_history_ll);
		InvoiceHistoryActivity history = next(invoices, InvoiceHistoryActivity.class);
		RecyclerView list = (RecyclerView) history.findViewById(R.id.history_rcv);
		awaitRows(list, 5);
		// The newest invoice is listed first.
		assertEquals("2020-01-07 10:00:00 | 已开票 | 700.0元", rowText(list, 0));
		// Scrolling to data row 4 and then to position 5, the footer, triggers loading the next
		// page.
		row(list, 4);
		list.scrollToPosition(5);
		awaitRows(list, 7);
		assertEquals("2020-01-01 10:00:00 | 已开票 | 100.0元", rowText(list, 6));
		// Scrolling past the end once all seven rows are in must not add any rows.
		list.scrollToPosition(7);
		settle(500);
		assertEquals(7, dataRows(list));
	}

	/**
	 * Has the stand-in fail the list's next page, scrolls to its footer, waits for the toast and the
	 * footer's retry view, then taps it with the stand-in answering again.
	 */
	private void failNextPage(final RecyclerView list, String method, ApiMethod failure, String toast) throws Exception {
		// The method's reply is replaced until restoreAnswer. Resetting the toasts keeps
		// awaitToast from matching an older toast.
		answer(method, failure);
		ShadowToast.reset();
		// Scrolling to the last adapter position, the footer, asks for the next page.
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		awaitToast(toast);
		waitUntil("the footer's retry view", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The footer shows its fail view once the failed page has been handled.
				RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
				return h != null && h.itemView.findViewById(R.id.load_more_load_fail_view).getVisibility() == View.VISIBLE;
			}
		});
		// The normal reply is restored before the retry tap, so the retry succeeds.
		restoreAnswer(method);
		click(list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView);
	}

	/**
	 * Air-conditioner cleanings of that many units (120 yuan each), each booked, paid from the
	 * balance, served and accepted: orders through the stand-in, as another issue's screens do.
	 */
	private List<Order> finishedOrders(String addressId, int... units) {
		List<Order> out = new ArrayList<Order>();
		for (int n : units) {
			synchronized (server.store()) {
				// The balance is credited with the order's price at 120 per unit, so the balance
				// payment below can succeed.
				member().accountBalance += 120 * n;
			}
			JsonObject p = new JsonObject();
			p.addProperty("MemberId", member().memberId);
			p.addProperty("ServiceItemId", "I301");
			p.addProperty("MemberAddressId", addressId);
			p.addProperty("RegionId", "320100");
			// The service is planned for 10:00 one day ahead.
			p.addProperty("PlanStartTime", Store.formatDate(System.currentTimeMillis() + 24 * 3600 * 1000L) + " 10:00:00");
			p.addProperty("Count", n);
			String orderId = JsonParser.parseString(call("SubmitOrder", p)).getAsJsonObject().get("OrderId").getAsString();
			Order o = server.store().order(orderId);
			p = new JsonObject();
			p.addProperty("MemberId", member().memberId);
			// TotalFee is sent as text built from the order's totalPay.
			p.addProperty("TotalFee", o.totalPay + "");
			p.addProperty("OrderCode", o.orderCode);
			call("BalancePayMent", p);
			// The operator steps run in this order. Any exception becomes an AssertionError
			// because this helper declares no checked exceptions.
			for (String step : new String[] {"confirmOrder", "startService", "finishService"}) {
				try {
					server.operator(step, Collections.singletonMap("orderId", orderId));
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
			JsonArray results = new JsonArray();
			// Every item of every acceptance standard group is marked accepted.
			for (JsonElement g : server.data().array("acceptanceStandards")) {
				for (JsonElement s : g.getAsJsonObject().getAsJsonArray("Items")) {
					JsonObject r = new JsonObject();
					r.addProperty("AcceptanceID", s.getAsJsonObject().get("ID").getAsString());
					r.addProperty("IsAcceptance", true);
					results.add(r);
				}
			}
			p = new JsonObject();
			p.addProperty("orderId", orderId);
			// The results go as a single JSON text value, not as a nested array.
			p.addProperty("acceptanceresults", results.toString());
			call("SubmitAcceptance", p);
			out.add(o);
		}
		return out;
	}

	/** The rows of data in a list with a load-more footer (and maybe a header). */
	private static int dataRows(RecyclerView list) {
		// Example: 1 header, 5 data rows and 1 footer give 7 items, and 7 - 1 - 1 = 5. When the
		// item count equals the header count there is no footer yet, so nothing more is
		// subtracted.
		BaseQuickAdapter<?, ?> a = (BaseQuickAdapter<?, ?>) list.getAdapter();
		return a.getItemCount() - a.getHeaderLayoutCount() - (a.getItemCount() > a.getHeaderLayoutCount() ? 1 : 0);
	}

	private static void awaitRows(final RecyclerView list, final int count) {
		waitUntil(count + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dataRows(list) == count;
			}
		});
	}

	private static String rowText(RecyclerView list, int dataRow) {
		return screenText(row(list, dataRow)).replaceAll(" \\|$", "");
	}

	private static void awaitRowText(final RecyclerView list, final int dataRow, final String text) {
		waitUntil("row " + dataRow + " " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The row count is checked first, because rowText would fail its assertNotNull on
				// a row that does not exist yet.
				return dataRows(list) > dataRow && text.equals(rowText(list, dataRow));
			}
		});
	}

	/** The list's top row, + 添加发票抬头. */
	private static View addTitle(RecyclerView list) {
		list.scrollToPosition(0);
		settle(100);
		return ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(0);
	}

	/** The row view of a data row, scrolled into sight. */
	private static View row(RecyclerView list, int dataRow) {
		// The adapter position is offset by the header count, so data row 0 comes after any
		// header.
		int position = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount() + dataRow;
		list.scrollToPosition(position);
		settle(100);
		RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
		assertNotNull("row " + dataRow, h);
		return h.itemView;
	}
}
