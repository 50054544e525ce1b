/*
 * Covers face-to-face appointments between user 13800000011 and doctor 101 on the test server. It
 * tests booking through the form, the form's refusals, status changes by each side, a decline on
 * the day, and feedback from both sides. Tests mix screen clicks with direct calls to the
 * appointment routes. They then read the appointments and feedbacks records to check fields and
 * subscribeStatus. Helpers build screens from started intents, tap a calendar cell worked out from
 * the month's first weekday, pick a time by its label, find fragments and list rows, and drain the
 * main looper. signIn switches the acting account, so each details screen must be built after the
 * signIn it needs.
 */
package com.alvarel.medicalbeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvarel.medicalbeauty.bean.MySubscribeBean;
import com.alvarel.medicalbeauty.module.subscribe.feedback.CheckFeedbackActivity;
import com.alvarel.medicalbeauty.module.subscribe.feedback.FeedbackActivity;
import com.alvarel.medicalbeauty.module.subscribe.mysubscribe.MySubscribeActivity;
import com.alvarel.medicalbeauty.module.subscribe.mysubscribe.SubscribeDetailsActivity;
import com.alvarel.medicalbeauty.module.subscribe.subscribefacediagnose.DateDialogFragment;
import com.alvarel.medicalbeauty.module.subscribe.subscribefacediagnose.SubscribeFaceDiagnoseActivity;
import com.alvarel.medicalbeauty.module.message.ChatActivity;
import com.alvarel.medicalbeauty.module.subscribe.subscribefacediagnose.TimeDialogFragment;
import com.alvarel.medicalbeauty.module.subscribe.subscribefacediagnose.YuyueDialogFragment;
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity;
import com.haibin.calendarview.CalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Booking a face-to-face consultation and its feedback, as user 13800000011 with doctor 101. */
public class SubscribeJobTest extends AppTest {
    /**
     * USER is the phone of user id 11 (checked below). DOCTOR is the doctor's phone, which the
     * chat screen uses as its userId.
     */
    private static final String USER = "13800000011", DOCTOR = "13900000101";

    @Test
    public void bookFromDoctorThenSeeItListedAndInDetails() {
        signIn(USER);
        // The doctor id is passed as a string extra.
        DoctorDetailActivity doctor = Robolectric.buildActivity(DoctorDetailActivity.class, new Intent().putExtra("doctor_id", "101")).setup().get();
        doctor.findViewById(R.id.doctor_btn_subscribe).performClick();
        // next drains the looper first, so the click's start request has been recorded.
        SubscribeFaceDiagnoseActivity book = Robolectric.buildActivity(SubscribeFaceDiagnoseActivity.class, next(doctor)).setup().get();
        waitFor(() -> texts(book.getWindow().getDecorView()).contains("张医生 主任医师"));
        // 与医生沟通 opens the chat with this doctor
        book.findViewById(R.id.view_action_bar_right).performClick();
        Intent chat = next(book);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed by the doctor's phone, not by the id 101.
        assertEquals(DOCTOR, chat.getStringExtra("userId"));
        ((EditText) book.findViewById(R.id.subscribe_face_diagnose_data_name_edit)).setText("小雅");
        ((EditText) book.findViewById(R.id.subscribe_face_diagnose_data_phone)).setText(USER);
        book.findViewById(R.id.subscribe_face_diagnose_data_date).performClick();
        // pickTomorrow ends by clicking the date dialog's next button. pickTime then waits for the
        // time dialog to appear.
        String day = pickTomorrow(book);
        pickTime(book, "10:00");
        assertEquals(day, text(book, R.id.subscribe_face_diagnose_data_date));
        assertEquals("10:00", text(book, R.id.subscribe_face_diagnose_data_time));
        ((ViewGroup) book.findViewById(R.id.subscribe_face_diagnose_data_project)).getChildAt(0).performClick(); // 面部
        ((ViewGroup) book.findViewById(R.id.subscribe_face_diagnose_type)).getChildAt(1).performClick(); // 面诊+手术
        ((ViewGroup) book.findViewById(R.id.subscribe_face_diagnose_data_qudao)).getChildAt(1).performClick(); // 微信
        ((EditText) book.findViewById(R.id.mb_other_channel_edt)).setText("xiaoya_wx");
        ((EditText) book.findViewById(R.id.special_beizhu)).setText("希望上午面诊");
        // The form has name, phone, date, time, project, type, channel with its nickname, and a
        // remark.
        book.findViewById(R.id.subscribe_face_diagnose_btn).performClick();

        // A successful submit shows "预约成功" and then opens the details screen.
        waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent details = next(book);
        // The details intent carries the appointment code that the record lookup uses.
        String code = details.getStringExtra("appointmentCode");
        JSONObject saved = server.records("appointments").stream().filter(a -> code.equals(a.getString("appointmentCode"))).findFirst().get();
        assertEquals(11, saved.getIntValue("userId"));
        // The first project chip (面部) was saved as category 301.
        assertEquals("301", saved.getString("categoryId"));
        assertEquals("希望上午面诊", saved.getString("userRemarks"));
        // Checks three fields in one string: subscribeType 2 (面诊+手术), consultChannel 2 (微信), and
        // the nickname.
        assertEquals("[2, 2, xiaoya_wx]", "[" + saved.get("subscribeType") + ", " + saved.get("consultChannel") + ", " + saved.get("consultChannelNickName") + "]");
        // A new booking starts at status 1, listed as 待确认.
        assertEquals(1, saved.getIntValue("subscribeStatus"));
        // subscribeTime is stored as epoch millis. It is formatted with unpadded month and day to
        // match pickTomorrow, so month 3 day 5 reads 3-5, not 03-05.
        assertEquals(day + " 10:00", new SimpleDateFormat("yyyy-M-d HH:mm", Locale.CHINA).format(saved.getLongValue("subscribeTime")));

        SubscribeDetailsActivity shown = Robolectric.buildActivity(SubscribeDetailsActivity.class, details).setup().get();
        waitFor(() -> texts(shown.getWindow().getDecorView()).contains("面部"));
        assertTrue(text(shown, R.id.subscribe_detail_time).endsWith(" 10:00"));
        assertEquals("面诊+手术", text(shown, R.id.subscribe_type));

        MySubscribeActivity list = Robolectric.buildActivity(MySubscribeActivity.class).setup().get();
        // row fails the test if no row holds 待确认. The project text is then checked in that row.
        assertTrue(texts(row(list, "待确认")).contains("面诊项目：面部"));
    }

