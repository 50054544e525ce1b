/*
 * Robolectric tests that drive the course screens against the shared backend from AppTest: the
 * all-courses list with its category filter, the course detail with its directory, collecting a
 * course and playing a period, and the same detail screen without a login. Each test builds its
 * activity and then polls with waitFor until the background answers have filled the views. Results
 * are checked against the views' texts and against what the server has stored, read through
 * server.records. detail() is the shared setup step: it waits for both directory rows before a
 * test taps them.
 */
package com.alvarel.medicalbeauty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alvarel.medicalbeauty.module.login.LoginActivity;
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBAllCourseActivity;
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBCourseDetailActivity;
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBMineExampleActiivty;
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** All courses by category, a course's introduction and directory, playing a period, collecting. */
public class CourseJobTest extends AppTest {
    /**
     * Phone of the user that courseDetailPlaysAndCollects signs in; collected() looks for collect
     * records under user id 120.
     */
    private static final String USER = "13800000120";

    @Test
    public void allCoursesByCategoryOpenDetail() {
        MBAllCourseActivity a = Robolectric.buildActivity(MBAllCourseActivity.class).setup().get();
        RecyclerView categories = a.findViewById(R.id.mb_all_course_category_recyclerView);
        PullToRefreshRecyclerView list = a.findViewById(R.id.mb_all_course_list_refreshRecyclerView);
        // The first page loads on a background thread, so the test polls until the adapter holds
        // the three courses it expects.
        waitFor(() -> list.getRefreshableView().getAdapter().getItemCount() == 3);
        assertEquals(List.of("全部", "面部", "胸部"), texts(categories));
        List<String> shown = texts(list);
        // Every course record the server holds must have its title shown somewhere in the list.
        for (JSONObject c : server.records("courses")) assertTrue(shown.contains(c.getString("courseTitle")));

        // A pull-up past the last page keeps the list and says all is loaded.
        list.pullFromEnd();
        // Moves the main looper's clock forward a second so that work the pull-up posts with a
        // delay runs before the toast is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(() -> "已全部加载".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, list.getRefreshableView().getAdapter().getItemCount());

        // A category lists its courses only, from page 1.
        categories.getChildAt(2).performClick();
        // Child 2 is the third category, 胸部 in the order asserted above; its reload replaces the
        // three rows with the category's one course.
        waitFor(() -> list.getRefreshableView().getAdapter().getItemCount() == 1);
        assertTrue(texts(list).contains("第一课 术前准备"));
        list.getRefreshableView().getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MBCourseDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets the course id as a String extra, not as a number.
        assertEquals("903", next.getStringExtra("MB_EXTRA"));
    }

    @Test
    public void courseDetailPlaysAndCollects() {
        // Stores the token in CacheManager, so the detail screen's requests go out as this user.
        signIn(USER);
        MBCourseDetailActivity a = detail("901");
        List<String> shown = texts(a.getWindow().getDecorView());
        // Title, play count, current and total period, doctor and price label, then the directory
        // rows prefixed with their numbers.
        assertTrue(shown.containsAll(List.of("第一课 认识面部衰老", "101次播放", "第1期", "共2期", "张医生", "限时免费",
                "1 第一课 认识面部衰老", "2 第二课 填充与提升")));
        // The introduction shows one picture for each of the course's introduction addresses.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.mb_course_introduction_layout)).getChildCount());

        // Collect the course: the server keeps it and it is among my collected courses; a second tap takes it out.
        a.findViewById(R.id.mb_course_detail_bottom_collect_layout).performClick();
        // The toast is the only sign that the collect request has come back, so the server check
        // waits for it.
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(collected("901"));
        // Built while the course is collected, so its first load must list it.
        Activity mine = Robolectric.buildActivity(MBMineExampleActiivty.class).setup().get();
        waitFor(() -> texts(mine.getWindow().getDecorView()).contains("第一课 认识面部衰老"));
        a.findViewById(R.id.mb_course_detail_bottom_collect_layout).performClick();
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(collected("901"));
        PullToRefreshRecyclerView mineList = mine.findViewById(R.id.mb_all_course_list_refreshRecyclerView);
        // The screen built above is not rebuilt; the test expects its list to empty after the
        // course is uncollected.
        waitFor(() -> mineList.getRefreshableView().getAdapter().getItemCount() == 0);

        // Play the second period from the directory.
        RecyclerView dir = a.findViewById(R.id.mb_course_dir_recyclerView);
        dir.getChildAt(1).performClick();
        // isPlay turns true only once the tapped period has started; the header then switches to
        // the second period.
        waitFor(() -> a.isPlay());
        assertTrue(texts(a.getWindow().getDecorView()).containsAll(List.of("第二课 填充与提升", "第2期", "共2期")));
    }

    @Test
    public void withoutLoginAPeriodIsNotPlayedAndCollectAsksLogin() {
        // No signIn here, so the period tap and the collect tap both lead to the login screen.
        MBCourseDetailActivity a = detail("902");
        RecyclerView dir = a.findViewById(R.id.mb_course_dir_recyclerView);
        dir.getChildAt(0).performClick();
        // A single idle is enough here, because the test expects the refusal without waiting for
        // any server answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isPlay());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(texts(a.getWindow().getDecorView()).contains("第一课 认识面部衰老"));

        a.findViewById(R.id.mb_course_detail_bottom_collect_layout).performClick();
        // peek does not consume the intent, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static MBCourseDetailActivity detail(String id) {
        MBCourseDetailActivity a = Robolectric.buildActivity(MBCourseDetailActivity.class,
                new Intent().putExtra("MB_EXTRA", id)).setup().get();
        RecyclerView dir = a.findViewById(R.id.mb_course_dir_recyclerView);
        // The courses used here have two periods each; waiting for two children makes
        // getChildAt(0) and getChildAt(1) safe to call.
        waitFor(() -> dir.getChildCount() == 2);
        return a;
    }

    private static boolean collected(String courseId) {
        // objId is compared as a string and userId as an int, so both id types must match this
        // form in the stored records.
        return server.records("courseCollects").stream().anyMatch(c -> c.getString("objId").equals(courseId) && c.getIntValue("userId") == 120);
    }
}
