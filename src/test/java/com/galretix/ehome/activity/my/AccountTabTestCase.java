package com.galretix.ehome.activity.my;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galretix.ehome.AppTestCase;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.home.HomeActivity;

import apistub.Member;
import apistub.Store;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account tab's screens: a fresh member signed in, home open on the account tab. */
public abstract class AccountTabTestCase extends AppTestCase {

	protected String phone;
	protected HomeActivity home;
	private TimeZone zone;

	/** The phone keeps the app's time (GMT+8), as the stand-in's dates do. */
	@Before
	public void phoneInTheAppsZone() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(Store.ZONE);
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Signs a new member in through the login screen, then opens home and its account tab. */
	protected HomeActivity signInToAccountTab() {
		phone = newPhone();
		signIn(phone);
		return openAccountTab();
	}

	/** Home (location allowed earlier, so it asks nothing) on its account tab. */
	protected HomeActivity openAccountTab() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.rad_my);
		return home;
	}

	/** Taps a row of the account tab and opens the screen it asks for. */
	protected <T extends Activity> T openRow(int rowId, Class<T> screen) {
		click(home, rowId);
		return next(home, screen);
	}

	protected Member member() {
		return server.store().member(phone);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Waits for a toast with that text. */
	protected static void awaitToast(final String text) {
		waitUntil("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until a showing dialog's desc_tv holds the text, and returns that dialog. */
	protected static Dialog awaitDialog(final String desc) {
		final Dialog[] found = new Dialog[1];
		waitUntil("dialog " + desc, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				found[0] = showingDialog(desc);
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The showing dialog whose desc_tv holds the text, or null. */
	protected static Dialog showingDialog(String desc) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			View v = d.isShowing() ? d.findViewById(R.id.desc_tv) : null;
			if (v instanceof TextView && desc.equals(((TextView) v).getText().toString())) {
				return d;
			}
		}
		return null;
	}

	/** The texts of each row of the list, as its adapter draws them. */
	protected static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			String row = screenText(adapter.getView(i, null, list));
			out.add(row.endsWith(" |") ? row.substring(0, row.length() - 2) : row);
		}
		return out;
	}

	/** Waits until the text view shows that text. */
	protected static void awaitText(final Activity activity, final int id, final String text) {
		waitUntil(activity.getResources().getResourceEntryName(id) + " = " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		});
	}

	protected static void awaitRows(final ListView list, final int count) {
		waitUntil(count + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		});
	}

	/** Waits for a showing dialog whose texts contain the words, and returns it. */
	protected static Dialog awaitDialogWith(final String words) {
		final Dialog[] found = new Dialog[1];
		waitUntil("dialog with " + words, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d.isShowing() && screenText(d.getWindow().getDecorView()).contains(words)) {
						found[0] = d;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** Taps the view of the dialog that shows exactly that text. */
	protected static void tapText(Dialog d, String text) {
		View v = withText(d.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no " + text + " in " + screenText(d.getWindow().getDecorView()));
		}
		click(v);
	}

	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps a row of the list as the user would. */
	protected static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		settle(100);
	}

	/**
	 * Hands the finished screen's result to the one that started it for a result, whatever else
	 * was started in between.
	 */
	protected static void returnResult(Activity caller, Activity finished) {
		ShadowActivity.IntentForResult request;
		do {
			request = shadowOf(caller).getNextStartedActivityForResult();
			assertNotNull("no request for " + finished.getClass().getSimpleName(), request);
		} while (request.requestCode < 0
				|| !finished.getClass().getName().equals(request.intent.getComponent().getClassName()));
		shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}
}
