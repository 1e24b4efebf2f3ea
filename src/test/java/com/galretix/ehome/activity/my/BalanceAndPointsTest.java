/*
 * Tests 我的余额 and 我的积分 on the account tab: each test writes the balance, the frozen amount, money
 * records or points records onto the server's member while holding the store's lock, then reads
 * the screens. The balance screen has a ViewPager with two pages, BalanceAndPayrecordsFragment for
 * all records and ConsumptionRecordsFragment for spending only; both show the current month until
 * a new start date is picked on the range dialog's wheels. Other tests cover daily sign-in for
 * points, the colors of the page labels and of a small loss, and reloads whose answers fail, after
 * which a list must show no rows. Dates come from Calendar.getInstance in the zone set by
 * AccountTabTestCase.
 */
package com.galretix.ehome.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ehome.baselibrary.view.pullrefresh.PullToRefreshListView;
import com.galretix.ehome.R;
import com.galretix.ehome.fragment.my.BalanceAndPayrecordsFragment;
import com.galretix.ehome.fragment.my.ConsumptionRecordsFragment;

import apistub.Records;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My account (account tab → 我的账户): balance, frozen amount, the two record pages, points. */
public class BalanceAndPointsTest extends AccountTabTestCase {

	@Test
	public void balanceFrozenAndRecordsOfTheMonthThenOfAChosenRange() {
		signInToAccountTab();
		// first is the 1st of the current month; day then moves back one month and to the 15th,
		// giving lastMonth, and is later reused as the picked start date.
		Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_MONTH, 1);
		String first = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		day.add(Calendar.MONTH, -1);
		day.set(Calendar.DAY_OF_MONTH, 15);
		String lastMonth = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		// Holds the store's lock while the member's fields and record list change, so code locking
		// the same object sees all of the changes or none.
		synchronized (server.store()) {
			member().accountBalance = 120.5;
			member().freezingAmount = 30;
			record("旧单", -15, lastMonth + " 09:00:00");
			record("充值卡充值", 100, first + " 10:00:00");
			record("余额支付-日常保洁", -40, first + " 11:00:00");
		}
		MyNewBlanceActivity account = openRow(R.id.balance_ll, MyNewBlanceActivity.class);
		// Amounts are shown with two decimals: 120.5 as "120.50" and 30 as "30.00".
		awaitText(account, R.id.available_tv, "120.50");
		awaitText(account, R.id.unavailable_tv, "30.00");

		ViewGroup all = page(account, BalanceAndPayrecordsFragment.class);
		ListView allRows = rowsOf(all);
		// Only this month's two records show, newest first, and the total 60.00元 is 100 − 40; the
		// record from last month is left out.
		awaitRows(allRows, 2);
		assertEquals("60.00元", text(all, R.id.totalConsumTv));
		assertEquals(Arrays.asList("余额支付-日常保洁 | " + first + " 11:00:00 | -40.00",
				"充值卡充值 | " + first + " 10:00:00 | +100.00"), rows(allRows));

		// The spending label switches the pager to page 1, which lists only the payment: 40.00元.
		click(account, R.id.xiaofei_record_tv);
		ViewPager pager = (ViewPager) account.findViewById(R.id.vp_record);
		assertEquals(1, pager.getCurrentItem());
		ViewGroup spent = page(account, ConsumptionRecordsFragment.class);
		ListView spentRows = rowsOf(spent);
		awaitRows(spentRows, 1);
		assertEquals("40.00元", text(spent, R.id.totalConsumTv));

		// from the 15th of last month: the older payment joins
		click(spent.findViewById(R.id.select_time_ll));
		// Starting on the 15th of last month brings in the older payment: two rows and 40 + 15 =
		// 55.00元, with the label starting at that date written with dots.
		pickStart(day);
		awaitRows(spentRows, 2);
		assertEquals("55.00元", text(spent, R.id.totalConsumTv));
		assertTrue(text(spent, R.id.select_time_tv).startsWith(lastMonth.replace('-', '.') + "-"));

