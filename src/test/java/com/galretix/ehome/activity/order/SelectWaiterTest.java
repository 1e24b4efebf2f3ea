/*
 * Follows a VIP member who books hourly service with a chosen staff member. Tapping the staff row
 * before a time is set only gives a toast. After a time is set, the list of four staff is searched
 * by name, one profile shows its reviews and opens the head image, and picking that person returns
 * them to the booking screen. A balance payment then records their employee id on the order. A
 * second booking of the same slot shows them in the recent list as unavailable.
 */
package com.galretix.ehome.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ehome.baselibrary.view.pullrefresh.PullToRefreshListView;
import com.galretix.ehome.R;
import com.galretix.ehome.fragment.waiter.NormalWaiterFragment;

import apistub.Order;
import cc.shinichi.library.view.ImagePreviewActivity;

import org.junit.Test;

/** Jobs 8 and 9: a VIP member picks staff (list, search, profile with reviews, recent staff), then pays. */
public class SelectWaiterTest extends OrderTestCase {

	@Test
	public void vipPicksStaffFromTheListThenSeesRecentStaffBusy() {
		memberAtHome(true, true, 500);
		OrderCommitOneActivity commit = book(R.id.model2_iv, R.id.confirm_item_btn, OrderCommitOneActivity.class);
		awaitText(commit, R.id.service_desc_tv, "40元/小时，另收信息费5元/小时，2小时起订");
		click(commit, R.id.select_service_peo_ll);
		// The staff picker needs a service date, so this tap comes before pickTime on purpose.
		awaitToast("请先选择服务日期");
		SelectWaiterActivity picker = pickStaffPage(commit);

		final AdapterView<?> staff = ((PullToRefreshListView) picker.findViewById(R.id.waiter_list_view)).getRefreshableView();
		awaitRows(staff, "李阿姨 / 王阿姨 / 赵阿姨 / 陈阿姨");
		assertEquals(View.GONE, fragment(picker.getSupportFragmentManager(), NormalWaiterFragment.class)
				.getView().findViewById(R.id.empty_ll).getVisibility());
		search(picker, "王");
		awaitRows(staff, "王阿姨");
		// An unknown name shows the empty text; the empty search after it must bring back the full
		// list in its first order.
		search(picker, "不存在");
		awaitText(picker, R.id.search_empty_tv, "系统里不存在该服务人员");
		search(picker, "");
		awaitRows(staff, "李阿姨 / 王阿姨 / 赵阿姨 / 陈阿姨");

		tapInRow(staff, "王阿姨", R.id.item_ll);
		WaiterDetailActivity detail = next(picker, WaiterDetailActivity.class);
		assertEquals("王阿姨", text(detail, R.id.waiter_name_tv));
		awaitRows((AdapterView<?>) detail.findViewById(R.id.commit_listview), null);
		String reviews = rowsText(detail.findViewById(R.id.commit_listview));
		// The review order is checked by position in the joined text, and the whole text is the
		// failure message so it shows what was listed.
		assertTrue(reviews, reviews.indexOf("准时上门") < reviews.indexOf("厨房收拾得很干净"));
		// The reviewer's phone number appears with its middle digits masked.
		assertTrue(reviews, reviews.contains("1398****321"));
		click(detail, R.id.head_iv);
		next(detail, ImagePreviewActivity.class);

		// The more icon in the row picks that staff member and finishes the picker, and its result
		// is then handed to the booking screen by hand.
		tapInRow(staff, "王阿姨", R.id.waiter_more_iv);
		assertTrue(picker.isFinishing());
		deliverResult(commit, picker);
		assertEquals("王阿姨", text(commit, R.id.select_service_peo_tv));
		click(commit, R.id.btnOrderCommit);
		SelectPayModeActivity pay = next(commit, SelectPayModeActivity.class);
		awaitText(pay, R.id.pay_price_detail_tv, "70.00");
		payFromBalance(pay);
		confirm(awaitDialog("支付成功"));
		Order order = lastOrder();
		assertEquals("E001", order.employeeId);
		assertEquals(Order.WAIT_SERVICE, order.status);

		// A second order for the same slot: the recent staff member is busy then.
		commit = book(R.id.model2_iv, R.id.confirm_item_btn, OrderCommitOneActivity.class);
		awaitText(commit, R.id.user_address_tv, "汉中路1号");
		picker = pickStaffPage(commit);
		click(picker, R.id.recent_waiter_tv);
		AdapterView<?> recent = (AdapterView<?>) picker.findViewById(R.id.recent_lv);
		awaitRows(recent, "王阿姨");
		assertTrue(rowsText(recent).contains("不可预约原因"));
		tapInRow(recent, "王阿姨", R.id.waiter_more_iv);
		awaitDialog("该服务人员在所选时段已有服务安排");
	}

	/** Picks tomorrow 10:00-12:00 (2 h) on the booking screen, then opens the staff picker. */
	private SelectWaiterActivity pickStaffPage(OrderCommitOneActivity commit) {
		pickTime(commit, "2小时", 1, "10:00-12:00");
		// Waiting for the 70.00 total makes sure the booking screen has priced the chosen time
		// before the picker opens.
		awaitText(commit, R.id.toPayTv, "订单总额：70.00");
		click(commit, R.id.select_service_peo_ll);
		return next(commit, SelectWaiterActivity.class);
	}

	private static void search(SelectWaiterActivity picker, String name) {
		EditText box = (EditText) picker.findViewById(R.id.search_et);
		box.setText(name);
		// The editor action starts the search as the keyboard's search key would; the pause after
		// it lets the list refresh before rows are checked.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle(300);
	}
}
