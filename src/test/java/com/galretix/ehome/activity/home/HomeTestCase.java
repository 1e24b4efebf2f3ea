package com.galretix.ehome.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ehome.baselibrary.utils.SPUtils;
import com.galretix.ehome.AppTestCase;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.start.StartActivity;
import com.galretix.ehome.model.HomeMenuModel;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers for the tests that run from the splash to the home screen and on from there. */
public abstract class HomeTestCase extends AppTestCase {

	/** Starts the app from its launcher screen, the intro already seen, and waits for home and its pages (screens asked for by then are forgotten). */
	public static HomeActivity launchHome() {
		SPUtils.put(RuntimeEnvironment.getApplication(), "is_first_in_key", false);
		final HomeActivity home = next(Robolectric.buildActivity(StartActivity.class).setup().get(), HomeActivity.class);
		waitUntil("the home menu", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.findViewById(R.id.home_menu_gv).getVisibility() == View.VISIBLE;
			}
		});
		clearStarted(home);
		return home;
	}

	/** The next intent any screen started (the system keeps one queue). */
	public static Intent nextIntent(final Activity any) {
		final Intent[] intent = new Intent[1];
		waitUntil("a screen to be started", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				intent[0] = shadowOf(any).getNextStartedActivity();
				return intent[0] != null;
			}
		});
		return intent[0];
	}

	/** The intent of the screen {@code from} opened, without starting it (for the screens of other areas). */
	public static Intent started(Activity from, Class<?> expected) {
		Intent intent = nextIntent(from);
		assertNotNull(intent.getComponent());
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Forgets the screens asked for so far. */
	public static void clearStarted(Activity any) {
		while (shadowOf(any).getNextStartedActivity() != null) {
			// drained
		}
	}

	public static <F extends Fragment> F fragment(HomeActivity home, Class<F> type) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with that text. */
	public static void waitToast(final String text) {
		waitUntil("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until a dialog of that type shows with the text among its texts, and returns it. */
	public static <D extends Dialog> D waitDialog(final Class<D> type, final String text) {
		final Object[] found = new Object[1];
		waitUntil(type.getSimpleName() + " " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (type.isInstance(d) && d.isShowing() && dialogText(d).contains(text)) {
						found[0] = d;
						return true;
					}
				}
				return false;
			}
		});
		return type.cast(found[0]);
	}

	/** Whether a dialog of that type is showing. */
	public static boolean showing(Class<? extends Dialog> type) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d) && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** Taps the view under root that shows exactly that text. */
	public static void clickText(View root, String text) {
		View view = findText(root, text);
		assertNotNull("no view showing " + text, view);
		click(view);
	}

	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static String dialogText(Dialog dialog) {
		return screenText(dialog.getWindow().getDecorView());
	}

	/** Taps page {@code index} of the banner and returns the intent of the page it opened. */
	public static Intent clickBanner(final HomeActivity home, int index) {
		final View banner = home.findViewById(R.id.banner_main_zoom);
		waitUntil("the banner", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return banner.getVisibility() == View.VISIBLE;
			}
		});
		ViewPager pager = (ViewPager) ((ViewGroup) banner).getChildAt(0);
		View page = (View) pager.getAdapter().instantiateItem(pager, index);
		clearStarted(home);
		click(page);
		return started(home, FirstOrderServiceActivity.class);
	}

	/** Taps the home menu entry with that name (first page of the grid). */
	public static void clickMenu(HomeActivity home, String name) {
		GridView grid = (GridView) ((ViewGroup) home.findViewById(R.id.home_menu_gv)).getChildAt(0);
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (name.equals(((HomeMenuModel.ModuleBean) adapter.getItem(i)).getServiceItemName())) {
				View item = adapter.getView(i, null, grid);
				assertNotNull(item);
				grid.performItemClick(item, i, i);
				settle(100);
				return;
			}
		}
		throw new AssertionError("no menu entry " + name);
	}
}
