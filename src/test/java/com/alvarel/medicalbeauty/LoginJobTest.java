/*
 * Covers two login journeys end to end: an SMS-code login that registers a new phone and stays
 * logged in after the Application is rebuilt, and a password reset followed by a password login, a
 * logout and an expired session. Both tests keep the HomeActivity controller. They pause and stop
 * it while a login screen is in front, then restart and resume it so the me tab reloads with the
 * new login state. tap() clicks only views that are shown and enabled, meTab opens the me tab and
 * waits for it, and user() reads a seeded user from the server's records.
 */
package com.alvarel.medicalbeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvarel.medicalbeauty.home.HomeActivity;
import com.alvarel.medicalbeauty.module.login.FindPasswordActivity;
import com.alvarel.medicalbeauty.module.login.LoginActivity;
import com.alvarel.medicalbeauty.module.setting.ModifyPasswordActivity;
import com.alvarel.medicalbeauty.module.setting.SettingActivity;
import com.alvarel.medicalbeauty.util.CacheManager;
import com.alvarel.medicalbeauty.util.CommonUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Log in by SMS code or password, find a password, log out; HttpActivity's reply rules. */
public class LoginJobTest extends AppTest {

    @Test
    public void smsCodeLoginOfANewPhoneKeepsTheUserAcrossARestart() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        meTab(home.get());
        tap(home.get(), R.id.mb_fragment_mine_info_layout);
        // getNextStartedActivity removes the intent it returns, so the null at the next line
        // proves the tap started only one activity.
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull("one tap opens one login screen", shadowOf(home.get()).getNextStartedActivity());
        // Home is paused and stopped as if covered by the login screen, so the later
        // restart().resume() is the lifecycle of returning to it.
        home.pause().stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The picture code has to be loaded before a code can be asked for; server.lastImgCode()
        // then supplies its value.
        waitFor(() -> ((ImageView) login.findViewById(R.id.login_verify_code_image)).getDrawable() != null);

        // a phone of the wrong length cannot ask for a code; a wrong number of the right length is refused
        type(login, R.id.mb_login_phone_edit, "123");
        // With only three digits the get-code button stays disabled, which tap() would report as a
        // failed assertion.
        assertFalse(login.findViewById(R.id.mb_login_verify_code_get_txt).isEnabled());
        type(login, R.id.mb_login_phone_edit, "12000000071");
        tap(login, R.id.mb_login_verify_code_get_txt);
        // The refusal is a toast; an eleven-digit number is still refused, and no picture code has
        // been typed yet.
        assertEquals(login.getString(R.string.please_check_phone_num), ShadowToast.getTextOfLatestToast());

        String phone = "13800000171"; // no user has it: the code login registers it
        type(login, R.id.mb_login_phone_edit, phone);
        type(login, R.id.login_verify_code_image_value, server.lastImgCode());
        tap(login, R.id.mb_login_verify_code_get_txt);
        // Both the server's record of a sent SMS and the button's countdown text, which ends in
        // "s", must appear.
        waitFor(() -> server.smsCode(phone) != null && text(login, R.id.mb_login_verify_code_get_txt).endsWith("s"));
        // after the countdown a second code can be asked for, also once a field has changed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(login.getString(R.string.get_verify_code), text(login, R.id.mb_login_verify_code_get_txt));
        // Typing the same phone again changes a field, and the button must still accept a second
        // request.
        type(login, R.id.mb_login_phone_edit, phone);
        tap(login, R.id.mb_login_verify_code_get_txt);
        waitFor(() -> text(login, R.id.mb_login_verify_code_get_txt).endsWith("s"));
        // Read after the second request, so this is the phone's latest code.
        String code = server.smsCode(phone);

        // Chooses a wrong code that always differs from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        type(login, R.id.login_verify_code, code.equals("000000") ? "111111" : "000000");
        tap(login, R.id.mb_login_action);
        // The agreement box is still unticked, so the login is refused before any request.
        assertEquals("请先阅读并同意用户协议、隐私协议", ShadowToast.getTextOfLatestToast());
        tap(login, R.id.mb_login_check);
        tap(login, R.id.mb_login_action);
        // This refusal comes from the server, after the agreement box was ticked.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())); // the server's appMsg
        // A failed code leaves no login behind.
        assertFalse(CacheManager.getInstance().isLogin());

        type(login, R.id.login_verify_code, code);
        tap(login, R.id.mb_login_action);
        waitFor(login::isFinishing);
        assertTrue(CacheManager.getInstance().isLogin());
        // Login finished, so home comes back to the front and reloads its me tab.
        home.restart().resume();
        // A registered phone gets a name built from its last four digits, here 0171.
        waitFor(() -> "用户0171".equals(text(home.get(), R.id.mb_fragment_mine_name_tv)));
        assertEquals(phone, CacheManager.getInstance().getUserInfo().getPhone());

