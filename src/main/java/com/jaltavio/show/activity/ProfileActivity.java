/*
 * Fills the header from the stored name, e-mail and photo URL, then ties three switches and
 * eighteen colour swatches to stored strings. Every switch change rewrites all three switch
 * settings, and every swatch click stores its colour as a #RRGGBB string under
 * PREFS_PRIMARY_COLOR. After each change setColors repaints this screen from the stored values and
 * rings the swatch whose hex matches the stored colour. Sign-out ends both provider sessions,
 * marks the user offline, blanks the stored identity and restarts at the login screen in a fresh
 * task.
 */
package com.jaltavio.show.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltavio.show.MyApplication;
import com.jaltavio.show.R;
import com.jaltavio.show.util.SharedPrefsUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the signed-in profile and saves the settings the other screens read: button colour,
 * button text colour, night mode and sound effects. Also signs out.
 */
public class ProfileActivity extends AppCompatActivity {

    // The colour of each of bcv_1..bcv_18, in that order.
    private static final int[] COLORS = {R.color.bc_red, R.color.bc_pink, R.color.bc_purple,
            R.color.bc_deep_purple, R.color.bc_indigo, R.color.bc_blue, R.color.bc_light_blue,
            R.color.bc_cyan, R.color.bc_teal, R.color.bc_green, R.color.bc_light_green,
            R.color.bc_lime, R.color.bc_yellow, R.color.bc_amber, R.color.bc_orange,
            R.color.bc_deep_orange, R.color.bc_brown, R.color.bc_blue_grey};

