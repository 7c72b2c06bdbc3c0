/*
 * Robolectric tests for the launcher screen's routing. A signed-out start opens login without a
 * "load" extra and finishes the splash. A signed-in start opens the menu and copies the launch
 * intent's "load" extra onto it, here "friends".
 */
package com.jaltavio.show.activity;

import android.content.Intent;

import com.jaltavio.show.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start: the launcher sends a signed-out user to sign in, and a signed-in one to the menu with the
 * "load" extra.
 */
public class SplashActivityTest extends AppTestBase {

    @Test
    public void signedOutStartOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("load"));
        // The splash finishes so back does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signedInStartOpensMenuWithLoad() {
        signIn("u1", "Robin", "Carter", "robin.carter@example.com");
        // The extra the menu later routes on; MainActivityTest covers each value.
        Intent launch = new Intent().putExtra("load", "friends");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("friends", next.getStringExtra("load"));
    }
}
