package com.galretix.ehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galretix.ehome.activity.start.LoginActivity;
import com.galretix.ehome.config.RequestConfig;
import com.galretix.ehome.model.LoginUserBean;

import apistub.ApiStubServer;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.db.DbManagerImpl;

/**
 * Runs the app under Robolectric against one API stand-in server on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static final ApiStubServer server = startServer();

	private static ApiStubServer startServer() {
		try {
			ApiStubServer s = ApiStubServer.start(0);
			System.setProperty("ehome.api.url", "http://127.0.0.1:" + s.getPort() + ApiStubServer.CALL_PATH);
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Static state of the app and its libraries outlives one Robolectric test: start each test afresh. */
	@Before
	public void freshApp() throws Exception {
		setStatic(LoginUserBean.class, "instance", null);
		new File(RequestConfig.BASE_CACHE_PATH + LoginUserBean.TAG).delete();
		setStatic(EventBus.class, "defaultInstance", null);
		((Map<?, ?>) getStatic(DbManagerImpl.class, "DAO_MAP")).clear();
	}

	/** Runs the main looper, letting the clock move, until the condition holds. */
	public static void waitUntil(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the main looper run for a while, with the clock moving. */
	public static void settle(long millis) {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity that {@code from} asked for, as the system would, once it has asked. */
	public static <T extends Activity> T next(final Activity from, Class<T> expected) {
		final Intent[] started = new Intent[1];
		waitUntil(expected.getSimpleName() + " to be started", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertNotNull(started[0].getComponent());
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	/** Hands a finished activity's result back to the activity that started it for a result. */
	public static void deliverResult(Activity caller, Activity finished) {
		Intent request = shadowOf(caller).peekNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	private static int phones;

	/** A phone number no earlier test has used, since the stand-in lives as long as the test run. */
	public static String newPhone() {
		return String.format("1371234%04d", ++phones);
	}

	/** Signs in through the app's login screen, with the SMS code that the stand-in sent. */
	public static LoginActivity signIn(final String phone) {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone_et)).setText(phone);
		click(login, R.id.get_ver_code_btn);
		waitUntil("the SMS code", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.store().authCode(phone) != null;
			}
		});
		((EditText) login.findViewById(R.id.ver_code_et)).setText(server.store().authCode(phone));
		((CheckBox) login.findViewById(R.id.desc_cb)).setChecked(true);
		click(login, R.id.do_login_register_btn);
		waitUntil("sign-in", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
		return login;
	}

	private static long lastClick;

	public static View click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		click(view);
		return view;
	}

	/** xUtils drops a click that comes within 300 ms (real time) of the one before, as a double tap. */
	public static void click(View view) {
		long wait = lastClick + 350 - System.currentTimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		view.performClick();
		lastClick = System.currentTimeMillis();
		settle(100);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts a user sees on the screen, in layout order. */
	public static String screenText(View view) {
		StringBuilder out = new StringBuilder();
		collectText(view, out);
		return out.toString().trim();
	}

	private static void collectText(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.append(text.toString().trim()).append(" | ");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectText(group.getChildAt(i), out);
			}
		}
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		field(type, name).set(null, value);
	}

	private static Object getStatic(Class<?> type, String name) throws Exception {
		return field(type, name).get(null);
	}
}
