/*
 * Drives the people screens against the test server. User 1 follows user 96 through a direct call.
 * User 96 then opens user 1's page from note 601 and follows her. They open her fans and follows
 * lists, unfollow her from their own follows list, and find her in their own fans. Each step
 * clicks a view, builds the activity that the click recorded, and checks either the rendered texts
 * or the server's follows records. The steps must run in this order, because later lists depend on
 * the follows made earlier.
 */
package com.alvarel.medicalbeauty;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvarel.medicalbeauty.module.personalpage.MeAttentionActivity;
import com.alvarel.medicalbeauty.module.personalpage.MyFansActivity;
import com.alvarel.medicalbeauty.module.personalpage.PersonalPageActivity;
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBNoteDetailActivity;
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Another user's page (notes, fans, follows), follow and unfollow, my follows and my fans. */
@Config(qualifiers = "w360dp-h3000dp")
public class PeopleJobTest extends AppTest {

    @Test
    public void personalPageFollowAndLists() {
        // The token is only needed for the direct follow call. The second signIn makes 13800000096
        // the acting account, and the follows(96, ...) checks below depend on that.
        String token1 = signIn("13800000001");
        call("ym-user/user/attention/96", token1, new JSONObject()); // 小美 follows 小读
        signIn("13800000096");

        // from a note of 小美 to her page
        MBNoteDetailActivity note = Robolectric.buildActivity(MBNoteDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MBNoteDetailActivity.class).putExtra("data", "601")).setup().get();
        // The avatar is clicked only after the author's name has rendered, so the page it opens
        // has loaded data.
        waitFor(() -> texts(note.getWindow().getDecorView()).contains("小美"));
        note.findViewById(R.id.mb_note_detail_head_iv).performClick();
        // getNextStartedActivity takes the recorded intent off the queue. The page is built from
        // that intent, so it gets exactly the extras the note screen sent.
        Intent pageIntent = shadowOf(note).getNextStartedActivity();
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class, pageIntent).setup().get();
        View screen = page.getWindow().getDecorView();
        TextView follow = page.findViewById(R.id.personal_page_attention_action);
        // Waits for her note text and for the button reading "关注" (not yet following), so the
        // click below starts from the unfollowed state.
        waitFor(() -> texts(screen).contains("消肿很快，医生很专业。") && "关注".equals(follow.getText().toString()));
        assertTrue(texts(screen).contains("小美"));

        // follow: the server holds it and the button changes
        follow.performClick();
        // The server record is checked first. The button label is checked separately because it
        // may change only after the response arrives.
        waitFor(() -> follows(96, "1"));
        waitFor(() -> !"关注".equals(follow.getText().toString()));

        // her fans and her follows
        page.findViewById(R.id.personal_page_fans).performClick();
        // Each click must be followed by exactly one getNextStartedActivity read. Otherwise the
        // next screen would be built from a stale intent.
        MyFansActivity fans = Robolectric.buildActivity(MyFansActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(fans.getWindow().getDecorView()).containsAll(java.util.List.of("阿丽", "小读")));
        page.findViewById(R.id.personal_page_attention).performClick();
        MeAttentionActivity hers = Robolectric.buildActivity(MeAttentionActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The second tab switches to the people she follows, where 张医生 is expected.
        hers.findViewById(R.id.attention_page_rb2).performClick();
        waitFor(() -> texts(hers.getWindow().getDecorView()).contains("张医生"));

        // my follows list 小美; unfollowing there takes it off the server
        MeAttentionActivity mine = Robolectric.buildActivity(MeAttentionActivity.class).setup().get();
        // The pull-to-refresh wrapper holds the real RecyclerView, and row texts are read from
        // that inner view.
        RecyclerView list = ((PullToRefreshRecyclerView) mine.findViewById(R.id.me_attention_recyclerview)).getRefreshableView();
        waitFor(() -> texts(list).contains("小美"));
        // Only rows currently laid out are children, so this clicks the unfollow button on each
        // visible row that mentions her.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains("小美")) list.getChildAt(i).findViewById(R.id.tv_attention).performClick();
        // This is the confirmation dialog opened by the unfollow click. Confirming it is what
        // sends the removal.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_unfriended_confirm).performClick();
        waitFor(() -> !follows(96, "1"));
        View listBox = mine.findViewById(R.id.me_attention_recyclerview);
        // Either outcome passes: her row is gone, or the whole list is hidden after its last entry
        // is removed.
        waitFor(() -> !texts(list).contains("小美") || listBox.getVisibility() == View.GONE);

        // my fans list 小美
        MyFansActivity myFans = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        waitFor(() -> texts(myFans.getWindow().getDecorView()).contains("小美"));
    }

    /**
     * Both ids are compared as strings, so numeric and text ids match alike. For example,
     * follows(96, "1") is true when a record has userId "96" and objId "1".
     */
    private static boolean follows(Object userId, String objId) {
        return server.records("follows").stream().anyMatch(r -> String.valueOf(userId).equals(r.getString("userId")) && objId.equals(r.getString("objId")));
    }
}
