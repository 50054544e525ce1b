/*
 * Drives note writing end to end under Robolectric. Files are placed in external storage and
 * listed in a test media store, then picked in VideoActivity or AddPicActivity, cropped in
 * CropActivity or clipped in VideoClipActivity, and handed by intent extras to
 * WriteNoteActivityNew, which uploads them and saves the note on the shared test server. Each test
 * starts with a freshly registered media provider and a sign-in, and drops user 93's notes
 * afterwards. Waits come in two kinds: idle advances the main looper's clock, while answered and
 * tap wait on stored server answers or on wall time. Screens the app reuses as single task get the
 * next intent through newIntent instead of a new activity.
 */
package com.alvarel.medicalbeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvarel.medicalbeauty.home.HomeActivity;
import com.alvarel.medicalbeauty.module.note.AddPicActivity;
import com.alvarel.medicalbeauty.module.note.CropActivity;
import com.alvarel.medicalbeauty.module.note.VideoActivity;
import com.alvarel.medicalbeauty.module.note.VideoClipActivity;
import com.alvarel.medicalbeauty.module.note.WriteNoteActivityNew;
import com.alvarel.medicalbeauty.module.personalcenter.MBMinePublishActivity;
import com.alvarel.medicalbeauty.util.SPUtils;
import com.alvarel.medicalbeauty.widget.SimplePlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Write a note (pictures or a video, crop, tags, publish or save as draft, upload). */
public class WriteNoteJobTest extends AppTest {
    /**
     * Phone signed in before each test; dropMine clears the notes of user 93 for this sign-in.
     */
    static final String PHONE = "13800000093";

    /** The device's media store: rows the test or the app insert, and their files. */
    public static class Media extends ContentProvider {
        /**
         * Every inserted row in insert order, images and videos in one list. A row's _id is its
         * 1-based position, which openFile relies on.
         */
        final List<ContentValues> rows = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        /**
         * Copies the values and adds _id as the next position and kind as the URI's second path
         * segment. For .../external/images/media the kind is images, and the first insert returns
         * .../media/1.
         */
        @Override public Uri insert(Uri uri, ContentValues v) {
            ContentValues row = new ContentValues(v);
            row.put("_id", rows.size() + 1);
            row.put("kind", uri.getPathSegments().get(1));
            rows.add(row);
            return ContentUris.withAppendedId(uri, rows.size());
        }
        /**
         * Answers only rows of the URI's kind. A table URI has three segments and lists all of
         * them, while a row URI like .../images/media/2 has four and keeps only the row whose _id
         * matches. Any selection is treated as a match on display name against args[0], whatever
         * its text.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "_data", "_display_name"});
            for (ContentValues r : rows)
                if (r.getAsString("kind").equals(uri.getPathSegments().get(1))
                        && (uri.getPathSegments().size() < 4 || r.getAsString("_id").equals(uri.getLastPathSegment()))
                        && (selection == null || r.getAsString("_display_name").equals(args[0])))
                    c.addRow(new Object[] {r.get("_id"), r.get("_data"), r.get("_display_name")});
            return c;
        }
        /**
         * Maps the URI's last segment back to a list index, whatever the kind (id 2 is
         * rows.get(1)), and opens that row's file in the requested mode.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            String path = rows.get(Integer.parseInt(uri.getLastPathSegment()) - 1).getAsString("_data");
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
        }
    }

    String token;

    @Before
    public void device() {
        // Registers the provider under the media authority, so the app's media queries reach it,
        // and makes sure external storage exists before any file is written.
        Robolectric.setupContentProvider(Media.class, "media");
        Environment.getExternalStorageDirectory().mkdirs();
        token = signIn(PHONE);
    }

    /** Takes the user's notes off the shared server again, so other tests' note lists stay as seeded. */
    static void dropNotes(String token, int userId) {
        // Deletes through the app API, one call per note owned by userId.
        for (JSONObject n : server.records("notes"))
            if (n.getIntValue("userId") == userId) call("ym-note/note/deleteById", token, java.util.Map.of("id", n.get("id")));
    }

    /**
     * Runs after each test, also after a failing one, so this user's notes do not stay in other
     * tests' lists.
     */
    @After
    public void dropMine() { dropNotes(token, 93); }

