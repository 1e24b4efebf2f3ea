/*
 * Exercises the coupon screen: a ViewPager of four state pages (usable, used, expired and
 * occupied), each a PullToRefreshListView, plus a field for redeeming codes. seed writes coupon
 * records straight into the member's records under the store lock, and list digs each page's
 * ListView out of its fragment. The tests cover sorting, paging, refusals, redeeming after the
 * screen is gone, and reloads that fail.
 */
package com.galretix.ehome.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.ehome.baselibrary.view.pullrefresh.PullToRefreshBase;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshListView;
import com.galretix.ehome.R;
import com.galretix.ehome.fragment.my.CanUseCouponFragment;
import com.galretix.ehome.fragment.my.OccupiedCouponFragment;
import com.galretix.ehome.fragment.my.OverDateCouponFragment;
import com.galretix.ehome.fragment.my.UsedCouponFragment;

import apistub.Records;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My coupons (account tab → 我的优惠券): the four state pages and redeeming a code. */
public class MyCouponTest extends AccountTabTestCase {

	@Test
	public void redeemedCodesListUsableLargestFirstAndOtherStatesOnTheirPages() {
		signInToAccountTab();
		// One coupon is seeded for each non-usable page: status 2, status 1 with an expiry already
		// past, and status 4.
		seed("已用券", 8, 2, 0);
		seed("过期券", 9, 1, System.currentTimeMillis() - 1000);
		seed("占用券", 7, 4, 0);
		MyCouponActivity screen = openRow(R.id.my_coupon_rl, MyCouponActivity.class);
		final ListView usable = list(screen, CanUseCouponFragment.class);
		settle(500);
		// Nothing is usable before any code is redeemed.
		assertEquals(0, usable.getAdapter().getCount());

		setText(screen, R.id.input_coupon_num_et, "NEW20");
		click(screen, R.id.add_coupon_tv);
		awaitDialogSaying("兑换成功\n请在列表中查看").dismiss();
		setText(screen, R.id.input_coupon_num_et, "clean50");
		click(screen, R.id.add_coupon_tv);
		awaitDialogSaying("兑换成功\n请在列表中查看").dismiss();
		awaitRows(usable, 2);
		// Usable coupons are sorted largest first, so the 50 coupon comes before the 20 one.
		assertTrue(rows(usable).get(0), rows(usable).get(0).startsWith("￥50.00 | 深度保洁券 | 满400元可用，限深度保洁"));
		assertTrue(rows(usable).get(1), rows(usable).get(1).startsWith("￥20.00 | 新人立减券"));

		// Tapping a coupon opens a dialog with its description.
		usable.performItemClick(null, 0, 0);
		Dialog desc = awaitDialogSaying("满400元可用，限深度保洁");
		confirm(desc);
		assertTrue(!desc.isShowing());

		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
		Class<?>[] pages = {UsedCouponFragment.class, OverDateCouponFragment.class, OccupiedCouponFragment.class};
		String[] names = {"已用券", "过期券", "占用券"};
		for (int i = 0; i < pages.length; i++) {
			// Pager page 0 is the usable page, so the other states sit at i + 1.
			pager.setCurrentItem(i + 1);
			ListView page = list(screen, pages[i].asSubclass(Fragment.class));
			awaitRows(page, 1);
			assertTrue(rows(page).get(0), rows(page).get(0).contains(names[i]));
		}
	}

