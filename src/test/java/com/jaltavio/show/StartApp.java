package com.jaltavio.show;

import android.content.Intent;

import com.jaltavio.show.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app under Robolectric from its launcher, SplashActivity, and prints where
 * it went. README: mvn -q test -Dtest=StartApp [-Dshow.userId=<uid>] [-Dshow.load=<value>]
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        String userId = System.getProperty("show.userId", "");
        // An empty show.userId also leaves nobody signed in.
        if (!userId.isEmpty()) {
            signIn(userId, "Robin", "Carter", "robin.carter@example.com");
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Passed on whenever the property is set, even to an empty value.
        if (System.getProperty("show.load") != null) {
            launch.putExtra("load", System.getProperty("show.load"));
        }
        // setup() takes the activity through resume, so an activity it starts on launch is
        // recorded.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashActivity -> " + next.getComponent().getShortClassName()
                + (next.hasExtra("load") ? " (load=" + next.getStringExtra("load") + ")" : ""));
    }
}
