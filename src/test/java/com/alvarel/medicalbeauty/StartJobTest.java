package com.alvarel.medicalbeauty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alvarel.medicalbeauty.home.HomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartJobTest extends AppTest {
    @Test
    public void splashOpensHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        waitFor(() -> texts(home.getWindow().getDecorView()).size() > 5);
        System.out.println(texts(home.getWindow().getDecorView()));
    }
}
