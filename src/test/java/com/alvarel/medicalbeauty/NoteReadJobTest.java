/*
 * Reads notes through three detail screens and checks the records their actions leave on the
 * server. The main test seeds a comment from another account and opens the picture-note detail for
 * note 602. There it comments and replies through NoteCommentActivity, reruns the detail's
 * lifecycle to see the reply, and shares. It then likes, collects and follows from a recommended
 * row, and opens a recommended video note. The other two tests cover the older NoteDetailActivity
 * and the video screen's comment sheet, where a reply must not turn the next comment into a reply
 * as well. The assertions read the last record in the comments collection, so only one comment is
 * sent between checks.
 */
package com.alvarel.medicalbeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alvarel.medicalbeauty.module.note.NoteCommentActivity;
import com.alvarel.medicalbeauty.module.note.NoteDetailActivity;
import com.alvarel.medicalbeauty.module.note.VideoNoteDetailActivity;
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBNoteDetailActivity;
import com.umeng.socialize.ShareAction;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Read a picture note and a video note with their recommended notes, comment and reply, share. */
@Config(qualifiers = "w360dp-h3000dp")
public class NoteReadJobTest extends AppTest {

    @Test
    public void readCommentReplyAndShare() {
        JSONObject first = new JSONObject();
        first.put("objId", 602); first.put("objType", 2); first.put("ownerId", 101); first.put("content", "医生技术真好");
        // The result field of the response is the new comment's id, which the reply record must
        // point to later.
        String firstId = call("ym-user/comment/comment", signIn("13800000001"), first).getString("result");
        signIn("13800000096");
        // The controller is kept so the detail's lifecycle can be replayed after the reply.
        ActivityController<MBNoteDetailActivity> c = Robolectric.buildActivity(MBNoteDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MBNoteDetailActivity.class).putExtra("data", "602")).setup();
        MBNoteDetailActivity detail = c.get();
        View screen = detail.getWindow().getDecorView();
        RecyclerView recommended = detail.findViewById(R.id.mb_note_detail_recycler_view);
        // The wait covers both the note's own text and the recommended list, since they fill
        // separately.
        waitFor(() -> texts(screen).contains("这位求美者的鼻综合手术前后对比。") && texts(recommended).contains("打完两周的效果。"));
        assertTrue(texts(screen).containsAll(List.of("张医生", "隆鼻", "医生技术真好")));

        // a comment: an empty one is refused, a written one reaches the server
        detail.findViewById(R.id.note_detail_bottom_comment).performClick();
        // This intent opens the comment screen twice, once for the comment and once for the reply.
        Intent commentIntent = shadowOf(detail).getNextStartedActivity();
        NoteCommentActivity comment = Robolectric.buildActivity(NoteCommentActivity.class, commentIntent).setup().get();
        ListView comments = comment.findViewById(R.id.note_comment_list_view);
        waitFor(() -> texts(comments).contains("医生技术真好"));
        int before = server.records("comments").size();
        // An empty box only raises the toast. The count check after the real send, before plus
        // one, shows this click added no record.
        comment.findViewById(R.id.note_comment_action).performClick();
        assertEquals(comment.getString(R.string.comment_not_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.note_comment_value)).setText("请问多久消肿？");
        comment.findViewById(R.id.note_comment_action).performClick();
        // The comment screen finishing marks the send as done.
        waitFor(comment::isFinishing);
        assertEquals(before + 1, server.records("comments").size());
        JSONObject added = last("comments");
        // The record is checked for object 602, objType "2" and userId "96", along with the typed
        // text.
        assertEquals(List.of("602", "2", "96", "请问多久消肿？"), List.of(added.getString("objId"), added.getString("objType"), added.getString("userId"), added.getString("content")));

        // a reply to 小美's comment, which the note then shows under it
        NoteCommentActivity reply = Robolectric.buildActivity(NoteCommentActivity.class, commentIntent).setup().get();
        ListView replyList = reply.findViewById(R.id.note_comment_list_view);
        waitFor(() -> texts(replyList).contains("医生技术真好"));
        // Row 0 is the seeded comment, which the hint naming its author then confirms.
        View row = replyList.getChildAt(0);
        row.findViewById(R.id.item_comment_content).performClick();
        EditText box = reply.findViewById(R.id.note_comment_value);
        assertEquals("@小美", box.getHint().toString());
        box.setText("同感");
        reply.findViewById(R.id.note_comment_action).performClick();
        waitFor(reply::isFinishing);
        JSONObject answer = last("comments");
        // The reply's objId is the seeded comment's id, with objType and replyId both "1".
        assertEquals(List.of(firstId, "1", "1"), List.of(answer.getString("objId"), answer.getString("objType"), answer.getString("replyId")));
        // Pausing, stopping and resuming the detail makes it show the reply, which the text check
        // below waits for.
        c.pause().stop().restart().start().resume();
        waitFor(() -> texts(screen).contains("小读回复：@小美 同感"));

        // share hands the note's link to the share stand-in
        detail.findViewById(R.id.mb_note_detail_shareNote_iv).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The share dialog is looked up by an empty tag.
        DialogFragment share = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("");
        share.getDialog().findViewById(R.id.dialog_share_wx).performClick();
        // lastShared returns the most recent share action, and toUrl gives the link it carried.
        assertEquals("https://h5.shop.example/noteDetail?id=602", ShareAction.lastShared().toUrl());

