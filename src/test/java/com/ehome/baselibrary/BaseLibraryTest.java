/*
 * Runs two Robolectric tests of the base library. The first checks that SPUtils returns values
 * with the type they were stored with, and the default for a key never written. The second lays
 * out a PullToRefreshListView at 480 by 800 and drives it with drag gestures built from
 * MotionEvents. It counts the pull-down and pull-up callbacks to check when a refresh starts and
 * that none starts while one is running.
 */
package com.ehome.baselibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ehome.baselibrary.utils.SPUtils;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshBase;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest {

	@Test
	public void preferencesKeepTheTypeOfTheValue() {
		Application app = RuntimeEnvironment.getApplication();
		// Nothing has been written under this key yet in this test, so the default comes back.
		assertEquals(true, SPUtils.get(app, "is_first_in_key", true));
		SPUtils.put(app, "is_first_in_key", false);
		SPUtils.put(app, "city_key", "南京市");
		assertEquals(false, SPUtils.get(app, "is_first_in_key", true));
		assertEquals("南京市", SPUtils.get(app, "city_key", ""));
		assertEquals("", SPUtils.get(app, "RegionId_key", ""));
	}

	@Test
	public void aPullPastTheThresholdRefreshesFromItsEdgeUntilComplete() {
		PullToRefreshListView pull = new PullToRefreshListView(RuntimeEnvironment.getApplication());
		pull.setMode(PullToRefreshBase.Mode.BOTH);
		// The counters are one-element arrays so that the anonymous listener can increment them
		// through a final reference.
		final int[] down = new int[1];
		final int[] up = new int[1];
		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				down[0]++;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				up[0]++;
			}
		});
		// The view needs a measured and laid-out size before touches are dispatched to it.
		pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pull.layout(0, 0, 480, 800);

		// A 30-pixel pull must not start a refresh; the later 400-pixel pull must.
		drag(pull, 100, 130);
		assertFalse("a short pull only shows the header", pull.isRefreshing());
		assertEquals(0, down[0]);

		drag(pull, 100, 500);
		assertTrue(pull.isRefreshing());
		assertEquals(1, down[0]);
		drag(pull, 100, 500);
		assertEquals("no second refresh while one runs", 1, down[0]);

		pull.onRefreshComplete();
		assertFalse(pull.isRefreshing());
		// An upward drag from 500 to 100 is the pull-up gesture, allowed because the mode is BOTH.
		drag(pull, 500, 100);
		assertEquals(1, up[0]);
	}

	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// Each event of a gesture carries the same down time, with event times 10 ms apart and x
		// fixed at 200. The two moves go to the midpoint and then to the end.
		send(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
		send(view, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, (fromY + toY) / 2, 0));
		send(view, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, toY, 0));
		send(view, MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 200, toY, 0));
	}

	private static void send(View view, MotionEvent event) {
		view.dispatchTouchEvent(event);
		// Events from obtain are returned to the pool once dispatched.
		event.recycle();
	}
}
