/*
 * Drives acceptance of a served cleaning order from the order tab's 待验收 page through its
 * acceptance screen, where standards sit in two groups and each group row shows how many are still
 * open. A submit with standards still open asks for confirmation and leaves the order at
 * WAIT_ACCEPTANCE. A submit with every standard passed finishes the screen and sets WAIT_COMMENT,
 * after which the order is listed on the 评价 page and gone from 待验收. The helper tick reaches a
 * standard through its group row's nested list.
 */
package com.galretix.ehome.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.galretix.ehome.R;
import com.galretix.ehome.fragment.order.ForAcceptanceFragment;
import com.galretix.ehome.fragment.order.ForCommitOrderFragment;
import com.galretix.ehome.fragment.order.OrderTabTestCase;

import apistub.Order;

import org.junit.Test;

/** Accepting finished work item by item: a partial submit keeps the order, a full one moves it to the reviews. */
public class AcceptanceActivityTest extends OrderTabTestCase {

	@Test
	public void tickedStandardsPassAndAllPassedMovesTheOrderToReviews() throws Exception {
		signedInMember(false, 1000);
		Order o = servedCleaning();
		openOrderTab();
		ForAcceptanceFragment page = page("待验收", ForAcceptanceFragment.class);
		ListView lv = list(page, R.id.lvOrderList);
		awaitRows(lv, 1);
		assertTrue(rowLines(lv), rowLines(lv).startsWith("日常保洁 | 待验收"));
		tapRowButton(lv, 0, R.id.btnOrderPay);
		AcceptanceActivity screen = next(home, AcceptanceActivity.class);
		ListView groups = (ListView) screen.findViewById(R.id.list_view);
		awaitRows(groups, 2);
		assertEquals("客厅卧室 | 3项待验收 |\n厨房卫生间 | 2项待验收 |\n", rowLines(groups));

		// Before a submit, a second tap on the same standard undoes the first, so only three
		// standards pass: the counts go from 3 and 2 to 1 and 2.
		tick(groups, 0, 0);
		tick(groups, 0, 1);
		tick(groups, 1, 0);
		tick(groups, 1, 0);
		assertEquals("客厅卧室 | 1项待验收 |\n厨房卫生间 | 2项待验收 |\n", rowLines(groups));
		click(screen, R.id.btn_submit_1);
		// The dialog counts the open standards across both groups: 1 + 2 = 3.
		confirm(awaitDialog("还有3项未通过验收"));
		// The partial submit keeps the order in acceptance and keeps the counts as they were.
		settle(300);
		assertEquals(Order.WAIT_ACCEPTANCE, o.status);
		assertEquals("客厅卧室 | 1项待验收 |\n厨房卫生间 | 2项待验收 |\n", rowLines(groups));
		// Group 0's first standard passed at that submit, so tapping it again leaves the count at
		// 1.
		tick(groups, 0, 0);
		assertEquals("客厅卧室 | 1项待验收 |\n厨房卫生间 | 2项待验收 |\n", rowLines(groups));

		tick(groups, 0, 2);
		tick(groups, 1, 0);
		tick(groups, 1, 1);
		assertEquals("客厅卧室 | 验收通过 |\n厨房卫生间 | 验收通过 |\n", rowLines(groups));
		click(screen, R.id.btn_submit_1);
		confirm(awaitDialog("验收完成"));
		assertTrue(screen.isFinishing());
		assertEquals(Order.WAIT_COMMENT, o.status);

		ForCommitOrderFragment reviews = page("评价", ForCommitOrderFragment.class);
		ListView rl = list(reviews, R.id.lvOrderList);
		awaitRows(rl, 1);
		assertTrue(rowLines(rl), rowLines(rl).startsWith("日常保洁 | 未评价") && rowLines(rl).contains("| 评价 |"));
		// Returning to the first page reuses its list view, which must drop to no rows once the
		// order has moved on.
		page("待验收", ForAcceptanceFragment.class);
		awaitRows(lv, 0);
	}

	/** Taps a standard of a group (a passed one stays passed). */
	private static void tick(ListView groups, int group, int item) {
		// Each group row holds its own list of standards, and the tap target inside a standard's
		// row is the item_ll view.
		View g = row(groups, group);
		ListView items = (ListView) g.findViewById(R.id.child_lv);
		click(row(items, item).findViewById(R.id.item_ll));
	}
}
