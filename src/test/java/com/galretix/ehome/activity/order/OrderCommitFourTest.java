package com.galretix.ehome.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.galretix.ehome.R;

import apistub.Order;
import apistub.Store;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A4: a booking on request (elder care), count and day only, confirmed by a notice. */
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
		tap(ShadowDialog.getLatestDialog(), R.id.confirm_btn);
		awaitToast("时间需大于今天");
		assertEquals("", text(commit, R.id.select_service_time_tv));
		click(commit, R.id.service_time_rel);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		pickDay(ShadowDialog.getLatestDialog(), tomorrow);
		String day = Store.formatDate(tomorrow.getTimeInMillis());
		assertTrue(text(commit, R.id.select_service_time_tv).startsWith(day));

		EditText count = (EditText) commit.findViewById(R.id.service_count_et);
		count.setText("100001");
		click(commit, R.id.btnOrderCommit);
		awaitToast("月数过大!");
		count.setText("2");
		click(commit, R.id.btnOrderCommit);
		tap(awaitDialog("您已成功预约，请您保持电话畅通\n客服将在24小时内与您联系"), R.id.confirm_tv);
		assertTrue(commit.isFinishing());
		Order order = lastOrder();
		assertEquals(Order.RESERVED, order.status);
		assertEquals(day + " 00:00:00", order.planStartTime);
		assertEquals(2.0, order.count, 0);
		assertEquals(0.0, order.totalPay, 0);
	}

	/** Sets the date wheels of a day picker and confirms. */
	static void pickDay(Dialog picker, Calendar day) {
		((NumberPicker) picker.findViewById(R.id.base_wheel_year)).setValue(day.get(Calendar.YEAR));
		((NumberPicker) picker.findViewById(R.id.base_wheel_month)).setValue(day.get(Calendar.MONTH) + 1);
		((NumberPicker) picker.findViewById(R.id.base_wheel_day)).setValue(day.get(Calendar.DAY_OF_MONTH));
		tap(picker, R.id.confirm_btn);
	}
}
