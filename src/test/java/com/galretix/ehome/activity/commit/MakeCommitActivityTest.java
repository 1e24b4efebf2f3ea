/*
 * Walks one served cleaning order through acceptance, review and a staff reply. The test posts
 * acceptance results straight to the server, then opens the review screen from the row button on
 * the order tab's 评价 page. It checks that an empty or blank comment only raises a toast and stores
 * nothing. It then posts a three-star review and checks the order's stored status and comment.
 * Last, it adds a staff reply on the server, refreshes the list, reopens the screen and finds the
 * reply nested under the comment.
 */
package com.galretix.ehome.activity.commit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ehome.baselibrary.view.pullrefresh.PullToRefreshBase.Mode;
import com.galretix.ehome.R;
import com.galretix.ehome.fragment.order.ForCommitOrderFragment;
import com.galretix.ehome.fragment.order.OrderTabTestCase;
import com.google.gson.JsonObject;

import apistub.Order;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Reviewing an accepted order from the 评价 page: stars and a comment; a blank comment is refused. */
public class MakeCommitActivityTest extends OrderTabTestCase {

	@Test
	public void starsAndCommentReviewTheOrderAndStaffRepliesShow() throws Exception {
		signedInMember(false, 1000);
		Order o = servedCleaning();
		JsonObject p = new JsonObject();
		p.addProperty("orderId", o.orderId);
		p.addProperty("userId", member.userId);
		// All five acceptance items are marked accepted; after this call the test expects this
		// order to be the single row on the 评价 page.
		p.addProperty("acceptanceresults", "[{\"AcceptanceID\":\"AS11\",\"IsAcceptance\":true},{\"AcceptanceID\":\"AS12\",\"IsAcceptance\":true},"
				+ "{\"AcceptanceID\":\"AS13\",\"IsAcceptance\":true},{\"AcceptanceID\":\"AS14\",\"IsAcceptance\":true},{\"AcceptanceID\":\"AS15\",\"IsAcceptance\":true}]");
		call("SubmitAcceptance", p);
		openOrderTab();
		ForCommitOrderFragment page = page("评价", ForCommitOrderFragment.class);
		ListView lv = list(page, R.id.lvOrderList);
		awaitRows(lv, 1);
		// The row's action button carries the pay id, but on this page it opens the review screen.
		tapRowButton(lv, 0, R.id.btnOrderPay);
		MakeCommitActivity screen = next(home, MakeCommitActivity.class);
		assertEquals("惊喜", text(screen, R.id.rating_tv));
		// The counter shows characters left out of 500, so an empty comment reads 500/500.
		assertEquals("500/500", text(screen, R.id.num_tv));

		click(screen, R.id.confirm_commit_btn);
		assertEquals("请填写评论", ShadowToast.getTextOfLatestToast());
		// Clearing the recorded toasts keeps the next assertion from passing on the toast that was
		// just checked.
		ShadowToast.reset();
		EditText comment = (EditText) screen.findViewById(R.id.commit_msg_et);
		// A comment of only spaces is refused like an empty one.
		comment.setText("   ");
		click(screen, R.id.confirm_commit_btn);
		assertEquals("请填写评论", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// The refused submits leave the screen open and add no comment on the server's order.
		assertTrue(o.comments.isEmpty());

		touch(screen.findViewById(R.id.rating_iv_three));
		assertEquals("一般", text(screen, R.id.rating_tv));
		comment.setText("阿姨很认真");
		// Five characters typed leaves 500 - 5 = 495.
		assertEquals("495/500", text(screen, R.id.num_tv));
		click(screen, R.id.confirm_commit_btn);
		// Sending the review is asynchronous, so the test waits for the success toast before
		// checking state.
		awaitToast("评论成功");
		assertTrue(screen.isFinishing());
		assertEquals(Order.FINISHED, o.status);
		assertEquals(3, o.comments.get(0).serviceLevel);
		assertEquals("阿姨很认真", o.comments.get(0).comments);

		// The reply is added on the server side, so the app only sees it after the list is
		// reloaded.
		staff("replyComment", "orderId", o.orderId, "content", "感谢您的评价");
		pullAndWait(pull(page, R.id.lvOrderList), Mode.PULL_FROM_START);
		awaitRows(lv, 1);
		// rowLines is passed as the assertion message so a failure shows what the row actually
		// contained.
		assertTrue(rowLines(lv), rowLines(lv).startsWith("日常保洁 | 已评价") && rowLines(lv).contains("| 追加评论 |"));
		tapRowButton(lv, 0, R.id.btnOrderPay);
		MakeCommitActivity again = next(home, MakeCommitActivity.class);
		ListView comments = (ListView) again.findViewById(R.id.commit_lv);
		awaitRows(comments, 1);
		assertTrue(rowLines(comments), rowLines(comments).startsWith(phone) && rowLines(comments).contains("| 阿姨很认真 |"));
		// Staff replies sit in a list view inside the comment's row, so the test finds it from row
		// 0.
		ListView replies = (ListView) row(comments, 0).findViewById(R.id.child_lv);
		assertEquals(View.VISIBLE, replies.getVisibility());
		assertTrue(rowLines(replies), rowLines(replies).contains("客服") && rowLines(replies).contains("感谢您的评价"));
	}

	/**
	 * Sends a raw down and then an up 50 ms later at local point (1, 1) instead of calling click.
	 */
	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
		v.dispatchTouchEvent(down);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0);
		v.dispatchTouchEvent(up);
	}
}
