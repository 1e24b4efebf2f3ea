/*
 * Opens service pages from the home menu and a first-order page from a banner, then follows each
 * button to the booking or payment screen it starts. openService waits until the page has loaded
 * the given number of items: a single button for one item, otherwise that many chips in the flow
 * layout. itemName reads the item a booking intent carries. The result depends on sign-in state,
 * VIP expiry, the service's order style and whether the member has an unpaid order. Where a test
 * signs in, it seeds that state in the server's store first.
 */
package com.galretix.ehome.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galretix.ehome.AppTestCase;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.my.SelectPayModeForMemberRechargeActivity;
import com.galretix.ehome.activity.order.OrderCommitCycleActivity;
import com.galretix.ehome.activity.order.OrderCommitFirstOrderActivity;
import com.galretix.ehome.activity.order.OrderCommitFourActivity;
import com.galretix.ehome.activity.order.OrderCommitOneActivity;
import com.galretix.ehome.activity.order.OrderCommitThreeActivity;
import com.galretix.ehome.activity.order.SelectPayModeActivity;
import com.galretix.ehome.activity.start.LoginActivity;
import com.galretix.ehome.model.FirstOrderModel;
import com.galretix.ehome.model.NewServiceItemModel;
import com.galretix.ehome.view.NoPayOrderDialog;
import com.galretix.ehome.view.VipNoticeDialog;

import apistub.Order;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A service page from the home menu (job 10) and a banner's first-order page (job 11). */
public class ServicePagesTest extends AppTestCase {

