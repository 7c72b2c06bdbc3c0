/*
 * Holds process-wide helpers: the screen's display metrics, one shared Gson, the Firebase database
 * handle and a one-shot sound player that honours the sound-effects setting.
 */
package com.jaltavio.show;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;

import com.jaltavio.show.util.SharedPrefsUtil;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

public class MyApplication extends Application {

    /**
     * The display metrics, set at start; screens convert dp to pixels with its density.
     */
    public static DisplayMetrics metrics;

    private static Gson gson;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so screens can read metrics
        // without a null check.
        metrics = getResources().getDisplayMetrics();
    }

    public static FirebaseDatabase getFirebaseDatabase() {
        return FirebaseDatabase.getInstance();
    }

    public static Gson getGson() {
        // Built on the first call and handed to every later caller.
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Plays a raw sound once, unless sound effects are turned off in the profile settings.
     */
    public static void playSound(Context context, int rawId) {
        // Any stored value other than "off", in any letter case, lets the sound play.
        if (context == null || SharedPrefsUtil.getString(context, "PREFS_SOUND_EFFECTS").equalsIgnoreCase("off")) {
            return;
        }
        MediaPlayer mediaPlayer = MediaPlayer.create(context, rawId);
        // create returns null when the resource can't be prepared, and then nothing plays.
        if (mediaPlayer != null) {
            // Each player releases itself when its sound ends, so callers keep no reference to it.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.start();
        }
    }
}
