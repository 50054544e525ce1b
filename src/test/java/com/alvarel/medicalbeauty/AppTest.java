package com.alvarel.medicalbeauty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvarel.medicalbeauty.bean.UserInfo;
import com.alvarel.medicalbeauty.util.CacheManager;
import com.alvarel.medicalbeauty.util.CommonUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Base of the job tests: one backend replacement per test JVM, and helpers to wait for its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;

    static {
        try {
            server = new BackendServer();
            System.setProperty("backend.url", server.start());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds: the app's requests answer on background threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** One JSON request straight to the backend, as a test's own setup step. */
    protected static JSONObject call(String path, String token, Object body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.setRequestProperty("token", token);
            try (OutputStream os = c.getOutputStream()) { os.write(JSON.toJSONBytes(body)); }
            try (InputStream is = c.getInputStream()) { return JSON.parseObject(new String(is.readAllBytes(), StandardCharsets.UTF_8)); }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs a seeded user in (password 123456) and keeps token and user info as the app does after its login screen. */
    protected static String signIn(String phone) {
        JSONObject login = new JSONObject();
        login.put("loginType", 2);
        login.put("phone", phone);
        login.put("password", CommonUtils.INSTANCE.MD5("123456"));
        String token = call("ym-user/user/login", "", login).getJSONObject("result").getString("token");
        CacheManager.getInstance().setToken(token);
        CacheManager.getInstance().setUserInfo(call("ym-user/user/info", token, new JSONObject()).getJSONObject("result").toJavaObject(UserInfo.class));
        return token;
    }

    /** Builds the screen the activity started last, as Android would. */
    protected static Activity follow(Activity from) {
        return build(shadowOf(from).getNextStartedActivity());
    }

    /** Builds the screen an intent names, as Android would. */
    protected static Activity build(Intent next) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(c, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A restart: a new Application over the same preferences and files, as the process would start again. */
    protected static MedicalBeautyApp restart() {
        MedicalBeautyApp app = new MedicalBeautyApp();
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        app.onCreate();
        return app;
    }

    protected static void type(Activity a, int id, String s) { ((EditText) a.findViewById(id)).setText(s); }

    protected static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** The texts of the views shown under a view. */
    protected static List<String> shown(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(shown(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** The first view of the type under a view. */
    protected static View first(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The first view under root showing the text. */
    protected static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /** A user's tap on a view: it reaches the nearest view around it that takes clicks. */
    protected static void tapAround(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Every text shown under a view, for checks and for printing a screen. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }
}
