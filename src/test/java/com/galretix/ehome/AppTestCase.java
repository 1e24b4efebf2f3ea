package com.galretix.ehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ehome.baselibrary.utils.SPUtils;
import com.galretix.ehome.activity.home.FirstOrderServiceActivity;
import com.galretix.ehome.activity.home.HomeActivity;
import com.galretix.ehome.activity.start.LoginActivity;
import com.galretix.ehome.activity.start.StartActivity;
import com.galretix.ehome.config.RequestConfig;
import com.galretix.ehome.model.HomeMenuModel;
import com.galretix.ehome.model.LoginUserBean;
import com.google.gson.JsonObject;

import apistub.Address;
import apistub.ApiMethod;
import apistub.ApiStubServer;
import apistub.Call;
import apistub.Member;
import apistub.Registry;
import apistub.Reply;
import apistub.Store;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.db.DbManagerImpl;

/**
 * Runs the app under Robolectric against one API stand-in server on a free port of this machine,
 * with the helpers the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static final ApiStubServer server = startServer();

	/** The system properties the location stand-in reads its fix from. */
	private static final String LOCATION = "ehome.location.";
	private static final String[] LOCATION_KEYS = {"province", "city", "district", "street", "address", "latitude", "longitude"};

	/** The phone of the member {@link #signInNewMember} signed in. */
	protected String phone;
	private TimeZone zone;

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

	/**
	 * Replies still on their way when a test ends come in before it ends: one that came in during
	 * the next test would run the screens of this one there (and sign its member in).
	 */
	@After
	public void letRepliesIn() {
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The location fix, the time zone and the answers a test set do not outlive it. */
	@After
	public void noLocationAndOwnZone() throws Exception {
		for (String key : LOCATION_KEYS) {
			System.clearProperty(LOCATION + key);
		}
		if (zone != null) {
			TimeZone.setDefault(zone);
		}
		methods().putAll(replaced);
		replaced.clear();
	}

	/**
	 * An answer that reaches the screen's errorData as a failed connection does: ResultType 11 with
	 * no Message, which RequestUtils hands on as an error and HomeActivity does not take as a sign-out.
	 */
	protected static final ApiMethod NETWORK_ERROR = new ApiMethod() {
		@Override
		public Reply call(Call c) {
			return Reply.of(Reply.TOKEN_INVALID, "", null);
		}
	};

	/** A failure reply with this Message, as the server gives for a refused request. */
	protected static ApiMethod failing(final String message) {
		return new ApiMethod() {
			@Override
			public Reply call(Call c) {
				return Reply.fail(message);
			}
		};
	}

	/** The stand-in's methods that this test answers through its own handlers, as they were. */
	private final Map<String, Registry.Method> replaced = new HashMap<String, Registry.Method>();

	/** Has the stand-in answer {@code method} through {@code handler} until the test ends. */
	protected void answer(String method, ApiMethod handler) throws Exception {
		Registry.Method own = server.registry().method(method);
		assertNotNull("no such method " + method, own);
		if (!replaced.containsKey(method)) {
			replaced.put(method, own);
		}
		Constructor<Registry.Method> make = Registry.Method.class.getDeclaredConstructor(String.class, boolean.class,
				ApiMethod.class);
		make.setAccessible(true);
		methods().put(method, make.newInstance(method, own.needsMember, handler));
	}

	/** Has the stand-in answer {@code method} as it did before the test's own handler again. */
	protected void restoreAnswer(String method) throws Exception {
		methods().put(method, replaced.get(method));
	}

	/** Has the stand-in answer the method as a dropped connection while {@code down} holds, else as it does. */
	protected void dropWhile(String method, final AtomicBoolean down) throws Exception {
		final ApiMethod own = server.registry().method(method).handler;
		answer(method, new ApiMethod() {
			@Override
			public Reply call(Call c) throws Exception {
				return down.get() ? NETWORK_ERROR.call(c) : own.call(c);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Registry.Method> methods() throws Exception {
		Field f = Registry.class.getDeclaredField("methods");
		f.setAccessible(true);
		return (Map<String, Registry.Method>) f.get(server.registry());
	}

	/** The phone keeps the app's time (GMT+08), as the stand-in's dates do, until the test ends. */
	protected void useTheAppsTimeZone() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(Store.ZONE);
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

	/** The rows the list draws once the screen has settled: after a reload that failed, none. */
	public static int shownRows(AdapterView<?> list) {
		settle(200);
		return list.getChildCount();
	}

	/** Checks, once the screen has settled, that no loading dialog is left up. */
	public static void assertLoadingDown() {
		settle(100);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse("loading dialog left up", "LoadingDialog".equals(d.getClass().getSimpleName()) && d.isShowing());
		}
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

	/** Starts the activity that {@code from} asked for, as the system would, once it has asked. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
	}

	/** Forgets the screens asked for so far. */
	public static void clearStarted(Activity any) {
		while (shadowOf(any).getNextStartedActivity() != null) {
			// drained
		}
	}

	public static void awaitFinished(final Activity activity) {
		waitUntil(activity.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** Hands a finished activity's result back to the activity that started it for a result, by the intent it was started with. */
	public static void deliverResult(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	private static int phones;

	/** A phone number no earlier test has used, since the stand-in lives as long as the test run. */
	public static String newPhone() {
		return String.format("1371234%04d", ++phones);
	}

	/** Signs in through the app's login screen, with the SMS code that the stand-in sent. */
	public static LoginActivity signIn(String phone) {
		return signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
	}

	/** Signs in on that login screen, with the SMS code that the stand-in sent, and waits for it to close. */
	public static LoginActivity signIn(LoginActivity login, final String phone) {
		setText(login, R.id.login_phone_et, phone);
		click(login, R.id.get_ver_code_btn);
		waitUntil("the SMS code", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.store().authCode(phone) != null;
			}
		});
		setText(login, R.id.ver_code_et, server.store().authCode(phone));
		((CheckBox) login.findViewById(R.id.desc_cb)).setChecked(true);
		click(login, R.id.do_login_register_btn);
		awaitFinished(login);
		return login;
	}

	/** Signs in a new member (VIP for a year when asked) with that balance; {@link #phone} is theirs. */
	protected void signInNewMember(boolean vip, double balance) {
		phone = newPhone();
		Member m = server.store().memberFor(phone);
		m.accountBalance = balance;
		if (vip) {
			m.vipUntil = System.currentTimeMillis() + 365L * 24 * 3600 * 1000;
		}
		signIn(phone);
	}

	protected Member member() {
		return server.store().member(phone);
	}

	/**
	 * Adds an address in region 320100 (its RegionModel in that city) for the member through the
	 * stand-in's InsertMemberAddress, as the address screens would; returns its id.
	 */
	protected String addAddress(String city, String detailedAddress, String houseNumber, boolean isDefault, boolean vip) {
		JsonObject region = new JsonObject();
		region.addProperty("Province", "江苏省");
		region.addProperty("City", city);
		region.addProperty("Level", "4");
		JsonObject p = new JsonObject();
		p.addProperty("UserId", LoginUserBean.getInstance().getUserId());
		p.addProperty("RegionId", "320100");
		p.addProperty("Ing", "118.78");
		p.addProperty("Iat", "32.04");
		p.addProperty("HouseNumber", houseNumber);
		p.addProperty("ContactNumber", phone);
		p.addProperty("ConstructionArea", "89");
		p.addProperty("DetailedAddress", detailedAddress);
		p.addProperty("IsDefault", isDefault ? "1" : "0");
		p.addProperty("IsVIPAddress", vip ? "1" : "0");
		p.addProperty("RegionModel", region.toString());
		call("InsertMemberAddress", p);
		List<Address> all = member().addresses;
		return all.get(all.size() - 1).id;
	}

	/** Calls a method of the stand-in as the signed-in member; asserts success and returns the Datas. */
	public static String call(String method, JsonObject params) {
		Reply r = server.call(method, LoginUserBean.getInstance().getToken(), params, server.baseUrl());
		assertEquals(method + ": " + r.message, Reply.OK, r.resultType);
		return r.datas;
	}

	/** Starts the app from its launcher screen, the intro already seen, and waits for home and its menu (screens asked for by then are forgotten). */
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

	/** Waits until the account tab shows that phone, so that its refresh has answered. */
	public static void awaitPhoneOnAccountTab(final HomeActivity home, final String phone) {
		waitUntil("the phone on the account tab", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return phone.equals(text(home, R.id.phone_num_tv));
			}
		});
	}

	/** Home on its account tab; the screens it asked for by then (such as its location request) are forgotten. */
	public static HomeActivity openAccountTab() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		clearStarted(home);
		click(home, R.id.rad_my);
		return home;
	}

	/** The phone has allowed the app its location. */
	public static void allowLocation() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** The fix the location stand-in reports from now on until the test ends (a null part is not set). */
	public static void locateAt(String province, String city, String district, String street, String address,
			Double latitude, Double longitude) {
		Object[] parts = {province, city, district, street, address, latitude, longitude};
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] != null) {
				System.setProperty(LOCATION + LOCATION_KEYS[i], String.valueOf(parts[i]));
			}
		}
	}

	/** Taps page {@code index} of home's banner and returns the intent of the page it opened. */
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

	private static long lastClick;

	public static View click(Activity activity, int id) {
		return click(activity.getWindow().getDecorView(), id);
	}

	public static View click(Dialog dialog, int id) {
		return click(dialog.getWindow().getDecorView(), id);
	}

	/** Taps the view with that id under root. */
	public static View click(View root, int id) {
		View view = root.findViewById(id);
		assertNotNull("no view " + root.getResources().getResourceEntryName(id), view);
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

	/** Taps the dialog's go-on button (confirm_tv of the app's dialogs). */
	public static void confirm(Dialog dialog) {
		click(dialog, R.id.confirm_tv);
	}

	public static void clickText(Dialog dialog, String text) {
		clickText(dialog.getWindow().getDecorView(), text);
	}

	/** Taps the first visible view under root that shows exactly the text, or the first row with the text of a list on the way. */
	public static void clickText(View root, String text) {
		if (!clickTextIn(root, text)) {
			fail("nothing shows " + text + " in " + screenText(root));
		}
		settle(100);
	}

	private static boolean clickTextIn(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View row = row(list, i);
				if (screenText(row).contains(text)) {
					list.performItemClick(row, i, list.getAdapter().getItemId(i));
					return true;
				}
			}
			return false;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			click(view);
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (clickTextIn(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The text of the text view with that id under root. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static void setText(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	/** Turns the year, month and day wheels under root to the day. */
	public static void turnDateWheels(View root, Calendar day) {
		((NumberPicker) root.findViewById(R.id.base_wheel_year)).setValue(day.get(Calendar.YEAR));
		((NumberPicker) root.findViewById(R.id.base_wheel_month)).setValue(day.get(Calendar.MONTH) + 1);
		((NumberPicker) root.findViewById(R.id.base_wheel_day)).setValue(day.get(Calendar.DAY_OF_MONTH));
	}

	/** Waits until the text view shows that text. */
	public static void awaitText(final Activity activity, final int id, final String text) {
		waitUntil(activity.getResources().getResourceEntryName(id) + " = " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		});
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with that text. */
	public static void awaitToast(final String text) {
		waitUntil("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	public static Dialog awaitDialog(String words) {
		return awaitDialog(Dialog.class, words);
	}

	/** Waits for a showing dialog of that type whose texts (its list's rows among them) contain the words, and returns it. */
	public static <D extends Dialog> D awaitDialog(final Class<D> type, final String words) {
		final Object[] found = new Object[1];
		waitUntil(type.getSimpleName() + " " + words, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				found[0] = showingDialog(type, words);
				return found[0] != null;
			}
		});
		return type.cast(found[0]);
	}

	public static Dialog showingDialog(String words) {
		return showingDialog(Dialog.class, words);
	}

	/** The latest showing dialog of that type whose texts (its list's rows among them) contain the words, or null. */
	public static <D extends Dialog> D showingDialog(Class<D> type, String words) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (type.isInstance(d) && d.isShowing()) {
				View decor = d.getWindow().getDecorView();
				String rows = rowsText(decor);
				if ((screenText(decor) + (rows == null ? "" : rows)).contains(words)) {
					return type.cast(d);
				}
			}
		}
		return null;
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

	/** Row i of the list, as its adapter draws it. */
	public static View row(AdapterView<?> list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** Taps row i of the list as the user would. */
	public static void tapRow(AdapterView<?> list, int i) {
		list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
		settle(100);
	}

	/** Waits until the list holds that many rows. */
	public static void awaitRows(final AdapterView<?> list, final int count) {
		waitUntil(count + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		settle(100);
	}

	/** The texts of each row of the list, as its adapter draws them (without the last separator). */
	public static List<String> rows(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String row = screenText(row(list, i));
			out.add(row.endsWith(" |") ? row.substring(0, row.length() - 2) : row);
		}
		return out;
	}

	/** The rows of the first list inside the root, joined by " / " (null if there is none). */
	public static String rowsText(View root) {
		if (root instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) root;
			return list.getAdapter() == null ? "" : String.join(" / ", rows(list));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				String text = rowsText(((ViewGroup) root).getChildAt(i));
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}

	/** The fragment of that type among the manager's. */
	public static <F extends Fragment> F fragment(FragmentManager fragments, Class<F> type) {
		for (Fragment f : fragments.getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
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
