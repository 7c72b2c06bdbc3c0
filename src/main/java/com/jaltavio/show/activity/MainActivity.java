/*
 * Runs the app's home menu: it binds the menu views, paints them from colour strings kept in
 * shared preferences, and sends each button to another screen or to the share sheet. On start it
 * reads a "version" node from Firebase Realtime Database to force an update dialog. It shows an
 * invitation dialog when the launching intent carries another user's id, and can jump straight to
 * a screen named by a "load" extra. While resumed, a Firebase-backed adapter lists the user's
 * pending game requests in a bottom sheet whose peek height follows the list size. In-app billing
 * decides premium status: premium hides the buy button, while non-premium reads a daily games
 * count from the database and shows it on the create-lobby button, where a label reading 5/5
 * blocks new lobbies.
 */
package com.jaltavio.show.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltavio.show.MyApplication;
import com.jaltavio.show.R;
import com.jaltavio.show.model.Friend;
import com.jaltavio.show.model.GameRequest;
import com.jaltavio.show.payutil.IabBroadcastReceiver;
import com.jaltavio.show.payutil.IabHelper;
import com.jaltavio.show.payutil.IabResult;
import com.jaltavio.show.payutil.Inventory;
import com.jaltavio.show.payutil.Purchase;
import com.jaltavio.show.util.SharedPrefsUtil;
import com.jaltavio.show.view.FriendViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements the billing broadcast listener so that a purchases-updated broadcast, received
 * through mBroadcastReceiver, re-runs the inventory query in receivedBroadcast.
 */
public class MainActivity extends AppCompatActivity implements IabBroadcastReceiver.IabBroadcastListener {

    @BindView(R.id.btn_create_lobby)
    Button btn_create_lobby;

    @BindView(R.id.btn_matchmaking)
    Button btn_matchmaking;

    @BindView(R.id.btn_friends)
    Button btn_friends;

    @BindView(R.id.btn_view_profile)
    Button btn_view_profile;

    @BindView(R.id.btn_howto)
    Button btn_howto;

    @BindView(R.id.btn_share)
    Button btn_share;

    @BindView(R.id.btn_buy)
    Button btn_buy;

    @BindView(R.id.bottom_sheet)
    NestedScrollView bottom_sheet;

    @BindView(R.id.rv_game_requests)
    RecyclerView rv_game_requests;

