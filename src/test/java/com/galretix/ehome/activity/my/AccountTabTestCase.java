package com.galretix.ehome.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galretix.ehome.AppTestCase;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.home.HomeActivity;

import apistub.ApiMethod;
import apistub.Call;
import apistub.Reply;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** The account tab's screens: a fresh member signed in, home open on the account tab. */
public abstract class AccountTabTestCase extends AppTestCase {

	protected HomeActivity home;

	/** The phone keeps the app's time (GMT+8), as the stand-in's dates do. */
	@Before
	public void phoneInTheAppsZone() {
		useTheAppsTimeZone();
	}

	/** Location allowed earlier, so home asks nothing. */
	@Before
	public void locationAllowed() {
		allowLocation();
	}

	/** Signs a new member in through the login screen, then opens home and its account tab. */
	protected HomeActivity signInToAccountTab() {
		signInNewMember(false, 0);
		return home = openAccountTab();
	}

	/** Taps a row of the account tab and opens the screen it asks for. */
	protected <T extends Activity> T openRow(int rowId, Class<T> screen) {
		click(home, rowId);
		return next(home, screen);
	}

	/** Has the stand-in hold its answers to that method until the latch opens (10 s at most). */
	protected void holdAnswers(String method, final CountDownLatch open) throws Exception {
		final ApiMethod own = server.registry().method(method).handler;
		answer(method, new ApiMethod() {
			@Override
			public Reply call(Call c) throws Exception {
				open.await(10, TimeUnit.SECONDS);
				return own.call(c);
			}
		});
	}

	/** Waits until a showing dialog's desc_tv reads exactly the text, and returns that dialog. */
	protected static Dialog awaitDialogSaying(final String desc) {
		final Dialog[] found = new Dialog[1];
		waitUntil("dialog " + desc, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					View v = d.isShowing() ? d.findViewById(R.id.desc_tv) : null;
					if (v instanceof TextView && desc.equals(((TextView) v).getText().toString())) {
						found[0] = d;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}
}
