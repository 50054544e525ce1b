/*
 * Runs the app's message screens end to end under Robolectric against the test server. The first
 * test has a second account comment on, like and follow the first one. It then reads the three
 * counters from the statistics endpoint, opens the comment, praise and new-fans screens, and
 * checks that the counters drop to zero. Finally it replies through the comment dialog. The second
 * test logs the EMClient chat client in, reaches ChatActivity from a doctor page and sends a
 * message. It checks the message shows up in the notice screen, and after restart() checks that
 * the doctor's side holds one unread message. Each screen is built only after signing in the
 * account whose view it checks, and server calls carry the token that signIn returned for the
 * intended account.
 */
package com.alvarel.medicalbeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.alvarel.medicalbeauty.bean.OrderDetailBean;
import com.alvarel.medicalbeauty.module.mall.orderdetails.OrderDetailsActivity;
import com.alvarel.medicalbeauty.module.message.ChatActivity;
import com.alvarel.medicalbeauty.module.message.CommentActivity;
import com.alvarel.medicalbeauty.module.message.FansNewActivity;
import com.alvarel.medicalbeauty.module.message.PraiseActivity;
import com.alvarel.medicalbeauty.module.message.cache.UserCacheManager;
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBMessageNoticeActivity;
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The comments, likes and new fans others leave for user 13800000011, and chat. */
public class MessageJobTest extends AppTest {

    @Test
    public void commentsLikesAndFansLeftByOthersAreListedAndReadingClearsTheCounts() {
        // Every request below made with this token acts as the second account. The same token is
        // used at the end to see that the reply reached that account.
        String other = signIn("13800000012");
        JSONObject comment = new JSONObject();
        comment.put("objId", 611);
        comment.put("objType", 5);
        comment.put("ownerId", 11);
        comment.put("content", "看起来很用心");
        call("ym-user/comment/comment", other, comment);
        JSONObject on = new JSONObject();
        on.put("type", 1);
        // The same body, with type 1, is reused for the like and the follow requests.
        call("ym-note/note/like/611", other, on);
        call("ym-user/user/attention/11", other, on);
        String me = signIn("13800000011");
        // The counters are read with fastjson's get and joined into one bracketed string, so a
        // single assertEquals shows all three values when any of them differs.
        JSONObject counts = call("ym-message/message/getStatistics", me, new JSONObject()).getJSONObject("result");
        assertEquals("[1, 1, 1]", "[" + counts.get("commentCount") + ", " + counts.get("praiseCount") + ", " + counts.get("fansCount") + "]");

        // setup() runs create, start and resume, so the screen starts its own load. The check
        // waits for the text instead of asserting at once, because the list fills after setup
        // returns.
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class).setup().get();
        waitFor(() -> texts(comments.getWindow().getDecorView()).contains("看起来很用心"));
        assertTrue(texts(comments.getWindow().getDecorView()).contains("面诊前的准备"));
        PraiseActivity praise = Robolectric.buildActivity(PraiseActivity.class).setup().get();
        waitFor(() -> texts(praise.getWindow().getDecorView()).contains("小静"));
        FansNewActivity fans = Robolectric.buildActivity(FansNewActivity.class).setup().get();
        waitFor(() -> texts(fans.getWindow().getDecorView()).contains("小静"));
        // The counts drop to zero only after all three screens have been opened. The same request
        // before opening them returned 1, 1 and 1.
        counts = call("ym-message/message/getStatistics", me, new JSONObject()).getJSONObject("result");
        assertEquals("[0, 0, 0]", "[" + counts.get("commentCount") + ", " + counts.get("praiseCount") + ", " + counts.get("fansCount") + "]");

