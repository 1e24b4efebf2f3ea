/*
 * Drives the home screen's account tab under Robolectric: most tests open it through accountTab,
 * click its rows, and check which activity each click started, what the tab shows and which dialog
 * a VIP tap raises. Server-side state is prepared before or between taps, such as a member's VIP
 * expiry, a blacklist entry or a VIP address. The app reads that state on its next request. The
 * test that edits the server's shared blacklist undoes the edit in a finally block, so later tests
 * see the list as it was.
 */
package com.galretix.ehome.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galretix.ehome.AppTestCase;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.home.HomeActivity;
import com.galretix.ehome.activity.home.SuggestionActivity;
import com.galretix.ehome.activity.location.AddressManagerActivity;
import com.galretix.ehome.activity.location.VIPAddressSelectActivity;
import com.galretix.ehome.activity.my.InvoiceHomeActivity;
import com.galretix.ehome.activity.my.MoreSettingsActivity;
import com.galretix.ehome.activity.my.MyCouponActivity;
import com.galretix.ehome.activity.my.MyNewBlanceActivity;
import com.galretix.ehome.activity.my.NormalQuestionActivity;
import com.galretix.ehome.activity.my.RechargeableCardActivity;
import com.galretix.ehome.activity.my.SelectPayModeForMemberRechargeActivity;
import com.galretix.ehome.activity.start.LoginActivity;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.view.NoticeDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import apistub.Member;
import apistub.Store;

import java.util.concurrent.Callable;

import org.junit.Test;

/** The account tab (job 13) and opening VIP membership from it (job 14). */
public class MyFragmentTest extends AppTestCase {

	/**
	 * Milliseconds in a day, 86,400,000; as a long, 200 * DAY is computed in long arithmetic.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	/**
	 * Launches HomeActivity and taps the account radio button; rows are then found through the
	 * returned activity.
	 */
	private static HomeActivity accountTab() {
		HomeActivity home = launchHome();
		click(home, R.id.rad_my);
		return home;
	}

	@Test
	public void signedOutRowsAskForSignInWhereTheCodeSays() {
		// Nobody is signed in here, so the header shows the sign-in prompt and no VIP date.
		HomeActivity home = accountTab();
		assertEquals("立即登录", text(home, R.id.phone_num_tv));
		assertEquals("", text(home, R.id.vip_active_time_tv));
		int[] signInFirst = {R.id.bind_phone_ll, R.id.balance_ll, R.id.my_coupon_rl, R.id.vip_rl,
				R.id.contact_ke_fu_rl, R.id.suggetion_rl};
		// Each of these six rows must start LoginActivity; started is checked after every click,
		// so every row is checked on its own.
		for (int row : signInFirst) {
			click(home, row);
			started(home, LoginActivity.class);
		}
		// These four rows open their screens without a sign-in.
		click(home, R.id.normal_question_rl);
		started(home, NormalQuestionActivity.class);
		click(home, R.id.recharge_card_rl);
		started(home, RechargeableCardActivity.class);
		click(home, R.id.more_rl);
		started(home, MoreSettingsActivity.class);
		click(home, R.id.invoice_rl);
		started(home, InvoiceHomeActivity.class);
	}

