/*
 * Checks the time screen of an hourly booking: seven day tabs, with the first two labelled today
 * and tomorrow; a duration sheet that steps by half hours from 2 to 6; minus and plus buttons that
 * stop at those ends; slots too close to now shown greyed; a full slot refused; an empty schedule
 * clearing the grid; and a free slot handed back in the result intent. Four orders are put into
 * the store before the screen opens so that tomorrow 10:00-12:00 is full.
 */
package com.galretix.ehome.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galretix.ehome.R;
import com.galretix.ehome.model.SelectServerTimemodel;

import com.google.gson.JsonArray;

import apistub.ApiMethod;
import apistub.Call;
import apistub.Order;
import apistub.Reply;
import apistub.Store;

import java.text.SimpleDateFormat;

import org.junit.Test;

/** A6: the seven days, the durations in half hours, and the slots greyed or refused. */
public class SelectServerTimeTest extends OrderTestCase {

	/**
	 * Milliseconds in one day, added to now to get tomorrow's date string.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	@Test
	public void daysDurationsAndGreyedSlots() throws Exception {
		memberAtHome(false, false, 0);
		String tomorrow = Store.formatDate(System.currentTimeMillis() + DAY);
		// Four orders waiting for confirmation, all in region 320100, cover tomorrow 10:00-12:00,
		// which the screen refuses later.
		for (int i = 0; i < 4; i++) {
			Order busy = server.store().newOrder(member());
			busy.status = Order.WAIT_CONFIRM;
			busy.regionId = "320100";
			busy.planStartTime = tomorrow + " 10:00:00";
			busy.planEndTime = tomorrow + " 12:00:00";
		}
		OrderCommitOneActivity commit = book(R.id.model2_iv, R.id.confirm_item_btn, OrderCommitOneActivity.class);
		awaitText(commit, R.id.user_address_tv, "汉中路1号");
		click(commit, R.id.select_service_time_ll);
		SelectServerTimeActity time = next(commit, SelectServerTimeActity.class);
		awaitText(time, R.id.notice_tv, server.data().text("singleOrderReminder"));
		LinearLayout days = (LinearLayout) time.findViewById(R.id.layoutServerTime);
		assertEquals(7, days.getChildCount());
		assertEquals("今天\n" + Store.formatDate(System.currentTimeMillis()), ((TextView) days.getChildAt(0)).getText().toString());
		assertEquals("明天\n" + tomorrow, ((TextView) days.getChildAt(1)).getText().toString());
		assertEquals("2小时 / 2.5小时 / 3小时 / 3.5小时 / 4小时 / 4.5小时 / 5小时 / 5.5小时 / 6小时",
				rowsText(awaitDialog("服务时长").getWindow().getDecorView()));

		// Today: every slot starting before now + 2 h is greyed, and tapping it does nothing.
		pickSlot(time, "6小时", 0, null);
		assertEquals("6.0小时", text(time, R.id.duration_tv));
		assertEquals("− |", screenText(time.findViewById(R.id.jian_ll)));
		assertEquals("+ |", screenText(time.findViewById(R.id.add_ll)));
		// 6 hours is the top of the range, so plus leaves the duration as it is, no new slots load
		// and no wait follows.
		click(time, R.id.add_ll);
		assertEquals("6.0小时", text(time, R.id.duration_tv));
		GridView grid = (GridView) time.findViewById(R.id.gvServerTime);
		Object sixHours = grid.getAdapter();
		// Minus lowers the duration by half an hour, to 5.5, and the grid gets a new adapter,
		// which waitForSlots spots by identity.
		click(time, R.id.jian_ll);
		waitForSlots(grid, sixHours);
		assertEquals("5.5小时", text(time, R.id.duration_tv));
		SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long soonest = System.currentTimeMillis() + 2 * 3600 * 1000;
		ListAdapter slots = grid.getAdapter();
		int early = -1;
		for (int i = 0; i < slots.getCount(); i++) {
			SelectServerTimemodel slot = (SelectServerTimemodel) slots.getItem(i);
			// A slot counts as early when today's date plus its start time comes more than a
			// minute before now plus 2 hours. For example, at 09:30 the soonest start is 11:30, so
			// 10:00 is early and 11:30 is not.
			if (minute.parse(Store.formatDate(System.currentTimeMillis()) + " " + slot.getStartTime()).getTime() < soonest - 60000) {
				View row = slots.getView(i, null, grid);
				assertEquals(slot.getShiftDepict(), "约满", ((TextView) row.findViewById(R.id.tvServerStatus)).getText().toString());
				early = i;
			}
		}
		// Late in the day there may be no early slot, so the tap is tried only when one was found;
		// a greyed slot must leave the screen open.
		if (early >= 0) {
			grid.performItemClick(null, early, early);
			assertFalse(time.isFinishing());
		}

		// Tomorrow at 2 h: 10:00-12:00 is taken by the region's staff; 14:00-16:00 is free.
		click(time, R.id.normal_time_duration_sel_ll);
		pickSlot(time, "2小时", 1, "10:00-12:00");
		awaitToast("该时间段已经被预约了，请选择其他时间");
		assertFalse(time.isFinishing());
		// 2 hours is the bottom of the range, so minus leaves it unchanged.
		click(time, R.id.jian_ll);
		assertEquals("2.0小时", text(time, R.id.duration_tv));
		// A day the server has no slots for shows none, not those of the day before.
		answer("ScheduleByTimeList", new ApiMethod() {
			@Override
			public Reply call(Call c) {
				return Reply.ok(new JsonArray());
			}
		});
		// An empty schedule never gives a nonzero count, so this wait only checks that the adapter
		// was replaced rather than using waitForSlots.
		final Object tomorrowSlots = grid.getAdapter();
		click(days.getChildAt(2));
		final GridView shown = grid;
		waitUntil("the third day's slots", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown.getAdapter() != tomorrowSlots;
			}
		});
		assertEquals(0, grid.getAdapter().getCount());
		// Puts the server's normal schedule answer back before the test returns to tomorrow.
		restoreAnswer("ScheduleByTimeList");
		Object none = grid.getAdapter();
		click(days.getChildAt(1));
		waitForSlots(grid, none);
		clickText(grid, "14:00-16:00");
		// A free slot finishes the screen; the result carries the date, the slot text and the
		// duration as a double.
		assertTrue(time.isFinishing());
		Intent result = shadowOf(time).getResultIntent();
		assertEquals(tomorrow, result.getStringExtra("selected_server_date"));
		assertEquals("14:00-16:00", result.getStringExtra("shiftDepict"));
		assertEquals(2.0, result.getDoubleExtra("duration", 0), 0);
	}
}