    /**
     * ButterKnife.bind in onCreate fills these fields; they are null before it.
     */
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_email)
    TextView tv_email;
    @BindView(R.id.tv_btntext)
    TextView tv_btntext;
    @BindView(R.id.tv_nightmode)
    TextView tv_nightmode;
    @BindView(R.id.tv_btncolor)
    TextView tv_btncolor;
    @BindView(R.id.tv_soundeffects)
    TextView tv_soundeffects;
    @BindView(R.id.iv_profile)
    ImageView iv_profile;
    @BindView(R.id.bcv_1)
    View bcv_1;
    @BindView(R.id.bcv_2)
    View bcv_2;
    @BindView(R.id.bcv_3)
    View bcv_3;
    @BindView(R.id.bcv_4)
    View bcv_4;
    @BindView(R.id.bcv_5)
    View bcv_5;
    @BindView(R.id.bcv_6)
    View bcv_6;
    @BindView(R.id.bcv_7)
    View bcv_7;
    @BindView(R.id.bcv_8)
    View bcv_8;
    @BindView(R.id.bcv_9)
    View bcv_9;
    @BindView(R.id.bcv_10)
    View bcv_10;
    @BindView(R.id.bcv_11)
    View bcv_11;
    @BindView(R.id.bcv_12)
    View bcv_12;
    @BindView(R.id.bcv_13)
    View bcv_13;
    @BindView(R.id.bcv_14)
    View bcv_14;
    @BindView(R.id.bcv_15)
    View bcv_15;
    @BindView(R.id.bcv_16)
    View bcv_16;
    @BindView(R.id.bcv_17)
    View bcv_17;
    @BindView(R.id.bcv_18)
    View bcv_18;
    @BindView(R.id.sc_text)
    SwitchCompat sc_text;
    @BindView(R.id.sc_bg)
    SwitchCompat sc_bg;
    @BindView(R.id.sc_se)
    SwitchCompat sc_se;
    @BindView(R.id.ll_main)
    LinearLayout ll_main;
    @BindView(R.id.btn_signout)
    Button btn_signout;

    /**
     * Swatch views in the same order as COLORS, so index i pairs a view with its colour.
     */
    private View[] colorViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);

        // Built after ButterKnife.bind; any earlier and the bcv fields would still be null, so the
        // array would hold nulls.
        colorViews = new View[]{bcv_1, bcv_2, bcv_3, bcv_4, bcv_5, bcv_6, bcv_7, bcv_8, bcv_9,
                bcv_10, bcv_11, bcv_12, bcv_13, bcv_14, bcv_15, bcv_16, bcv_17, bcv_18};

        // Joins first and last name with one space, from the two values the login screen stores
        // separately.
        tv_name.setText(SharedPrefsUtil.getString(this, "PREFS_FIRST_NAME") + " " + SharedPrefsUtil.getString(this, "PREFS_LAST_NAME"));
        tv_email.setText(SharedPrefsUtil.getString(this, "PREFS_EMAIL"));
        // asBitmap makes Glide hand a Bitmap to setResource, which wraps it in a circular drawable
        // instead of showing it square; the placeholder shows until the load completes.
        Glide.with(this)
                .load(SharedPrefsUtil.getString(this, "PREFS_PROFILE_IMAGE"))
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.circular_placeholder_bg)
                .into(new BitmapImageViewTarget(iv_profile) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv_profile.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // Set before the listener so showing the stored values saves nothing.
        sc_text.setChecked(SharedPrefsUtil.getString(this, "PREFS_TEXT_COLOR").equalsIgnoreCase("black"));
        // Night mode shows as on only for a stored "on"; sound effects show as on for anything
        // other than "off".
        sc_bg.setChecked(SharedPrefsUtil.getString(this, "PREFS_NIGHT_MODE").equalsIgnoreCase("on"));
        sc_se.setChecked(!SharedPrefsUtil.getString(this, "PREFS_SOUND_EFFECTS").equalsIgnoreCase("off"));
        // One listener serves all three switches and saves all three states each time; the click
        // sound plays after saving, so turning sound effects off is already silent.
        CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefsUtil.saveString(ProfileActivity.this, "PREFS_TEXT_COLOR", sc_text.isChecked() ? "black" : "white");
                SharedPrefsUtil.saveString(ProfileActivity.this, "PREFS_NIGHT_MODE", sc_bg.isChecked() ? "on" : "off");
                SharedPrefsUtil.saveString(ProfileActivity.this, "PREFS_SOUND_EFFECTS", sc_se.isChecked() ? "on" : "off");
                MyApplication.playSound(ProfileActivity.this, R.raw.button);
                setColors();
            }
        };
        sc_text.setOnCheckedChangeListener(switchListener);
        sc_bg.setOnCheckedChangeListener(switchListener);
        sc_se.setOnCheckedChangeListener(switchListener);

        // Paints once for the stored values, since setting the switches above ran no listener.
        setColors();
    }

    /**
     * Masks off the alpha byte and prints the RGB part as six upper-case hex digits: 0xFF123ABC
     * becomes "#123ABC", and the zero padding turns 0xFF00000A into "#00000A".
     */
    private String toHex(int colorRes) {
        return String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(this, colorRes));
    }

    /**
     * Applies the stored settings to this screen and rings the chosen button colour.
     */
    private void setColors() {
        // primaryText is shared by the name and four labels, and it also colours the selected
        // swatch's ring below.
        int primaryText = Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(this));
        ll_main.setBackgroundColor(Color.parseColor(SharedPrefsUtil.getBackGroundColor(this)));
        tv_name.setTextColor(primaryText);
        tv_email.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundSecondaryTextColor(this)));
        tv_btncolor.setTextColor(primaryText);
        tv_btntext.setTextColor(primaryText);
        tv_nightmode.setTextColor(primaryText);
        tv_soundeffects.setTextColor(primaryText);
        ((GradientDrawable) btn_signout.getBackground()).setColor(Color.parseColor(SharedPrefsUtil.getPrimaryColor(this)));
        btn_signout.setTextColor(Color.parseColor(SharedPrefsUtil.getTextColor(this)));

        // The stored colour is compared as text with each swatch's hex form, ignoring case, so
        // only a value in #RRGGBB form can ring a swatch; any other form leaves every swatch
        // unringed.
        String chosen = SharedPrefsUtil.getPrimaryColor(this);
        for (int i = 0; i < colorViews.length; i++) {
            // Every call makes a new oval for each swatch, so the ring on a previously chosen
            // swatch disappears.
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(GradientDrawable.OVAL);
            swatch.setColor(ContextCompat.getColor(this, COLORS[i]));
            if (toHex(COLORS[i]).equalsIgnoreCase(chosen)) {
                // Ring width is 4 dp cut to whole pixels: at density 2.0 it is 8 px, and at 1.5 it
                // is 6 px.
                swatch.setStroke((int) (4 * getResources().getDisplayMetrics().density), primaryText);
            }
            colorViews[i].setBackground(swatch);
        }
    }

    /**
     * Saves before repainting, so setColors already sees the new colour and moves the ring to it.
     */
    private void chooseColor(int colorRes) {
        MyApplication.playSound(this, R.raw.button);
        SharedPrefsUtil.saveString(this, "PREFS_PRIMARY_COLOR", toHex(colorRes));
        setColors();
    }

    /**
     * Each handler passes the colour that COLORS holds at its swatch's index, so the swatch
     * clicked is the one that gets the ring.
     */
    @OnClick(R.id.bcv_1)
    public void onBCV1Click() {
        chooseColor(R.color.bc_red);
    }

    @OnClick(R.id.bcv_2)
    public void onBCV2Click() {
        chooseColor(R.color.bc_pink);
    }

    @OnClick(R.id.bcv_3)
    public void onBCV3Click() {
        chooseColor(R.color.bc_purple);
    }

    @OnClick(R.id.bcv_4)
    public void onBCV4Click() {
        chooseColor(R.color.bc_deep_purple);
    }

    @OnClick(R.id.bcv_5)
    public void onBCV5Click() {
        chooseColor(R.color.bc_indigo);
    }

    @OnClick(R.id.bcv_6)
    public void onBCV6Click() {
        chooseColor(R.color.bc_blue);
    }

    @OnClick(R.id.bcv_7)
    public void onBCV7Click() {
        chooseColor(R.color.bc_light_blue);
    }

    @OnClick(R.id.bcv_8)
    public void onBCV8Click() {
        chooseColor(R.color.bc_cyan);
    }

    @OnClick(R.id.bcv_9)
    public void onBCV9Click() {
        chooseColor(R.color.bc_teal);
    }

    @OnClick(R.id.bcv_10)
    public void onBCV10Click() {
        chooseColor(R.color.bc_green);
    }

    @OnClick(R.id.bcv_11)
    public void onBCV11Click() {
        chooseColor(R.color.bc_light_green);
    }

    @OnClick(R.id.bcv_12)
    public void onBCV12Click() {
        chooseColor(R.color.bc_lime);
    }

    @OnClick(R.id.bcv_13)
    public void onBCV13Click() {
        chooseColor(R.color.bc_yellow);
    }

    @OnClick(R.id.bcv_14)
    public void onBCV14Click() {
        chooseColor(R.color.bc_amber);
    }

    @OnClick(R.id.bcv_15)
    public void onBCV15Click() {
        chooseColor(R.color.bc_orange);
    }

    @OnClick(R.id.bcv_16)
    public void onBCV16Click() {
        chooseColor(R.color.bc_deep_orange);
    }

    @OnClick(R.id.bcv_17)
    public void onBCV17Click() {
        chooseColor(R.color.bc_brown);
    }

    @OnClick(R.id.bcv_18)
    public void onBCV18Click() {
        chooseColor(R.color.bc_blue_grey);
    }

    @OnClick(R.id.btn_signout)
    public void onSignoutClick() {
        MyApplication.playSound(this, R.raw.button);
        // Ends both provider sessions, whichever one was used for this sign-in.
        LoginManager.getInstance().logOut();
        GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        // Runs while PREFS_FIREBASE_USERID still holds the key, so it must stay before the line
        // below that clears it.
        MyApplication.getFirebaseDatabase().getReference().child("users")
                .child(SharedPrefsUtil.getString(this, "PREFS_FIREBASE_USERID")).child("is_online").setValue(false);
        // Identity values are overwritten with empty strings rather than removed; colour,
        // night-mode and sound settings are kept.
        SharedPrefsUtil.saveString(this, "PREFS_FIREBASE_USERID", "");
        SharedPrefsUtil.saveString(this, "PREFS_FIRST_NAME", "");
        SharedPrefsUtil.saveString(this, "PREFS_LAST_NAME", "");
        SharedPrefsUtil.saveString(this, "PREFS_EMAIL", "");
        SharedPrefsUtil.saveString(this, "PREFS_PROFILE_IMAGE", "");
        SharedPrefsUtil.saveString(this, "PREFS_FACEBOOK_ID", "");
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK finishes every activity in the current task, so back from the
        // login screen can't reach a signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide after the default back handling closes the screen.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts here.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
