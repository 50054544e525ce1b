/*
 * Drives the moments tab of HomeActivity against the test server. The first test waits for the
 * notes and the tag list, then opens a hot topic and narrows the list by a tag. It likes, collects
 * and follows the author of note 606 from its row, then undoes all three from the note's detail
 * screen, checking both the server records and the adapter's own bean. The second test runs
 * without signing in and checks that like and follow open LoginActivity and add no records. The
 * tall screen qualifier lets more rows be laid out, so that findViewHolderForAdapterPosition and
 * getChildAt can reach them.
 */
package com.alvarel.medicalbeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvarel.medicalbeauty.home.HomeActivity;
import com.alvarel.medicalbeauty.module.login.LoginActivity;
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBNoteDetailActivity;
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBNoteListActivity;
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBInteractiveNoteAdapter;
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseNoteListBean;
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The moments tab lists notes, a tag narrows them, like/collect/follow reach the server, a detail's broadcast refreshes the tab. */
@Config(qualifiers = "w360dp-h3000dp")
public class MomentsJobTest extends AppTest {

    @Test
    public void momentsListFilterAndActions() {
        // This account's records appear as userId 96 in every has() check below.
        signIn("13800000096");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The recycler is looked up only after the tab has been clicked, and the wait on a
        // non-null view covers the time before the tab's layout exists.
        home.findViewById(R.id.home_rb3).performClick();
        waitFor(() -> home.findViewById(R.id.mb_interactive_shareNote_refreshRecyclerView) != null);
        // getRefreshableView returns the RecyclerView wrapped inside the pull-to-refresh view.
        RecyclerView notes = ((PullToRefreshRecyclerView) home.findViewById(R.id.mb_interactive_shareNote_refreshRecyclerView)).getRefreshableView();
        RecyclerView tags = home.findViewById(R.id.mb_interactive_filterCondition_recyclerView);
        // Both lists are awaited because the tag click further down needs the tag rows to be laid
        // out.
        waitFor(() -> texts(notes).containsAll(List.of("自然不僵硬。", "打完两周的效果。", "三次疗程后的变化。")) && texts(tags).contains("皮肤管理"));

        // a hot topic opens the notes of its tag (双眼皮)
        RecyclerView topics = home.findViewById(R.id.mb_interactive_topic_recyclerView);
        // Waiting for exactly two children keeps the click from landing before the topic list has
        // filled.
        waitFor(() -> topics.getChildCount() == 2);
        topics.getChildAt(0).performClick();
        // The intent the click started is replayed to build the topic screen with the same extras.
        MBNoteListActivity topic = Robolectric.buildActivity(MBNoteListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(topic.getWindow().getDecorView()).contains("消肿很快，医生很专业。"));
        // A note without that tag must be missing from the topic screen.
        assertFalse(texts(topic.getWindow().getDecorView()).contains("三次疗程后的变化。"));

        // the tag 皮肤管理 narrows the list to the notes tagged with it
        click(tags, "皮肤管理");
        // The note without the tag disappearing shows that the filtered response has replaced the
        // list.
        waitFor(() -> !texts(notes).contains("打完两周的效果。"));
        assertTrue(texts(notes).containsAll(List.of("自然不僵硬。", "三次疗程后的变化。")));

        // like, collect and follow the author of note 606 (阿丽, user 2)
        MBInteractiveNoteAdapter adapter = (MBInteractiveNoteAdapter) notes.getAdapter();
        // The row is found by note id because the filter changed the row order.
        int pos = position(adapter, 606);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which is
        // why the tall qualifier is needed.
        View row = notes.findViewHolderForAdapterPosition(pos).itemView;
        row.findViewById(R.id.mb_item_photoTwo_note_zan_tv).performClick();
        // Each action is confirmed on the server before the next click, so the three requests
        // never overlap.
        waitFor(() -> has("likes", 96, "606"));
        row.findViewById(R.id.mb_item_photoTwo_note_collection_tv).performClick();
        waitFor(() -> has("collects", 96, "606"));
        row.findViewById(R.id.mb_item_photoTwo_note_attentionStatus_tv).performClick();
        waitFor(() -> has("follows", 96, "2"));
        // The button text changes only after the follow response has been applied to the row.
        waitFor(() -> "已关注".equals(text(notes, pos, R.id.mb_item_photoTwo_note_attentionStatus_tv)));
        // A count of "1" after one like and one collect means both counts started at zero for this
        // note.
        assertEquals("1", text(notes, pos, R.id.mb_item_photoTwo_note_zan_tv));
        assertEquals("1", text(notes, pos, R.id.mb_item_photoTwo_note_collection_tv));

        // the note's detail takes like, collect and follow back; its broadcasts refresh the moments tab's copy
        notes.findViewHolderForAdapterPosition(pos).itemView.performClick();
        MBNoteDetailActivity detail = Robolectric.buildActivity(MBNoteDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("自然不僵硬。"));
        // The adapter's bean for this row is held before the clicks. The detail screen's
        // broadcasts must change that bean in place for the checks below to pass.
        ResponseNoteListBean copy = adapter.getMList().get(pos);
        detail.findViewById(R.id.note_detail_bottom_praise).performClick();
        // Like, collect and follow are already on, so each click in the detail turns its action
        // off.
        waitFor(() -> !has("likes", 96, "606") && !copy.getLiked());
        detail.findViewById(R.id.note_detail_bottom_collect).performClick();
        waitFor(() -> !has("collects", 96, "606") && !copy.getCollected());
        detail.findViewById(R.id.mb_note_detail_addAttention_iv).performClick();
        waitFor(() -> !has("follows", 96, "2") && copy.getMutual() == 0);
        // Both counters are compared in one assertion, and each must fall back to 0.
        assertEquals(List.of(0, 0), List.of(copy.getLikeCnt(), copy.getCollectCnt()));
        // The row showing "关注" again proves the adapter re-bound it after the broadcast.
        assertEquals("关注", text(notes, pos, R.id.mb_item_photoTwo_note_attentionStatus_tv));
    }

