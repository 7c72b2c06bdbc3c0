/*
 * Covers the sign-in screen that a signed-out SplashActivity start leads to. loginIntent takes the
 * Intent the splash screen started, and signInWith builds LoginActivity from it. It then clicks a
 * provider button and answers the screen that the button started with a result code. signedInUid
 * checks that sign-in moved on to MainActivity and returns the user id saved in shared
 * preferences. Tests check the tour pager, the profile stored in preferences and under
 * users/<uid>, that a second sign-in with the same account keeps that uid without a second entry,
 * and that a cancelled provider screen stores nothing.
 */
package com.jaltavio.show.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltavio.show.AppTestBase;
import com.jaltavio.show.R;
import com.jaltavio.show.util.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in screen as a signed-out start reaches it: the onboarding tour, and signing in with
 * Facebook or Google to one users/<uid> entry per account.
 */
public class LoginActivityTest extends AppTestBase {

    /**
     * No one is signed in at this point, so the splash screen's started Intent leads to sign-in;
     * getNextStartedActivity returns null if it started nothing.
     */
    private Intent loginIntent() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Clicks a sign-in button and answers the provider's screen; returns the sign-in screen.
     */
    private LoginActivity signInWith(Intent loginIntent, int button, int resultCode, Intent data) {
        // Each call builds a fresh sign-in screen from the same Intent, so nothing from an earlier
        // attempt carries over.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        assertTrue(login.findViewById(button).performClick());
        idle();
        // The provider screen is only recorded as started; receiveResult hands its Intent back
        // with the result code and data, as if that screen had returned.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), resultCode, data);
        idle();
        return login;
    }

    /**
     * Checks that the sign-in opened the menu and returns the stored user id.
     */
    private String signedInUid(LoginActivity login) {
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A successful sign-in also finishes the sign-in screen, so Back does not return to it.
        assertTrue(login.isFinishing());
        // The returned id is whatever sign-in saved; tests then look up users/<id>.
        return SharedPrefsUtil.getString(context, "PREFS_FIREBASE_USERID");
    }

    private String pageText(LoginActivity login, int page) {
        View view = login.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView();
        // Joins the first line with the second, or with "gone" when the second block is hidden;
        // for example, page 2 gives tour_5 + "|gone", so one compare checks both lines.
        return ((TextView) view.findViewById(R.id.tv_1)).getText() + "|"
                + (view.findViewById(R.id.ll_2).getVisibility() == View.VISIBLE
                ? ((TextView) view.findViewById(R.id.tv_2)).getText() : "gone");
    }