		// a start after the end is refused, the range stays
		click(spent.findViewById(R.id.select_time_ll));
		// A start a year ahead lies after the end, so it is refused with a toast, the dialog stays
		// open until cancelled, and the two rows remain.
		Calendar later = Calendar.getInstance();
		later.add(Calendar.YEAR, 1);
		pickStart(later);
		awaitToast("结束时间需在开始时间之后");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		click(ShadowDialog.getLatestDialog(), R.id.cancel_btn);
		assertEquals(2, spentRows.getAdapter().getCount());

		// the label of the first page brings it back after a swipe to the second
		pager.setCurrentItem(0);
		// Even with the pager moved back to page 0 directly, the label click brings it to page 1
		// again.
		click(account, R.id.xiaofei_record_tv);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void aLossOfLessThanOnePointShowsAsALoss() {
		// A loss of half a point is shown as -0.50, and its amount is colored #4f4f4f.
		MyNewBlanceActivity account = balanceWithPoints("2020-01-03 10:00:00", -0.5);
		MyPointsActivity points = openPoints(account);
		ListView list = (ListView) points.findViewById(R.id.commit_listview);
		assertEquals("积分抵扣 | 2020-01-03 10:00:00 | -0.50", rows(list).get(0));
		TextView amount = (TextView) row(list, 0).findViewById(R.id.AmountOfMoney_tv);
		assertEquals(Color.parseColor("#4f4f4f"), amount.getCurrentTextColor());
	}

	@Test
	public void aSwipeMovesTheHighlightAndAFailedPointsReloadLeavesNoStaleRow() throws Exception {
		// Moving the pager directly, then settling, lets the screen recolor its labels: the
		// spending label #FF6600 and the other #282828.
		MyNewBlanceActivity account = balanceWithPoints("2020-01-02 10:00:00", -2.5);
		((ViewPager) account.findViewById(R.id.vp_record)).setCurrentItem(1);
		settle(100);
		assertEquals(Color.parseColor("#FF6600"), ((TextView) account.findViewById(R.id.xiaofei_record_tv)).getCurrentTextColor());
		assertEquals(Color.parseColor("#282828"), ((TextView) account.findViewById(R.id.shouzhi_record_tv)).getCurrentTextColor());

		MyPointsActivity points = openPoints(account);
		ListView list = (ListView) points.findViewById(R.id.commit_listview);
		// the reload after signing in fails: the old row goes
		answer("MemberPointsInfo", NETWORK_ERROR);
		click(points, R.id.sign_in_btn);
		awaitToast("网络连接失败，请检查网络后重试");
		assertEquals(0, shownRows(list));
	}

	@Test
	public void dailySignInAddsPointsOnceADay() {
		// One record of −2.5 points gives a total of "-2.50"; signing in adds 5, so the total
		// becomes 2.50 and a +5.00 row appears on top.
		MyNewBlanceActivity account = balanceWithPoints("2020-01-02 10:00:00", -2.5);
		MyPointsActivity points = openPoints(account);
		ListView list = (ListView) points.findViewById(R.id.commit_listview);
		assertEquals("-2.50", text(points, R.id.my_points_tv));
		assertEquals("积分抵扣 | 2020-01-02 10:00:00 | -2.50", rows(list).get(0));

		click(points, R.id.sign_in_btn);
		awaitToast("签到成功，获得5积分");
		awaitRows(list, 2);
		assertEquals("2.50", text(points, R.id.my_points_tv));
		assertTrue(rows(list).get(0), rows(list).get(0).startsWith("签到赚积分 | "));
		assertTrue(rows(list).get(0), rows(list).get(0).endsWith(" | +5.00"));

		// A second sign-in on the same day is refused; the wait shows that no reload adds a row or
		// changes the total.
		click(points, R.id.sign_in_btn);
		awaitToast("今天已经签到过了，明天再来吧");
		settle(500);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("2.50", text(points, R.id.my_points_tv));
	}

	/**
	 * Adds a money record to the member; both callers hold the store's lock while calling it.
	 */
	private void record(String name, double amount, String time) {
		Records.MoneyRecord m = new Records.MoneyRecord();
		m.name = name;
		m.amount = amount;
		m.time = time;
		member().moneyRecords.add(m);
	}

	/** Turns the start wheels of the open range dialog to the day and confirms. */
	private static void pickStart(Calendar day) {
		// The start wheels are the first child of the dialog's root_view.
		Dialog d = ShadowDialog.getLatestDialog();
		turnDateWheels(((ViewGroup) d.findViewById(R.id.root_view)).getChildAt(0), day);
		click(d, R.id.confirm_btn);
	}

