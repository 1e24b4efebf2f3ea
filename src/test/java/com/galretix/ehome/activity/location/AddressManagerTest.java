/*
 * Drives the address screens through Robolectric, checking each screen against the server's record
 * of the signed-in member: the list opened from the account tab, setting a default, picking an
 * address for an order or an invoice, adding one at a located place, editing, VIP locking, and
 * deleting. Each test signs in a fresh member with signInNew and adds addresses with seed, whose
 * returned ids are compared with member() after each action. Some tests change member().addresses
 * directly, so that a later call finds an address gone. Loads and replies are awaited through
 * helpers built on waitUntil: awaitRows, awaitAnswer and awaitToast.
 */
package com.galretix.ehome.activity.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.galretix.ehome.R;
import com.galretix.ehome.activity.home.HomeActivity;
import com.galretix.ehome.activity.order.OrderCommitFourActivity;
import com.galretix.ehome.activity.order.OrderCommitOneActivity;
import com.galretix.ehome.model.MemberAddressInfoModel.AddressesEntity;
import com.galretix.ehome.model.NewServiceItemModel;
import com.google.gson.Gson;

import apistub.Address;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The address list of the account tab: list, default, pick for an order, add, edit, delete. */
public class AddressManagerTest extends AddressTestCase {

	/**
	 * Kept so that a second openList in the same test clicks the same home screen instead of
	 * opening the account tab again; JUnit makes a new test object per method, so it starts null
	 * in each test.
	 */
	private HomeActivity home;

