/*
 * Drives one HomeActivity through three tabs and checks that what they show matches the server's
 * records. The test signs in, collects a note and a course through server calls, and then follows
 * each screen the home activity starts. The expected texts come from server.records through
 * notes(), which drops drafts and sorts newest first, the order the lists use. To tap by label,
 * findShown searches the view tree depth-first for a visible TextView with exactly that text, and
 * tapText taps around it.
 */
package com.alvarel.medicalbeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvarel.medicalbeauty.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home tab's cases open their notes; the note lists show what the server holds. */
public class HomeTabJobTest extends AppTest {

    @Test
    public void caseOpensItsNoteAndNoteListsShowTheServersNotes() {
        // signIn's token authorises both collect calls, so the collections page checked at the end
        // has a note and a course to list.
        String token = signIn("13800000071");
        call("ym-note/note/collect", token, JSONObject.parseObject("{\"noteId\": 603, \"type\": 1}"));
        call("ym-user/collect/client/course/collected", token, JSONObject.parseObject("{\"courseId\": 903, \"type\": 0}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View content = home.findViewById(R.id.home_content);

        // the first case on the home tab opens its note
        JSONObject first = notes(n -> n.getIntValue("caseType") == 1).get(0);
        // Index 0 is the newest published note with caseType 1, because notes() sorts by
        // createTime descending; waitFor keeps checking until the home content shows its text.
        waitFor(() -> shown(content).contains(first.getString("content")));
        tapText(content, first.getString("content"));
        Activity note = follow(home);
        // The note screen receives the note id as the "data" string extra; both sides are read
        // with getString, so they are compared as text.
        assertEquals(first.getString("id"), note.getIntent().getStringExtra("data"));
        waitFor(() -> shown(note.getWindow().getDecorView()).contains(first.getString("content")));
        // The expected reader count is taken from the server's record of this note after the
        // screen opened; orElseThrow fails the test if the id is missing.
        int visits = server.records("notes").stream().filter(n -> n.get("id").equals(first.get("id"))).findFirst().orElseThrow().getIntValue("visitCnt");
        assertTrue(shown(note.getWindow().getDecorView()).contains(visits + "位小仙女已阅"));
        System.out.println("note " + first.get("id") + ": " + shown(note.getWindow().getDecorView()));

        // a topic of the moments tab lists the notes with its tag
        home.findViewById(R.id.home_rb3).performClick();
        // The first banner of type 8 is the topic; its name must become the list screen's title
        // and its linkValue is the tag the notes are matched on.
        JSONObject topic = server.records("banners").stream().filter(b -> b.getIntValue("type") == 8).findFirst().orElseThrow();
        waitFor(() -> home.findViewById(R.id.mb_interactive_topic_recyclerView) != null
                && ((ViewGroup) home.findViewById(R.id.mb_interactive_topic_recyclerView)).getChildCount() > 0);
        ((ViewGroup) home.findViewById(R.id.mb_interactive_topic_recyclerView)).getChildAt(0).performClick();
        Activity list = follow(home);
        assertEquals(topic.getString("name"), ((TextView) list.findViewById(R.id.mb_include_common_title_tv)).getText().toString());
        // Commas around both sides match whole entries only: tags "12,5" becomes ",12,5,", which
        // contains ",5," for linkValue 5 but not ",2," for linkValue 2.
        List<JSONObject> tagged = notes(n -> ("," + n.getString("tags") + ",").contains("," + topic.getString("linkValue") + ","));
        // Only the newest tagged note must be on screen; subList(0, 1) throws if no published note
        // carries the tag.
        waitFor(() -> shown(list.getWindow().getDecorView()).containsAll(contents(tagged.subList(0, 1))));
        System.out.println("topic " + topic.get("name") + ": " + shown(list.getWindow().getDecorView()));

        // my collections: the collected course and note
        home.findViewById(R.id.home_rb5).performClick();
        // The collection row only exists once the me tab has been built, so the click waits for
        // it.
        waitFor(() -> home.findViewById(R.id.mb_mine_collection_layout) != null);
        home.findViewById(R.id.mb_mine_collection_layout).performClick();
        Activity mine = follow(home);
        View page = mine.getWindow().getDecorView();
        waitFor(() -> shown(page).contains("第一课 术前准备"));
        // Switches the collections page to its notes list by tapping the label, so the collected
        // note's text can appear.
        tapText(page, "笔记");
        waitFor(() -> shown(page).contains("三次疗程后的变化。"));
        System.out.println("collections: " + shown(page));
    }

    /** The server's published notes that pass the test, newest first, as the lists order them. */
    private static List<JSONObject> notes(java.util.function.Predicate<JSONObject> keep) {
        // A note counts as published unless asDrafts is exactly 1; comparing b before a gives
        // newest first.
        return server.records("notes").stream().filter(n -> n.getIntValue("asDrafts") != 1).filter(keep)
                .sorted((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime"))).collect(Collectors.toList());
    }

    private static List<String> contents(List<JSONObject> notes) {
        return notes.stream().map(n -> n.getString("content")).collect(Collectors.toList());
    }


    /** Taps the shown text as a user would: the nearest view around it that takes clicks. */
    private static void tapText(View root, String text) {
        View v = findShown(root, text);
        // A missing text fails with the text in the message instead of a NullPointerException in
        // tapAround.
        assertTrue("shown: " + text, v != null);
        tapAround(v);
    }

    private static View findShown(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so text inside a hidden parent is
        // never found.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Only an exact match of the full text counts; a longer text that contains it does not.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        // Children are searched in order and the first match wins, so a duplicate text later in
        // the tree is never reached.
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findShown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

}