	private static ViewGroup page(MyNewBlanceActivity account, Class<? extends Fragment> page) {
		return (ViewGroup) fragment(account.getSupportFragmentManager(), page).getView();
	}

	private static ListView rowsOf(ViewGroup page) {
		// The pull-to-refresh view wraps the real ListView, whose adapter holds the rows.
		return ((PullToRefreshListView) page.findViewById(R.id.commit_listview)).getRefreshableView();
	}

	@Test
	public void recordsReloadsThatFailLeaveNoStaleRows() throws Exception {
		signInToAccountTab();
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		String day = new SimpleDateFormat("yyyy-MM-dd").format(first.getTime());
		synchronized (server.store()) {
			record("充值卡充值", 100, day + " 10:00:00");
			record("余额支付-日常保洁", -40, day + " 11:00:00");
		}
		// One flag serves both record calls, so setting it to true makes the reloads of both pages
		// fail together.
		AtomicBoolean down = new AtomicBoolean();
		dropWhile("MemberRecordsOfConsumption", down);
		dropWhile("GetMemberRecordsOfExpenditure", down);
		MyNewBlanceActivity account = openRow(R.id.balance_ll, MyNewBlanceActivity.class);
		ViewGroup all = page(account, BalanceAndPayrecordsFragment.class);
		ListView allRows = rowsOf(all);
		awaitRows(allRows, 2);

		// a new range whose reload fails, on either page
		down.set(true);
		// A new start date on the first page makes it reload, and that reload fails.
		click(all.findViewById(R.id.select_pay_ll));
		pickStart(first);
		awaitToast("网络连接失败，请检查网络后重试");
		assertEquals(0, shownRows(allRows));

		down.set(false);
		click(account, R.id.xiaofei_record_tv);
		ViewGroup spent = page(account, ConsumptionRecordsFragment.class);
		ListView spentRows = rowsOf(spent);
		awaitRows(spentRows, 1);
		down.set(true);
		// Clears earlier toasts, so the same network message from the first page cannot pass the
		// next check.
		ShadowToast.reset();
		click(spent.findViewById(R.id.select_time_ll));
		pickStart(first);
		awaitToast("网络连接失败，请检查网络后重试");
		assertEquals(0, shownRows(spentRows));

		// a recharge (the pay screen answers paid) whose reload fails
		down.set(false);
		// Picking the start again while calls go through brings back the page's row, so the next
		// emptying is caused by the failed reload alone.
		click(spent.findViewById(R.id.select_time_ll));
		pickStart(first);
		awaitRows(spentRows, 1);
		down.set(true);
		ShadowToast.reset();
		click(account, R.id.recharge_btn);
		Intent pay = nextIntent(account);
		// A RESULT_OK answer from the started pay screen counts as a paid recharge and makes the
		// records reload; that reload fails, so the rows are emptied.
		shadowOf(account).receiveResult(pay, Activity.RESULT_OK, null);
		awaitToast("网络连接失败，请检查网络后重试");
		assertEquals(0, shownRows(spentRows));
	}

	/** Signs in to the account tab with one points record, 积分抵扣 at that time, and opens 我的余额. */
	private MyNewBlanceActivity balanceWithPoints(String time, double amount) {
		signInToAccountTab();
		synchronized (server.store()) {
			Records.PointsRecord p = new Records.PointsRecord();
			p.pointsSourceName = "积分抵扣";
			p.recordDateTime = time;
			p.points = amount;
			// The only points record, so openPoints can wait for exactly one row.
			member().points.add(p);
		}
		return openRow(R.id.balance_ll, MyNewBlanceActivity.class);
	}

	/** Opens 我的积分 from 我的余额 and waits for its one row. */
	private static MyPointsActivity openPoints(MyNewBlanceActivity account) {
		click(account, R.id.my_points_ll);
		MyPointsActivity points = next(account, MyPointsActivity.class);
		// Waits for one row, so callers must have given the member exactly one points record.
		awaitRows((ListView) points.findViewById(R.id.commit_listview), 1);
		return points;
	}
}
