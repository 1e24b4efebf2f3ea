/*
 * Drives the SMS sign-in screen against the in-process server. A full sign-in with a fresh number
 * stores the session in LoginUserBean and in a cache file, and posts exactly one
 * LoginSuccessEvent. The send and sign-in buttons follow the phone and code fields and the send
 * countdown. Sign-in is refused for an unticked agreement, a wrong code, a staff phone and a
 * blacklisted phone. The two agreement links open web pages at the server's URLs. fillIn builds a
 * new screen for each attempt.
 */
package com.galretix.ehome.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galretix.ehome.AppTestCase;
import com.galretix.ehome.R;
import com.galretix.ehome.config.RequestConfig;
import com.galretix.ehome.event.LoginSuccessEvent;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.view.NoticeDialog;
import com.google.gson.JsonArray;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Sign-in by SMS code (job 3) and the agreement pages it links to (job 4). */
public class LoginTest extends AppTestCase {

	/**
	 * An EventBus subscriber whose onEvent method counts each LoginSuccessEvent delivered to it.
	 */
	public static class LoginEvents {
		public int count;

		public void onEvent(LoginSuccessEvent event) {
			count++;
		}
	}

	@Test
	public void signInWithTheSmsCodeSavesTheSession() {
		LoginEvents events = new LoginEvents();
		// It is registered before signIn so that the event posted during sign-in is counted.
		EventBus.getDefault().register(events);
		String phone = newPhone();
		signIn(phone);
		assertEquals("登录成功", toast());
		assertTrue(LoginUserBean.getInstance().isLogin());
		assertEquals(phone, LoginUserBean.getInstance().getPhone());
		assertEquals(server.store().member(phone).memberId, LoginUserBean.getInstance().getMemberId());
		assertEquals(server.store().member(phone).userId, LoginUserBean.getInstance().getUserId());
		// The session is stored as a file named after LoginUserBean.TAG under the app's cache
		// path.
		assertTrue(new File(RequestConfig.BASE_CACHE_PATH + LoginUserBean.TAG).isFile());
		assertEquals(1, events.count);
	}

	@Test
	public void buttonsFollowThePhoneAndCodeAndTheCountdown() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText phone = (EditText) login.findViewById(R.id.login_phone_et);
		EditText code = (EditText) login.findViewById(R.id.ver_code_et);
		final Button send = (Button) login.findViewById(R.id.get_ver_code_btn);
		Button go = (Button) login.findViewById(R.id.do_login_register_btn);
		assertFalse(send.isEnabled());
		assertFalse(go.isEnabled());

		// An 11-digit number that does not start with 1 keeps send disabled, and so does a
		// 10-digit one. Sign-in needs both a valid phone and a 4-digit code, so a good code is not
		// enough with a bad phone.
		phone.setText("23712345678");
		assertFalse(send.isEnabled());
		phone.setText("1371234567");
		assertFalse(send.isEnabled());
		code.setText("1234");
		assertFalse(go.isEnabled());
		phone.setText("13712345678");
		assertTrue(send.isEnabled());
		code.setText("123");
		assertFalse(go.isEnabled());
		code.setText("1234");
		assertTrue(go.isEnabled());
		// Making the phone invalid again disables both buttons, even with a good code in place.
		phone.setText("1371234567");
		assertFalse(go.isEnabled());
		assertFalse(send.isEnabled());

		final String number = newPhone();
		phone.setText(number);
		click(send);
		// Send turns into a seconds countdown at once, before the server's success toast arrives.
		assertFalse(send.isEnabled());
		assertTrue(send.getText().toString().endsWith("秒"));
		awaitToast("发送验证码成功");
		assertNotNull(server.store().authCode(number));
		// 61 seconds of looper time run out the countdown, after which the label comes back and
		// the button works again.
		shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
		assertEquals("获取验证码", send.getText().toString());
		assertTrue(send.isEnabled());
	}

	@Test
	public void refusesUntickedAgreementWrongCodeStaffAndBlacklisted() {
		String phone = newPhone();
		LoginActivity login = fillIn(phone, server.store().newAuthCode(phone), false);
		click(login, R.id.do_login_register_btn);
		NoticeDialog notice = awaitDialog(NoticeDialog.class, "请勾选同意《e家政用户协议》");
		assertEquals("请勾选同意《e家政用户协议》 \n否则无法登录", text(notice.getWindow().getDecorView(), R.id.desc_tv));
		// The refused attempt must leave the issued code in the store, which the message here puts
		// as nothing having been sent.
		assertNotNull("nothing was sent", server.store().authCode(phone));

		String sent = server.store().newAuthCode(phone);
		// The wrong code is whichever of 0000 and 1111 differs from the code just issued, so it
		// can never match by chance.
		login = fillIn(phone, sent.equals("0000") ? "1111" : "0000", true);
		click(login, R.id.do_login_register_btn);
		awaitDialog(NoticeDialog.class, "验证码错误，请重新输入");
		assertFalse(LoginUserBean.getInstance().isLogin());

		// The first staff record's phone from the server data; signing in with it gives a toast
		// and closes the screen.
		String staff = server.data().array("staff").get(0).getAsJsonObject().get("MobilePhone").getAsString();
		final LoginActivity staffLogin = fillIn(staff, server.store().newAuthCode(staff), true);
		click(staffLogin, R.id.do_login_register_btn);
		awaitToast("您是阿姨，请下载阿姨客户端~");
		assertTrue(staffLogin.isFinishing());
		assertFalse(LoginUserBean.getInstance().isLogin());

		JsonArray blacklisted = server.data().array("blacklistedPhones");
		String banned = blacklisted.get(0).getAsString();
		LoginActivity bannedLogin = fillIn(banned, server.store().newAuthCode(banned), true);
		click(bannedLogin, R.id.do_login_register_btn);
		awaitToast("登录失败，请联系客服");
		// Unlike the staff case, a blacklisted phone leaves the screen open after its toast.
		assertFalse(bannedLogin.isFinishing());
		assertFalse(LoginUserBean.getInstance().isLogin());
	}

	@Test
	public void agreementAndPrivacyPagesLoadTheServersUrls() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.agreement);
		AggreementActivity agreement = next(login, AggreementActivity.class);
		assertEquals("e家政用户协议", text(agreement, R.id.top_title_tv));
		// Each page must load the server's base URL plus a fixed path.
		waitUrl(agreement, server.baseUrl() + "/MobileAPI/Page/UserProtocol");

		click(login, R.id.look_agreement_btn);
		AggreementActivity privacy = next(login, AggreementActivity.class);
		assertEquals("e家政隐私协议", text(privacy, R.id.top_title_tv));
		waitUrl(privacy, server.baseUrl() + "/MobileAPI/Page/UserPrivacyProtocol");
	}

	private static LoginActivity fillIn(String phone, String code, boolean tick) {
		// A new screen each time means no countdown, dialog or field value carries over from an
		// earlier attempt.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone_et)).setText(phone);
		((EditText) login.findViewById(R.id.ver_code_et)).setText(code);
		((CheckBox) login.findViewById(R.id.desc_cb)).setChecked(tick);
		return login;
	}

	private static void waitUrl(AggreementActivity page, final String url) {
		final WebView web = (WebView) page.findViewById(R.id.web);
		waitUntil(url, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The last URL the web view loaded is polled, since loading can happen after the
				// click returns.
				return url.equals(shadowOf(web).getLastLoadedUrl());
			}
		});
	}
}
