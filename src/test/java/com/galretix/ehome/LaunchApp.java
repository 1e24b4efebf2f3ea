package com.galretix.ehome;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;

import com.galretix.ehome.activity.home.HomeActivity;
import com.galretix.ehome.activity.start.IndicatorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone would, from the manifest's launcher, against the API stand-in, and
 * prints what each screen shows. Run by the README's start command (it is not one of the tests).
 */
public class LaunchApp extends AppTestCase {

	@Test
	public void launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Activity start = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
				.setup().get();
		show(start);

		IndicatorActivity intro = next(start, IndicatorActivity.class);
		show(intro);
		((ViewPager) intro.findViewById(R.id.viewpager)).setCurrentItem(1);
		click(intro, R.id.go_in_btn);

		HomeActivity home = next(intro, HomeActivity.class);
		settle(3000);
		show(home);
		click(home, R.id.rad_order);
		show(home);
		click(home, R.id.rad_my);
		show(home);
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + ": "
				+ screenText(activity.getWindow().getDecorView()));
	}
}