	/**
	 * When items is 1 only the single-item button is checked; otherwise the flow layout must be
	 * visible with exactly that many chips.
	 */
	private static ServiceSelectActivity openService(HomeActivity home, String name, final int items) {
		clickMenu(home, name);
		final ServiceSelectActivity page = next(home, ServiceSelectActivity.class);
		waitUntil(items + " items", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View flow = page.findViewById(R.id.flow_layout);
				return items == 1 ? page.findViewById(R.id.one_menu_btn).getVisibility() == View.VISIBLE
						: flow.getVisibility() == View.VISIBLE && ((ViewGroup) flow).getChildCount() == items;
			}
		});
		return page;
	}

	private static String itemName(Intent booking) {
		return ((NewServiceItemModel.ItemListBean) booking.getSerializableExtra("item_list_entity")).getItemName();
	}

	@Test
	public void pickedItemIsBookedOnceSignedInAndLongTermNeedsVip() {
		HomeActivity home = launchHome();
		ServiceSelectActivity page = openService(home, "日常保洁", 2);
		assertEquals("日常保洁", text(page, R.id.top_title_tv));
		// The web view loads the service detail URL for the item id.
		assertEquals("http://www.housekeeping.example:8022/Service/Detail?id=HS01",
				shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertEquals("单次预约", text(page, R.id.confirm_item_btn));
		// Signed out, daily cleaning offers single booking and also shows the long-term button.
		assertEquals(View.VISIBLE, page.findViewById(R.id.long_item_btn).getVisibility());

		click(page, R.id.confirm_item_btn);
		// Booking while signed out starts login instead.
		started(page, LoginActivity.class);
		signIn(newPhone());
		settle(1000);

		// Picking the second chip changes the item carried to the booking screen to 厨房保洁.
		click(((ViewGroup) page.findViewById(R.id.flow_layout)).getChildAt(1));
		click(page, R.id.confirm_item_btn);
		assertEquals("厨房保洁", itemName(started(page, OrderCommitOneActivity.class)));

		// Without VIP, long-term booking shows the VIP notice, and confirming it opens member
		// recharge with pay_type 1 and from 1.
		click(page, R.id.long_item_btn);
		VipNoticeDialog vip = awaitDialog(VipNoticeDialog.class, "");
		confirm(vip);
		Intent pay = started(page, SelectPayModeForMemberRechargeActivity.class);
		assertEquals(1, pay.getIntExtra("pay_type", 0));
		assertEquals(1, pay.getIntExtra("from", 0));
	}

	@Test
	public void orderStyleChoosesTheBookingScreenAndAnUnpaidOrderComesFirst() {
		String phone = newPhone();
		// VIP runs 100 days from now: 100 × 24 × 3600 × 1000 = 8,640,000,000 ms, beyond int range,
		// hence the long literal.
		server.store().memberFor(phone).vipUntil = System.currentTimeMillis() + 100L * 24 * 3600 * 1000;
		signIn(phone);
		HomeActivity home = launchHome();

		ServiceSelectActivity page = openService(home, "日常保洁", 2);
		click(page, R.id.long_item_btn);
		// With VIP, long-term booking goes to the cycle booking screen.
		assertEquals("日常保洁", itemName(started(page, OrderCommitCycleActivity.class)));

		page = openService(home, "深度保洁", 2);
		assertEquals("确认", text(page, R.id.confirm_item_btn));
		// Deep cleaning shows 确认 with no long-term button and books through the third commit
		// screen.
		assertEquals(View.GONE, page.findViewById(R.id.long_item_btn).getVisibility());
		click(page, R.id.confirm_item_btn);
		assertEquals("全屋深度保洁", itemName(started(page, OrderCommitThreeActivity.class)));

		page = openService(home, "保姆", 1);
		// A one-item service shows its name on the single button and books through the fourth
		// commit screen.
		assertEquals("住家保姆", text(page, R.id.one_menu_btn));
		click(page, R.id.confirm_item_btn);
		assertEquals("住家保姆", itemName(started(page, OrderCommitFourActivity.class)));

		// A new unpaid order for the member makes the next booking show the unpaid-order reminder
		// instead.
		Order unpaid = server.store().newOrder(server.store().member(phone));
		unpaid.itemName = "住家保姆";
		click(page, R.id.confirm_item_btn);
		NoPayOrderDialog reminder = awaitDialog(NoPayOrderDialog.class, "");
		confirm(reminder);
		// Confirming the reminder starts payment for that unpaid order's id.
		assertEquals(unpaid.orderId, started(page, SelectPayModeActivity.class).getStringExtra("pay_order"));

		// That order settled and another one unpaid: the reminder pays the other one.
		unpaid.status = Order.CANCELLED;
		Order other = server.store().newOrder(server.store().member(phone));
		other.itemName = "月嫂";
		click(page, R.id.confirm_item_btn);
		confirm(awaitDialog(NoPayOrderDialog.class, ""));
		Intent pay = started(page, SelectPayModeActivity.class);
		assertEquals(other.orderId, pay.getStringExtra("pay_order"));
		// Payment also carries the other order's item name as the service name.
		assertEquals("月嫂", pay.getStringExtra("serviceName"));
	}

	@Test
	public void firstOrderBannerOffersTheFirstOrderItemToANewMember() {
		HomeActivity home = launchHome();
		// The banner's intent is built into the activity by hand.
		Intent offer = clickBanner(home, 0);
		FirstOrderServiceActivity page = Robolectric.buildActivity(FirstOrderServiceActivity.class, offer).setup().get();
		assertEquals(offer.getStringExtra("title"), text(page, R.id.top_title_tv));
		assertEquals(offer.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
		// The first-order banner shows the bottom order bar.
		assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_ll).getVisibility());

		click(page, R.id.btn_order_commit);
		started(page, LoginActivity.class);
		String phone = newPhone();
		signIn(phone);
		click(page, R.id.btn_order_commit);
		FirstOrderModel first = (FirstOrderModel) started(page, OrderCommitFirstOrderActivity.class).getSerializableExtra("data");
		assertEquals("日常保洁", first.getItemName());
		// A new member gets the first-order item with three discount entries.
		assertEquals(3, first.getFirstOrderDiscountList().size());

		server.store().newOrder(server.store().member(phone));
		click(page, R.id.btn_order_commit);
		settle(1000);
		// Once the member has an order, tapping order starts nothing.
		assertNull("no offer once the member has ordered", shadowOf(page).getNextStartedActivity());

		FirstOrderServiceActivity other = Robolectric.buildActivity(FirstOrderServiceActivity.class, clickBanner(home, 1)).setup().get();
		// The second banner's page has no order bar.
		assertEquals(View.GONE, other.findViewById(R.id.bottom_ll).getVisibility());
	}
}