    @Test
    public void bookingRefusesNoNameWrongPhoneOrNoDate() {
        signIn(USER);
        SubscribeFaceDiagnoseActivity book = Robolectric.buildActivity(SubscribeFaceDiagnoseActivity.class,
                new Intent().putExtra("type", 1).putExtra("doctorId", 101)).setup().get();
        waitFor(() -> texts(book.getWindow().getDecorView()).contains("张医生 主任医师"));
        // The count is taken first to prove that none of the refused submits saved a record.
        int before = server.records("appointments").size();
        book.findViewById(R.id.subscribe_face_diagnose_btn).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) book.findViewById(R.id.subscribe_face_diagnose_data_name_edit)).setText("小雅");
        ((EditText) book.findViewById(R.id.subscribe_face_diagnose_data_phone)).setText("1380000001");
        book.findViewById(R.id.subscribe_face_diagnose_btn).performClick();
        // A 10-digit phone is refused for its length.
        assertEquals("手机号长度错误", ShadowToast.getTextOfLatestToast());
        ((EditText) book.findViewById(R.id.subscribe_face_diagnose_data_phone)).setText(USER);
        book.findViewById(R.id.subscribe_face_diagnose_btn).performClick();
        // With name and phone valid, the missing date is the next refusal.
        assertEquals("请设置日期", ShadowToast.getTextOfLatestToast());
        // Lets any posted request run before the count is compared.
        idle();
        assertEquals(before, server.records("appointments").size());
    }

    @Test
    public void doctorMovesTimeUserTakesItAndStatusesChange() {
        String user = signIn(USER);
        // Three bookings use category 301. The one to be accepted uses 302, so its row (鼻部) can be
        // told apart in the list.
        String moved = book(user, "301"), cancelled = book(user, "301"), accepted = book(user, "302"), rejected = book(user, "301");
        // The original time is kept to check that it becomes the history time.
        long first = appointment(moved).getLongValue("subscribeTime");

        // the user cancels one in its details (the reason dialog confirms)
        SubscribeDetailsActivity mine = details(cancelled);
        mine.findViewById(R.id.subscribe_detail_cancel_subscribe1).performClick();
        // Lets the reason dialog fragment be added before it is looked up.
        idle();
        fragment(mine, YuyueDialogFragment.class).getDialog().findViewById(R.id.button_ok).performClick();
        // Status 9 is a cancellation by the user.
        waitFor(() -> appointment(cancelled).getIntValue("subscribeStatus") == 9);

        // The doctor acts on the remaining three appointments from here on.
        signIn(DOCTOR);
        // the doctor proposes another day and time
        SubscribeDetailsActivity doctorSide = details(moved);
        doctorSide.findViewById(R.id.subscribe_detail_change_time).performClick();
        String day = pickTomorrow(doctorSide);
        pickTime(doctorSide, "15:00");
        // Status 2 marks a time the doctor has proposed. adviseSubscribeTime is kept as text: day
        // + " 15:00:00".
        waitFor(() -> appointment(moved).getIntValue("subscribeStatus") == 2);
        assertEquals(day + " 15:00:00", appointment(moved).getString("adviseSubscribeTime"));
        // rejects one in its details, accepts one in the list
        SubscribeDetailsActivity toReject = details(rejected);
        toReject.findViewById(R.id.subscribe_detail_cancel_subscribe).performClick();
        // Status 8 is a rejection.
        waitFor(() -> appointment(rejected).getIntValue("subscribeStatus") == 8);
        MySubscribeActivity list = Robolectric.buildActivity(MySubscribeActivity.class).setup().get();
        row(list, "面诊项目：鼻部").findViewById(R.id.item_my_subscribe_accept).performClick();
        // Status 3 is accepted, shown as 待面诊.
        waitFor(() -> appointment(accepted).getIntValue("subscribeStatus") == 3);

        signIn(USER);
        // the user takes the proposed time: it becomes the appointment's time, the old one its history
        SubscribeDetailsActivity userSide = details(moved);
        // The user's details already show the proposed time before they accept it.
        assertTrue(text(userSide, R.id.subscribe_detail_time).endsWith(" 15:00"));
        userSide.findViewById(R.id.subscribe_detail_accept_subscribe).performClick();
        waitFor(() -> appointment(moved).getIntValue("subscribeStatus") == 3);
        // The replaced time moves to historySubscribeTime.
        assertEquals(first, appointment(moved).getLongValue("historySubscribeTime"));
        assertEquals(day + " 15:00", new SimpleDateFormat("yyyy-M-d HH:mm", Locale.CHINA).format(appointment(moved).getLongValue("subscribeTime")));
        // both sides see it 待面诊 at that time, and before its day either may only cancel it
        for (String side : List.of(DOCTOR, USER)) {
            signIn(side);
            SubscribeDetailsActivity now = details(moved);
            assertTrue(text(now, R.id.subscribe_detail_time).endsWith(" 15:00"));
            // Before the visit day, cancel is shown and accept is hidden.
            assertTrue(now.findViewById(R.id.subscribe_detail_cancel_subscribe1).isShown() && !now.findViewById(R.id.subscribe_detail_accept_subscribe).isShown());
            // row throws when no 待面诊 row shows the same time, so this line works as the check.
            row(Robolectric.buildActivity(MySubscribeActivity.class).setup().get(), "待面诊", "预约时间：" + text(now, R.id.subscribe_detail_time));
        }
        MySubscribeActivity history = Robolectric.buildActivity(MySubscribeActivity.class).setup().get();
        ((ViewPager) history.findViewById(R.id.my_subscribe_vp)).setCurrentItem(1);
        // The pager's second page lists cancelled and rejected appointments, labelled as done for
        // the client.
        waitFor(() -> texts(history.getWindow().getDecorView()).containsAll(List.of("代客取消预约", "代客拒绝预约")));
    }

    @Test
    public void doctorDecliningOnTheDayOnlyDeclines() {
        // daysAhead 0 books today at 10:00.
        String code = book(signIn(USER), "301", 0);
        JSONObject accepted = new JSONObject();
        accepted.put("appointmentCode", code);
        accepted.put("subscribeStatus", 3);
        // The doctor's token accepts the booking directly. The same signIn makes the details
        // screen the doctor's.
        call("ym-user/face_to_face/client/appointment/update", signIn(DOCTOR), accepted);
        SubscribeDetailsActivity today = details(code);
        // Clearing the toasts makes the count cover only this click.
        ShadowToast.reset();
        today.findViewById(R.id.subscribe_doctor_clener).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        long answered = System.currentTimeMillis();
        // Waits a further second of wall time so that a second toast, if any, would show.
        waitFor(() -> System.currentTimeMillis() > answered + 1000);
        assertEquals(1, ShadowToast.shownToastCount());
        // Declining on the day leaves status 8 and nothing else, as the single toast shows.
        assertEquals(8, appointment(code).getIntValue("subscribeStatus"));
    }

    @Test
    public void feedbackOnFinishedAppointmentAndCheckingIt() {
        String user = signIn(USER);
        String code = book(user, "301");
        JSONObject done = new JSONObject();
        done.put("appointmentCode", code);
        done.put("subscribeStatus", 4);
        // Status 4 marks the visit done, which puts 立即评价 on the user's row.
        call("ym-user/face_to_face/client/appointment/update", signIn(DOCTOR), done); // the doctor confirms the visit
        signIn(USER);

        MySubscribeActivity list = Robolectric.buildActivity(MySubscribeActivity.class).setup().get();
        // In this state the row's accept button is the feedback action.
        row(list, "立即评价").findViewById(R.id.item_my_subscribe_accept).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next(list)).setup().get();
        feedback.findViewById(R.id.feedback_submit_btn).performClick();
        // Submitting with nothing filled in is refused.
        assertEquals("评价内容不得为空", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) feedback.findViewById(R.id.feedback_user_tag_layout1)).getChildAt(0).performClick();
        ((EditText) feedback.findViewById(R.id.feedback_user_bianmei_advice_edt)).setText("医生讲得很清楚");
        feedback.findViewById(R.id.feedback_submit_btn).performClick();
        waitFor(feedback::isFinishing);
        // fromType 1 is the user's feedback, and the first tag is stored as "1".
        JSONObject mine = feedback(code, 1);
        assertEquals("1", mine.getString("doctorTags"));
        assertEquals("医生讲得很清楚", mine.getString("consultateRecord"));

        signIn(DOCTOR);
        SubscribeDetailsActivity doctorSide = details(code);
        doctorSide.findViewById(R.id.mb_subscribe_detail_doctor_comment_tv).performClick();
        FeedbackActivity doctorFeedback = Robolectric.buildActivity(FeedbackActivity.class, next(doctorSide)).setup().get();
        ((RadioGroup) doctorFeedback.findViewById(R.id.doctor_suggest_radioGroup)).check(R.id.feedback_doctor_cv_btn_not_need);
        ((EditText) doctorFeedback.findViewById(R.id.feedback_doctor_bianmei_advice_edt)).setText("注意休息");
        doctorFeedback.findViewById(R.id.doctor_feedback_submit_btn).performClick();
        waitFor(doctorFeedback::isFinishing);
        // fromType 2 is the doctor's feedback. The "not needed" choice is stored as "B".
        assertEquals("B", feedback(code, 2).getString("userIsOperation"));

        // each side sees the other's and its own feedback
        CheckFeedbackActivity doctorCheck = check(code);
        // The doctor's own text is awaited on the page that check switched to.
        waitFor(() -> texts(doctorCheck.getWindow().getDecorView()).contains("注意休息"));
        signIn(USER);
        CheckFeedbackActivity userCheck = check(code);
        // The doctor's "不需要" choice is awaited first, then the user's own text.
        waitFor(() -> texts(userCheck.getWindow().getDecorView()).contains("不需要"));
        waitFor(() -> texts(userCheck.getWindow().getDecorView()).contains("医生讲得很清楚"));
    }

    // ------------------------------------------------------------------ helpers

    private static String book(String token, String categoryId) {
        // Books one day ahead by default.
        return book(token, categoryId, 1);
    }

    /** A new appointment of the signed-in user with doctor 101, that many days ahead at 10:00, as the booking screen sends it. */
    private static String book(String token, String categoryId, int daysAhead) {
        JSONObject b = new JSONObject();
        b.put("doctorId", "101");
        b.put("hospitalId", 201);
        b.put("categoryId", categoryId);
        b.put("phone", USER);
        b.put("userName", "小雅");
        b.put("subscribeType", 1);
        // Adds 86400000 ms per day to now and formats the day, with the time fixed at 10:00:00.
        // For example, daysAhead 1 gives tomorrow's yyyy-MM-dd 10:00:00.
        b.put("subscribeTime", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis() + 86400000L * daysAhead) + " 10:00:00");
        // The save route returns the new appointment code in "result".
        return call("ym-user/face_to_face/client/appointment/save", token, b).getString("result");
    }

    private static JSONObject appointment(String code) {
        // get() throws NoSuchElementException when no record has the code.
        return server.records("appointments").stream().filter(a -> code.equals(a.getString("appointmentCode"))).findFirst().get();
    }

    private static JSONObject feedback(String code, int fromType) {
        // fromType is 1 for the user's feedback and 2 for the doctor's, as the tests use it.
        return server.records("feedbacks").stream().filter(f -> code.equals(f.getString("appointmentCode")) && f.getIntValue("fromType") == fromType).findFirst().get();
    }

    private static SubscribeDetailsActivity details(String code) {
        SubscribeDetailsActivity a = Robolectric.buildActivity(SubscribeDetailsActivity.class, new Intent().putExtra("appointmentCode", code)).setup().get();
        // The hospital name appears once the details have loaded, so callers get a filled screen.
        waitFor(() -> texts(a.getWindow().getDecorView()).contains("美丽整形医院"));
        return a;
    }

    /** CheckFeedbackActivity on both of its pages: the other side's feedback, then one's own. */
    private static CheckFeedbackActivity check(String code) {
        // The bean carries only the code, the same as the extra beside it.
        MySubscribeBean bean = new MySubscribeBean();
        bean.setAppointmentCode(code);
        CheckFeedbackActivity a = Robolectric.buildActivity(CheckFeedbackActivity.class,
                new Intent().putExtra("appointmentCode", code).putExtra("MySubscribeBean", bean)).setup().get();
        idle();
        // Switches to the page of one's own feedback. The looper is drained before and after the
        // click.
        a.findViewById(R.id.check_feedback_my_title).performClick();
        idle();
        return a;
    }

    /** Taps tomorrow in the date dialog (turning to the next month first when tomorrow lies there) and goes on. */
    private static String pickTomorrow(FragmentActivity host) {
        // The fragment counts only once its dialog exists (see fragment).
        waitFor(() -> fragment(host, DateDialogFragment.class) != null);
        DateDialogFragment dialog = fragment(host, DateDialogFragment.class);
        CalendarView calendar = dialog.getDialog().findViewById(R.id.calendarView);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        int y = day.get(Calendar.YEAR), m = day.get(Calendar.MONTH) + 1, d = day.get(Calendar.DAY_OF_MONTH);
        // Turns the page at most once, since tomorrow lies at most one month after the calendar's
        // current month.
        if (m != calendar.getCurMonth()) {
            dialog.getDialog().findViewById(R.id.imageView_next_month).performClick();
            idle();
        }
        View month = calendar.getChildAt(0);
        // An unlaid month view has width 0. It is measured and laid out at 700x600 so that touch
        // points fall on cells.
        if (month.getWidth() == 0) {
            month.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            month.layout(0, 0, 700, 600);
        }
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(y, m - 1, 1);
        // The cell index is the offset of day 1 from Sunday plus d - 1, on a grid of 7 columns and
        // 6 rows. For example, a month starting on Wednesday (offset 3) with d = 10 gives cell 12,
        // which is column 5, row 1. At 700x600 that is x = 550 and y = 150.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + d - 1;
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7, yy = (cell / 7 + 0.5f) * month.getHeight() / 6;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point make a tap on that cell.
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, yy, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, yy, 0));
        dialog.getDialog().findViewById(R.id.fragment_Date_Dialog_Next).performClick();
        idle();
        // Unpadded y-m-d, the same form the date label shows.
        return y + "-" + m + "-" + d;
    }

    /** Checks the time in the time dialog and confirms it. */
    private static void pickTime(FragmentActivity host, String time) {
        waitFor(() -> fragment(host, TimeDialogFragment.class) != null);
        View content = fragment(host, TimeDialogFragment.class).getDialog().findViewById(R.id.time_group);
        // Only a shown view whose text equals the label is clicked.
        findByText(content, time).performClick();
        fragment(host, TimeDialogFragment.class).getDialog().findViewById(R.id.dialog_time_confirm).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && (!(f instanceof DialogFragment) || ((DialogFragment) f).getDialog() != null)) return (T) f;
        return null;
    }

    private static View findByText(View v, String text) {
        // contentEquals compares characters, so styled text also matches. Hidden views are
        // skipped.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findByText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The row of the list on show that holds the texts, scrolling down to it. */
    private static View row(Activity a, String... text) {
        RecyclerView rows = findRecycler(a.getWindow().getDecorView());
        // The loop below runs only after the list has items.
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        for (int p = 0; p < rows.getAdapter().getItemCount(); p++) {
            // Scrolling and draining the looper binds the row, since
            // findViewHolderForAdapterPosition gives null for unbound positions.
            rows.scrollToPosition(p);
            idle();
            View row = rows.findViewHolderForAdapterPosition(p).itemView;
            if (texts(row).containsAll(List.of(text))) return row;
        }
        // No match fails the test and names the texts sought.
        throw new AssertionError("no row with " + List.of(text));
    }

    private static RecyclerView findRecycler(View v) {
        // Returns the first shown RecyclerView in depth-first order, such as the visible page of a
        // pager.
        if (v instanceof RecyclerView && v.isShown()) return (RecyclerView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private static Intent next(Activity a) {
        // Lets the click's posted work start the next screen before it is read.
        idle();
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Fails the test if nothing was started.
        assertNotNull(intent);
        return intent;
    }

    private static void idle() {
        // Runs every task now due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
