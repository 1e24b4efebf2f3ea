/*
 * Sends feedback from the account tab and checks what the server stored for the member, using
 * feedbackOf to collect that member's entries. Empty or blank text only raises a toast. Over 500
 * characters raises a notice and nothing is stored. Text padded with spaces is trimmed and stored
 * once.
 */
package com.galretix.ehome.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galretix.ehome.AppTestCase;
import com.galretix.ehome.R;
import com.galretix.ehome.view.NoticeDialog;

import apistub.Records;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the account tab (job 15). */
public class SuggestionActivityTest extends AppTestCase {

	/**
	 * Collects, in store order, the content of each feedback entry from this member.
	 */
	private static List<String> feedbackOf(String memberId) {
		List<String> out = new ArrayList<String>();
		for (Records.Feedback f : server.store().feedback()) {
			if (f.memberId.equals(memberId)) {
				out.add(f.content);
			}
		}
		return out;
	}

	@Test
	public void feedbackIsSentUnlessEmptyOrOver500Characters() {
		String phone = newPhone();
		signIn(phone);
		String memberId = server.store().member(phone).memberId;
		HomeActivity home = launchHome();
		click(home, R.id.rad_my);
		click(home, R.id.suggetion_rl);
		final SuggestionActivity page = next(home, SuggestionActivity.class);
		EditText text = (EditText) page.findViewById(R.id.commit_suggestion_et);

		click(page, R.id.goConfirmCommit);
		assertEquals("请填写意见", toast());
		ShadowToast.reset();
		// Text of only spaces is refused like empty text.
		text.setText("   ");
		click(page, R.id.goConfirmCommit);
		assertEquals("请填写意见", toast());

		StringBuilder words = new StringBuilder();
		for (int i = 0; i < 500; i++) {
			words.append('好');
		}
		// 500 characters plus one more make 501, one over the limit.
		text.setText(words + "多");
		click(page, R.id.goConfirmCommit);
		awaitDialog(NoticeDialog.class, "您的意见超过最大限制500字");
		settle(300);
		assertTrue(feedbackOf(memberId).isEmpty());
		assertFalse(page.isFinishing());

		// 500 characters with two spaces on each side pass once trimmed, and the stored text
		// equals the 500 characters without the spaces.
		text.setText("  " + words + "  ");
		click(page, R.id.goConfirmCommit);
		awaitFinished(page);
		assertEquals("意见提交成功，感谢您的宝贵意见", toast());
		assertEquals(1, feedbackOf(memberId).size());
		assertEquals(words.toString(), feedbackOf(memberId).get(0));
	}
}
