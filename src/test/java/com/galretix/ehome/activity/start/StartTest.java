/*
 * Checks start-up. On a first run the splash loads the open cities into the local database, stores
 * a region id and opens the intro; the enter button there clears the first-run flag and opens home
 * with its three tabs. When the flag is already cleared and a city is stored, start goes straight
 * home with that city's region. When the city list fails, the server's message is shown and start
 * stays open.
 */
package com.galretix.ehome.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.ehome.baselibrary.utils.SPUtils;
import com.galretix.ehome.AppTestCase;
import com.galretix.ehome.EHomeApplication;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.home.HomeActivity;
import com.galretix.ehome.model.NewCityModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start path: splash, the intro on a first run, then home with its three tabs. */
public class StartTest extends AppTestCase {

	@Test
	public void firstRunLoadsCitiesShowsIntroThenHome() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		IndicatorActivity intro = next(start, IndicatorActivity.class);
		assertTrue(start.isFinishing());
		assertTrue(EHomeApplication.db.selector(NewCityModel.OpenCityListBean.CityModelListBean.class).count() > 0);
		// A nonempty region id must already be stored before the intro is left.
		assertFalse(((String) SPUtils.get(start, "RegionId_key", "")).isEmpty());

		((ViewPager) intro.findViewById(R.id.viewpager)).setCurrentItem(1);
		// The pager is moved to its second page before the enter button is tapped.
		click(intro, R.id.go_in_btn);
		HomeActivity home = next(intro, HomeActivity.class);
		assertEquals(false, SPUtils.get(home, "is_first_in_key", true));
		assertNotNull(home.findViewById(R.id.rad_home));
		assertNotNull(home.findViewById(R.id.rad_order));
		assertNotNull(home.findViewById(R.id.rad_my));
	}

	@Test
	public void laterRunGoesStraightHomeInTheStoredCity() {
		// Both preferences are written before launch, which makes this a later run; the stored
		// city name must resolve to region 310100.
		SPUtils.put(RuntimeEnvironment.getApplication(), "is_first_in_key", false);
		SPUtils.put(RuntimeEnvironment.getApplication(), "city_key", "上海市");
		HomeActivity home = next(Robolectric.buildActivity(StartActivity.class).setup().get(), HomeActivity.class);
		assertEquals("310100", SPUtils.get(home, "RegionId_key", ""));
		assertEquals("上海市", text(home, R.id.city_tv));
	}

	@Test
	public void refusedCityListShowsTheServersWordAndStopsLoading() throws Exception {
		// The city-list call now fails with this message, which must show as a toast while the
		// loading dialog is dismissed and start stays open.
		answer("opencity", failing("系统维护中，请稍后再试"));
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		awaitToast("系统维护中，请稍后再试");
		assertLoadingDown();
		assertFalse(start.isFinishing());
	}
}
