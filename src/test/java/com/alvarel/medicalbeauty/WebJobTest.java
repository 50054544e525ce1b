/*
 * Drives H5 pages end to end under Robolectric against the shared test server. It covers a banner
 * link opened through MBIntentHelper in BaseWebActivity, an error page and its reload in
 * CommonWebActivity, and requests sent through the page's "android" JavaScript interface. Each
 * bridge request is a JSON string whose action picks what runs. After each request the main looper
 * is idled before the next started activity is read, since the assertions check what that work
 * started. The last test adds recording plugins to a live PluginManager to see which plugin each
 * action reaches.
 */
package com.alvarel.medicalbeauty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvarel.medicalbeauty.module.login.LoginActivity;
import com.alvarel.medicalbeauty.module.note.NoteCommentActivity;
import com.alvarel.medicalbeauty.module.web.CommonWebActivity;
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper;
import com.alvarel.medicalbeauty.ui.activity.web.BaseWebActivity;
import com.alvarel.medicalbeauty.ui.fragment.WebFragment;
import com.alvarel.medicalbeauty.web.PluginManager;
import com.alvarel.medicalbeauty.web.plugin.Plugin;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** H5 pages in BaseWebActivity and CommonWebActivity (WebFragment), and the page's JS bridge. */
public class WebJobTest extends AppTest {

    @Test
    public void bannerPageLoadsWithTokenAndItsBridgeOpensComments() {
        // Signs in and seeds a comment on object 7001 of type 5, so the comment screen opened
        // later has a known line to wait for.
        String token = signIn("13800000120");
        JSONObject comment = new JSONObject();
        comment.put("objId", 7001); comment.put("objType", 5); comment.put("content", "专题写得好");
        call("ym-user/comment/comment", token, comment);

        // A home banner opens its link with "&channel=1" and its name as the title.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject banner = server.records("banners").get(0);
        MBIntentHelper.INSTANCE.startTo_WebViewActivity(home, false, banner.getString("linkValue") + "&channel=1", banner.getString("name"), null);
        BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        WebView view = web.findViewById(R.id.webview);
        // The loaded URL is the banner link with "&channel=1" kept and the session token appended
        // as the last query parameter.
        assertEquals("https://h5.medicalbeauty.example:443/#/specialTopic?id=1&channel=1&token=" + token, shadowOf(view).getLastLoadedUrl());
        assertEquals(banner.getString("name"), ((TextView) web.findViewById(R.id.view_action_bar_title)).getText().toString());

        // The page asks for the comments through the "android" bridge.
        ((WebFragment.jsObj) shadowOf(view).getJavascriptInterface("android")).excute("{\"action\":\"go_comment\",\"type\":\"5\",\"id\":\"7001\"}");
        // Runs the work the bridge call left on the main looper, so that the started activity can
        // be read next.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(NoteCommentActivity.class.getName(), next.getComponent().getClassName());
        // The comment screen gets the request's "id" field as its "data" extra.
        assertEquals("7001", next.getStringExtra("data"));
        Activity comments = Robolectric.buildActivity(NoteCommentActivity.class, next).setup().get();
        waitFor(() -> texts(comments.getWindow().getDecorView()).contains("专题写得好"));
        ((EditText) comments.findViewById(R.id.note_comment_value)).setText("想了解更多");
        comments.findViewById(R.id.note_comment_action).performClick();
        // Sending the comment closes the screen. The server record must then carry the new text,
        // the object id and type from the bridge request, and user 120 for the signed-in phone.
        waitFor(comments::isFinishing);
        assertTrue(server.records("comments").stream().anyMatch(c -> "想了解更多".equals(c.getString("content"))
                && c.getIntValue("objId") == 7001 && c.getIntValue("objType") == 5 && c.getIntValue("userId") == 120));
    }

    @Test
    public void signedOutAnErrorPageReloadsAndTheBridgeAsksLogin() {
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class).setup().get();
        WebView view = web.findViewById(R.id.webview);

        // A page titled as an error shows the no-network view; reload hides it and loads the page again (no token).
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "404 Not Found");
        assertEquals(View.VISIBLE, web.findViewById(R.id.error_view).getVisibility());
        // Loading a blank page first means the last loaded URL can only be the page again if
        // reload issued a fresh load.
        view.loadUrl("about:blank");
        web.findViewById(R.id.btn_reload).performClick();
        assertEquals(View.GONE, web.findViewById(R.id.error_view).getVisibility());
        // Signed out, the page URL carries no token parameter.
        assertEquals("https://h5.medicalbeauty.example:443/#/aboutus", shadowOf(view).getLastLoadedUrl());

        // Signed out, the page's comment request opens the login screen.
        ((WebFragment.jsObj) shadowOf(view).getJavascriptInterface("android")).excute("{\"action\":\"go_comment\",\"id\":\"7001\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pluginManagerRunsTheFirstPluginOfTheAction() {
        Intent page = new Intent().putExtra("key_url", "https://h5.medicalbeauty.example/#/specialTopic?id=2");
        BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, page).setup().get();
        PluginManager plugins = web.webFragment.getPluginManager();
        List<String> got = new ArrayList<>();
        plugins.getPlugins().add(recorder(web, PluginManager.Constant.ACTION_GO_COMMENT, got));
        plugins.getPlugins().add(recorder(web, "share", got));
        // handle returns null for go_comment, and the recorder added for that action is expected
        // to get nothing. Share reaches its recorder, pay has no plugin, and a null request
        // records nothing.
        assertNull(plugins.handle("{\"action\":\"go_comment\",\"type\":\"1\",\"id\":\"7001\"}"));
        plugins.handle("{\"action\":\"share\"}");
        plugins.handle("{\"action\":\"pay\"}");
        plugins.handle(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("{\"action\":\"share\"}"), got);
        // None of the handled requests may start an activity.
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    /**
     * Builds a plugin for one action that only appends each request string it is given to got, in
     * call order.
     */
    private static Plugin recorder(Activity context, String action, List<String> got) {
        return new Plugin(context, action) {
            @Override public void getClazz() { }
            @Override public void excute(String requestStr) { got.add(requestStr); }
        };
    }
}
