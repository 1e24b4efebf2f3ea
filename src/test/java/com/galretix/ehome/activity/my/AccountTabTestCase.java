package com.galretix.ehome.activity.my;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.galretix.ehome.AppTestCase;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.home.HomeActivity;

import apistub.Member;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account tab's screens: a fresh member signed in, home open on the account tab. */
public abstract class AccountTabTestCase extends AppTestCase {

	protected String phone;
	protected HomeActivity home;

	/** Signs a new member in through the login screen, then opens home and its account tab. */
	protected HomeActivity signInToAccountTab() {
		phone = newPhone();
		signIn(phone);
		return openAccountTab();
	}

	protected HomeActivity openAccountTab() {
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

	/** Waits until the latest dialog shows and its desc_tv holds the text, and returns it. */
	protected static Dialog awaitDialog(final String desc) {
		waitUntil("dialog " + desc, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && desc.equals(dialogText(d));
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	protected static String dialogText(Dialog d) {
		TextView desc = (TextView) d.findViewById(R.id.desc_tv);
		assertNotNull(desc);
		return desc.getText().toString();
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
}
