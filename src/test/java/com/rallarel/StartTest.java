package com.rallarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

/** J01: the launcher shows the login form when nothing is saved. */
public class StartTest extends AppTest {
	@Test
	public void launcherShowsLoginForm() {
		LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		EditText user = login.findViewById(R.id.editTxt_userName);
		assertNotNull(user);
		assertEquals("", user.getText().toString());
	}
}
