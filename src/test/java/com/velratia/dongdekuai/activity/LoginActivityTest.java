/*
 * Robolectric tests of the login screen against the local HTTPS backend. They cover skipping login
 * for a stored phone, requesting an SMS code, rejecting bad input, and logging in. login sets up
 * the activity and fills the phone field. getCode clicks the code button and then waits until that
 * button is disabled, the sign that the countdown has begun.
 */
package com.velratia.dongdekuai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import backend.Backend;
import com.velratia.dongdekuai.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {
    private LoginActivity login(String phone) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.loginPhone.setText(phone);
        return activity;
    }

    private void getCode(LoginActivity activity) throws Exception {
        activity.loginGetCode.performClick();
        // Disabling the button comes from the backend's reply, so the wait must finish before the
        // toast or the countdown text is checked.
        await(() -> !activity.loginGetCode.isEnabled());
    }

    @Test
    public void loggedInUserGoesStraightToMain() {
        // A phone stored in the user preferences makes the screen forward straight to MainActivity
        // with type "0" and finish.
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("phone", "13912345678").commit();
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void getCodeStartsTheCountdown() throws Exception {
        LoginActivity activity = login("13912345678");
        getCode(activity);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.loginGetCode.getText().toString().endsWith("秒"));
    }

    @Test
    public void loginStoresTheUserAndRegistersPush() throws Exception {
        // Two attempts made before any code was sent, one with a code for this phone and one with
        // an empty code. Each must toast, giving a count of two.
        LoginActivity activity = login("13800000001");
        activity.loginCode.setText("0516");
        activity.loginLogin.performClick();
        activity.loginPhone.setText("13912345678");
        activity.loginCode.setText("");
        activity.loginLogin.performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        getCode(activity);
        // A wrong code after a real one was sent gets the error toast, and no activity is started.
        activity.loginCode.setText("wrong");
        activity.loginLogin.performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowToast.reset();
        // Backend.smsTo reads the code the local server generated for this phone, as the user
        // would read it from the SMS.
        activity.loginCode.setText(Backend.smsTo("13912345678"));
        activity.loginLogin.performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A successful login stores user_id 1 in user and the same value as the alias in jpush.
        assertEquals("1", app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_id", null));
        assertEquals("1", app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badNumberAndNetworkFailureToast() throws Exception {
        // A five-digit number is refused locally with a toast before any request is made.
        LoginActivity activity = login("12345");
        activity.loginGetCode.performClick();
        assertEquals("请检查手机号码", ShadowToast.getTextOfLatestToast());

        // Pointing the HTTPS proxy port at 1 makes the code request fail to connect. The toast
        // then reports failure, and the button stays enabled.
        System.setProperty("https.proxyPort", "1");
        activity.loginPhone.setText("13912345678");
        activity.loginGetCode.performClick();
        await(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.loginGetCode.isEnabled());
    }
}
