/*
 * Tests the VIP address chooser in its two uses. Opened from the account tab's vip_rl row, it
 * checks that one or two addresses are chosen, saves them on the server, starts the payment
 * screen, and closes on a VipPaySuccessEvent. Opened with the extra from 1, it saves the choice
 * and closes itself, or shows the server's refusal and stays open. A row is toggled through its
 * content_ll area, and the choice is read from the adapter's AddressesEntity items rather than
 * from the views. Events posted on EventBus's default bus stand for the payment result and for a
 * newly added address.
 */
package com.galretix.ehome.activity.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.galretix.ehome.R;
import com.galretix.ehome.activity.home.HomeActivity;
import com.galretix.ehome.activity.my.SelectPayModeForMemberRechargeActivity;
import com.galretix.ehome.event.AddNewAddressEvent;
import com.galretix.ehome.event.VipPaySuccessEvent;
import com.galretix.ehome.model.MemberAddressInfoModel.AddressesEntity;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Choosing the one or two VIP addresses, before the VIP payment or after it. */
public class VIPAddressSelectTest extends AddressTestCase {

	private static void toggle(VIPAddressSelectActivity screen, int position) {
		// Each click on content_ll flips the selection of that row.
		click(row(screen, position).findViewById(R.id.content_ll));
	}

	private static boolean selected(VIPAddressSelectActivity screen, int position) {
		// Reads the selection from the adapter item, so it still holds after a reload has rebuilt
		// the row views.
		return ((AddressesEntity) listOf(screen).getAdapter().getItem(position)).isIsSelect();
	}

	@Test
	public void chooseOneOrTwoVipAddressesThenPay() {
		signInNew(false);
		String first = seed("南京市", "金陵小区", true, false);
		String second = seed("南京市", "紫金小区", false, false);
		String third = seed("南京市", "栖霞小区", false, false);
		HomeActivity home = openAccountTab();
		click(home, R.id.vip_rl);
		final VIPAddressSelectActivity select = next(home, VIPAddressSelectActivity.class);
		awaitRows(select, 3);
		// Opened from the account tab, the bottom button reads 确认 and submits the choice.
		assertEquals("确认", text(select, R.id.add_new_address_btn));

		// Zero chosen is refused, three are refused, and unticking row 2 leaves the allowed two.
		click(select, R.id.add_new_address_btn);
		awaitToast("请选择至少一个VIP地址！");
		toggle(select, 0);
		toggle(select, 1);
		toggle(select, 2);
		click(select, R.id.add_new_address_btn);
		awaitToast("最多选择两个VIP地址");
		toggle(select, 2);
		click(select, R.id.add_new_address_btn);

		// The payment screen gets pay_type 1 and from 2, and the server has already marked first
		// and second as VIP before any payment.
		Intent pay = started(select, SelectPayModeForMemberRechargeActivity.class);
		assertEquals(1, pay.getIntExtra("pay_type", 0));
		assertEquals(2, pay.getIntExtra("from", 0));
		assertTrue(member().address(first).isVip);
		assertTrue(member().address(second).isVip);
		assertFalse(member().address(third).isVip);
		// The reload shows the new VIP addresses chosen.
		waitUntil("the reload", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowText(select, 1).contains("VIP地址") && !rowText(select, 1).contains("非VIP地址");
			}
		});
		// After the reload, rows 0 and 1 are still selected and row 2 is not.
		assertTrue(selected(select, 0) && selected(select, 1) && !selected(select, 2));

		// The payment success event closes the chooser.
		EventBus.getDefault().post(new VipPaySuccessEvent());
		assertTrue(select.isFinishing());
	}

	@Test
	public void afterPaymentTheChoiceIsSavedOrTheServerRefusalShown() {
		signInNew(true);
		seed("南京市", "金陵小区", false, false);
		String gone = seed("南京市", "紫金小区", false, false);
		// The payment screen opens the choice with from 1 once the VIP purchase has gone through.
		final VIPAddressSelectActivity select = Robolectric.buildActivity(VIPAddressSelectActivity.class,
				new Intent().putExtra("from", 1)).setup().get();
		// Toggling row 1 changes its label to VIP地址 at once, before anything is saved; row 0 keeps
		// 非VIP地址.
		awaitRows(select, 2);
		toggle(select, 1);
		assertTrue(rowText(select, 1).contains("VIP地址") && !rowText(select, 1).contains("非VIP地址"));
		assertTrue(rowText(select, 0).contains("非VIP地址"));

		// The chosen address is deleted on the server, so the save is refused with 地址不存在 and the
		// chooser stays open.
		member().addresses.remove(member().address(gone));
		click(select, R.id.add_new_address_btn);
		awaitToast("地址不存在");
		assertFalse(select.isFinishing());

		// A new address (added on the add screen) reloads the list.
		String added = seed("南京市", "栖霞小区", false, false);
		// With gone deleted and 栖霞小区 added, the reload shows 金陵小区 and 栖霞小区, and neither is
		// selected any more.
		EventBus.getDefault().post(new AddNewAddressEvent());
		waitUntil("the reload", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowText(select, 1).contains("栖霞小区");
			}
		});
		assertFalse(selected(select, 0) || selected(select, 1));
		toggle(select, 1);
		click(select, R.id.add_new_address_btn);
		// Opened with from 1, a successful save closes the chooser itself, marking only the new
		// address as VIP.
		waitUntil("the choice saved", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return select.isFinishing();
			}
		});
		assertTrue(member().address(added).isVip);
		assertEquals(1, member().vipAddressCount());

		// "+添加" asks for location, then opens the add screen offering the VIP option.
		VIPAddressSelectActivity again = Robolectric.buildActivity(VIPAddressSelectActivity.class,
				new Intent().putExtra("from", 1)).setup().get();
		awaitRows(again, 2);
		// top_right_btn asks for location first; after the grant the add screen opens and shows
		// the VIP option.
		click(again, R.id.top_right_btn);
		answerLocationRequest(again, true);
		AddNewAddressActivity add = next(again, AddNewAddressActivity.class);
		assertEquals(View.VISIBLE, add.findViewById(R.id.set_vip_ll).getVisibility());
	}
}
