/*
 * Checks the home page against the test server's data: the banner order and each banner's extras,
 * the menu grid's size and sort order, the service tiles, the notice dialog chosen by notice type,
 * the unpaid-order reminder and the top-up link for signed-out and signed-in users. Where a test
 * rewrites shared server data (the first ads list, the first notice), it puts the original back in
 * a finally block.
 */
package com.galretix.ehome.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galretix.ehome.AppTestCase;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.home.HomeActivity;
import com.galretix.ehome.activity.home.ServiceSelectActivity;
import com.galretix.ehome.activity.my.SelectPayModeForMemberRechargeActivity;
import com.galretix.ehome.activity.order.SelectPayModeActivity;
import com.galretix.ehome.activity.start.LoginActivity;
import com.galretix.ehome.model.HomeMenuModel;
import com.galretix.ehome.view.NoPayOrderDialog;
import com.galretix.ehome.view.NoticeDialog;
import com.galretix.ehome.view.NoticeImgDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import apistub.Order;

import org.junit.Test;

/** The home page (job 9): banner, menu grid and tiles, the notice, the unpaid-order reminder; the top-up link. */
public class NewHomeFragmentTest extends AppTestCase {

	@Test
	public void homePageShowsTheSortedBannerMenuTilesAndNotice() {
		// asSent keeps the list's original order; the app is then served the same ads reversed.
		JsonArray ads = server.data().object("ads").getAsJsonArray("1");
		JsonArray asSent = ads.deepCopy();
		JsonArray reversed = new JsonArray();
		for (int i = ads.size() - 1; i >= 0; i--) {
			reversed.add(ads.get(i));
		}
		server.data().object("ads").add("1", reversed);
		HomeActivity home;
		try {
			home = launchHome();
			assertEquals("南京市", text(home, R.id.city_tv));
			String notice = server.data().array("notices").get(0).getAsJsonObject().get("Content").getAsString();
			awaitDialog(NoticeDialog.class, notice).dismiss();

			// Banner i is checked against asSent element i, so this passes only if the app
			// reorders what it received instead of keeping the reversed order.
			for (int i = 0; i < asSent.size(); i++) {
				JsonObject ad = asSent.get(i).getAsJsonObject();
				Intent page = clickBanner(home, i);
				assertEquals("banner in DisplayOrder", ad.get("Description").getAsString(), page.getStringExtra("title"));
				assertEquals(ad.get("ToURL").getAsString(), page.getStringExtra("url"));
				// isShowBtn is true exactly when the description contains 首单.
				assertEquals(ad.get("Description").getAsString().contains("首单"), page.getBooleanExtra("isShowBtn", false));
			}
		} finally {
			// home is set inside the try, so the checks after this restore still use the launched
			// page.
			server.data().object("ads").add("1", asSent);
		}

		// The GridView is the first child of the home_menu_gv container.
		GridView grid = (GridView) ((ViewGroup) home.findViewById(R.id.home_menu_gv)).getChildAt(0);
		int sortIndex = 0;
		int count = 0;
		// Only modules whose Module value is 1 belong in the grid, so the adapter count must equal
		// this count.
		for (JsonElement e : server.data().array("homeModules")) {
			count += e.getAsJsonObject().get("Module").getAsInt() == 1 ? 1 : 0;
		}
		assertEquals(count, grid.getAdapter().getCount());
		// Sort indexes must not decrease; equal neighbours pass, and the check starts from 0.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			HomeMenuModel.ModuleBean entry = (HomeMenuModel.ModuleBean) grid.getAdapter().getItem(i);
			assertTrue(entry.getSortIndex() >= sortIndex);
			sortIndex = entry.getSortIndex();
		}
		assertEquals("8 entries fit one page", View.INVISIBLE, home.findViewById(R.id.indicator).getVisibility());
		// This menu entry is not open, so tapping it only shows the toast.
		clickMenu(home, "开荒保洁");
		assertEquals("服务未开通", toast());

		assertEquals(View.VISIBLE, home.findViewById(R.id.model3_iv).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.model4_iv).getVisibility());
		// Tile 2 opens service selection with the item's name, order style, home setting and item
		// ids as extras.
		click(home, R.id.model2_iv);
		Intent tile = started(home, ServiceSelectActivity.class);
		assertEquals("钟点工", tile.getStringExtra("ServiceItemName"));
		assertEquals(2, tile.getIntExtra("OrderStyle", 0));
		assertEquals("HS09", tile.getStringExtra("HomeSettingId"));
		assertEquals("I101", tile.getStringExtra("ServiceItemIds"));

		// Signed out, the top-up link leads to sign-in.
		click(home, R.id.tv_recharge);
		started(home, LoginActivity.class);
	}

	@Test
	public void imageNoticeShowsTheImageDialog() {
		JsonArray notices = server.data().array("notices");
		JsonObject text = notices.get(0).getAsJsonObject();
		JsonObject image = new JsonObject();
		// NoticeType 2 marks an image notice whose Content is the image URL.
		image.addProperty("NoticeType", 2);
		image.addProperty("Title", "活动");
		image.addProperty("Content", "http://www.housekeeping.example:8022/Images/notice.png");
		notices.set(0, image);
		try {
			launchHome();
			// An image notice must raise NoticeImgDialog, and no text NoticeDialog may show as
			// well.
			awaitDialog(NoticeImgDialog.class, "");
			assertNull(showingDialog(NoticeDialog.class, ""));
		} finally {
			notices.set(0, text);
		}
	}

	@Test
	public void unpaidOrderReminderLeadsToPaymentAndTopUpOpensRecharge() {
		String phone = newPhone();
		signIn(phone);
		// An unpaid order created straight in the server's store makes the reminder appear when
		// home launches.
		Order unpaid = server.store().newOrder(server.store().member(phone));
		unpaid.itemName = "日常保洁";
		HomeActivity home = launchHome();
		NoPayOrderDialog reminder = awaitDialog(NoPayOrderDialog.class, "");
		confirm(reminder);
		Intent pay = started(home, SelectPayModeActivity.class);
		assertEquals(unpaid.orderId, pay.getStringExtra("pay_order"));
		assertEquals("日常保洁", pay.getStringExtra("serviceName"));
		// The default passed is true, so this passes only if the extra is really set to false.
		assertFalse(pay.getBooleanExtra("isCycle", true));
		// The reminder sends OrderDivision 2, where the unpaid list's pay button sends 1.
		assertEquals(2, pay.getIntExtra("OrderDivision", 0));

		click(home, R.id.tv_recharge);
		// Signed in, the top-up link opens member recharge with pay_type 3.
		assertEquals(3, started(home, SelectPayModeForMemberRechargeActivity.class).getIntExtra("pay_type", 0));
	}
}