        // a reply from the comments screen is left for the one who commented
        comments.findViewById(R.id.item_car_btn_comment).performClick();
        // getLatestDialog returns the dialog shown most recently, which is the one the click just
        // opened.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_comment_dialog)).setText("谢谢你");
        dialog.findViewById(R.id.btn_send_comment_dialog).performClick();
        // The dialog closing marks the send as done. Reading the counter earlier could run before
        // the request lands.
        waitFor(() -> !dialog.isShowing());
        // The reply counts as a new comment for the commenter, whose counter was never cleared by
        // opening screens.
        assertEquals(1, call("ym-message/message/getStatistics", other, new JSONObject()).getJSONObject("result").getIntValue("commentCount"));
    }

    @Test
    public void chatWithDoctorReachesTheDoctorUnread() {
        signIn("13800000011");
        EMClient.getInstance().login("13800000011", "11", null); // as LoginActivity does after signing in
        DoctorDetailActivity doctor = Robolectric.buildActivity(DoctorDetailActivity.class, new Intent().putExtra("doctor_id", "101")).setup().get();
        // anyMatch with contains is used because the name may sit inside a longer text rather than
        // be a view's whole text.
        waitFor(() -> texts(doctor.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("张医生")));
        Intent[] next = new Intent[1]; // the button opens the chat once the doctor's details (his phone) have come
        // Each pass of the condition clicks again until next() returns an intent. The one-slot
        // array carries that intent out of the lambda, because a lambda can only capture
        // effectively final locals.
        waitFor(() -> { doctor.findViewById(R.id.doctor_btn_apply_ask).performClick(); return (next[0] = next(doctor)) != null; });
        Intent open = next[0];
        // The chat is opened with the doctor's phone as userId, not with the doctor_id 101 that
        // opened the page.
        assertEquals("13900000101", open.getStringExtra("userId"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertTrue(texts(chat.getWindow().getDecorView()).contains("张医生"));
        ((EditText) chat.findViewById(R.id.chat_input_et)).setText("请问术后多久消肿？");
        chat.findViewById(R.id.chat_send_btn).performClick();
        // Only the message list is searched, so the same text still typed in the input box cannot
        // satisfy the check.
        waitFor(() -> texts(chat.findViewById(R.id.chat_message_rv)).contains("请问术后多久消肿？"));

        MBMessageNoticeActivity notice = Robolectric.buildActivity(MBMessageNoticeActivity.class).setup().get();
        waitFor(() -> texts(notice.getWindow().getDecorView()).contains("请问术后多久消肿？"));
        assertTrue(texts(notice.getWindow().getDecorView()).contains("张医生"));

        // after a restart the chat still has its user; the doctor, signed in on it, finds the message in his 消息中心
        restart();
        // EMClient's current user must survive restart(), as this assertion requires.
        assertEquals("13800000011", EMClient.getInstance().getCurrentUser());
        signIn("13900000101");
        EMClient.getInstance().login("13900000101", "101", null);
        // Exactly one unread message is expected, the one sent above before the doctor logged in.
        assertEquals(1, EMClient.getInstance().chatManager().getConversation("13800000011").getUnreadMsgCount());
        MBMessageNoticeActivity doctorNotice = Robolectric.buildActivity(MBMessageNoticeActivity.class).setup().get();
        // containsAll requires both the message and the patient's id to appear on the doctor's
        // notice screen.
        waitFor(() -> texts(doctorNotice.getWindow().getDecorView()).containsAll(java.util.List.of("请问术后多久消肿？", "13800000011")));
        // The test switches back to the patient so the order screen below runs as the user named
        // by setUserPhone.
        signIn("13800000011");
        EMClient.getInstance().login("13800000011", "11", null);

        // the order screen keeps the doctor's name under the id the chat opens with
        OrderDetailBean.ResultBean order = new OrderDetailBean.ResultBean();
        order.setDoctorPhone("13900000102");
        order.setDoctorName("李医生");
        order.setUserPhone("13800000011");
        order.setDoctorHeadPic("https://img.medicalbeauty.example/d102.jpg");
        // validTime holds the current time in milliseconds as a string, and createTime copies the
        // same value.
        order.setValidTime(String.valueOf(System.currentTimeMillis()));
        order.setCreateTime(order.getValidTime());
        order.setProductOrderState(2);
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, new Intent().putExtra("OrderDetailBean", order)).setup().get();
        details.findViewById(R.id.order_details_doctor_consulting).performClick();
        assertEquals("13900000102", next(details).getStringExtra("userId"));
        // The nick is stored under the doctor's phone, which is the same userId the chat intent
        // carries, so the chat can show the name.
        assertEquals("李医生", UserCacheManager.INSTANCE.getNick("13900000102"));
    }

    /**
     * The main looper is idled first so that a startActivity posted by the click has run.
     * getNextStartedActivity removes and returns that intent, or null when none was started, and
     * the retry loop in the chat test waits on exactly that null.
     */
    private static Intent next(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }
}
