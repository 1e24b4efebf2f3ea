/*
 * Checks the order tab's seven page titles. A PaySuccessEvent posted while home is showing moves
 * the main pager to the order tab (index 1) and the order pager to the page the event names. On
 * the empty 待确认 page, the "go to home" link sends the main pager back to index 0.
 */
package com.galretix.ehome.fragment.home;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.galretix.ehome.R;
import com.galretix.ehome.event.PaySuccessEvent;
import com.galretix.ehome.fragment.order.OrderTabTestCase;
import com.galretix.ehome.fragment.order.WaitConfirmOrderFragment;

import de.greenrobot.event.EventBus;

import org.junit.Test;

/** The order tab's seven pages and the moves the payment and empty-page events make. */
public class NewOrderFragmentTest extends OrderTabTestCase {

	@Test
	public void paymentOpensItsPageAndAnEmptyPageLeadsHome() {
		signedInMember(false, 0);
		openOrderTab();
		assertEquals("待付款 | 已预约 | 待确认 | 待服务 | 待验收 | 评价 | 其他 |",
				screenText(orders.getView().findViewById(R.id.magic_indicator)));
		ViewPager main = (ViewPager) home.findViewById(R.id.vp_main);

		// Home is selected first, so the switch to index 1 can only come from the event.
		click(home, R.id.rad_home);
		EventBus.getDefault().post(new PaySuccessEvent(3));
		settle(200);
		assertEquals(1, main.getCurrentItem());
		assertEquals(3, orderPager().getCurrentItem());

		WaitConfirmOrderFragment confirm = page("待确认", WaitConfirmOrderFragment.class);
		// 待确认 is the third title, so its page sits at index 2.
		assertEquals(2, orderPager().getCurrentItem());
		// A new member has no orders awaiting confirmation, so the page shows its empty view.
		awaitRows(list(confirm, R.id.lvOrderList), 0);
		View empty = confirm.getView().findViewById(R.id.no_order_ll);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("还没有待确认订单，赶快下个单吧 | 去首页下单 |", screenText(empty));
		click(empty.findViewById(R.id.tv_to_first));
		assertEquals(0, main.getCurrentItem());
	}
}
