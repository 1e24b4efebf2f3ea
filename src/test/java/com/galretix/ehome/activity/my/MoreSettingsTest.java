/*
 * Exercises the more-settings screen from the account tab, both signed out and signed in. It
 * checks the service phone and dialling it, cache size and clearing, the about and agreement
 * screens, the common questions screen, and signing out. Signing out is checked three ways: in the
 * session, on the server and in the saved copy of the session.
 */
package com.galretix.ehome.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ehome.baselibrary.utils.SDCardUtils;
import com.galretix.ehome.EHomeApplication;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.start.AggreementActivity;
import com.galretix.ehome.config.RequestConfig;
import com.galretix.ehome.model.LoginUserBean;
import com.google.gson.JsonObject;

import apistub.ApiMethod;
import apistub.Call;
import apistub.Reply;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;

/** More settings (account tab → 更多设置), about, common questions. */
public class MoreSettingsTest extends AccountTabTestCase {

	@Test
	public void settingsShowServicePhoneCacheVersionAndAgreement() throws IOException {
		// A 3 KB file in the image cache directory makes the screen report 3.00KB.
		File cache = new File(EHomeApplication.getInstance().getFilesDir().getParent() + "/cache/picasso-cache");
		cache.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(cache, "image-1"));
		out.write(new byte[3 * 1024]);
		out.close();

		home = openAccountTab();
		MoreSettingsActivity settings = openRow(R.id.more_rl, MoreSettingsActivity.class);
		// The sign-out button is hidden while nobody is signed in.
		assertEquals(View.GONE, settings.findViewById(R.id.loing_out_btn).getVisibility());
		assertEquals("3.00KB", text(settings, R.id.cache_size_tv));
		awaitText(settings, R.id.tel_tv, server.data().text("customerServiceTelephone"));

		click(settings, R.id.kefu_ll);
		// The service row starts the dialer with a tel: URI rather than placing the call.
		Intent dial = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + server.data().text("customerServiceTelephone"), dial.getDataString());

		click(settings, R.id.clear_cache_ll);
		awaitToast("清除成功");
		assertEquals("0KB", text(settings, R.id.cache_size_tv));
		// Clearing removes the cache directory itself, not just the files in it.
		assertFalse(cache.exists());

		click(settings, R.id.about_us_ll);
		AboutUsActivirty about = next(settings, AboutUsActivirty.class);
		assertEquals("版本号 1.0", text(about, R.id.version_name_tv));
		click(settings, R.id.user_agreement_ll);
		assertEquals(AggreementActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		click(settings, R.id.normal_question_ll);
		NormalQuestionActivity questions = next(settings, NormalQuestionActivity.class);
		assertEquals("常见问题", text(questions, R.id.top_title_tv));
		assertTrue(screenText(questions.getWindow().getDecorView()).contains("问：下单后多久内要付款？"));
	}

	@Test
	public void aQuotedServicePhoneIsShownAndDialledWithoutItsQuotes() throws Exception {
		answer("GetCustomerServiceTelephone", new ApiMethod() {
			@Override
			public Reply call(Call c) {
				// The reply is a JSON string literal, surrounding quotes included. The screen must
				// strip the quotes both in what it shows and in what it dials.
				return Reply.okText("\"400-828-1234\"");
			}
		});
		home = openAccountTab();
		MoreSettingsActivity settings = openRow(R.id.more_rl, MoreSettingsActivity.class);
		awaitText(settings, R.id.tel_tv, "400-828-1234");
		click(settings, R.id.kefu_ll);
		assertEquals("tel:400-828-1234", shadowOf(settings).getNextStartedActivity().getDataString());
	}

	@Test
	public void signingOutEndsTheSessionHereAndOnTheServer() {
		signInToAccountTab();
		awaitText(home, R.id.phone_num_tv, phone);
		String token = LoginUserBean.getInstance().getToken();
		MoreSettingsActivity settings = openRow(R.id.more_rl, MoreSettingsActivity.class);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.loing_out_btn).getVisibility());

		click(settings, R.id.loing_out_btn);
		// Cancelling the dialog keeps the session.
		clickText(awaitDialog("退出当前账户?"), "取消");
		settle(300);
		assertTrue(LoginUserBean.getInstance().isLogin());

		click(settings, R.id.loing_out_btn);
		clickText(awaitDialog("退出当前账户?"), "确定");
		awaitToast("退出成功");
		assertFalse(LoginUserBean.getInstance().isLogin());
		assertEquals(View.GONE, settings.findViewById(R.id.loing_out_btn).getVisibility());
		assertEquals("立即登录", text(home, R.id.phone_num_tv));
		// After sign-out the server refuses the old token.
		assertEquals(Reply.TOKEN_INVALID, server.call("ValidateMemberVIP", token, new JsonObject(), server.baseUrl()).resultType);

		// the saved session is the signed-out one
		assertFalse(((LoginUserBean) SDCardUtils.restoreObject(RequestConfig.BASE_CACHE_PATH + LoginUserBean.TAG)).isLogin());
	}
}