    @Test
    public void signedOutActionsOpenLogin() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_rb3).performClick();
        waitFor(() -> home.findViewById(R.id.mb_interactive_shareNote_refreshRecyclerView) != null);
        RecyclerView notes = ((PullToRefreshRecyclerView) home.findViewById(R.id.mb_interactive_shareNote_refreshRecyclerView)).getRefreshableView();
        waitFor(() -> texts(notes).contains("自然不僵硬。"));
        // The record counts are taken before the clicks and compared after them, so pre-existing
        // records do not matter.
        int likes = server.records("likes").size(), follows = server.records("follows").size();
        View row = notes.findViewHolderForAdapterPosition(position((MBInteractiveNoteAdapter) notes.getAdapter(), 606)).itemView;
        for (int id : new int[] {R.id.mb_item_photoTwo_note_zan_tv, R.id.mb_item_photoTwo_note_attentionStatus_tv}) {
            row.findViewById(id).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only its own click's intent.
            assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Idling lets any request the clicks queued run before the records are counted again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of(likes, follows), List.of(server.records("likes").size(), server.records("follows").size()));
    }

    private static boolean has(String coll, Object userId, String objId) {
        // Both sides are compared as strings, so a record's field matches whether the server
        // stored it as a number or as text, and callers can pass an int id.
        return server.records(coll).stream().anyMatch(r -> String.valueOf(userId).equals(r.getString("userId")) && objId.equals(r.getString("objId")));
    }

    private static int position(MBInteractiveNoteAdapter adapter, int noteId) {
        // A missing note fails the test with its id instead of returning -1 and failing later on a
        // null row.
        for (int i = 0; i < adapter.getMList().size(); i++) if (adapter.getMList().get(i).getId() == noteId) return i;
        throw new AssertionError("note " + noteId + " not listed");
    }

    private static String text(RecyclerView list, int pos, int id) {
        // Works only for laid-out rows; the view holder is null otherwise.
        return ((TextView) list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    private static void click(RecyclerView list, String text) {
        // Only children currently laid out are searched, and the first one whose texts include the
        // label is clicked.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) { list.getChildAt(i).performClick(); return; }
        throw new AssertionError(text + " not shown");
    }
}
