package com.jaltavio.show;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.facebook.AccessToken;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.DatabaseTestSupport;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jaltavio.show.util.SharedPrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts every test as a fresh install: an empty server but for its shipped data, nobody signed
 * in to Facebook, nothing bought. Robolectric keeps static state between tests, the preferences
 * it resets itself.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The application, set anew before each test.
     */
    protected Context context;

    @Before
    public void startFresh() {
        // Closes the old database first, so nothing from the previous test fires into this one.
        DatabaseTestSupport.reset();
        AccessToken.setCurrentAccessToken(null);
        InAppBillingService.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Lets queued work finish: ButterKnife ignores every click until a re-enable it queues has run,
     * and that flag outlives the test.
     */
    @After
    public void finishQueuedWork() {
        idle();
    }

    /**
     * Stores a signed-in profile as the sign-in screen does.
     */
    protected void signIn(String uid, String firstName, String lastName, String email) {
        SharedPrefsUtil.saveString(context, "PREFS_FIREBASE_USERID", uid);
        SharedPrefsUtil.saveString(context, "PREFS_FIRST_NAME", firstName);
        SharedPrefsUtil.saveString(context, "PREFS_LAST_NAME", lastName);
        SharedPrefsUtil.saveString(context, "PREFS_EMAIL", email);
        // The stored picture address is left empty.
        SharedPrefsUtil.saveString(context, "PREFS_PROFILE_IMAGE", "");
    }

    protected static void idle() {
        // Runs all main-looper work due now without moving the clock; delayed tasks wait for
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Advances the looper clock by millis and runs each task that comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /**
     * Writes a value on the server, as another device would, and delivers its events.
     */
    protected static void put(String path, Object value) {
        db(path).setValue(value);
        // setValue alone leaves the events queued; idle delivers them before put returns.
        idle();
    }

    /**
     * The server's current value at a path, as the app's own reads see it.
     */
    protected static Object read(String path) {
        // An array, so the anonymous listener can hand back the value.
        final Object[] value = new Object[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        // null when nothing is stored at path or the read was cancelled.
        return value[0];
    }

    /** The screen a game or how-to activity shows in its content frame. */
    protected static Fragment current(FragmentActivity activity) {
        // null when fl_content holds no fragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    protected static String text(View view, int id) {
        // The view with that id must be a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
