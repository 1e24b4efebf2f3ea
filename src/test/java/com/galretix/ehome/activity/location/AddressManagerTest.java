package com.galretix.ehome.activity.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.ehome.baselibrary.utils.SPUtils;
import com.galretix.ehome.AppTestCase;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.home.HomeActivity;
import com.galretix.ehome.model.LoginUserBean;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AddressManagerTest extends AppTestCase {

	@Test
	public void explore() {
		String phone = newPhone();
		signIn(phone);
		final AddressManagerActivity list = openList();
		System.out.println("SCREEN " + screenText(list.getWindow().getDecorView()));
		System.out.println("EMPTY " + list.findViewById(R.id.empty_ll).getVisibility());
	}

	static AddressManagerActivity openList() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.rad_my);
		click(home, R.id.contact_ke_fu_rl);
		final AddressManagerActivity list = next(home, AddressManagerActivity.class);
		waitUntil("the address list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(list, R.id.remarks_tv).length() > 0;
			}
		});
		return list;
	}
}
