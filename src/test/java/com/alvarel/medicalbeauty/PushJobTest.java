/*
 * Checks that push payloads open the right screen. message builds a notification JSON whose extra
 * holds a type and a value. click runs UmengPush with an intent, checks that it starts
 * HomeActivity first and finishes, and returns the second activity it started. The Meizu test goes
 * through MeiZuReceiver, which starts UmengPush on the application. The other test passes the JSON
 * straight to UmengPush in the "body" extra.
 */
package com.alvarel.medicalbeauty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alvarel.medicalbeauty.home.HomeActivity;
import com.alvarel.medicalbeauty.module.message.CommentActivity;
import com.alvarel.medicalbeauty.module.message.FansNewActivity;
import com.alvarel.medicalbeauty.module.message.PraiseActivity;
import com.alvarel.medicalbeauty.module.push.UmengPush;
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBNoteDetailActivity;
import com.alvarel.medicalbeauty.ui.activity.web.BaseWebActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A push notification opens the screen its payload names. */
public class PushJobTest extends AppTest {

    /**
     * type and value are spliced into the JSON unescaped, so they must not contain quotes. For
     * example, message("4", "601") yields "extra":{"type":"4","value":"601"}.
     */
    private static String message(String type, String value) {
        return "{\"display_type\":\"notification\",\"body\":{\"title\":\"新消息\",\"text\":\"有人回复了你\",\"after_open\":\"go_activity\"},"
                + "\"extra\":{\"type\":\"" + type + "\",\"value\":\"" + value + "\"},\"msg_id\":\"m1\"}";
    }

    /** Opens UmengPush with the notification and returns the screen it started; then it goes home and ends. */
    private static Intent click(Intent notification) {
        // setup runs the push screen through create, start and resume, so it routes at once.
        ActivityController<UmengPush> c = Robolectric.buildActivity(UmengPush.class, notification).setup();
        // The first started activity is always home. The payload's target is the second one, read
        // at the return.
        Intent home = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(c.get().isFinishing());
        return shadowOf(c.get()).getNextStartedActivity();
    }

    @Test
    public void meizuNotificationOpensTheNoteItNames() {
        Application app = RuntimeEnvironment.getApplication();
        // A type 4 payload with value 601 should open note detail with data "601".
        new MeiZuReceiver().onMessage(app, message("4", "601"), "{}");
        // The receiver starts UmengPush on the application, so the intent is read from the
        // application's shadow.
        Intent notification = shadowOf(app).getNextStartedActivity();
        assertEquals(UmengPush.class.getName(), notification.getComponent().getClassName());
        Intent screen = click(notification);
        assertEquals(MBNoteDetailActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("601", screen.getStringExtra("data"));

        // A message without its platform extra is handed on all the same.
        new MeiZuReceiver().onMessage(app, message("2", ""), null);
        assertEquals(CommentActivity.class.getName(), click(shadowOf(app).getNextStartedActivity()).getComponent().getClassName());

        // A pass-through message arrives as a broadcast with its "content".
        new MeiZuReceiver().onReceive(app, new Intent().putExtra("content", message("3", "")));
        assertEquals(FansNewActivity.class.getName(), click(shadowOf(app).getNextStartedActivity()).getComponent().getClassName());
    }

    @Test
    public void eachPayloadTypeOpensItsScreen() {
        assertEquals(PraiseActivity.class.getName(), click(new Intent().putExtra("body", message("1", ""))).getComponent().getClassName());
        assertEquals(CommentActivity.class.getName(), click(new Intent().putExtra("body", message("2", ""))).getComponent().getClassName());

        Intent topic = click(new Intent().putExtra("body", message("5", "88")));
        assertEquals(BaseWebActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("新消息", topic.getStringExtra("title"));
        // Type 5 with value 88 opens the web screen. Its title comes from the notification body,
        // and its data map holds type "1" and id "88".
        assertEquals(Map.of("type", "1", "id", "88"), topic.getSerializableExtra("data"));

        // Type 6 hands its value on unchanged as key_url.
        Intent page = click(new Intent().putExtra("body", message("6", "https://h5.medicalbeauty.example/#/activity?id=9")));
        assertEquals("https://h5.medicalbeauty.example/#/activity?id=9", page.getStringExtra("key_url"));

        // A type the app does not know opens the home screen, and the push screen ends.
        ActivityController<UmengPush> c = Robolectric.buildActivity(UmengPush.class, new Intent().putExtra("body", message("9", ""))).setup();
        assertEquals(HomeActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // Nothing is started after home, so an unknown type opens no target.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertTrue(c.get().isFinishing());
    }
}
