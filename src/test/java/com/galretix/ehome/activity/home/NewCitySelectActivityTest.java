/*
 * Drives the city picker opened from home's city label. openCities waits until the list holds
 * every open city plus one. position skips row 0 when it searches by name, and the tests read the
 * located city from that row. waitHomeReloadedFor checks that both the label and the first menu
 * item's region id have changed before checking stored preferences. The tests cover the letter
 * bar, a city no longer open, search, and the located-city row. Any city removed from the server's
 * list is restored in a finally block.
 */
package com.galretix.ehome.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ehome.baselibrary.utils.SPUtils;
import com.galretix.ehome.AppTestCase;
import com.galretix.ehome.R;
import com.galretix.ehome.model.HomeMenuModel;
import com.galretix.ehome.model.NewCityModel;
import com.galretix.ehome.view.NoticeDialog;
import com.galretix.ehome.view.SideLetterBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Changing the city (job 12). */
public class NewCitySelectActivityTest extends AppTestCase {

	/**
	 * Text of the notice shown when a picked or located city is not open.
	 */
	private static final String NOT_OPEN = "您当前所选城市暂未开通服务";

	private static NewCitySelectActivity openCities(HomeActivity home) {
		click(home, R.id.city_tv);
		NewCitySelectActivity cities = next(home, NewCitySelectActivity.class);
		final ListView list = (ListView) cities.findViewById(R.id.listview_all_city);
		// The extra row is the located-city row at position 0, so the count is the number of open
		// cities plus one.
		final int count = server.data().array("cities").size() + 1;
		waitUntil("the city list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		});
		return cities;
	}

	/**
	 * Searching starts at 1 to skip the located-city row; a missing name fails with an
	 * AssertionError instead of returning -1.
	 */
	private static int position(ListAdapter adapter, String name) {
		for (int i = 1; i < adapter.getCount(); i++) {
			if (name.equals(((NewCityModel.OpenCityListBean.CityModelListBean) adapter.getItem(i)).getRegionName())) {
				return i;
			}
		}
		throw new AssertionError("no city " + name);
	}

	private static void waitHomeReloadedFor(final HomeActivity home, final String city, final String regionId) {
		waitUntil("home reloaded for " + city, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The menu grid is the first child of home_menu_gv; a first item with the new
				// region id shows the menu was reloaded, not just the label.
				ListAdapter menu = ((GridView) ((ViewGroup) home.findViewById(R.id.home_menu_gv))
						.getChildAt(0)).getAdapter();
				return city.equals(text(home, R.id.city_tv))
						&& regionId.equals(((HomeMenuModel.ModuleBean) menu.getItem(0)).getRegionId());
			}
		});
		assertEquals(regionId, SPUtils.get(home, "RegionId_key", ""));
		assertEquals(city, SPUtils.get(home, "city_key", ""));
	}

	@Test
	public void letterBarSearchAndAPickedCityReloadHome() {
		HomeActivity home = launchHome();
		final NewCitySelectActivity cities = openCities(home);
		final ListView list = (ListView) cities.findViewById(R.id.listview_all_city);

		SideLetterBar bar = (SideLetterBar) cities.findViewById(R.id.side_letter_bar);
		// The bar must already be laid out, or the touch position below would be 0.
		assertTrue(bar.getHeight() > 0);
		// Touches the middle of band 19 of 27 equal bands, which the test expects to be S; for a
		// height of 540, y = 390, inside 380 to 400.
		float y = bar.getHeight() * 19.5f / 27;
		bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		assertEquals("S", text(cities, R.id.tv_letter_overlay));
		// The list is expected to scroll so that 上海市, the first S city, is the top row.
		final int firstS = position(list.getAdapter(), "上海市");
		waitUntil("the list at S", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getFirstVisiblePosition() == firstS;
			}
		});
		bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
		// Lifting the finger hides the letter overlay.
		assertEquals(View.GONE, cities.findViewById(R.id.tv_letter_overlay).getVisibility());

		JsonArray open = server.data().array("cities");
		JsonElement beijing = null;
		for (JsonElement c : open) {
			// The ternary keeps the last match found, or null if none matches.
			beijing = "北京市".equals(c.getAsJsonObject().get("RegionName").getAsString()) ? c : beijing;
		}
		open.remove(beijing);
		try {
			// The row is built from the adapter because Beijing may be scrolled out of view.
			View row = list.getAdapter().getView(position(list.getAdapter(), "北京市"), null, list);
			click(row.findViewById(R.id.tv_item_city_listview_name));
			confirm(awaitDialog(NoticeDialog.class, NOT_OPEN));
			// A city that is not open only raises the notice; the picker stays open.
			assertFalse(cities.isFinishing());
		} finally {
			open.add(beijing);
		}

		EditText search = (EditText) cities.findViewById(R.id.et_search);
		ListView results = (ListView) cities.findViewById(R.id.listview_search_result);
		search.setText("州");
		// 州 matches five open cities. Below, WuXi matches one city by its pinyin.
		assertEquals(5, results.getAdapter().getCount());
		search.setText("WuXi");
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("无锡市", ((NewCityModel.OpenCityListBean.CityModelListBean) results.getAdapter().getItem(0)).getRegionName());
		assertEquals(View.GONE, cities.findViewById(R.id.empty_view).getVisibility());
		search.setText("xyz");
		// A query with no match shows the empty view.
		assertEquals(View.VISIBLE, cities.findViewById(R.id.empty_view).getVisibility());
		click(cities, R.id.iv_search_clear);
		assertEquals("", search.getText().toString());
		// Clearing resets the text and hides both the results and the empty view.
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.GONE, cities.findViewById(R.id.empty_view).getVisibility());

		search.setText("杭州");
		assertEquals(1, results.getAdapter().getCount());
		// Picking a search result closes the picker and reloads home for that city with region
		// 330100.
		results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
		awaitFinished(cities);
		waitHomeReloadedFor(home, "杭州市", "330100");
	}

	@Test
	public void locatedCityIsOfferedAndOnlyAnOpenOneTaken() {
		// The district and coordinates are null; only the province, city and address are given.
		locateAt("某省", "拉萨市", null, null, "某省拉萨市", null, null);
		HomeActivity home = launchHome();
		final NewCitySelectActivity cities = openCities(home);
		final ListView list = (ListView) cities.findViewById(R.id.listview_all_city);
		// The array lets the anonymous callable pass the located row view back out.
		final View[] located = new View[1];
		waitUntil("the located city", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				located[0] = list.getAdapter().getView(0, null, list);
				return "拉萨市".equals(((TextView) located[0].findViewById(R.id.tv_located_city)).getText().toString());
			}
		});
		click(located[0]);
		confirm(awaitDialog(NoticeDialog.class, NOT_OPEN));
		assertFalse(cities.isFinishing());

		// The location changes while the picker is open, and row 0 is expected to update to the
		// new city.
		locateAt("某省", "苏州市", null, null, "某省苏州市", null, null);
		waitUntil("the located city", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				located[0] = list.getAdapter().getView(0, null, list);
				return "苏州市".equals(((TextView) located[0].findViewById(R.id.tv_located_city)).getText().toString());
			}
		});
		click(located[0]);
		awaitFinished(cities);
		waitHomeReloadedFor(home, "苏州市", "320500");
	}
}
