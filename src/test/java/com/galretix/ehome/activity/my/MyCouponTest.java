package com.galretix.ehome.activity.my;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.galretix.ehome.R;

import org.junit.Test;

public class MyCouponTest extends AccountTabTestCase {

	@Test
	public void redeemACodeAndSeeItUsable() {
		signInToAccountTab();
		MyCouponActivity coupons = openRow(R.id.my_coupon_rl, MyCouponActivity.class);
		settle(1000);
		System.out.println("== " + screenText(coupons.getWindow().getDecorView()));
		type(coupons, R.id.input_coupon_num_et, "NEW20");
		click(coupons, R.id.add_coupon_tv);
		awaitDialog("兑换成功\n请在列表中查看");
		settle(1000);
		System.out.println("== " + screenText(coupons.getWindow().getDecorView()));
	}
}