    @Test
    public void tourPagesSwipeAndKeepTheirPageWhenRotated() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, loginIntent()).setup();
        LoginActivity login = controller.get();
        ViewPager pager = (ViewPager) login.findViewById(R.id.viewpager);
        // The indicator has one dot for each of the three pages.
        assertEquals(3, ((ViewGroup) login.findViewById(R.id.indicator)).getChildCount());
        String[] pages = {login.getString(R.string.tour_1) + "|" + login.getString(R.string.tour_2),
                login.getString(R.string.tour_3) + "|" + login.getString(R.string.tour_4),
                login.getString(R.string.tour_5) + "|gone"};
        for (int page = 0; page < 3; page++) {
            // A swipe ends in this call; under Robolectric nothing draws, so a dragged page never settles.
            pager.setCurrentItem(page, false);
            idle();
            assertEquals(pages[page], pageText(login, page));
        }

        // recreate destroys and rebuilds the activity as a configuration change does; the pages
        // must come back under the same tags with their text.
        login = controller.recreate().get();
        idle();
        assertEquals(pages[1], pageText(login, 1));
        assertEquals(pages[2], pageText(login, 2));
    }

    @Test
    public void facebookSignInStoresProfileAndKeepsUid() {
        Intent loginIntent = loginIntent();
        // The Facebook button's OK result carries no data Intent.
        String uid = signedInUid(signInWith(loginIntent, R.id.btn_fb, Activity.RESULT_OK, null));

        assertEquals("Robin", SharedPrefsUtil.getString(context, "PREFS_FIRST_NAME"));
        assertEquals("Carter", SharedPrefsUtil.getString(context, "PREFS_LAST_NAME"));
        assertEquals("robin.carter@example.com", SharedPrefsUtil.getString(context, "PREFS_EMAIL"));
        // The Facebook id is also stored in preferences, which the Facebook friends page checks.
        assertEquals("100000000000001", SharedPrefsUtil.getString(context, "PREFS_FACEBOOK_ID"));
        Map<?, ?> user = (Map<?, ?>) read("users/" + uid);
        assertEquals("Robin Carter", user.get("full_name"));
        assertEquals("facebook", user.get("login_provider"));
        assertEquals("100000000000001", user.get("loginprovider_id"));
        // The record stores its own key as firebase_userid.
        assertEquals(uid, user.get("firebase_userid"));

        // A second sign-in with the same account finds the same user and keeps its other data.
        put("users/" + uid + "/games_count/games_played", 3);
        // The second attempt starts from empty stored values, so it runs the full sign-in again.
        signIn("", "", "", "");
        assertEquals(uid, signedInUid(signInWith(loginIntent, R.id.btn_fb, Activity.RESULT_OK, null)));
        // Signing in again finds the existing users entry instead of adding one.
        assertEquals(1, ((Map<?, ?>) read("users")).size());
        // The int written earlier comes back as a Long, and it is not overwritten by the repeat
        // sign-in.
        assertEquals(3L, read("users/" + uid + "/games_count/games_played"));
    }

    @Test
    public void googleSignInStoresProfileAndKeepsUid() {
        Intent loginIntent = loginIntent();
        // Google's OK result passes a non-null data Intent, unlike Facebook's.
        String uid = signedInUid(signInWith(loginIntent, R.id.google_login, Activity.RESULT_OK, new Intent()));

        assertEquals("Sam", SharedPrefsUtil.getString(context, "PREFS_FIRST_NAME"));
        assertEquals("Patel", SharedPrefsUtil.getString(context, "PREFS_LAST_NAME"));
        assertEquals("sam.patel@example.com", SharedPrefsUtil.getString(context, "PREFS_EMAIL"));
        Map<?, ?> user = (Map<?, ?>) read("users/" + uid);
        assertEquals("Sam Patel", user.get("full_name"));
        assertEquals("google", user.get("login_provider"));
        assertEquals("108000000000000000001", user.get("loginprovider_id"));
        // Google sign-in also stores the profile picture address.
        assertEquals("https://lh3.googleusercontent.com/a/sam-patel", user.get("profileImageUrl"));

        signIn("", "", "", "");
        assertEquals(uid, signedInUid(signInWith(loginIntent, R.id.google_login, Activity.RESULT_OK, new Intent())));
        assertEquals(1, ((Map<?, ?>) read("users")).size());
    }

    @Test
    public void cancelledSignInShowsToastAndStays() {
        Intent loginIntent = loginIntent();
        // One sign-in Intent serves both buttons, each on a fresh sign-in screen.
        for (int button : new int[]{R.id.btn_fb, R.id.google_login}) {
            LoginActivity login = signInWith(loginIntent, button, Activity.RESULT_CANCELED, null);

            assertEquals(login.getString(R.string.login_failed), latestToast());
            // Clearing toasts makes the second loop's check see only its own toast.
            ShadowToast.reset();
            assertFalse(login.isFinishing());
            assertNull(shadowOf(login).getNextStartedActivity());
            // After a failure the progress bar hides and both buttons work again, so the user can
            // retry.
            assertEquals(View.GONE, login.findViewById(R.id.pb).getVisibility());
            assertTrue(login.findViewById(R.id.btn_fb).isEnabled());
            assertTrue(login.findViewById(R.id.google_login).isEnabled());
        }
        // A cancelled attempt writes no user record and leaves the stored user id empty.
        assertNull(read("users"));
        assertEquals("", SharedPrefsUtil.getString(context, "PREFS_FIREBASE_USERID"));
    }
}