        // a recommended note is liked and collected, and its author (李医生) followed, from its row
        View rec = row(recommended, "三次疗程后的变化。");
        // The three clicks go out back to back, and the wait below needs all three records.
        for (int id : new int[] {R.id.mb_item_photoTwo_note_zan_tv, R.id.mb_item_photoTwo_note_collection_tv, R.id.mb_item_photoTwo_note_attentionStatus_tv})
            rec.findViewById(id).performClick();
        waitFor(() -> mine("likes", "603") && mine("collects", "603") && mine("follows", "102"));
        // The row is looked up again because the list may rebind or replace its views after the
        // follow.
        waitFor(() -> texts(row(recommended, "三次疗程后的变化。")).contains("已关注"));

        // a recommended video note opens the video screen, which likes it on the server
        row(recommended, "打完两周的效果。").performClick();
        Intent videoIntent = shadowOf(detail).getNextStartedActivity();
        // Opening this recommended note must start VideoNoteDetailActivity rather than a
        // picture-note screen.
        assertEquals(VideoNoteDetailActivity.class.getName(), videoIntent.getComponent().getClassName());
        VideoNoteDetailActivity video = Robolectric.buildActivity(VideoNoteDetailActivity.class, videoIntent).setup().get();
        waitFor(() -> texts(video.getWindow().getDecorView()).contains("阿丽"));
        assertTrue(texts(video.getWindow().getDecorView()).contains("打完两周的效果。"));
        video.findViewById(R.id.video_note_detail_bottom_praise).performClick();
        waitFor(() -> mine("likes", "604"));
    }

    @Test
    public void olderNoteDetailShowsNoteAndRecommended() {
        signIn("13800000096");
        NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoteDetailActivity.class).putExtra("data", "603")).setup().get();
        RecyclerView recommended = detail.findViewById(R.id.note_detail_recycler_view);
        // The item count is checked instead of a text, so any recommended note satisfies the wait.
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("三次疗程后的变化。") && recommended.getAdapter().getItemCount() > 0);
        detail.findViewById(R.id.note_detail_bottom_comment).performClick();
        Intent commentIntent = shadowOf(detail).getNextStartedActivity();
        NoteCommentActivity comment = Robolectric.buildActivity(NoteCommentActivity.class, commentIntent).setup().get();
        ((EditText) comment.findViewById(R.id.note_comment_value)).setText("效果很自然");
        comment.findViewById(R.id.note_comment_action).performClick();
        waitFor(comment::isFinishing);
        // The comment must be recorded against note 603, the note this detail was opened with.
        assertEquals("603", last("comments").getString("objId"));
    }

    @Test
    public void videoCommentAfterAReplyGoesToTheNote() {
        JSONObject first = new JSONObject();
        first.put("objId", 604); first.put("objType", 2); first.put("ownerId", 2); first.put("content", "视频拍得很清楚");
        // The comment comes from another account, so the reply below answers someone else.
        call("ym-user/comment/comment", signIn("13800000001"), first);
        signIn("13800000096");
        VideoNoteDetailActivity video = Robolectric.buildActivity(VideoNoteDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoNoteDetailActivity.class).putExtra("data", "604")).setup().get();
        waitFor(() -> texts(video.getWindow().getDecorView()).contains("阿丽"));
        // a reply to that comment, then a new comment, which goes to the note again
        Dialog sheet = openComments(video);
        ListView list = sheet.findViewById(R.id.list_video_comment);
        waitFor(() -> texts(list).contains("视频拍得很清楚"));
        // Clicking the comment in the list makes the next send a reply to it.
        find(list, "视频拍得很清楚").performClick();
        send(sheet, "谢谢");
        // objType "1" marks the reply.
        assertEquals("1", last("comments").getString("objType"));
        send(openComments(video), "想问问价格");
        // A fresh sheet must send to note 604 with objType "2", so the reply target does not carry
        // over.
        assertEquals(List.of("604", "2"), List.of(last("comments").getString("objId"), last("comments").getString("objType")));
    }

    private static Dialog openComments(VideoNoteDetailActivity video) {
        // The previous dialog is remembered and the wait is for a different one, since
        // getLatestDialog would otherwise hand back an old sheet.
        Dialog before = ShadowDialog.getLatestDialog();
        video.findViewById(R.id.video_note_detail_bottom_comment).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    private static void send(Dialog sheet, String comment) {
        ((EditText) sheet.findViewById(R.id.edt_comment)).setText(comment);
        sheet.findViewById(R.id.send_comment).performClick();
        // The send counts as finished when the newest comment record holds exactly this text.
        waitFor(() -> comment.equals(last("comments").getString("content")));
    }

    private static JSONObject last(String coll) {
        List<JSONObject> all = server.records(coll);
        // Throws IndexOutOfBoundsException when the collection has no records.
        return all.get(all.size() - 1);
    }

    private static boolean mine(String coll, String objId) {
        // Matches records left by userId "96" on the given object.
        return server.records(coll).stream().anyMatch(l -> "96".equals(l.getString("userId")) && objId.equals(l.getString("objId")));
    }

    private static View row(RecyclerView list, String text) {
        // Only rows currently laid out are searched, and the first match is returned.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError(text + " not shown");
    }
}
