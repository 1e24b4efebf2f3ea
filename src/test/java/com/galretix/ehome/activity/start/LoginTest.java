package com.galretix.ehome.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galretix.ehome.AppTestCase;
import com.galretix.ehome.model.LoginUserBean;

import org.junit.Test;

public class LoginTest extends AppTestCase {

	@Test
	public void signInWithTheSmsCodeSavesTheSession() {
		String phone = newPhone();
		signIn(phone);
		assertTrue(LoginUserBean.getInstance().isLogin());
		assertEquals(phone, LoginUserBean.getInstance().getPhone());
		assertEquals(server.store().member(phone).memberId, LoginUserBean.getInstance().getMemberId());
	}
}
