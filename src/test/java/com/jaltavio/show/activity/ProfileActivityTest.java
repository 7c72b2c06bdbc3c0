/*
 * Robolectric tests for the profile screen opened from the menu's PROFILE button. The same menu
 * instance and the intent it started are kept, so a result can be delivered back to that menu and
 * its recolouring checked. A counting MediaPlayer info provider stands for sound effects. A second
 * test checks that signing out clears the session in the database, the Facebook token and the
 * preferences, and that a fresh start then goes to login.
 */
package com.jaltavio.show.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.jaltavio.show.AppTestBase;
import com.jaltavio.show.R;
import com.jaltavio.show.util.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile and settings from the menu's PROFILE: the settings recolour the menu on return, sound
 * effects can be turned off, and SIGN OUT ends the session.
 */
public class ProfileActivityTest extends AppTestBase {
    /**
     * The six menu buttons whose background and text colours the settings change.
     */
    private static final int[] MENU_BUTTONS = {R.id.btn_create_lobby, R.id.btn_matchmaking,
            R.id.btn_friends, R.id.btn_view_profile, R.id.btn_howto, R.id.btn_share};

    private MainActivity main;
    /**
     * Kept so receiveResult can answer the very request the menu made.
     */
    private Intent profileIntent;

    private ProfileActivity openProfile() {
        signIn("u1", "Robin", "Carter", "robin.carter@example.com");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // performClick returns true only when a click listener is attached.
        assertTrue(main.findViewById(R.id.btn_view_profile).performClick());
        idle();
        profileIntent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ProfileActivity.class, profileIntent).setup().get();
    }

    private void assertMenuColors(int button, int text, int background) {
        for (int id : MENU_BUTTONS) {
            Button b = (Button) main.findViewById(id);
            assertEquals(button, ((GradientDrawable) b.getBackground()).getColor().getDefaultColor());
            assertEquals(text, b.getCurrentTextColor());
        }
        assertEquals(background, ((ColorDrawable) main.findViewById(R.id.cl_main).getBackground()).getColor());
    }

    @Test
    public void settingsRecolourMenuAndMuteSounds() {
        // A one-element array so the lambda can count each media source the players load, that is
        // each sound played.
        final int[] sounds = {0};
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds[0]++;
            return new ShadowMediaPlayer.MediaInfo();
        });
        ProfileActivity profile = openProfile();
        // Opening the profile plays one sound.
        assertEquals(1, sounds[0]);
        assertEquals("Robin Carter", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());

        profile.findViewById(R.id.bcv_9).performClick();
        idle();
        profile.findViewById(R.id.sc_text).performClick();
        profile.findViewById(R.id.sc_bg).performClick();
        // The colour swatch and the two switches each play a sound: 1 + 3 = 4.
        assertEquals(4, sounds[0]);
        profile.findViewById(R.id.sc_se).performClick();
        idle();
        // Turning sound effects off plays nothing, and no sound follows.
        assertEquals(4, sounds[0]);

        // The menu keeps its colours until the profile returns, whatever its result.
        assertMenuColors(Color.parseColor("#3F51B5"), Color.WHITE, Color.WHITE);
        // Even a cancelled result makes the menu reread the settings: teal buttons, black text and
        // a dark background.
        shadowOf(main).receiveResult(profileIntent, Activity.RESULT_CANCELED, null);
        assertMenuColors(Color.parseColor("#009688"), Color.BLACK, Color.parseColor("#212121"));

        assertTrue(main.findViewById(R.id.btn_howto).performClick());
        idle();
        // With sound effects off, the menu's HOW TO click plays no sound.
        assertEquals(4, sounds[0]);
    }

    @Test
    public void signOutReturnsToLogin() {
        // A Facebook token and an online flag are set so that sign-out visibly clears both.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "100000000000001"));
        put("users/u1/is_online", true);
        ProfileActivity profile = openProfile();

        assertTrue(profile.findViewById(R.id.btn_signout).performClick());
        idle();

        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen starts in a new, cleared task, so back cannot return to the signed-in
        // screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(profile.isFinishing());
        assertEquals(false, read("users/u1/is_online"));
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("", SharedPrefsUtil.getString(context, "PREFS_FIREBASE_USERID"));

        // A new start now routes to login, so the sign-out has persisted.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
