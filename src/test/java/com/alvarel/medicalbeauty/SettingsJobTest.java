/*
 * Runs settings flows against the test server as a signed-in user. The password change is refused
 * while the confirmation differs, then succeeds. The phone change is refused for a number already
 * registered, then goes through with the picture code and SMS code the server records. About-us is
 * then opened. A second test rewrites the server's announced version by reflection and checks that
 * only a newer version shows the update dialog, both at launch and from settings. Its finally
 * block sets the version back to 0.0.1. login checks credentials by calling the login route
 * directly.
 */
package com.alvarel.medicalbeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvarel.medicalbeauty.constant.HttpConstants;
import com.alvarel.medicalbeauty.home.HomeActivity;
import com.alvarel.medicalbeauty.util.CacheManager;
import com.alvarel.medicalbeauty.util.CommonUtils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Settings change the password and the phone, show about-us, and check the version. */
public class SettingsJobTest extends AppTest {

    @Test
    public void modifyPasswordAndPhoneThenLogInWithThem() {
        // The old token is kept to show that the password change hands out a new one.
        String oldToken = signIn("13800000074");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.home_rb5).performClick();
        waitFor(() -> home.get().findViewById(R.id.mb_mine_settings_layout) != null);
        home.get().findViewById(R.id.mb_mine_settings_layout).performClick();
        Activity setting = follow(home.get());
        // The app reports version 1.0.0, which is the value the version test compares against.
        assertEquals("当前版本1.0.0", text(setting, R.id.setting_version));

        setting.findViewById(R.id.setting_modify_password).performClick();
        Activity password = follow(setting);
        type(password, R.id.modify_password_old, "123456");
        type(password, R.id.modify_password_new, "654321");
        // The confirmation differs in its last digit, which should show the tip and disable the
        // button.
        type(password, R.id.modify_password_confirm, "654320");
        assertEquals(password.getString(R.string.hint_password_tip), text(password, R.id.modify_password_tip));
        assertFalse(password.findViewById(R.id.modify_password_action).isEnabled());
        type(password, R.id.modify_password_confirm, "654321");
        // Once both entries match, the tip clears.
        assertEquals("", text(password, R.id.modify_password_tip));
        password.findViewById(R.id.modify_password_action).performClick();
        waitFor(password::isFinishing);
        // The cached token is replaced after the password change.
        assertNotEquals(oldToken, CacheManager.getInstance().getToken());
        assertEquals(BackendServer.OK, login("13800000074", "654321"));

        setting.findViewById(R.id.setting_modify_phone).performClick();
        Activity phone = follow(setting);
        assertEquals("13800000074", text(phone, R.id.modify_phone_current_num));
        ImageView picture = phone.findViewById(R.id.modify_phone_verify_code_image);
        waitFor(() -> picture.getDrawable() != null);
        // This number already belongs to user 1, so the code request must be refused.
        type(phone, R.id.modify_phone_new, "13800000001"); // another user's phone
        // The picture code the server issued last is typed in, just as a user would read it off
        // the image.
        type(phone, R.id.modify_phone_verify_code_image_value, server.lastImgCode());
        // After the refusal the server issues a new picture code, and the wait compares against
        // this one.
        String first = server.lastImgCode();
        phone.findViewById(R.id.modify_phone_verify_code_get).performClick();
        waitFor(() -> "手机号已注册".equals(ShadowToast.getTextOfLatestToast()) && server.lastImgCode() != first); // and a new picture code

        type(phone, R.id.modify_phone_new, "13800000075");
        type(phone, R.id.modify_phone_verify_code_image_value, server.lastImgCode());
        phone.findViewById(R.id.modify_phone_verify_code_get).performClick();
        // The SMS code sent to the new number is read from the server once it exists.
        waitFor(() -> server.smsCode("13800000075") != null);
        type(phone, R.id.modify_phone_verify_code, server.smsCode("13800000075"));
        phone.findViewById(R.id.modify_phone_action).performClick();
        waitFor(phone::isFinishing);
        // The old phone now gives appCode "10001", while the new phone logs in with the new
        // password.
        assertEquals("10001", login("13800000074", "654321"));
        assertEquals(BackendServer.OK, login("13800000075", "654321"));

        setting.findViewById(R.id.setting_about_us).performClick();
        Activity about = follow(setting);
        assertTrue(texts(about.getWindow().getDecorView()).contains("关于我们"));
        WebView web = (WebView) first(about.getWindow().getDecorView(), WebView.class);
        // An explicit :443 port is removed before the URL is compared with the ABOUT_US prefix.
        assertTrue(shadowOf(web).getLastLoadedUrl().replace(":443/", "/").startsWith(HttpConstants.ABOUT_US));
    }

    @Test
    public void versionCheckShowsTheUpdateOnlyForANewerVersion() throws Exception {
        try {
            // 1.0.1 is newer than the app's 1.0.0, so launching home should bring up the update
            // dialog.
            version("1.0.1");
            Robolectric.buildActivity(HomeActivity.class).setup();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("版本更新", shadowOf(update).getTitle().toString());
            assertEquals("修复已知问题", shadowOf(update).getMessage().toString());

            version("1.0.0");
            // Clears the first launch's dialog so it cannot satisfy the null check below.
            ShadowAlertDialog.reset();
            HomeActivity same = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // This is the loading dialog shown during the version check. Its closing marks the
            // answer.
            android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            waitFor(() -> !loading.isShowing()); // the version check has answered
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            signIn("13800000071");
            same.findViewById(R.id.home_rb5).performClick();
            waitFor(() -> same.findViewById(R.id.mb_mine_settings_layout) != null);
            same.findViewById(R.id.mb_mine_settings_layout).performClick();
            Activity setting = follow(same);
            setting.findViewById(R.id.setting_check_update_rela).performClick();
            waitFor(() -> "已是最新版本，无需更新".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // Runs even when an assertion fails, so the announced version is always set back.
            version("0.0.1");
        }
    }

    /** Sets the latest version the server's store announces (the store has no route for it). */
    private static void version(String latest) throws Exception {
        // Reaches BackendServer's private db field by reflection.
        Field db = BackendServer.class.getDeclaredField("db");
        db.setAccessible(true);
        // Holds the server object's lock while writing, which excludes any server code that
        // synchronizes on the same object.
        synchronized (server) { ((JSONObject) db.get(server)).getJSONObject("version").put("versionCode", latest); }
    }

    /** The appCode of a password login, as the login screen sends it. */
    private static String login(String phone, String password) {
        JSONObject body = new JSONObject();
        // loginType 2 is a password login. The password is sent as its MD5 rather than as plain
        // text.
        body.put("loginType", 2);
        body.put("phone", phone);
        body.put("password", CommonUtils.INSTANCE.MD5(password));
        return call("ym-user/user/login", "", body).getString("appCode");
    }




}