    @BindView(R.id.tv_join)
    TextView tv_join;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_subtitle)
    TextView tv_subtitle;

    @BindView(R.id.cl_main)
    CoordinatorLayout cl_main;

    @BindView(R.id.view_bottomdivider)
    View view_bottomdivider;

    @BindView(R.id.pb)
    ProgressBar pb;

    @BindView(R.id.ll_menu)
    LinearLayout ll_menu;

    /**
     * Controls bottom_sheet, which holds the game request list; a peek height of 0 keeps it out of
     * view, and the adapter's onDataChanged raises it when requests exist.
     */
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * A single progress dialog, created lazily by showProgressDialog and reused, so every
     * hideProgressDialog call closes whichever message is currently shown.
     */
    ProgressDialog pd;
    /**
     * Rebuilt on each onResume; the previous instance is cleaned up first so its database listener
     * stops feeding a list that no longer shows it.
     */
    FirebaseRecyclerAdapter mAdapter;
    /**
     * Set from the inventory query or from a finished purchase, at the same points where the UI is
     * switched by updateUiForPremium or showNonPremium.
     */
    boolean mIsPremium = false;

    /**
     * Request code for the profile screen; onActivityResult matches it and re-applies colours
     * whatever result code comes back.
     */
    private static final int SAFR_PROFILE = 100;

    // The helper object
    IabHelper mHelper;

    // Request code for the purchase flow
    static final int RC_REQUEST = 10001;

    /**
     * Product id passed to launchPurchaseFlow, looked up in the inventory and compared with a
     * finished purchase's SKU, so all three use this one value.
     */
    static final String SKU_PREMIUM = "premium";

    /**
     * Stays null until billing setup succeeds, which is why onDestroy unregisters it only when it
     * is non-null.
     */
    IabBroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must follow setContentView, because ButterKnife looks the annotated views up in
        // the layout that call inflates.
        ButterKnife.bind(this);

        mBottomSheetBehavior = BottomSheetBehavior.from(bottom_sheet);
        // A peek height of 0 together with the collapsed state leaves the sheet fully hidden until
        // the request adapter reports at least one entry.
        mBottomSheetBehavior.setPeekHeight(0);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            view_bottomdivider.setVisibility(View.VISIBLE);
        }

        // Runs after bind because it writes to the bound buttons and to cl_main.
        setColors();

        rv_game_requests.setLayoutManager(new LinearLayoutManager(this));

        // Starts billing setup asynchronously; the lobby counter and the buy button are only
        // filled in once setup and the inventory query have called back.
        initPayment();

        // The invitation dialog appears only when all three extras are present and the inviting
        // user id differs, ignoring case, from the signed-in id stored in preferences, so opening
        // one's own invitation shows nothing.
        if (getIntent().hasExtra("userId") && getIntent().hasExtra("profileImageUrl")
                && getIntent().hasExtra("fullName")
                && !getIntent().getStringExtra("userId").equalsIgnoreCase(
                SharedPrefsUtil.getString(this, "PREFS_FIREBASE_USERID")
        )) {
            showInvitedDialog(getIntent().getStringExtra("userId"), getIntent().getStringExtra("profileImageUrl")
                    , getIntent().getStringExtra("fullName"));
        }

        // A single read of the "version" node; its result arrives asynchronously, possibly after
        // the activity has begun to close.
        MyApplication.getFirebaseDatabase().getReference().child("version").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Installed version used for the comparison; the message and mandatory defaults
                // hold when the node lacks the matching child.
                String versionName = "0.2.3";
                String mandatory_message = "Please update the app for a better experience.";
                String latest_version = "";
                Boolean mandatory = false;
                // Children are matched by key ignoring case; keys other than the three handled
                // here are ignored.
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    if (postSnapshot.getKey().equalsIgnoreCase("latest_version")) {
                        latest_version = postSnapshot.getValue().toString();
                    } else if (postSnapshot.getKey().equalsIgnoreCase("mandatory")) {
                        mandatory = postSnapshot.getValue(Boolean.class);
                    }else if (postSnapshot.getKey().equalsIgnoreCase("message")) {
                        mandatory_message = postSnapshot.getValue().toString();
                    }
                }
                // Compared part by part, a missing part counting 0: 0.2.3 is older than 1.0.
                String[] app_version = versionName.split("\\."), new_version = latest_version.split("\\.");
                int compare = 0;
                // The loop stops at the first part that differs. Example: app 0.2.3 against latest
                // 0.3 compares 0 with 0 at index 0, then 2 with 3 at index 1, so compare becomes
                // -1 and the loop ends; against 0.2.3 every part matches and compare stays 0.
                for (int i = 0; compare == 0 && i < Math.max(app_version.length, new_version.length); i++) {
                    compare = Integer.compare(i < app_version.length ? Integer.parseInt(app_version[i]) : 0,
                            i < new_version.length ? Integer.parseInt(new_version[i]) : 0);
                }
                // The dialog is shown only for a mandatory update to a newer version; the
                // isFinishing check keeps a late callback from attaching a dialog to an activity
                // that is already closing.
                if (mandatory && compare < 0 && !isFinishing()) {
                    showUpdateDialog(mandatory_message);
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {

            }
        });

        // The "load" extra picks a starting action: "joinlobby" clicks the matchmaking button,
        // "requests" opens the friend screen passing the same extra on, "friends" runs the friends
        // click handler, and "home" stays on this menu.
        if (getIntent().hasExtra("load")) {
            switch (getIntent().getStringExtra("load")) {
                case "joinlobby":
                    // performClick runs the bound onMatchMakingClick handler, so the button sound
                    // and the transition happen exactly as on a real tap.
                    btn_matchmaking.performClick();
                    break;
                case "requests":
                    Intent intent = new Intent(this, FriendActivity.class);
                    intent.putExtra("load", "requests");
                    startActivity(intent);
                    // overridePendingTransition applies to the startActivity call just before it,
                    // sliding the new screen in from the right.
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    break;
                case "friends":
                    onFriendsClick();
                    break;
                case "home":
                    break;
            }
        }


    }

    /**
     * Builds a non-cancellable custom dialog asking whether to befriend the inviting user; only
     * the YES and NO buttons close it.
     */
    private void showInvitedDialog(final String userId, String profileImageUrl, String fullName) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_invitation_material);
        dialog.setCancelable(false);
        TextView txt_header = ButterKnife.findById(dialog, R.id.txt_header);
        final TextView txt_title = ButterKnife.findById(dialog, R.id.txt_title);
        TextView txt_subtitle = ButterKnife.findById(dialog, R.id.txt_subtitle);

        Button btn_positive = ButterKnife.findById(dialog, R.id.btn_positive);
        Button btn_negative = ButterKnife.findById(dialog, R.id.btn_negative);
        final ImageView iv_profile = ButterKnife.findById(dialog, R.id.iv_profile);

        txt_title.setText(fullName);
        txt_header.setText("You have been invited by");
        txt_subtitle.setText("Would you like to add him as friend?");

        // Glide loads the inviter's picture as a bitmap, and the overridden setResource wraps it
        // in a circular drawable before it reaches the image view; the placeholder shows until
        // then.
        Glide.with(MainActivity.this)
                .load(profileImageUrl)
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

        iv_profile.setVisibility(View.VISIBLE);
        txt_title.setVisibility(View.VISIBLE);
        txt_header.setVisibility(View.VISIBLE);
        txt_subtitle.setVisibility(View.VISIBLE);
        btn_negative.setVisibility(View.VISIBLE);
        btn_positive.setVisibility(View.VISIBLE);

        btn_positive.setText("YES");
        btn_negative.setText("NO");

        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.playSound(MainActivity.this, R.raw.button);
                // The invitation dialog is dismissed before the progress dialog opens, so the two
                // never stack; the progress dialog is non-cancellable and only the database
                // callbacks below close it.
                dialog.dismiss();
                showProgressDialog("Sending friend request...", false);
                //check whether already a friend
                MyApplication.getFirebaseDatabase().getReference().child("friends").child(SharedPrefsUtil.getString(
                        MainActivity.this,
                        "PREFS_FIREBASE_USERID"
                ))
                        .child("current_friends")
                        .orderByChild("firebase_userid").equalTo(userId)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // A null value means no entry in this user's current_friends has
                                // firebase_userid equal to the inviter, so a request is sent; any
                                // match counts as already being friends.
                                if (dataSnapshot.getValue() == null) {
                                    // The request is written into the inviter's request_received
                                    // list keyed by this user's id, so sending again overwrites
                                    // the same entry instead of adding a second one.
                                    DatabaseReference ref_users_requests = MyApplication.getFirebaseDatabase().getReference()
                                            .child("friends").child(userId).
                                                    child("request_received")
                                            .child(SharedPrefsUtil.getString(MainActivity.this, "PREFS_FIREBASE_USERID"));

                                    // The Friend record carries this user's id, a full name built
                                    // as first name, a space and last name, the email and the
                                    // image URL, all read from preferences.
                                    final Friend myFriend = new Friend(
                                            SharedPrefsUtil.getString(MainActivity.this, "PREFS_FIREBASE_USERID"),
                                            SharedPrefsUtil.getString(MainActivity.this, "PREFS_FIRST_NAME") + " " + SharedPrefsUtil.getString(MainActivity
                                                    .this, "PREFS_LAST_NAME"),
                                            SharedPrefsUtil.getString(MainActivity.this, "PREFS_EMAIL"),
                                            SharedPrefsUtil.getString(MainActivity.this, "PREFS_PROFILE_IMAGE")
                                    );
                                    // ServerValue.TIMESTAMP is replaced by the database with its
                                    // own clock time on write, so the stamp does not depend on the
                                    // device clock.
                                    myFriend.setTime_stamp(ServerValue.TIMESTAMP);
                                    ref_users_requests.setValue(myFriend, new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                            // The progress dialog closes on both outcomes before
                                            // the toast reports which one happened.
                                            hideProgressDialog();
                                            if (firebaseError != null) {
                                                Toast.makeText(MainActivity.this, MainActivity.this.getResources().getString(R.string.req_send_failed), Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(MainActivity.this, MainActivity.this.getResources().getString(R.string.req_send_success), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                } else {
                                    //already friends
                                    hideProgressDialog();
                                    Toast.makeText(MainActivity.this, MainActivity.this.getResources().getString(R.string.already_friends), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError firebaseError) {
                                // A cancelled read, such as a permission denial, gives the same
                                // failure toast as a failed write.
                                hideProgressDialog();
                                Toast.makeText(MainActivity.this, MainActivity.this.getResources().getString(R.string.req_send_failed), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.playSound(MainActivity.this, R.raw.button);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Shows a non-cancellable dialog whose only button opens the store page and does not dismiss
     * it, so the user cannot get back to the menu from it.
     */
    private void showUpdateDialog(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_generic);
        dialog.setCancelable(false);
        TextView txt_header = ButterKnife.findById(dialog, R.id.txt_header);
        TextView txt_dialog_msg = ButterKnife.findById(dialog, R.id.txt_dialog);

        Button btn_update = ButterKnife.findById(dialog, R.id.btn_positive);

        txt_header.setText("App update required");
        txt_dialog_msg.setText(message);

        txt_dialog_msg.setVisibility(View.VISIBLE);
        txt_header.setVisibility(View.VISIBLE);
        btn_update.setVisibility(View.VISIBLE);

        btn_update.setText("UPDATE");

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.playSound(MainActivity.this, R.raw.button);
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market scheme opens the Play Store app directly; when no activity can
                    // handle it, the ActivityNotFoundException falls through to the web address
                    // for the same package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        dialog.show();
    }

    private void setColors() {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so the
        // stored preferences must hold colour strings such as "#RRGGBB"; each button background is
        // cast to GradientDrawable, so the layout must give them shape drawables, and the buy
        // button takes the accent colour instead.
        int color = Color.parseColor(SharedPrefsUtil.getPrimaryColor(this));
        ((GradientDrawable) btn_create_lobby.getBackground()).setColor(color);
        ((GradientDrawable) btn_matchmaking.getBackground()).setColor(color);
        ((GradientDrawable) btn_view_profile.getBackground()).setColor(color);
        ((GradientDrawable) btn_friends.getBackground()).setColor(color);
        ((GradientDrawable) btn_howto.getBackground()).setColor(color);
        ((GradientDrawable) btn_share.getBackground()).setColor(color);
        ((GradientDrawable) btn_buy.getBackground()).setColor(ContextCompat.getColor(this, R.color.colorAccent));
        int textColor = Color.parseColor(SharedPrefsUtil.getTextColor(this));
        btn_create_lobby.setTextColor(textColor);
        btn_matchmaking.setTextColor(textColor);
        btn_view_profile.setTextColor(textColor);
        btn_friends.setTextColor(textColor);
        btn_howto.setTextColor(textColor);
        btn_share.setTextColor(textColor);
        cl_main.setBackgroundColor(Color.parseColor(SharedPrefsUtil.getBackGroundColor(this)));
    }


    @OnClick(R.id.btn_create_lobby)
    public void onCreateLobbyClick() {
        MyApplication.playSound(this, R.raw.button);
        // The non-premium label ends in "  n/5", set by updateUiForNonPremium, so a count of 5
        // blocks new lobbies; the premium label carries no count and never matches. The check
        // reads the button text, so it reflects the last count loaded.
        if (btn_create_lobby.getText().toString().contains("5/5")) {
            Toast.makeText(this, getResources().getString(R.string.quota_over), Toast.LENGTH_LONG).show();
        } else {
            startActivity(new Intent(this, GameActivity.class));
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }

    @OnClick(R.id.btn_matchmaking)
    public void onMatchMakingClick() {
        MyApplication.playSound(this, R.raw.button);
        Intent intent = new Intent(this, GameActivity.class);
        // The matchmaking extra is the only difference from creating a lobby; both open the same
        // game screen.
        intent.putExtra(GameActivity.INTENT_EXTRA_MATCHMAKING, true);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @OnClick(R.id.btn_friends)
    public void onFriendsClick() {
        MyApplication.playSound(this, R.raw.button);
        startActivity(new Intent(this, FriendActivity.class));
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @OnClick(R.id.btn_howto)
    public void onHowToClick() {
        MyApplication.playSound(this, R.raw.button);
        startActivity(new Intent(this, HowToActivity.class));
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @OnClick(R.id.btn_share)
    public void onShareClick() {
        MyApplication.playSound(this, R.raw.button);
        // Sends a plain-text message with a Play Store link built from this app's package name,
        // through the system chooser.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Play SHOW - THE CARD GAME with me: https://play.google.com/store/apps/details?id=" + this.getPackageName());
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    @OnClick(R.id.btn_view_profile)
    public void onProfileClick() {
        MyApplication.playSound(this, R.raw.button);
        // Started for a result so that coming back from the profile triggers setColors in
        // onActivityResult.
        startActivityForResult(new Intent(this, ProfileActivity.class), SAFR_PROFILE);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes are acted on; every result has already been passed to the
        // base class above.
        switch (requestCode) {
            case SAFR_PROFILE:
                setColors();
                break;
            // Billing results go to IabHelper, which completes the purchase flow and calls
            // mPurchaseFinishedListener; a null helper means onDestroy has already disposed of it.
            case RC_REQUEST:
                if (mHelper == null) return;
                // Pass on the activity result to the helper for handling
                if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                    // not handled by the helper
                    super.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * Reuses one dialog instance and replaces its message and cancellable flag each time, so a
     * second call while it is showing just updates the open dialog.
     */
    public void showProgressDialog(String message, boolean isCancellable) {
        if (pd == null) {
            pd = new ProgressDialog(this);
        }
        pd.setMessage(message);
        pd.setCancelable(isCancellable);
        pd.show();
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden, which lets every
     * callback path call it without checking first.
     */
    public void hideProgressDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    @OnClick(R.id.tv_join)
    public void onJoinTextClick() {
        // Toggles the sheet: any state other than expanded, including collapsed with a peek height
        // of 0, expands it.
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points at game_requests/{user id}; each child there is keyed by a game id, which the
        // removals and the multi-path update below rely on.
        final DatabaseReference myGameRequestsRef = MyApplication.getFirebaseDatabase().getReference().
                child("game_requests").child(SharedPrefsUtil.getString(this, "PREFS_FIREBASE_USERID"));

        if (mAdapter != null) {
            mAdapter.cleanup();
        }
        // Each child under the reference becomes a GameRequest bound to a FriendViewHolder built
        // from the single_friend layout, and the adapter keeps the list in step with the database.
        mAdapter = new FirebaseRecyclerAdapter<GameRequest, FriendViewHolder>(GameRequest.class,
                R.layout.single_friend, FriendViewHolder.class, myGameRequestsRef) {

            @Override
            protected void onDataChanged() {
                super.onDataChanged();
                // Called after each change to the list; with no requests the sheet hides again,
                // otherwise it peeks at the dimen_56dp height and is reset to collapsed, which
                // also pulls an expanded sheet back down.
                if (mAdapter.getItemCount() == 0) {
                    mBottomSheetBehavior.setPeekHeight(0);
                } else {
                    mBottomSheetBehavior.setPeekHeight((int) getResources().getDimension(R.dimen.dimen_56dp));
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void populateViewHolder(final FriendViewHolder friendsViewHolder, final GameRequest gameRequest, int i) {

                // Rows reuse the friend list layout: the progress view is hidden, the reject
                // button is removed and the accept button shows a tick, so tapping it is the only
                // action.
                friendsViewHolder.hideProgress();
                friendsViewHolder.setName(gameRequest.getFull_name(), Color.parseColor("#212121"));
                friendsViewHolder.setEmail(gameRequest.getEmail(), Color.parseColor("#757575"));


                Glide.with(MainActivity.this)
                        .load(gameRequest.getProfileImageUrl())
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.drawable.circular_placeholder_bg)
                        .into(new BitmapImageViewTarget(friendsViewHolder.getIv_profile()) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                friendsViewHolder.getIv_profile().setImageDrawable(circularBitmapDrawable);
                            }
                        });

                friendsViewHolder.getRejectButton().setVisibility(View.GONE);
                friendsViewHolder.getAcceptButton().setImageResource(R.drawable.ic_tick);
                friendsViewHolder.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyApplication.playSound(MainActivity.this, R.raw.button);
                        MainActivity.this.showProgressDialog("Joining game...", false);
                        // Disabling the button blocks repeated taps while the game lookup and
                        // update run; it is enabled again only if the update fails.
                        friendsViewHolder.getAcceptButton().setEnabled(false);
                        MyApplication.getFirebaseDatabase().getReference().child("games").
                                child(gameRequest.getGame_id()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // When the game no longer exists its request entry is deleted, and
                                // the adapter then drops the row from this list.
                                if (dataSnapshot == null || dataSnapshot.getValue() == null) {
                                    Toast.makeText(MainActivity.this, getResources().getString(R.string.game_not_found), Toast.LENGTH_SHORT).show();
                                    MainActivity.this.hideProgressDialog();
                                    myGameRequestsRef.child(gameRequest.getGame_id()).removeValue();
                                } else {
                                    Map<String, Object> updatedUserData = new ArrayMap<>();
                                    final Friend myFriend = new Friend(
                                            SharedPrefsUtil.getString(MainActivity.this, "PREFS_FIREBASE_USERID"),
                                            SharedPrefsUtil.getString(MainActivity.this, "PREFS_FIRST_NAME") + " " + SharedPrefsUtil.getString(MainActivity
                                                    .this, "PREFS_LAST_NAME"),
                                            SharedPrefsUtil.getString(MainActivity.this, "PREFS_EMAIL"),
                                            SharedPrefsUtil.getString(MainActivity.this, "PREFS_PROFILE_IMAGE")
                                    );
                                    // Both paths go into one updateChildren call, so removing the
                                    // request (a null value deletes the node) and marking this
                                    // user in the lobby are applied together or not at all.
                                    // Example for user u1 and game g7: game_requests/u1/g7 becomes
                                    // null and games/g7/in_lobby/u1/is_in_lobby becomes true.
                                    updatedUserData.put("game_requests" + "/" + myFriend.getFirebase_userid() + "/" + gameRequest.getGame_id(), null);//remove from list
                                    updatedUserData.put("games" + "/" + gameRequest.getGame_id() + "/in_lobby/" + myFriend.getFirebase_userid() +
                                            "/is_in_lobby", true);
                                    MyApplication.getFirebaseDatabase().getReference().updateChildren(updatedUserData, new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                                            if (firebaseError != null) {
                                                // Not added to the lobby: the request stays for another try.
                                                MainActivity.this.hideProgressDialog();
                                                friendsViewHolder.getAcceptButton().setEnabled(true);
                                                return;
                                            }
                                            // The game id extra tells GameActivity to open this
                                            // existing game rather than start a new one.
                                            Intent intent = new Intent(MainActivity.this, GameActivity.class);
                                            intent.putExtra(GameActivity.INTENT_EXTRA_GAMEID, gameRequest.getGame_id());
                                            MainActivity.this.hideProgressDialog();
                                            MainActivity.this.startActivity(intent);
                                            MainActivity.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError firebaseError) {

                                // A cancelled read is handled like a missing game, so the request
                                // is removed as well.
                                Toast.makeText(MainActivity.this, getResources().getString(R.string.game_not_found), Toast.LENGTH_SHORT).show();
                                MainActivity.this.hideProgressDialog();
                                myGameRequestsRef.child(gameRequest.getGame_id()).removeValue();
                            }
                        });
                    }
                });
            }
        };
        // Setting the new adapter replaces the one from the previous resume.
        rv_game_requests.setAdapter(mAdapter);
    }


    /**
     * Creates the billing helper and starts its asynchronous setup; every failure path falls back
     * to showNonPremium so the lobby counter is still loaded.
     */
    private void initPayment() {
        mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        mHelper.enableDebugLogging(true);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    alert("Problem setting up in-app billing: " + result);
                    showNonPremium();
                    return;
                }

                // Have we been disposed of in the meantime?
                if (mHelper == null) {
                    showNonPremium();
                    return;
                }

                // Register for broadcast messages about updated purchases.
                // The receiver must be registered after IabHelper is set up,
                // but before the first inventory query.
                mBroadcastReceiver = new IabBroadcastReceiver(MainActivity.this);
                // Listens for the Play Store's purchases-updated broadcast, which leads to
                // receivedBroadcast.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(mBroadcastReceiver, broadcastFilter);

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                try {
                    // The result arrives in mGotInventoryListener, which decides between premium
                    // and non-premium.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    showNonPremium();
                    alert("Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    @OnClick(R.id.btn_buy)
    public void onBuyCLick() {
        MyApplication.playSound(this, R.raw.button);
        // The progress dialog stays open until mPurchaseFinishedListener runs, or closes at once
        // if another billing operation is already in progress.
        showProgressDialog("Loading data...", false);
        // The user id is used as the developer payload, checked in verifyDeveloperPayload()
        String payload = SharedPrefsUtil.getString(this, "PREFS_FIREBASE_USERID");

        try {
            // RC_REQUEST comes back through onActivityResult, which hands the result to mHelper.
            mHelper.launchPurchaseFlow(this, SKU_PREMIUM, RC_REQUEST,
                    mPurchaseFinishedListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            alert("Error launching purchase flow. Another async operation in progress.");
            hideProgressDialog();
        }
    }

    /**
     * Shows the buy button and the menu, hides the spinner and appends the games count to the
     * lobby label; for example num 3 gives the create_lobby string followed by "  3/5".
     */
    public void updateUiForNonPremium(int num) {
        btn_buy.setVisibility(View.VISIBLE);
        ll_menu.setVisibility(View.VISIBLE);
        pb.setVisibility(View.GONE);
        btn_create_lobby.setText(getResources().getString(R.string.create_lobby) + "  " + num + "/5");
    }

    /**
     * Drops the count from the label, which also turns off the 5/5 check in onCreateLobbyClick.
     */
    public void updateUiForPremium() {
        ll_menu.setVisibility(View.VISIBLE);
        pb.setVisibility(View.GONE);
        btn_create_lobby.setText(getResources().getString(R.string.create_lobby));
        btn_buy.setVisibility(View.GONE);
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // A null helper means the activity has been destroyed, so the result is ignored.
            if (mHelper == null) return;

            if (result.isFailure()) {
                alert("Error purchasing: " + result);
                hideProgressDialog();
                return;
            }
            // Rejects a purchase whose payload does not match the signed-in user id that
            // onBuyCLick sent.
            if (!verifyDeveloperPayload(purchase)) {
                alert("Error purchasing. Authenticity verification failed.");
                hideProgressDialog();
                return;
            }


            // Only the premium SKU changes state; the flag and the UI are updated together.
            if (purchase.getSku().equals(SKU_PREMIUM)) {
                // bought the premium upgrade!
                alert("Thank you for upgrading to premium!");
                mIsPremium = true;
                updateUiForPremium();
                hideProgressDialog();
            }
        }
    };

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // A disposed helper still goes through showNonPremium so the lobby counter is loaded.
            if (mHelper == null) {
                showNonPremium();
                return;
            }

            if (result.isFailure()) {
                showNonPremium();
                alert("Failed to query inventory: " + result);
                return;
            }

            // Do we have the premium upgrade?
            Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
            // Premium only when the inventory holds the premium purchase and its payload matches
            // the current user; a purchase made under another user id counts as non-premium.
            mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
            // update UI accordingly
            if (mIsPremium) {
                // The result is saved under PREFS_USER_TYPE as either "premium" or "nonpremium".
                SharedPrefsUtil.saveString(MainActivity.this, "PREFS_USER_TYPE", "premium");
                updateUiForPremium();
            } else {
                SharedPrefsUtil.saveString(MainActivity.this, "PREFS_USER_TYPE", "nonpremium");
                showNonPremium();
            }
            hideProgressDialog();
        }
    };

    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        // Compares the payload with the stored user id ignoring case, so "AbC" matches "abc"; any
        // other payload returns false.
        String payload = p.getDeveloperPayload();

        String userId = SharedPrefsUtil.getString(this, "PREFS_FIREBASE_USERID");
        if (payload.equalsIgnoreCase(userId))
            return true;
        else
            return false;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver is registered only after billing setup succeeds, hence the null check.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }

        // Setting mHelper to null after disposal makes the billing callbacks above return early if
        // they arrive later.
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    private void alert(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Wraps the base context with Calligraphy so its fonts apply to the views this activity
     * inflates.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Loads the non-premium games count in two steps: the server time is first written into
     * games_count/current_time, then the whole games_count node is read, so current_time and
     * time_stamp are both server-clock values.
     */
    private void showNonPremium() {
        hideProgressDialog();
        MyApplication.getFirebaseDatabase().getReference().child("users").
                child(SharedPrefsUtil.getString(this, "PREFS_FIREBASE_USERID"))
                .child("games_count")
                .child("current_time").setValue(ServerValue.TIMESTAMP, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                MyApplication.getFirebaseDatabase().getReference().child("users").
                        child(SharedPrefsUtil.getString(MainActivity.this, "PREFS_FIREBASE_USERID"))
                        .child("games_count").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // With no games_count node the counter shows 0.
                        if (dataSnapshot == null || dataSnapshot.getValue() == null) {
                            MainActivity.this.updateUiForNonPremium(0);
                        } else {
                            Long games_timestamp = new Long(0), current_time = new Long(0);
                            int games_played = 0;
                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                if (postSnapshot.getKey().equalsIgnoreCase("games_played")) {
                                    games_played = postSnapshot.getValue(Integer.class);
                                } else if (postSnapshot.getKey().equalsIgnoreCase("time_stamp")) {
                                    games_timestamp = postSnapshot.getValue(Long.class);
                                } else if (postSnapshot.getKey().equalsIgnoreCase("current_time")) {
                                    current_time = postSnapshot.getValue(Long.class);
                                }
                            }

                            // The count resets when more than AlarmManager.INTERVAL_DAY
                            // (86,400,000 ms) has passed since time_stamp; both times must be
                            // positive, so a missing field keeps the stored count. Example:
                            // time_stamp 1,000,000 and current_time 90,000,000 differ by
                            // 89,000,000, so games_played is written back as 0 and 0/5 is shown.
                            if (current_time - games_timestamp > AlarmManager.INTERVAL_DAY && games_timestamp > 0 && current_time > 0) {
                                MyApplication.getFirebaseDatabase().getReference().child("users").
                                        child(SharedPrefsUtil.getString(MainActivity.this, "PREFS_FIREBASE_USERID"))
                                        .child("games_count").child("games_played").setValue(0);
                                MainActivity.this.updateUiForNonPremium(0);
                            } else {
                                MainActivity.this.updateUiForNonPremium(games_played);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError firebaseError) {

                    }
                });
            }
        });
    }

    /**
     * Runs when the purchases-updated broadcast arrives; the fresh inventory goes through the same
     * listener as at startup, so the UI follows the latest purchase state.
     */
    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            alert("Error querying inventory. Another async operation in progress.");
        }
    }
}