	@Test
	public void signingInFromTheTabShowsThePhoneVipBadgeAndOpensTheRows() {
		// Final because the anonymous Callable below reads it.
		final String phone = newPhone();
		Member member = server.store().memberFor(phone);
		// An expiry 200 days ahead makes the member a VIP, which drives both the expiry text and
		// the VIP head badge checked below.
		member.vipUntil = System.currentTimeMillis() + 200 * DAY;
		HomeActivity home = accountTab();
		click(home, R.id.bind_phone_ll);
		// Signs in on the LoginActivity that the bind-phone row started.
		LoginActivity login = signIn(next(home, LoginActivity.class), phone);
		awaitPhoneOnAccountTab(home, phone);
		assertTrue(login.isFinishing());
		assertTrue(text(home, R.id.vip_active_time_tv).startsWith("VIP会员有效期至"));
		// The head image's background must come from the head_vip_iv drawable resource, not just
		// any background.
		assertEquals(R.drawable.head_vip_iv,
				shadowOf(home.findViewById(R.id.head_iv).getBackground()).getCreatedFromResId());
		// The location report is sent asynchronously after sign-in, so this polls the server's
		// member until it has one.
		waitUntil("the location report", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.store().member(phone).lastLocation != null;
			}
		});
		assertEquals("南京市", server.store().member(phone).lastLocation.get("City").getAsString());

		// Earlier starts are cleared so the null check below sees only what this click starts;
		// settle gives the click time to act first.
		clearStarted(home);
		click(home, R.id.bind_phone_ll);
		settle(200);
		assertNull(shadowOf(home).getNextStartedActivity());
		click(home, R.id.balance_ll);
		started(home, MyNewBlanceActivity.class);
		click(home, R.id.my_coupon_rl);
		started(home, MyCouponActivity.class);
		click(home, R.id.suggetion_rl);
		started(home, SuggestionActivity.class);
		click(home, R.id.contact_ke_fu_rl);
		// The contact row opens the address manager with "from" set to 1.
		assertEquals(1, started(home, AddressManagerActivity.class).getIntExtra("from", 0));
	}

	@Test
	public void refreshTurnsAwayAnAccountBlacklistedSinceSignIn() {
		String phone = newPhone();
		signIn(phone);
		HomeActivity home = launchHome();
		// The tab's refresh from start answers first, so that only the tap's refresh meets the blacklist.
		awaitPhoneOnAccountTab(home, phone);
		// This is the server's live data, so the phone added here is refused on the app's next
		// refresh.
		JsonArray blacklisted = server.data().array("blacklistedPhones");
		blacklisted.add(phone);
		try {
			// Tapping the tab refreshes the account; a blacklisted phone sends the user to
			// LoginActivity, finishes home and clears the login.
			click(home, R.id.rad_my);
			started(home, LoginActivity.class);
			assertTrue(home.isFinishing());
			assertFalse(LoginUserBean.getInstance().isLogin());
		} finally {
			// Removes the last element, which is the phone just added, restoring the list for
			// other tests.
			blacklisted.remove(blacklisted.size() - 1);
		}
	}

	@Test
	public void vipAnswersLeadWhereTheCodeSays() {
		// Not a VIP and no balance, so the VIP row starts with the paths for a non-member.
		signInNewMember(false, 0);
		HomeActivity home = accountTab();

		// With no address yet, the VIP row goes straight to payment with pay_type 1 and "from" 1.
		click(home, R.id.vip_rl);
		Intent pay = started(home, SelectPayModeForMemberRechargeActivity.class);
		assertEquals(1, pay.getIntExtra("pay_type", 0));
		assertEquals(1, pay.getIntExtra("from", 0));

		// Once an address exists but none is set for VIP, the row asks for one first ("from" 2).
		String address = addAddress("南京市", "南京市玄武区某路1号", "", false, false);
		click(home, R.id.vip_rl);
		assertEquals(2, started(home, VIPAddressSelectActivity.class).getIntExtra("from", 0));

		JsonObject vipAddress = new JsonObject();
		vipAddress.addProperty("UserId", LoginUserBean.getInstance().getUserId());
		vipAddress.addProperty("AddressIds", address);
		// Sets the VIP address on the server; the next tap then goes to payment with "from" 3.
		call("ValidateOrSetMemberVIPAddress", vipAddress);
		click(home, R.id.vip_rl);
		pay = started(home, SelectPayModeForMemberRechargeActivity.class);
		assertEquals(1, pay.getIntExtra("pay_type", 0));
		assertEquals(3, pay.getIntExtra("from", 0));

		// The member is now a VIP, so the row shows a notice instead of starting a screen.
		member().vipUntil = System.currentTimeMillis() + 200 * DAY;
		click(home, R.id.vip_rl);
		awaitDialog(NoticeDialog.class, "您已是VIP会员").dismiss();
		// Each answer shows its own date.
		member().vipUntil += 100 * DAY;
		click(home, R.id.vip_rl);
		// The date must match the new expiry, so a date kept from the first dialog would fail
		// here.
		awaitDialog(NoticeDialog.class, "有效期至" + Store.formatDate(member().vipUntil));
	}
}