	/** The account tab's "地址管理" row, as the member opens it. */
	private AddressManagerActivity openList() {
		if (home == null) {
			home = openAccountTab();
		}
		// The list is reached through the contact_ke_fu_rl row; next then expects the home screen
		// to have started an AddressManagerActivity.
		click(home, R.id.contact_ke_fu_rl);
		final AddressManagerActivity list = next(home, AddressManagerActivity.class);
		// The reminder text is what test one compares with the server's addressReminders, so a
		// non-empty remarks_tv shows the first answer has arrived; a row count could not show
		// this, since an account without addresses has zero rows before and after the load.
		waitUntil("the address list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(list, R.id.remarks_tv).length() > 0;
			}
		});
		return list;
	}

	/**
	 * Taps the edit icon inside that row, so the list must already show the row; every caller runs
	 * awaitRows before this.
	 */
	private static EditAddressActivity openEdit(AddressManagerActivity list, int position) {
		click(row(list, position).findViewById(R.id.address_edit_img));
		return next(list, EditAddressActivity.class);
	}

	/** The list as an order or invoice screen opens it for a result, with the extras they pass. */
	private static AddressManagerActivity pickList(String... flags) {
		// Each flag becomes a boolean extra set to true, so pickList("isFromOrder", "isCirCle")
		// sets both; with no flags the intent carries no extras.
		Intent intent = new Intent();
		for (String flag : flags) {
			intent.putExtra(flag, true);
		}
		// setup() runs create, start and resume, so the screen starts its load at once.
		AddressManagerActivity list = Robolectric.buildActivity(AddressManagerActivity.class, intent).setup().get();
		// Waits for exactly three rows, so this helper fits only a test that has seeded three
		// addresses.
		awaitRows(list, 3);
		return list;
	}

	/**
	 * Reads the picked address the way an order screen would: the list must be finishing with
	 * RESULT_OK and carry the AddressesEntity under the extra "AddressesEntity"; the test compares
	 * its id with the id seed returned.
	 */
	private static String picked(Activity list) {
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		return ((AddressesEntity) shadowOf(list).getResultIntent().getSerializableExtra("AddressesEntity")).getId();
	}

	/**
	 * A new member has no addresses, so the first list shows only the reminder and the empty view;
	 * seeded rows then show the address (city, place and 1栋101), the phone, and either 默认地址 or
	 * 设为默认.
	 */
	@Test
	public void listShowsReminderOrEmptyViewAndRowTapSetsDefault() {
		signInNew(false);
		AddressManagerActivity list = openList();
		assertEquals(server.data().text("addressReminders"), text(list, R.id.remarks_tv));
		assertEquals(View.VISIBLE, list.findViewById(R.id.empty_ll).getVisibility());
		// Finishing the empty list lets the next openList start a new list that loads the three
		// seeded addresses.
		list.finish();

		String first = seed("南京市", "金陵小区", true, false);
		String second = seed("南京市", "紫金小区", false, false);
		String third = seed("南京市", "钟山小区", false, false);
		list = openList();
		awaitRows(list, 3);
		assertEquals(View.GONE, list.findViewById(R.id.empty_ll).getVisibility());
		assertEquals("南京市金陵小区1栋101 | " + phone + " | 默认地址 | 编辑 |", rowText(list, 0));

		// Another row offers 设为默认, and a tap there makes it the default.
		assertEquals("南京市钟山小区1栋101 | " + phone + " | 设为默认 | 编辑 |", rowText(list, 2));
		// The check_ll area of row 2 sets the default; awaitAnswer waits for the loading dialog to
		// close before the server and the row labels are compared.
		click(row(list, 2).findViewById(R.id.check_ll));
		awaitAnswer();
		assertEquals(third, member().defaultAddress().id);
		assertTrue(rowText(list, 2).contains("默认地址"));
		assertFalse(rowText(list, 0).contains("默认地址"));

		// On a list opened without pick flags, a tap on the row body also makes that address the
		// default.
		tapRow(list, 1);
		awaitAnswer();
		assertEquals(second, member().defaultAddress().id);
		assertTrue(rowText(list, 1).contains("默认地址"));
		assertFalse(rowText(list, 0).contains("默认地址"));

		// An address the server no longer has is not shown as the default.
		member().addresses.remove(member().address(first));
		// Row 0 still shows the address just removed on the server; after this tap it is not
		// marked default, and row 1 keeps the default set by the previous tap.
		tapRow(list, 0);
		awaitAnswer();
		assertFalse(rowText(list, 0).contains("默认地址"));
		assertTrue(rowText(list, 1).contains("默认地址"));
	}

	@Test
	public void pickForOrderChecksCityAndCycleOrdersTakeOnlyVipAddresses() {
		signInNew(false);
		// Rows come in seed order: 0 Nanjing, 1 Shanghai, 2 Nanjing with VIP, while signInNew has
		// made 南京市 the member's city.
		String nanjing = seed("南京市", "金陵小区", false, false);
		String shanghai = seed("上海市", "静安小区", false, false);
		String vip = seed("南京市", "紫金小区", false, true);

		AddressManagerActivity list = pickList("isFromOrder");
		// Row 1 is in 上海市, outside the chosen city, so the dialog appears and no result is
		// returned.
		tapRow(list, 1);
		Dialog wrongCity = showingDialog("该地址不在当前城市服务范围内");
		assertNotNull(wrongCity);
		assertFalse(list.isFinishing());
		// Confirming that dialog starts HomeActivity and closes the list instead of returning an
		// address.
		confirm(wrongCity);
		next(list, HomeActivity.class);
		assertTrue(list.isFinishing());

		list = pickList("isFromOrder");
		tapRow(list, 0);
		assertEquals(nanjing, picked(list));

		// isCirCle adds the VIP rule on top of the city check: row 0 is refused with a dialog and
		// the list stays open, while row 2, in Nanjing and VIP, is returned.
		list = pickList("isFromOrder", "isCirCle");
		tapRow(list, 0);
		assertNotNull(showingDialog("周期单只可以使用VIP地址下单"));
		assertFalse(list.isFinishing());
		tapRow(list, 2);
		assertEquals(vip, picked(list));

		// An invoice takes any address, wherever it is.
		list = pickList("isFromOrder", "isFromInvoice");
		tapRow(list, 1);
		assertEquals(shanghai, picked(list));
	}

	@Test
	public void addAddressAtThePickedLocation() {
		signInNew(false);
		// The fix the location picker will report, in the order province, city, district, street,
		// full address, latitude, longitude; the saved address later carries 32.05 as lat and
		// 118.79 as lng.
		locateAt("江苏省", "南京市", "玄武区", "中山路", "江苏省南京市玄武区中山路1号", 32.05, 118.79);
		AddressManagerActivity list = openList();
		click(list, R.id.user_add_address_tv);
		// The add button first asks for ACCESS_FINE_LOCATION; only a grant lets the add screen
		// open.
		answerLocationRequest(list, true);
		AddNewAddressActivity add = next(list, AddNewAddressActivity.class);
		// The phone is filled in with the member's own, and the VIP option stays hidden for a
		// member who is not VIP.
		assertEquals(phone, text(add, R.id.user_phone_et));
		assertEquals(View.GONE, add.findViewById(R.id.set_vip_ll).getVisibility());

		click(add, R.id.user_address_tv);
		pickPlace(add, "金陵小区");
		// The address text is the fix's full address followed by the place typed in the picker.
		assertEquals("江苏省南京市玄武区中山路1号金陵小区", text(add, R.id.user_address_tv));
		setText(add, R.id.men_pai_et, "3栋201");
		setText(add, R.id.fangwu_chicun_et, "89");
		// default_ll switches the default on, which is why the saved address has isDefault set and
		// its row reads 默认地址.
		click(add, R.id.default_ll);
		click(add, R.id.save_address_tv);
		awaitToast("添加成功");
		assertTrue(add.isFinishing());

		// The list reloads after the add screen closes and shows the new address with the house
		// number 3栋201 appended.
		awaitRows(list, 1);
		assertTrue(rowText(list, 0).startsWith("江苏省南京市玄武区中山路1号金陵小区3栋201 | " + phone + " | 默认地址"));
		Address saved = member().addresses.get(0);
		// The service city comes from the fix's city, the area 89 from the text "89", and lat and
		// lng from the fix.
		assertEquals("南京市", saved.serviceCity);
		assertEquals(89.0, saved.builtUpArea, 0);
		assertEquals(118.79, saved.lng, 1e-9);
		assertEquals(32.05, saved.lat, 1e-9);
		assertTrue(saved.isDefault);
		assertFalse(saved.isVip);
	}

	@Test
	public void addAsksForLocationAndRefusesMissingFields() {
		signInNew(false);
		locateAt("江苏省", "南京市", "玄武区", "中山路", "江苏省南京市玄武区中山路1号", 32.05, 118.79);
		AddressManagerActivity list = openList();

		click(list, R.id.user_add_address_tv);
		// A refusal shows the 地址权限未打开 dialog, and the add screen is not started.
		answerLocationRequest(list, false);
		assertNotNull(showingDialog("地址权限未打开"));
		assertNull(shadowOf(list).getNextStartedActivity());

		// After a refusal the app explains first, and asks again once the member agrees.
		shadowOf(list.getPackageManager()).setShouldShowRequestPermissionRationale(
				Manifest.permission.ACCESS_FINE_LOCATION, true);
		// With the rationale flag set, the click shows the 打开定位功能？ dialog first and sends no
		// permission request until it is confirmed.
		click(list, R.id.user_add_address_tv);
		assertNull(shadowOf(list).getNextStartedActivity());
		confirm(showingDialog("打开定位功能？"));
		answerLocationRequest(list, true);
		AddNewAddressActivity add = next(list, AddNewAddressActivity.class);

		// The checks run in a fixed order: a place first, then an empty phone, then a wrongly
		// formed one, then an empty area. Each refusal leaves the screen open and adds nothing on
		// the server.
		click(add, R.id.save_address_tv);
		awaitToast("请选择地址");
		click(add, R.id.user_address_tv);
		pickPlace(add, "金陵小区");
		setText(add, R.id.fangwu_chicun_et, "89");
		setText(add, R.id.user_phone_et, "");
		click(add, R.id.save_address_tv);
		awaitToast("手机号为空");
		// "1380013800" has ten digits and is refused as a wrong number.
		setText(add, R.id.user_phone_et, "1380013800");
		click(add, R.id.save_address_tv);
		awaitToast("请输入正确的手机号");
		setText(add, R.id.user_phone_et, phone);
		setText(add, R.id.fangwu_chicun_et, "");
		click(add, R.id.save_address_tv);
		awaitToast("请输入建筑面积");
		assertFalse(add.isFinishing());
		assertTrue(member().addresses.isEmpty());
	}

	@Test
	public void editAddressFromTheList() {
		signInNew(false);
		seed("南京市", "金陵小区", false, false);
		AddressManagerActivity list = openList();
		awaitRows(list, 1);
		EditAddressActivity edit = openEdit(list, 0);
		// The edit screen starts with the seeded address, and the area reads 89.0, the text of a
		// double.
		assertEquals("南京市金陵小区1栋101", text(edit, R.id.user_address_tv));
		assertEquals("89.0", text(edit, R.id.fangwu_chicun_et));

		// A new fix is set before ll_btn_gps opens the picker, so the picker reports the Gulou
		// address and its longitude 118.77.
		locateAt("江苏省", "南京市", "鼓楼区", "中山路", "江苏省南京市鼓楼区北京西路2号", 32.06, 118.77);
		click(edit, R.id.ll_btn_gps);
		pickPlace(edit, "紫金小区");
		setText(edit, R.id.men_pai_et, "5栋102");
		setText(edit, R.id.user_phone_et, "13900001111");
		setText(edit, R.id.fangwu_chicun_et, "120");
		click(edit, R.id.save_btn);
		awaitToast("编辑成功");
		assertTrue(edit.isFinishing());
		// Passing the edit screen's result back to the list is what makes the list reload; the row
		// is then awaited until it shows the new address and phone.
		deliverResult(list, edit);

		waitUntil("the edited row", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowText(list, 0).startsWith("江苏省南京市鼓楼区北京西路2号紫金小区5栋102 | 13900001111");
			}
		});
		Address saved = member().addresses.get(0);
		assertEquals(120.0, saved.builtUpArea, 0);
		assertEquals(118.77, saved.lng, 1e-9);
		assertEquals("5栋102", saved.houseNumber);

		// Only the house number: it is replaced at the end of the detailed address.
		edit = openEdit(list, 0);
		// Only the house number changes: "…紫金小区5栋102" becomes "…紫金小区6栋202", so the old number at
		// the end of the detailed address is replaced, not appended to.
		setText(edit, R.id.men_pai_et, "6栋202");
		click(edit, R.id.save_btn);
		// No toast is awaited here; the save is checked by the edit screen closing and by the
		// server's record.
		awaitFinished(edit);
		saved = member().addresses.get(0);
		assertEquals("江苏省南京市鼓楼区北京西路2号紫金小区6栋202", saved.detailedAddress);
		assertEquals("6栋202", saved.houseNumber);
	}

	@Test
	public void vipAddressesAreLockedAndAVipMayMarkASecondOne() {
		// A VIP member, whose seeded VIP address locks that address's edit screen.
		signInNew(true);
		seed("南京市", "金陵小区", false, true);
		String other = seed("南京市", "紫金小区", false, false);
		AddressManagerActivity list = openList();
		awaitRows(list, 2);
		// "VIP地址" is also part of "非VIP地址", so the non-VIP row is checked by its longer label.
		assertTrue(rowText(list, 0).contains("VIP地址"));
		assertTrue(rowText(list, 1).contains("非VIP地址"));
		click(list, R.id.user_add_address_tv);
		answerLocationRequest(list, true);
		AddNewAddressActivity add = next(list, AddNewAddressActivity.class);
		// A VIP member with one VIP address is offered the VIP option when adding.
		assertEquals(View.VISIBLE, add.findViewById(R.id.set_vip_ll).getVisibility());
		add.finish();

		// The VIP address cannot be deleted, its VIP switch and house number are disabled, and its
		// GPS button starts no picker.
		EditAddressActivity edit = openEdit(list, 0);
		assertEquals(View.GONE, edit.findViewById(R.id.ll_btn_del).getVisibility());
		assertFalse(edit.findViewById(R.id.set_vip_ll).isEnabled());
		assertFalse(edit.findViewById(R.id.men_pai_et).isEnabled());
		click(edit, R.id.ll_btn_gps);
		assertNull(shadowOf(edit).getNextStartedActivity());
		edit.finish();

		// The non-VIP address shows the delete button and the VIP switch, and saving applies the
		// same checks as adding; "139" is refused as a wrong number.
		edit = openEdit(list, 1);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_btn_del).getVisibility());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.set_vip_ll).getVisibility());
		setText(edit, R.id.user_phone_et, "");
		click(edit, R.id.save_btn);
		awaitToast("手机号为空");
		setText(edit, R.id.user_phone_et, "139");
		click(edit, R.id.save_btn);
		awaitToast("请输入正确的手机号");
		setText(edit, R.id.user_phone_et, phone);
		setText(edit, R.id.fangwu_chicun_et, "");
		click(edit, R.id.save_btn);
		awaitToast("请输入建筑面积");
		setText(edit, R.id.fangwu_chicun_et, "60");
		// Switching VIP on here gives the member a second VIP address, as the server then shows.
		click(edit, R.id.set_vip_ll);
		click(edit, R.id.save_btn);
		awaitToast("编辑成功");
		assertTrue(member().address(other).isVip);
		deliverResult(list, edit);
		awaitAnswer();

		// With two VIP addresses the add screen no longer offers a third.
		click(list, R.id.user_add_address_tv);
		// Location was granted earlier in this test, so the add screen opens without a new
		// permission request, and with two VIP addresses it hides the VIP option.
		add = next(list, AddNewAddressActivity.class);
		assertEquals(View.GONE, add.findViewById(R.id.set_vip_ll).getVisibility());
	}

	@Test
	public void deleteReloadsTheListAndClearsTheAddressFromOpenOrders() {
		signInNew(false);
		seed("南京市", "金陵小区", true, false);
		// The service item I101 from the server's data is parsed with Gson and passed to both
		// order screens under "item_list_entity", as an order would open them.
		NewServiceItemModel.ItemListBean item = new Gson().fromJson(server.data().item("I101"),
				NewServiceItemModel.ItemListBean.class);
		Intent order = new Intent().putExtra("item_list_entity", item);
		final Activity one = Robolectric.buildActivity(OrderCommitOneActivity.class, order).setup().get();
		final Activity four = Robolectric.buildActivity(OrderCommitFourActivity.class, order).setup().get();
		// Both order screens load the member's default address before the deletion, so the later
		// empty text shows the deletion reached them.
		waitUntil("the default address on both orders", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(one, R.id.user_address_tv).equals("南京市金陵小区1栋101")
						&& text(four, R.id.user_address_tv).equals("南京市金陵小区1栋101");
			}
		});

		AddressManagerActivity list = openList();
		awaitRows(list, 1);
		EditAddressActivity edit = openEdit(list, 0);
		// Deleting asks for confirmation; after 删除成功 the edit screen returns RESULT_OK, and
		// passing that back makes the list reload to zero rows.
		click(edit, R.id.ll_btn_del);
		confirm(showingDialog("确定要删除该地址吗？"));
		awaitToast("删除成功");
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		deliverResult(list, edit);
		awaitRows(list, 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.empty_ll).getVisibility());
		assertTrue(member().addresses.isEmpty());
		// Both open order screens have cleared the deleted address.
		assertEquals("", text(one, R.id.user_address_tv));
		assertEquals("", text(four, R.id.user_address_tv));

		// An address already gone from the server: the message is shown and the screen stays.
		seed("南京市", "紫金小区", false, false);
		list = openList();
		awaitRows(list, 1);
		edit = openEdit(list, 0);
		// The address is cleared on the server after its edit screen has opened, so the delete
		// gets 地址不存在 and the screen stays open.
		member().addresses.clear();
		click(edit, R.id.ll_btn_del);
		confirm(showingDialog("确定要删除该地址吗？"));
		awaitToast("地址不存在");
		assertFalse(edit.isFinishing());
	}
}