    /** A file on the device, listed in the media store. */
    File put(Uri table, String name, int w, int h) throws Exception {
        // Files go under DCIM in external storage; the path stored in _data is what openFile later
        // opens.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A positive width writes a real w by h PNG, so decoders see its size; otherwise the
            // file is 3000 zero bytes, the length the video test compares against.
            if (w > 0) Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            else out.write(new byte[3000]);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getPath());
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // Inserting into the given table URI sets the row's kind, images or video.
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, v);
        return f;
    }

    /**
     * Advances the main looper's clock by ms and runs what falls due; it does not wait on wall
     * time.
     */
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** Waits until the app has handled the answer to url (HttpUtils keeps each answer under its url). */
    static void answered(String url) {
        // Removing the key after the wait makes the next answered call for the same url wait for a
        // fresh answer instead of the one already seen.
        waitFor(() -> !SPUtils.INSTANCE.getString(url).isEmpty());
        SPUtils.INSTANCE.removeKey(url);
    }


    /** Types the text, picks the first tag in the tag dialog and accepts the agreement. */
    static void fillIn(WriteNoteActivityNew write, String content) {
        ((EditText) write.findViewById(R.id.write_note_content_et)).setText(content);
        // The tag dialog fills from the getTags answer, so the wait comes before the list is read.
        write.findViewById(R.id.add_tag).performClick();
        answered("ym-note/note/getTags");
        Dialog tags = ShadowDialog.getLatestDialog();
        // Lets the tag list lay out its rows so getChildAt(0) returns a row to tap.
        idle(10);
        RecyclerView list = tags.findViewById(R.id.list_tag);
        list.getChildAt(0).findViewById(R.id.click_helper).performClick();
        tags.findViewById(R.id.confirm).performClick();
        write.findViewById(R.id.write_note_check).performClick();
    }

    @Test
    public void picturesCroppedAndPublished() throws Exception {
        put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.png", 600, 400);
        put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "b.png", 600, 1000);
        // The picker lists the two pictures inserted above, and the first two grid cells are
        // picked.
        VideoActivity picker = Robolectric.buildActivity(VideoActivity.class, new Intent()).setup().get();
        idle(10);
        ViewGroup grid = picker.findViewById(R.id.gv_note_pic_veido);
        grid.getChildAt(0).findViewById(R.id.item_note_pic_iv).performClick();
        grid.getChildAt(1).findViewById(R.id.item_note_pic_iv).performClick();
        picker.findViewById(R.id.continue_video).performClick();

        Intent toCrop = shadowOf(picker).getNextStartedActivity();
        List<Integer> pickedWidths = new ArrayList<>();   // a (600x400) is cut to 300x400, b (600x1000) to 600x800
        // Expected widths follow the order of the paths handed to the cropper, so the later
        // comparison checks that cropping keeps that order.
        for (String p : toCrop.getStringArrayListExtra("images")) pickedWidths.add(p.endsWith("a.png") ? 300 : 600);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, toCrop).setup().get();
        idle(10);
        // The title shows position over count: 1/2 for the first of two pictures.
        assertEquals("1/2", text(crop, R.id.tv_title_name));
        crop.findViewById(R.id.button_next).performClick();
        // Gives the crop and the move to the next picture two seconds of looper time.
        idle(2000);
        assertEquals("2/2", text(crop, R.id.tv_title_name));
        // back to the first picture and on again: it is cropped once more, still one picture
        crop.findViewById(R.id.button_last).performClick();
        idle(2000);
        assertEquals("1/2", text(crop, R.id.tv_title_name));
        long tapped = System.currentTimeMillis();   // taps on one button count 1.5 s apart
        waitFor(() -> System.currentTimeMillis() > tapped + 1600);
        crop.findViewById(R.id.button_next).performClick();
        idle(2000);
        long cropped1 = System.currentTimeMillis();   // a crop's file is named by the second it is saved in
        waitFor(() -> System.currentTimeMillis() > cropped1 + 1100);
        crop.findViewById(R.id.done).performClick();
        idle(10);
        Intent toWrite = shadowOf(crop).getNextStartedActivity();
        // The cropped files replace the picked paths in the same images extra.
        List<String> cropped = toWrite.getStringArrayListExtra("images");
        List<Integer> widths = new ArrayList<>();
        for (String p : cropped) {   // cut to 3:4
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(p, o);
            // Width times 4 equals height times 3 only for a 3:4 picture: 300 by 400 gives 1200 on
            // both sides.
            assertEquals(o.outWidth * 4, o.outHeight * 3);
            widths.add(o.outWidth);
        }
        assertEquals("in the order picked", pickedWidths, widths);

        ActivityController<WriteNoteActivityNew> controller = Robolectric.buildActivity(WriteNoteActivityNew.class, toWrite).setup();
        WriteNoteActivityNew write = controller.get();
        // The note screen asks for an upload token on start, and this wait consumes that answer.
        answered("ym-note/file/token");

        // one more picture through the add button: AddPicActivity, then a crop in the same 3:4
        RecyclerView pics = write.findViewById(R.id.recyclerview_pic);
        pics.getChildAt(0).findViewById(R.id.add_image).performClick();
        Intent toAdd = shadowOf(write).getNextStartedActivity();
        // selectNum tells the add screen how many pictures are already chosen: the two cropped
        // ones.
        assertEquals(2, toAdd.getIntExtra("selectNum", 0));
        AddPicActivity add = Robolectric.buildActivity(AddPicActivity.class, toAdd).setup().get();
        idle(10);
        ((ViewGroup) add.findViewById(R.id.gv_note_pic_veido)).getChildAt(0).findViewById(R.id.item_note_pic_iv).performClick();
        add.findViewById(R.id.continue_video).performClick();
        crop = Robolectric.buildActivity(CropActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        idle(10);
        // Only 3:4 is offered here, so the 1:1 button is disabled.
        assertTrue(!crop.findViewById(R.id.button1_1).isEnabled());
        crop.findViewById(R.id.done).performClick();
        idle(10);
        assertTrue(add.isFinishing());
        controller.newIntent(shadowOf(crop).getNextStartedActivity());   // the note screen is singleTask
        idle(10);
        // Four items: the three pictures and the add cell, which sits at position 0.
        assertEquals(4, pics.getAdapter().getItemCount());

        // the 互动 tab the user came from, its list loaded before the note exists
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The list is waited for, so it is known to be loaded with seeded notes only before the
        // new one is published.
        home.get().findViewById(R.id.home_rb3).performClick();
        waitFor(() -> home.get().findViewById(R.id.mb_interactive_shareNote_refreshRecyclerView) != null);
        View moments = home.get().findViewById(R.id.mb_interactive_shareNote_refreshRecyclerView);
        waitFor(() -> texts(moments).contains("自然不僵硬。"));
        home.get().findViewById(R.id.home_rb1).performClick();

        fillIn(write, "我的新笔记");
        write.findViewById(R.id.write_note_issue).performClick();
        waitFor(() -> ShadowToast.showedToast(write.getString(R.string.write_note_success)));
        // back to that HomeActivity (single task: the screens above it close), on 互动, refreshed
        Intent back = shadowOf(write).getNextStartedActivity();
        // Index 3 selects the same tab that home_rb3 opened.
        assertEquals(3, back.getIntExtra("index", 0));
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, write.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        home.newIntent(back);
        // The tab must be checked again and its list refreshed until it shows the new note.
        waitFor(() -> ((android.widget.RadioButton) home.get().findViewById(R.id.home_rb3)).isChecked() && texts(moments).contains("我的新笔记"));
        JSONObject note = server.records("notes").stream().filter(n -> "我的新笔记".equals(n.getString("content"))).findFirst().get();
        // Published, not a draft. urlType 1 marks a picture note, and tags holds the id of the
        // first tag, the one fillIn picked.
        assertEquals(0, note.getIntValue("asDrafts"));
        assertEquals(1, note.getIntValue("urlType"));
        assertEquals("701", note.getString("tags"));
        // One URL per picture, comma separated; each must be found in the upload folder with
        // content.
        String[] images = note.getString("images").split(",");
        assertEquals(3, images.length);
        for (String url : images) {
            File up = uploaded(write, url);
            assertTrue(up + " uploaded", up.length() > 0);
        }

        // The new note also shows among the user's own published notes.
        MBMinePublishActivity mine = Robolectric.buildActivity(MBMinePublishActivity.class).setup().get();
        waitFor(() -> texts(mine.getWindow().getDecorView()).contains("我的新笔记"));
    }

    @Test
    public void videoClippedAndKeptAsDraft() throws Exception {
        // A width of 0 makes a 3000-byte file with no picture in it, listed in the video table.
        File video = put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", 0, 0);
        // the clip's first frame, as the platform's media retriever gives it
        ShadowMediaMetadataRetriever.addFrame(new File(Environment.getExternalStorageDirectory(), "YANYI/clipVideo.mp4").getPath(), 0,
                Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        VideoActivity picker = Robolectric.buildActivity(VideoActivity.class, new Intent()).setup().get();
        // Switches the picker to videos before its grid is read.
        picker.findViewById(R.id.record).performClick();
        idle(10);
        ((ViewGroup) picker.findViewById(R.id.gv_note_pic_veido)).getChildAt(0).performClick();
        VideoClipActivity clip = Robolectric.buildActivity(VideoClipActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        clip.findViewById(R.id.video_clip_next).performClick();
        // Going on from the clip step finishes the picker.
        assertTrue(picker.isFinishing());
        ActivityController<WriteNoteActivityNew> controller = Robolectric.buildActivity(WriteNoteActivityNew.class, shadowOf(clip).getNextStartedActivity()).setup();
        WriteNoteActivityNew write = controller.get();
        answered("ym-note/file/token");
        RecyclerView pics = write.findViewById(R.id.recyclerview_pic);

        // preview plays the clip handed on, a copy of the picked video
        pics.getChildAt(0).findViewById(R.id.start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.preview).performClick();
        Intent toPlay = shadowOf(write).getNextStartedActivity();
        // The player gets the clip path under YANYI in external storage, not the picked file's
        // path.
        assertTrue(toPlay.getStringExtra("path").endsWith("YANYI/clipVideo.mp4"));
        // The player stays open for that path.
        assertTrue(!Robolectric.buildActivity(SimplePlayer.class, toPlay).setup().get().isFinishing());

        // edit: the clip step again, whose 下一步 brings the video back to this screen
        pics.getChildAt(0).findViewById(R.id.start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit).performClick();
        VideoClipActivity again = Robolectric.buildActivity(VideoClipActivity.class, shadowOf(write).getNextStartedActivity()).setup().get();
        again.findViewById(R.id.video_clip_next).performClick();
        controller.newIntent(shadowOf(again).getNextStartedActivity());
        idle(10);
        // A video note has one item and no add cell.
        assertEquals(1, pics.getAdapter().getItemCount());
        assertTrue(pics.getChildAt(0).findViewById(R.id.item_video) != null);

        fillIn(write, "我的视频草稿");
        write.findViewById(R.id.save_draft).performClick();
        // Confirms saving the draft in the dialog, whose confirm button has the id btn_delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        waitFor(() -> ShadowToast.showedToast(write.getString(R.string.save_draft_success)));
        JSONObject draft = server.records("notes").stream().filter(n -> "我的视频草稿".equals(n.getString("content"))).findFirst().get();
        assertEquals(1, draft.getIntValue("asDrafts"));
        // urlType 2 marks a video note.
        assertEquals(2, draft.getIntValue("urlType"));
        String[] urls = draft.getString("images").split(",");   // the cover, then the video
        assertEquals(2, urls.length);
        assertTrue(uploaded(write, urls[0]).length() > 0);
        assertTrue(urls[1].endsWith(".mp4"));
        // The uploaded video has the picked file's length, 3000 bytes, so the clip step passes the
        // bytes on unchanged.
        assertEquals(video.length(), uploaded(write, urls[1]).length());
        assertTrue("the picked video stays on the device", video.exists());

        // 草稿箱: the draft reopens with its video, and publishes
        MBMinePublishActivity mine = Robolectric.buildActivity(MBMinePublishActivity.class).setup().get();
        waitFor(() -> texts(mine.getWindow().getDecorView()).contains("我的视频草稿"));
        // Tapping the draft reopens it in the note screen.
        tapAround(find(mine.getWindow().getDecorView(), "我的视频草稿"));
        WriteNoteActivityNew reopened = Robolectric.buildActivity(WriteNoteActivityNew.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        // The reopened screen makes its own token request, waited for separately.
        answered("ym-note/file/token");
        RecyclerView reopenedPics = reopened.findViewById(R.id.recyclerview_pic);
        assertTrue(reopenedPics.getChildAt(0).findViewById(R.id.item_video) != null);
        // The reopened screen needs the agreement ticked before publishing.
        reopened.findViewById(R.id.write_note_check).performClick();
        reopened.findViewById(R.id.write_note_issue).performClick();
        // Publishing updates the same record: asDrafts turns 0 and the images list stays exactly
        // as saved.
        waitFor(() -> note(draft.get("id")).getIntValue("asDrafts") == 0);
        assertEquals(String.join(",", urls), note(draft.get("id")).getString("images"));

        // another draft, deleted from 草稿箱
        JSONObject other = new JSONObject();
        other.put("content", "另一个草稿");
        other.put("images", urls[1]);
        other.put("urlType", 2);
        other.put("asDrafts", 1);
        // Saves a second draft straight through the API; result holds its new id.
        Object otherId = call("ym-note/note/save", token, other).get("result");
        MBMinePublishActivity drafts = Robolectric.buildActivity(MBMinePublishActivity.class).setup().get();
        waitFor(() -> texts(drafts.getWindow().getDecorView()).contains("另一个草稿"));
        // Deleting asks for confirmation first. Afterwards the record is gone from the server and
        // its text from the list.
        find(drafts.getWindow().getDecorView(), "删除草稿").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        waitFor(() -> ShadowToast.showedToast("草稿已删除"));
        assertTrue(server.records("notes").stream().noneMatch(n -> n.get("id").equals(otherId)));
        assertTrue(!texts(drafts.getWindow().getDecorView()).contains("另一个草稿"));
    }

    /**
     * The record with the given id; get throws if none exists.
     */
    static JSONObject note(Object id) {
        return server.records("notes").stream().filter(n -> n.get("id").equals(id)).findFirst().get();
    }

    static File uploaded(android.app.Activity a, String url) {
        // Uploads land in the app's files folder under vod-upload/note-bucket, at the URL's part
        // from android/note/ on, so the URL must contain that part or substring(-1) throws.
        return new File(a.getFilesDir(), "vod-upload/note-bucket/" + url.substring(url.indexOf("android/note/")));
    }

    /**
     * Wall-clock time of the last tap, shared by every test, so a test's first tap may wait on a
     * tap from an earlier test.
     */
    static long lastTap;

    /** Taps a button (after the 1.5 s of wall time CustomClickListener ignores repeats for) and gives the latest toast. */
    static String tap(View button) {
        // At least 1.6 s after the last tap, just past the 1.5 s window.
        long at = lastTap + 1600;
        waitFor(() -> System.currentTimeMillis() > at);
        button.performClick();
        lastTap = System.currentTimeMillis();
        // Lets the toast the tap raises be posted before it is read.
        idle(10);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void publishNeedsTextAgreementTagPictureAndUpload() throws Exception {
        // A 300 by 400 picture handed straight to the note screen, skipping the picker and the
        // crop.
        File pic = put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "c.png", 300, 400);
        ArrayList<String> images = new ArrayList<>(List.of(pic.getPath()));
        WriteNoteActivityNew write = Robolectric.buildActivity(WriteNoteActivityNew.class,
                new Intent().putStringArrayListExtra("images", images)).setup().get();
        answered("ym-note/file/token");
        View issue = write.findViewById(R.id.write_note_issue);
        // The checks come in order: text, agreement, tag. Each tap reports the first one still
        // missing.
        assertEquals(write.getString(R.string.note_content_no_empty), tap(issue));
        ((EditText) write.findViewById(R.id.write_note_content_et)).setText("规则笔记");
        assertEquals(write.getString(R.string.please_read_yanyi), tap(issue));
        write.findViewById(R.id.write_note_check).performClick();
        assertEquals(write.getString(R.string.please_add_a_tag), tap(issue));
        write.findViewById(R.id.add_tag).performClick();
        answered("ym-note/note/getTags");
        Dialog tags = ShadowDialog.getLatestDialog();
        // Confirming with no tag picked is refused with its own toast.
        tags.findViewById(R.id.confirm).performClick();
        assertEquals(write.getString(R.string.least_add_a_tag), ShadowToast.getTextOfLatestToast());
        idle(10);
        ((RecyclerView) tags.findViewById(R.id.list_tag)).getChildAt(1).findViewById(R.id.click_helper).performClick();
        tags.findViewById(R.id.confirm).performClick();
        assertTrue(texts(write.findViewById(R.id.note_tag)).contains("隆鼻"));

        // the only picture cannot be deleted
        RecyclerView pics = write.findViewById(R.id.recyclerview_pic);
        // Child 1 is the only picture; child 0 is the add cell.
        pics.getChildAt(1).findViewById(R.id.item_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_image).performClick();
        assertEquals(write.getString(R.string.least_include_a_picture), ShadowToast.getTextOfLatestToast());
        // Still the one picture plus the add cell.
        assertEquals(2, pics.getAdapter().getItemCount());

        // an upload that fails saves nothing; the retry sends each picture once
        byte[] bytes = java.nio.file.Files.readAllBytes(pic.toPath());
        // Deleting the file makes the upload fail; its bytes are kept so they can be written back.
        pic.delete();
        assertEquals("资源上传失败,请重试", tap(issue));
        assertTrue(server.records("notes").stream().noneMatch(n -> "规则笔记".equals(n.getString("content"))));
        java.nio.file.Files.write(pic.toPath(), bytes);
        tap(issue);
        waitFor(() -> ShadowToast.showedToast(write.getString(R.string.write_note_success)));
        JSONObject note = server.records("notes").stream().filter(n -> "规则笔记".equals(n.getString("content"))).findFirst().get();
        // One picture URL, so the failed attempt added no extra upload to the note.
        assertEquals(1, note.getString("images").split(",").length);
        // The cover size comes from the picture: 300 over 400 is 0.75, within 0.01.
        assertEquals(300f / 400f, note.getFloatValue("coverPicWidth") / note.getFloatValue("coverPicHeight"), 0.01);
    }

}