	@Test
	public void aCodeRedeemedAfterLeavingTheScreenShowsNoDialog() throws Exception {
		signInToAccountTab();
		CountDownLatch left = new CountDownLatch(1);
		// The redeem reply is held until the latch is released, which happens only after the
		// screen is destroyed.
		holdAnswers("ExchangeBindUserCoupon", left);
		click(home, R.id.my_coupon_rl);
		// The activity is built by hand from the intent that was started, so the test can drive
		// its lifecycle.
		ActivityController<MyCouponActivity> screen = Robolectric.buildActivity(MyCouponActivity.class,
				started(home, MyCouponActivity.class)).setup();
		setText(screen.get(), R.id.input_coupon_num_et, "NEW20");
		click(screen.get(), R.id.add_coupon_tv);
		screen.pause().stop().destroy();
		left.countDown();
		waitUntil("the code redeemed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return member().coupons.size() == 1;
			}
		});
		settle(300);
		assertNull(showingDialog("兑换成功"));
	}

	@Test
	public void blankUnknownAndRepeatedCodesAreRefusedAndPagesEndWithANotice() {
		signInToAccountTab();
		for (int i = 1; i <= 6; i++) {
			seed("券" + i, i, 1, 0);
		}
		MyCouponActivity screen = openRow(R.id.my_coupon_rl, MyCouponActivity.class);
		ListView usable = list(screen, CanUseCouponFragment.class);
		awaitRows(usable, 5);
		assertTrue(rows(usable).get(0).startsWith("￥6.00"));

		// A blank code, then an unknown one, then a valid one, and then the same valid code again.
		setText(screen, R.id.input_coupon_num_et, "   ");
		click(screen, R.id.add_coupon_tv);
		awaitDialogSaying("您输入的优惠卷编码不存在\n请重新输入!").dismiss();
		setText(screen, R.id.input_coupon_num_et, "NOSUCHCODE");
		click(screen, R.id.add_coupon_tv);
		awaitDialogSaying("您输入的优惠券编码不存在\n请重新输入!").dismiss();
		setText(screen, R.id.input_coupon_num_et, "NEW20");
		click(screen, R.id.add_coupon_tv);
		awaitDialogSaying("兑换成功\n请在列表中查看").dismiss();
		click(screen, R.id.add_coupon_tv);
		awaitDialogSaying("您输入的优惠券编码不存在\n请重新输入!");
		// The six seeded coupons plus NEW20 make 7; the repeated code added nothing.
		assertEquals(7, member().coupons.size());

		// the reload after redeeming shows page 1 again: the five largest, 20 on top
		awaitRows(usable, 5);
		assertTrue(rows(usable).get(0).startsWith("￥20.00"));
		PullToRefreshListView pull = (PullToRefreshListView) usable.getParent().getParent();
		// Pulling from the end loads the next page.
		pull.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
		awaitRows(usable, 7);
		assertEquals(Arrays.asList("￥20.00", "￥6.00", "￥5.00", "￥4.00", "￥3.00", "￥2.00", "￥1.00"), faces(usable));
		pull.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
		// Another pull finds nothing more, so a notice appears and the count stays at 7.
		awaitToast("优惠卷全部加载完毕..");
		assertEquals(7, usable.getAdapter().getCount());
	}

	private void seed(String name, double face, int status, long expiresAt) {
		Records.Coupon k = new Records.Coupon();
		// The code is derived from the name, so each seeded coupon gets its own code.
		k.couponCode = "K" + name;
		k.couponName = name;
		k.faceAmount = face;
		k.description = name + "说明";
		k.validityTime = "2020-01-01至2099-12-31";
		k.status = status;
		k.expiresAt = expiresAt;
		synchronized (server.store()) {
			member().coupons.add(k);
		}
	}

	private static ListView list(MyCouponActivity screen, Class<? extends Fragment> page) {
		// The fragment's view holds a PullToRefreshListView, which wraps the ListView that is
		// returned.
		return ((PullToRefreshListView) fragment(screen.getSupportFragmentManager(), page).getView()
				.findViewById(R.id.lvOrderList)).getRefreshableView();
	}

	private static List<String> faces(ListView list) {
		List<String> out = new ArrayList<String>();
		for (String row : rows(list)) {
			// The face value is the text before the first " | ".
			out.add(row.substring(0, row.indexOf(" | ")));
		}
		return out;
	}

	@Test
	public void eachStatePageShownAgainWhoseReloadFailsLeavesNoStaleRows() throws Exception {
		signInToAccountTab();
		seed("可用券", 5, 1, 0);
		seed("已用券", 8, 2, 0);
		seed("过期券", 9, 1, System.currentTimeMillis() - 1000);
		seed("占用券", 7, 4, 0);
		AtomicBoolean down = new AtomicBoolean();
		// The coupon list call is dropped while the flag is true.
		dropWhile("GetUserAllCouponList", down);
		MyCouponActivity screen = openRow(R.id.my_coupon_rl, MyCouponActivity.class);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
		Class<?>[] pages = {CanUseCouponFragment.class, UsedCouponFragment.class, OverDateCouponFragment.class,
				OccupiedCouponFragment.class};
		for (int i = 0; i < pages.length; i++) {
			down.set(false);
			pager.setCurrentItem(i);
			ListView page = list(screen, pages[i].asSubclass(Fragment.class));
			awaitRows(page, 1);
			down.set(true);
			ShadowToast.reset();
			// The test moves to a neighbouring page (the previous one for the last page) and back,
			// so the page reloads while the call fails.
			pager.setCurrentItem(i < 3 ? i + 1 : i - 1);
			pager.setCurrentItem(i);
			awaitToast("网络连接失败，请检查网络后重试");
			// A failed reload must leave the page empty rather than showing the rows from before.
			assertEquals(pages[i].getSimpleName(), 0, shownRows(page));
		}
	}
}
