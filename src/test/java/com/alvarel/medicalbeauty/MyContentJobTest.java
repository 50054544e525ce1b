/*
 * Checks the Mine tab's content screens against data created first through the API: a published
 * note and a draft, a collected note and a collected course. The published and draft fragments
 * must each show only their own note, and the collection screen must list the collected course but
 * not another. Doctor and hospital visits made through the doctor screens must show up in the
 * trace. Its hospital page must show, for each hospital, note and booking counts computed from the
 * server's records. answered() with an endpoint path follows each action that sends a request to
 * it, and the test ends by removing account 94's notes with WriteNoteJobTest.dropNotes.
 */
package com.alvarel.medicalbeauty;

import static com.alvarel.medicalbeauty.WriteNoteJobTest.answered;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alvarel.medicalbeauty.home.HomeActivity;
import com.alvarel.medicalbeauty.home.page4.MBMineTraceActivity;
import com.alvarel.medicalbeauty.module.personalcenter.Doctors;
import com.alvarel.medicalbeauty.module.personalcenter.MBMinePublishActivity;
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBMineExampleActiivty;
import com.alvarel.medicalbeauty.module_2_0_0.fragment.MBMineCourseCollectionFragment;
import com.alvarel.medicalbeauty.module_2_0_0.fragment.MBMineDraftNoteFragment;
import com.alvarel.medicalbeauty.module_2_0_0.fragment.MBMinePublishedNoteFragment;
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity;
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My published notes, drafts, collected notes and courses, and the doctors and hospitals I opened. */
public class MyContentJobTest extends AppTest {

    /**
     * Collects every text in the activity's window.
     */
    static List<String> shown(android.app.Activity a) { return texts(a.getWindow().getDecorView()); }

    /** A tap on the list's row that shows the text, as the list's touch listener sees it. */
    static void tapRow(RecyclerView list, String text) {
        // The loop climbs from the matched text view to the list's direct child, which is the row
        // itself.
        View row = find(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        // getLeft and getTop are relative to the parent, which is the list, so the point is the
        // row's centre in the list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The events go to the list rather than to performClick on the row, because the list
        // reacts through its touch listener. The up comes 50 ms after the down so the gesture
        // reads as a short tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void myNotesCoursesAndTrace() {
        String token = signIn("13800000094");
        call("ym-note/note/save", token, Map.of("content", "我发布的笔记", "images", "https://img.medicalbeauty.example/m1.jpg", "urlType", 1, "tags", "701"));
        // asDrafts 1 marks this note as a draft. The hospital counts further down leave out
        // records with the same flag.
        call("ym-note/note/save", token, Map.of("content", "我的草稿笔记", "images", "https://img.medicalbeauty.example/m2.jpg", "urlType", 1, "tags", "702", "asDrafts", 1));
        call("ym-note/note/collect", token, Map.of("noteId", 603, "type", 1));
        call("ym-user/collect/client/course/collected", token, Map.of("courseId", 902, "type", 0));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_rb5).performClick();
        // Idling lets the Mine tab lay out before its entries are clicked.
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.mb_mine_publish_layout).performClick();
        MBMinePublishActivity publish = Robolectric.buildActivity(MBMinePublishActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> shown(publish).contains("我发布的笔记") && shown(publish).contains("我的草稿笔记"));
        for (Fragment f : publish.getSupportFragmentManager().getFragments()) {
            boolean drafts = f instanceof MBMineDraftNoteFragment;
            // Fragments other than the published and draft pages are skipped.
            if (!drafts && !(f instanceof MBMinePublishedNoteFragment)) continue;
            List<String> page = texts(f.getView());
            // The page's texts serve as the failure message, and each page must hold its own note
            // and not the other one.
            assertTrue(page.toString(), page.contains(drafts ? "我的草稿笔记" : "我发布的笔记") && !page.contains(drafts ? "我发布的笔记" : "我的草稿笔记"));
        }

        home.findViewById(R.id.mb_mine_collection_layout).performClick();
        MBMineExampleActiivty collected = Robolectric.buildActivity(MBMineExampleActiivty.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The note is matched as a substring of the joined texts, so it may sit inside a longer
        // text.
        waitFor(() -> shown(collected).contains("第二课 填充与提升") && shown(collected).toString().contains("三次疗程后的变化"));
        // A course that was not collected must not be listed.
        assertTrue(!shown(collected).contains("第一课 认识面部衰老"));

        // open a doctor from the doctors list, then his hospital: both go to my trace
        Doctors doctors = Robolectric.buildActivity(Doctors.class).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) doctors.findViewById(R.id.doctors_view)).getRefreshableView();
        waitFor(() -> texts(list).contains("李医生"));
        tapRow(list, "李医生");
        // The tap on the list row logs a browse of this doctor.
        answered("ym-user/browse/client/browseLog/save");
        DoctorDetailActivity doctor = Robolectric.buildActivity(DoctorDetailActivity.class, shadowOf(doctors).getNextStartedActivity()).setup().get();
        answered("ym-user/doctor/getDoctor");
        doctor.findViewById(R.id.go_hospital_btn).performClick();
        // The hospital button logs a browse of the hospital.
        answered("ym-user/browse/client/browseLog/save");

        // and 张医生's hospital from his page
        DoctorDetailActivity second = Robolectric.buildActivity(DoctorDetailActivity.class, new Intent().putExtra("doctor_id", "101")).setup().get();
        answered("ym-user/doctor/getDoctor");
        second.findViewById(R.id.go_hospital_btn).performClick();
        answered("ym-user/browse/client/browseLog/save");

        home.findViewById(R.id.mb_mine_historyRecord_layout).performClick();
        MBMineTraceActivity trace = Robolectric.buildActivity(MBMineTraceActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> shown(trace).contains("李医生") && shown(trace).toString().contains("华美皮肤医院"));
        assertTrue(!shown(trace).contains("张医生"));
        // 医院: each hospital under its name, with its notes (drafts left out) and its bookings
        ((ViewPager) trace.findViewById(R.id.mb_mine_trace_vp)).setCurrentItem(1);
        for (String[] h : new String[][] {{"201", "美丽整形医院", "北京  整形医院"}, {"202", "华美皮肤医院", "上海  皮肤医院"}}) {
            // The expected counts come from the server's records, with drafts left out.
            long notes = server.records("notes").stream().filter(n -> h[0].equals(n.getString("hospitalId")) && n.getIntValue("asDrafts") != 1).count();
            long booked = server.records("appointments").stream().filter(a -> h[0].equals(a.getString("hospitalId"))).count();
            // indexOfSubList requires the four texts to appear next to each other in this order,
            // so all four belong to the same hospital row; for example, two notes and one booking
            // give "笔记2篇" followed by "1人".
            waitFor(() -> Collections.indexOfSubList(shown(trace), List.of(h[1], h[2], "笔记" + notes + "篇", booked + "人")) >= 0);
        }

        // MBMineCourseCollectionFragment, which no screen opens, lists the same doctors
        MBMineCourseCollectionFragment other = MBMineCourseCollectionFragment.Companion.newInstance("", "");
        MBMineTraceActivity host = Robolectric.buildActivity(MBMineTraceActivity.class).setup().get();
        // commitNow attaches the fragment at once, so getView is already usable in the wait that
        // follows.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, other).commitNow();
        waitFor(() -> texts(other.getView()).contains("李医生"));
        WriteNoteJobTest.dropNotes(token, 94);
    }
}