        // a restart: a new Application over the same preferences
        MedicalBeautyApp app = restart();
        // restart() builds a new Application over the same preferences; the singleton must point
        // to it, and isLogin must still hold.
        assertSame(app, MedicalBeautyApp.getInstance());
        assertTrue(CacheManager.getInstance().isLogin());
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        meTab(again);
        waitFor(() -> "用户0171".equals(text(again, R.id.mb_fragment_mine_name_tv)));
    }

    @Test
    public void findPasswordThenPasswordLoginThenLogout() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        meTab(home.get());
        tap(home.get(), R.id.mb_fragment_mine_info_layout);
        // The login screen is built from the intent home started, before home is paused.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        home.pause().stop();
        // rb2 selects password login; in that mode the field login_verify_code takes the password,
        // as later typed into it.
        tap(login, R.id.mb_login_rb2);
        tap(login, R.id.mb_login_forget_password_txt);
        FindPasswordActivity find = (FindPasswordActivity) follow(login);
        ImageView picture = find.findViewById(R.id.find_password_verify_code_image);
        waitFor(() -> picture.getDrawable() != null);
        // no user has this phone: refused, and a new picture code comes
        Drawable first = picture.getDrawable();
        type(find, R.id.mb_find_psw_phone_edit, "13800000179");
        type(find, R.id.find_password_verify_code_image_value, server.lastImgCode());
        tap(find, R.id.mb_find_login_psw_verify_code_get);
        // Both the server's message and a new picture are required before the next request,
        // because the picture code from lastImgCode is single-use here.
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()) && picture.getDrawable() != first);
        String phone = "13800000072";
        type(find, R.id.mb_find_psw_phone_edit, phone);
        type(find, R.id.find_password_verify_code_image_value, server.lastImgCode());
        tap(find, R.id.mb_find_login_psw_verify_code_get);
        waitFor(() -> server.smsCode(phone) != null);
        type(find, R.id.mb_find_password_verify_code, server.smsCode(phone));
        type(find, R.id.mb_find_psw_edit, "654321");
        tap(find, R.id.mb_reset_password_action_txt);
        // A started activity marks the reset as done; peek leaves the intent for follow() to take.
        waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
        // The server holds the MD5 of the new password as the app's own CommonUtils computes it.
        assertEquals(CommonUtils.INSTANCE.MD5("654321"), user(phone).getString("password"));

        LoginActivity again = (LoginActivity) follow(find);
        tap(again, R.id.mb_login_rb2);
        type(again, R.id.mb_login_phone_edit, phone);
        type(again, R.id.login_verify_code, "654321");
        tap(again, R.id.mb_login_check);
        tap(again, R.id.mb_login_action);
        waitFor(again::isFinishing);
        // The password login must store a non-empty token, which is reused below to check the
        // server side of logout.
        String token = CacheManager.getInstance().getToken();
        assertFalse(token.isEmpty());

        home.restart().resume();
        // This seeded user's display name proves the me tab now shows the logged-in user.
        waitFor(() -> "小找".equals(text(home.get(), R.id.mb_fragment_mine_name_tv)));
        tap(home.get(), R.id.mb_mine_settings_layout);
        SettingActivity setting = (SettingActivity) follow(home.get());
        tap(setting, R.id.setting_logout);
        waitFor(setting::isFinishing);
        // Logout clears the token locally to "" and ends the session on the server, which answers
        // the old token with NOT_LOGIN.
        assertEquals("", CacheManager.getInstance().getToken());
        assertEquals(backend.BackendServer.NOT_LOGIN, call("ym-user/user/info", token, new com.alibaba.fastjson.JSONObject()).getString("appCode"));
        // Pausing and resuming makes the me tab reload and show the logged-out label.
        home.pause().resume();
        waitFor(() -> "登录/注册".equals(text(home.get(), R.id.mb_fragment_mine_name_tv)));

        // a session the server no longer knows: its "02019" opens the login screen, with no message
        CacheManager.getInstance().setToken(token);
        // Toasts are cleared so the assertNull below only sees what this part raised.
        ShadowToast.reset();
        SettingActivity setting2 = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting2, R.id.setting_modify_password);
        ModifyPasswordActivity modify = (ModifyPasswordActivity) follow(setting2);
        waitFor(() -> shadowOf(modify).peekNextStartedActivity() != null);
        // getNextStartedActivity is checked after peek so it returns that same intent, which must
        // go to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(modify).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowToast.getLatestToast());
    }

    private static void meTab(HomeActivity home) {
        // home_rb5 is the me tab; its name view only exists once the tab's fragment is built,
        // hence the wait.
        home.findViewById(R.id.home_rb5).performClick();
        waitFor(() -> home.findViewById(R.id.mb_fragment_mine_name_tv) != null);
    }

    /** The seeded user with this phone, as the server holds it. */
    private static com.alibaba.fastjson.JSONObject user(String phone) {
        // orElseThrow fails the test if no seeded user has the phone.
        return server.records("users").stream().filter(u -> phone.equals(u.getString("phone"))).findFirst().orElseThrow();
    }




    /** A user's tap: only on a shown, enabled view. */
    private static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick runs a click listener even on a disabled view, so this check is what makes
        // a disabled button fail the test; the id's entry name makes the message readable.
        assertTrue("shown and enabled: " + a.getResources().getResourceEntryName(id), v.isShown() && v.isEnabled());
        v.performClick();
    }
}
