/*
 * Shows the splash layout and, on start, moves on at once: to MainActivity when a stored user id
 * is non-empty, otherwise to LoginActivity, then finishes itself. A "load" extra read in onCreate
 * is forwarded to MainActivity.
 */
package com.jaltavio.show.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.jaltavio.show.R;
import com.jaltavio.show.util.SharedPrefsUtil;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SplashActivity extends AppCompatActivity {

    /**
     * Stays null when no extra key equals "load" ignoring case.
     */
    private String loadValue;
    private boolean isAnimationComplete;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        if (getIntent().getExtras() != null) {
            for (final String key : getIntent().getExtras().keySet()) {
                // Matching ignores case, so "LOAD" also counts; if several keys match, the last
                // one iterated wins.
                if (key.equalsIgnoreCase("load")) {
                    loadValue = getIntent().getExtras().get(key).toString();
                }
            }
        }
    }

    private void goToNextScreen(final String userId, final String userImage, final String userName) {
        Intent i = null;
        if (!SharedPrefsUtil.getString(this, "PREFS_FIREBASE_USERID").isEmpty()) {
            i = new Intent(this, MainActivity.class);

            if (loadValue != null)
                i.putExtra("load", loadValue);

        } else {
            i = new Intent(this, LoginActivity.class);
        }

        // Added only when all three are non-null; onStart passes nulls, so none are added from
        // there.
        if (userId != null && userImage != null && userName != null) {
            i.putExtra("userId", userId);
            i.putExtra("profileImageUrl", userImage);
            i.putExtra("fullName", userName);
        }


        startActivity(i);
        // Finishing drops the splash from the back stack, so Back on the next screen does not
        // return here.
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        goToNextScreen(null, null, null);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        setIntent(intent);
    }

    @Override
    protected void attachBaseContext(final Context newBase) {
        // Wrapping lets Calligraphy apply its font handling to views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
