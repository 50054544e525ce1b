/*
 * Signs in as user 73, opens the profile editor from the me tab, and changes each field through
 * its own control. Sex uses a dialog, age a year picker, area a three-level popup, and nickname
 * and signature child screens that return results. The avatar goes through a camera and crop round
 * trip, backed by a media provider registered in the test. Saving finishes the editor. The test
 * then reads user 73's server record and the uploaded file, and reopens the editor after home
 * resumes. Results reach the editor through receiveResult, so each intent started for a result
 * must be taken before the next one is started.
 */
package com.alvarel.medicalbeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvarel.medicalbeauty.home.HomeActivity;
import com.alvarel.medicalbeauty.module.editinfo.EditInfoActivity;
import com.alvarel.medicalbeauty.util.LQRPhotoSelectUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** EditInfoActivity changes avatar, nickname, sex, age, area and signature; they come back from the server. */
public class ProfileJobTest extends AppTest {

    @Test
    public void editInfoSavesEachFieldAndShowsItAgain() throws Exception {
        // The me tab is expected to show this account's nickname 小资 before the editor is opened.
        signIn("13800000073");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.home_rb5).performClick();
        // The name view exists only once the me fragment is inflated, hence the null check before
        // reading its text.
        waitFor(() -> home.get().findViewById(R.id.mb_fragment_mine_name_tv) != null && "小资".equals(text(home.get(), R.id.mb_fragment_mine_name_tv)));
        home.get().findViewById(R.id.mb_fragment_mine_info_layout).performClick();
        // Pausing and stopping home matches the editor covering it. Restarting it later lets the
        // me tab reload the user.
        home.pause().stop();
        EditInfoActivity edit = (EditInfoActivity) follow(home.get());

        // saving the sex with nothing chosen keeps it as it was
        String before = text(edit, R.id.edit_info_sex_value);
        edit.findViewById(R.id.edit_info_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        assertEquals(before, text(edit, R.id.edit_info_sex_value));
        edit.findViewById(R.id.edit_info_sex).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        sex.findViewById(R.id.male_rb).performClick();
        sex.findViewById(R.id.tv_save).performClick();
        // After male is chosen and saved, the label reads "男".
        assertEquals("男", text(edit, R.id.edit_info_sex_value));

        edit.findViewById(R.id.edit_info_age_value).performClick();
        AlertDialog age = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) first(age.getWindow().getDecorView(), NumberPicker.class)).setValue(1990);
        age.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the main looper lets the age label update before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The expected age uses the same subtraction from the current year as the screen, so the
        // check holds in any year.
        int years = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        assertEquals(String.valueOf(years), text(edit, R.id.edit_info_age_value));

        edit.findViewById(R.id.edit_info_city).performClick();
        // The area picker is a PopupWindow, reached through the application's shadow.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Each level's names appear only after the level above is clicked, so each name is awaited
        // before its click.
        for (String place : new String[] {"北京市", "北京城区", "东城区"}) {
            waitFor(() -> find(popup, place) != null);
            find(popup, place).performClick();
        }
        // The label joins all three levels with spaces. The server keeps only the last level as
        // the address (see the check below).
        waitFor(() -> text(edit, R.id.edit_info_city_value).equals("北京市 北京城区 东城区"));

        edit.findViewById(R.id.edit_info_nick_name).performClick();
        // Each of the nickname and signature clicks starts a child screen for a result, which
        // handBack completes.
        handBack(edit, R.id.modify_nick_name_value, "新昵称");
        edit.findViewById(R.id.edit_info_sign).performClick();
        handBack(edit, R.id.personal_sign_value, "每天都更美");

        // a new avatar: the camera takes a picture, the crop screen writes its output
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreOfATarget28App());
        edit.findViewById(R.id.edit_info_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        // The camera button first asks for permissions. The test answers by calling
        // onRequestPermissionsResult with every permission granted.
        ShadowActivity.PermissionsRequest ask = shadowOf(edit).getLastRequestedPermission();
        int[] granted = new int[ask.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        edit.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted);
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A real JPEG must exist at the path the app reads before the camera result is delivered.
        picture(new File(LQRPhotoSelectUtils.Companion.getImgPath()));
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The crop intent names its output file in EXTRA_OUTPUT. The picture is written there
        // before the crop result is delivered.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        picture(cropped);
        // Unlike the camera result, which carries null data, the crop result carries an empty
        // Intent.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // The action bar's right button saves. The editor finishes once the save completes.
        edit.findViewById(R.id.view_action_bar_right).performClick();
        waitFor(edit::isFinishing);
        // orElseThrow fails the test if user 73 has no record.
        JSONObject me = server.records("users").stream().filter(u -> u.getIntValue("id") == 73).findFirst().orElseThrow();
        assertEquals("新昵称", me.getString("nickname"));
        assertEquals("每天都更美", me.getString("sign"));
        assertEquals("男", me.getString("sex"));
        assertEquals(years, me.getIntValue("age"));
        assertEquals("东城区", me.getString("address"));
        // Stripping the bucket URL prefix leaves the object key. The key must start with
        // android/header/73_.
        String key = me.getString("headPic").replace("https://example-bucket.oss.example/", "");
        assertTrue(key, key.startsWith("android/header/73_"));
        // The uploaded copy sits under filesDir at vod-upload/<bucket>/<key>. Equal length with
        // the cropped file shows the cropped picture is what was uploaded.
        File uploaded = new File(RuntimeEnvironment.getApplication().getFilesDir(), "vod-upload/example-bucket/" + key);
        assertEquals(cropped.length(), uploaded.length());

        // reopened after the me tab has read the user back from the server
        home.restart().resume();
        waitFor(() -> "新昵称".equals(text(home.get(), R.id.mb_fragment_mine_name_tv)));
        home.get().findViewById(R.id.mb_fragment_mine_info_layout).performClick();
        // A fresh editor shows the five fields as they now come from the server.
        EditInfoActivity again = (EditInfoActivity) follow(home.get());
        assertEquals(Arrays.asList("新昵称", "男", String.valueOf(years), "东城区", "每天都更美"), Arrays.asList(
                text(again, R.id.edit_info_nick_name_value), text(again, R.id.edit_info_sex_value), text(again, R.id.edit_info_age_value),
                text(again, R.id.edit_info_city_value), text(again, R.id.edit_info_sign_value)));
    }

    /** Follows the screen EditInfoActivity opened for a result, types the text there, saves, and hands the result back. */
    private static void handBack(Activity edit, int field, String value) {
        // Takes the intent the editor started for a result, which carries the request code.
        ShadowActivity.IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
        // The child screen is built from that same intent.
        Activity screen = build(asked.intent);
        ((EditText) screen.findViewById(field)).setText(value);
        screen.findViewById(R.id.view_action_bar_right).performClick();
        // The child must finish on save, since only then are its result code and intent set.
        assertTrue(screen.isFinishing());
        // The child's result is handed back to the editor as though the child had returned.
        shadowOf(edit).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * The device's media store as an app targeting SDK 28 finds it: it takes rows by file path (_data),
     * which Robolectric's FakeMediaProvider refuses (the rule of SDK 29 and later).
     */
    public static class MediaStoreOfATarget28App extends ContentProvider {
        /**
         * Counts inserts so each gets its own row uri: the first insert gets .../1, the second
         * .../2.
         */
        private int rows;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, String.valueOf(++rows)); }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Writes a 40x40 ARGB image as JPEG at quality 90.
     */
    private static void picture(File file) throws Exception {
        // Parent folders are created first, since FileOutputStream fails when the directory is
        // missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }




}
