/*
 * Books an on-request service where the form asks only for a count and a start day, with the
 * count's unit shown per service: 月 from the home tile and 天 for 月嫂. The test covers a missing
 * count, a start day that is not after today, and the count field's six-digit and whole-number
 * limits. It also covers the screen's own too-large check. A valid booking finishes the screen
 * with a RESERVED order starting at midnight, a count of 2 and nothing paid.
 */
package com.galretix.ehome.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.galretix.ehome.R;

import apistub.Order;
import apistub.Store;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A4: a booking on request (elder care), count and day only, confirmed by a notice; a maternity nurse counts days. */
public class OrderCommitFourTest extends OrderTestCase {

	@Test
	public void reserveWithCountAndDayOnly() {
		memberAtHome(false, false, 0);
		OrderCommitFourActivity commit = book(R.id.model3_iv, R.id.confirm_item_btn, OrderCommitFourActivity.class);
		awaitText(commit, R.id.service_unit_tv, "月");
		assertEquals(View.VISIBLE, commit.findViewById(R.id.btnOrderCommit).getVisibility());
		click(commit, R.id.btnOrderCommit);
		awaitToast("请输入月数!");

		click(commit, R.id.service_time_rel);
		// Confirming the date dialog without a change keeps today, which is refused, and the day
		// field stays empty.
		click(ShadowDialog.getLatestDialog(), R.id.confirm_btn);
		awaitToast("时间需大于今天");
		assertEquals("", text(commit, R.id.select_service_time_tv));
		click(commit, R.id.service_time_rel);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		pickDay(ShadowDialog.getLatestDialog(), tomorrow);
		String day = Store.formatDate(tomorrow.getTimeInMillis());
		assertTrue(text(commit, R.id.select_service_time_tv).startsWith(day));

		EditText count = (EditText) commit.findViewById(R.id.service_count_et);
		// The field keeps 6 digits, so the code's own check answers a long count.
		count.setText("99999999999");
		// Input stops at six digits, so 99999999999 is kept as 999999.
		assertEquals("999999", count.getText().toString());
		click(commit, R.id.btnOrderCommit);
		awaitToast("月数过大!");
		// Typed as 1.5: the field takes whole numbers only.
		count.setText("");
		count.append("1.5");
		assertEquals("15", count.getText().toString());
		count.setText("2");
		click(commit, R.id.btnOrderCommit);
		confirm(awaitDialog("您已成功预约，请您保持电话畅通\n客服将在24小时内与您联系"));
		assertTrue(commit.isFinishing());
		Order order = lastOrder();
		assertEquals(Order.RESERVED, order.status);
		// Only a day is chosen, so the start time is midnight of that day.
		assertEquals(day + " 00:00:00", order.planStartTime);
		assertEquals(2.0, order.count, 0);
		// A reservation is made without payment, so the amount paid stays at zero.
		assertEquals(0.0, order.totalPay, 0);

		clickMenu(home, "月嫂");
		OrderCommitFourActivity nurse = bookOnService(R.id.confirm_item_btn, OrderCommitFourActivity.class);
		awaitText(nurse, R.id.service_unit_tv, "天");
	}
}
