/*
 * Scores a finished card round and shows the result screen. onStart reads every player's hand once
 * from the game's in_lobby node and sums the card values. It then gives each player a point change
 * in roundPointsMap, based on the lowest hand and the declaring player's hand.
 * getTotalPointsAndDisplayList reads the points node for running totals and round counters, then
 * reads in_lobby again to draw one row per player, and on the last round it lists the top scorers.
 * The game creator's next press writes new totals and clears round state in one update, while
 * other players listen on round_number and follow when it changes.
 */
package com.jaltavio.show.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltavio.show.MyApplication;
import com.jaltavio.show.R;
import com.jaltavio.show.activity.GameActivity;
import com.jaltavio.show.model.Card;
import com.jaltavio.show.model.FriendResult;
import com.jaltavio.show.util.AppUtil;
import com.jaltavio.show.util.SharedPrefsUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Assumes it is hosted in GameActivity: lifecycle methods and callbacks cast getActivity() to it
 * for game ids, creator details, progress control and round changes.
 */
public class ShowFragment extends Fragment {

    /**
     * Bound by ButterKnife.bind in onCreateView; the per-player rows later declare locals with the
     * same names that shadow these fields inside the display loop.
     */
    TextView tv_name, tv_round, tv_cardpoints, tv_totalpoints, tv_roundpoints, tv_declaredby;
    LinearLayout ll_results, ll_winners, ll_winner;

    Button btn_next;
    ProgressBar pb;
    /**
     * Running totals from before this round, keyed by user id, filled from the points node in
     * getTotalPointsAndDisplayList.
     */
    ArrayMap<String, Integer> totalPointsMap = new ArrayMap<>();
    /**
     * Sum of card count values in each player's hand, keyed by user id, filled in onStart.
     */
    ArrayMap<String, Integer> cardPointsMap = new ArrayMap<>();
    /**
     * This round's point change per user id, always one of POS_DOUBLE, POS_SINGLE, NEG_SINGLE or
     * NEG_DOUBLE.
     */
    ArrayMap<String, Integer> roundPointsMap = new ArrayMap<>();
    /**
     * Filled only on the last round; keyed by the player object so the winner list can show each
     * name and picture.
     */
    ArrayMap<FriendResult, Integer> finalPointsMap = new ArrayMap<>();

    /**
     * Highest final total seen on the last round; reset to -1000 before each display pass so any
     * higher total replaces it.
     */
    int winner_points = 0;
    /**
     * Round deltas assigned in onStart: double gains for the lowest hand, a double loss for a
     * declarer without the sole lowest hand, and a single point either way for everyone else.
     */
    int POS_DOUBLE = 2, POS_SINGLE = 1, NEG_SINGLE = -1, NEG_DOUBLE = -2;
    /**
     * Declaring player's id, database root key and game key, copied from GameActivity in onStart
     * and used to build every database path here.
     */
    private String show_by_id, root, game_id;
    /**
     * Defaults until the points node supplies round_number and total_rounds; equality of the two
     * marks the last round.
     */
    int roundNo = 1;
    int totalRounds = 0;

    /**
     * Takes no arguments; all game context comes from the hosting GameActivity in onStart.
     */
    public static ShowFragment newInstance() {
        ShowFragment fragment = new ShowFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_show, container, false);
        // Binding must come before setColors, which dereferences the bound views.
        ButterKnife.bind(this, rootView);

        setColors();
        ((GameActivity) getActivity()).showProgress();
        return rootView;
    }

    /**
     * Theme colors are stored in preferences as color strings; Color.parseColor throws
     * IllegalArgumentException on a value it cannot parse.
     */
    private void setColors() {
        tv_round.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_cardpoints.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_roundpoints.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_totalpoints.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_declaredby.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));

        // The next button takes the primary color as its background and a separate preference for
        // its text.
        btn_next.setBackgroundColor(Color.parseColor(SharedPrefsUtil.getPrimaryColor(getActivity())));
        btn_next.setTextColor(Color.parseColor(SharedPrefsUtil.getTextColor(getActivity())));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared here so a points read that finishes while the fragment is started may attach the
        // round listener.
        stopped = false;
        // The ids are read again on every start, so a restarted fragment scores against the
        // activity's current game.
        show_by_id = ((GameActivity) getActivity()).getShow_by_id();
        root = ((GameActivity) getActivity()).getRoot();
        game_id = ((GameActivity) getActivity()).getGameId();

        // A single read, not a live listener: scoring needs each hand once, and later changes to
        // in_lobby must not trigger rescoring.
        MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("in_lobby").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    if (dataSnapshot.getValue() != null) {
                        // Running minimum of hand totals starting at 64, so only a hand of 64 or
                        // less can lower it.
                        int finalPoints = 64;
                        int showCardPoints = 0;
                        // Example: declarer A holds 10, B 5, C 8 and D 12; the minimum ends at 5
                        // and showCardPoints at 10.
                        for (DataSnapshot userSnap : dataSnapshot.getChildren()) {
                            FriendResult fr = userSnap.getValue(FriendResult.class);
                            int tempCardPoints = 0;
                            // As in the display pass later, a player with no cards field counts 0.
                            if (fr.getPlayer_cards() != null) {
                                for (Map.Entry<String, Card> entry : fr.getPlayer_cards().entrySet()) {
                                    tempCardPoints = tempCardPoints + entry.getValue().getCount_value();
                                }
                            }
                            if (tempCardPoints < finalPoints) {
                                finalPoints = tempCardPoints;
                            }
                            // Ids are compared ignoring case here and in every id match below.
                            if (fr.getFirebase_userid().equalsIgnoreCase(show_by_id)) {
                                showCardPoints = tempCardPoints;
                            }
                            cardPointsMap.put(fr.getFirebase_userid(), tempCardPoints);
                        }
                        // Every player tied at the minimum counts as a winner; in the example only
                        // B does.
                        List<String> winners = new ArrayList<>();
                        for (Map.Entry<String, Integer> entry : cardPointsMap.entrySet()) {
                            if (entry.getValue() == finalPoints) {
                                winners.add(entry.getKey());
                            }
                        }
                        // Tie case: the declarer gets NEG_DOUBLE even when tied for lowest, and
                        // other tied players get POS_DOUBLE. Example: A (declarer) 5, B 5, C 9
                        // gives A -2, B +2, and C -1 because 9 is not below 5.
                        if (winners.size() > 1) {
                            for (Map.Entry<String, Integer> entry : cardPointsMap.entrySet()) {
                                // The declarer is checked first, so it never reaches the winner
                                // branch.
                                if (entry.getKey().equalsIgnoreCase(show_by_id)) {
                                    roundPointsMap.put(entry.getKey(), NEG_DOUBLE);
                                    continue;
                                }
                                if (winners.contains(entry.getKey())) {
                                    roundPointsMap.put(entry.getKey(), POS_DOUBLE);
                                    continue;
                                }

                                // Non-winners are measured against the declarer's hand: strictly
                                // lower gains one, while equal or higher loses one.
                                if (entry.getValue() < showCardPoints) {
                                    roundPointsMap.put(entry.getKey(), POS_SINGLE);
                                } else {
                                    roundPointsMap.put(entry.getKey(), NEG_SINGLE);
                                }
                            }
                        } else {
                            // Exactly one lowest hand. If the declarer holds it, the declarer gets
                            // POS_DOUBLE and every other player NEG_SINGLE, whatever their hands.
                            if (winners.get(0).equalsIgnoreCase(show_by_id)) {
                                for (Map.Entry<String, Integer> entry : cardPointsMap.entrySet()) {
                                    if (entry.getKey().equalsIgnoreCase(show_by_id)) {
                                        roundPointsMap.put(entry.getKey(), POS_DOUBLE);
                                        continue;
                                    }
                                    roundPointsMap.put(entry.getKey(), NEG_SINGLE);
                                }
                            } else {
                                // Another player holds the lowest hand. In the example A gets -2
                                // and B +2; C gets +1 because 8 is below 10, and D gets -1 because
                                // 12 is not.
                                for (Map.Entry<String, Integer> entry : cardPointsMap.entrySet()) {
                                    if (entry.getKey().equalsIgnoreCase(show_by_id)) {
                                        roundPointsMap.put(entry.getKey(), NEG_DOUBLE);
                                        continue;
                                    }
                                    if (entry.getKey().equalsIgnoreCase(winners.get(0))) {
                                        roundPointsMap.put(entry.getKey(), POS_DOUBLE);
                                        continue;
                                    }
                                    if (entry.getValue() < showCardPoints) {
                                        roundPointsMap.put(entry.getKey(), POS_SINGLE);
                                    } else {
                                        roundPointsMap.put(entry.getKey(), NEG_SINGLE);
                                    }
                                }
                            }
                        }
                        // Called only after roundPointsMap is complete, because the display pass
                        // reads it for every player.
                        getTotalPointsAndDisplayList();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * The button setup, round listener and rate prompt at the end run as soon as the nested
     * in_lobby read is started, without waiting for its rows to be drawn.
     */
    private void getTotalPointsAndDisplayList() {
        //get points from firebase and add with this results
        MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("points").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The points node mixes two counter keys with one entry per user; any other key is
                // taken as a user id holding an integer running total.
                for (DataSnapshot pointsSnap : dataSnapshot.getChildren()) {
                    if (pointsSnap.getKey().equalsIgnoreCase("round_number")) {
                        roundNo = Integer.parseInt(pointsSnap.getValue().toString());
                    } else if (pointsSnap.getKey().equalsIgnoreCase("total_rounds")) {
                        totalRounds = Integer.parseInt(pointsSnap.getValue().toString());
                    } else {
                        totalPointsMap.put(pointsSnap.getKey(), Integer.parseInt(pointsSnap.getValue().toString()));
                    }
                }
                //display list of players with points
                if (roundNo == totalRounds) {
                    tv_round.setText(getResources().getString(R.string.final_result));
                } else {
                    tv_round.setText(getResources().getString(R.string.Round) + " " + roundNo);
                }
                // Second read of in_lobby for names, pictures and cards; the scores still come
                // from the maps filled in onStart.
                MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("in_lobby").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Clearing first stops rows and final totals from doubling if this pass
                        // runs again.
                        ll_results.removeAllViews();
                        finalPointsMap.clear();
                        winner_points = -1000;
                        //display each result
                        for (DataSnapshot userSnap : dataSnapshot.getChildren()) {
                            FriendResult fr = userSnap.getValue(FriendResult.class);

                            // Inflated with no parent and added to ll_results at the end of the
                            // loop body.
                            View view = getActivity().getLayoutInflater().inflate(R.layout.single_result, null, false);
                            TextView tv_name = ButterKnife.findById(view, R.id.tv_name);
                            TextView tv_cardpoints = ButterKnife.findById(view, R.id.tv_cardpoints);
                            TextView tv_roundpoints = ButterKnife.findById(view, R.id.tv_roundpoints);
                            TextView tv_totalpoints = ButterKnife.findById(view, R.id.tv_totalpoints);

                            int textColor = Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity()));
                            tv_name.setTextColor(textColor);
                            tv_cardpoints.setTextColor(textColor);
                            tv_roundpoints.setTextColor(textColor);
                            tv_totalpoints.setTextColor(textColor);

                            final ImageView iv_profile = ButterKnife.findById(view, R.id.iv_profile);
                            LinearLayout ll_cards = ButterKnife.findById(view, R.id.ll_cards);

                            tv_name.setText(fr.getFull_name());

                            // Recomputed for display; it matches the value stored in cardPointsMap
                            // for this player.
                            int cardPoints = 0;
                            if (fr.getPlayer_cards() != null && fr.getPlayer_cards().size() > 0) {
                                for (Map.Entry<String, Card> entry : fr.getPlayer_cards().entrySet()) {
                                    cardPoints = cardPoints + entry.getValue().getCount_value();
                                }
                            } else {
                                cardPoints = 0;
                            }

                            tv_cardpoints.setText(cardPoints + "");

                            // Example: a running total of 7 with a round delta of -2 stores 5 in
                            // finalPointsMap and raises winner_points to 5 if no earlier player
                            // had more.
                            if (roundNo == totalRounds) {
                                finalPointsMap.put(fr, roundPointsMap.get(fr.getFirebase_userid()) + totalPointsMap.get(fr.getFirebase_userid()));
                                if (winner_points < (roundPointsMap.get(fr.getFirebase_userid()) + totalPointsMap.get(fr.getFirebase_userid()))) {
                                    winner_points = roundPointsMap.get(fr.getFirebase_userid()) + totalPointsMap.get(fr.getFirebase_userid());
                                }
                            }

                            // The shown total is the previous total plus this round's delta;
                            // nothing is written back until the creator presses next.
                            tv_totalpoints.setText((roundPointsMap.get(fr.getFirebase_userid()) + totalPointsMap.get(fr.getFirebase_userid())) + "");
                            tv_roundpoints.setText(roundPointsMap.get(fr.getFirebase_userid()) + "");

                            // Glide loads the profile picture as a centre-cropped bitmap and wraps
                            // it in a circular RoundedBitmapDrawable before setting it on this
                            // row's image.
                            Glide.with(ShowFragment.this)
                                    .load(fr.getProfileImageUrl())
                                    .asBitmap().centerCrop().placeholder(R.drawable.circular_placeholder_bg)
                                    .into(new BitmapImageViewTarget(iv_profile) {
                                        @Override
                                        protected void setResource(Bitmap resource) {
                                            RoundedBitmapDrawable circularBitmapDrawable =
                                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                                            circularBitmapDrawable.setCircular(true);
                                            iv_profile.setImageDrawable(circularBitmapDrawable);
                                        }
                                    });

                            // One small card view per card in the hand, appended to the row's
                            // ll_cards strip.
                            if (fr.getPlayer_cards() != null && fr.getPlayer_cards().size() > 0) {
                                for (Map.Entry<String, Card> entry : fr.getPlayer_cards().entrySet()) {
                                    View card_view = getActivity().getLayoutInflater().inflate(R.layout.single_card_smaller, null, false);
                                    TextView tv_value = ButterKnife.findById(card_view, R.id.tv_value);
                                    ImageView iv_type = ButterKnife.findById(card_view, R.id.iv_type);

                                    tv_value.setText(entry.getValue().getDisplay_value());
                                    iv_type.setImageResource(AppUtil.getCardTypeResource(entry.getValue().getType()));

                                    // Even card type numbers draw in the accent color and odd ones
                                    // in black.
                                    if (entry.getValue().getType() % 2 == 0) {
                                        tv_value.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                                        iv_type.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                                    } else {
                                        tv_value.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                                        iv_type.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.black));
                                    }
                                    ll_cards.addView(card_view);
                                }
                            }

                            // The declarer's row gets a blue name. The heading line is built as
                            // HTML: the name in blue, then the declared_show text in the theme
                            // text color.
                            if (show_by_id.equalsIgnoreCase(fr.getFirebase_userid())) {
                                tv_name.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_blue_light));
                                String string = "<font color='#33b5e5'>" + fr.getFull_name() + "</font><font color='" + SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity()) + "'>"
                                        + " " + getResources().getString(R.string.declared_show) + "</font>.";

                                // From Android N the two-argument fromHtml with
                                // FROM_HTML_MODE_COMPACT is used; older versions only offer the
                                // single-argument form.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                    tv_declaredby.setText(Html.fromHtml(string, Html.FROM_HTML_MODE_COMPACT), TextView.BufferType.SPANNABLE);
                                } else {
                                    tv_declaredby.setText(Html.fromHtml(string), TextView.BufferType.SPANNABLE);
                                }
                            } else {
                                tv_name.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
                            }
                            ll_results.addView(view);
                        }
                        // Lists every player whose final total equals winner_points, so tied
                        // leaders all appear.
                        if (roundNo == totalRounds) {
                            ll_winners.removeAllViews();
                            for (Map.Entry<FriendResult, Integer> entry : finalPointsMap.entrySet()) {
                                if (entry.getValue() == winner_points) {
                                    // Reuses the friend row layout with its email line and accept
                                    // and reject buttons hidden.
                                    View winner_view = getActivity().getLayoutInflater().inflate(R.layout.single_friend, null, false);
                                    TextView tv_name = ButterKnife.findById(winner_view, R.id.tv_name);
                                    final ImageView iv_profile = ButterKnife.findById(winner_view, R.id.iv_profile);
                                    TextView tv_email = ButterKnife.findById(winner_view, R.id.tv_email);
                                    tv_email.setVisibility(View.GONE);

                                    ButterKnife.findById(winner_view, R.id.btn_accept).setVisibility(View.GONE);
                                    ButterKnife.findById(winner_view, R.id.btn_reject).setVisibility(View.GONE);

                                    Glide.with(ShowFragment.this)
                                            .load(entry.getKey().getProfileImageUrl())
                                            .asBitmap().centerCrop().placeholder(R.drawable.circular_placeholder_bg)
                                            .into(new BitmapImageViewTarget(iv_profile) {
                                                @Override
                                                protected void setResource(Bitmap resource) {
                                                    RoundedBitmapDrawable circularBitmapDrawable =
                                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                                    circularBitmapDrawable.setCircular(true);
                                                    iv_profile.setImageDrawable(circularBitmapDrawable);
                                                }
                                            });

                                    tv_name.setText(entry.getKey().getFull_name());
                                    tv_name.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
                                    ll_winners.addView(winner_view);
                                }
                            }
                            ll_winner.setVisibility(View.VISIBLE);
                        }

                        ((GameActivity) getActivity()).hideProgress();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                // The creator is recognised by comparing the stored user id. Only the creator can
                // advance a middle round; others see FINISH on the last round and a disabled
                // waiting label otherwise.
                if (((GameActivity) getActivity()).getGame_creator().equalsIgnoreCase(SharedPrefsUtil.getString(getActivity(), "PREFS_FIREBASE_USERID"))) {
                    if (roundNo == totalRounds) {
                        btn_next.setText(R.string.FINISH);
                    } else {
                        btn_next.setText(R.string.PLAY_NEXT_ROUND);
                    }

                } else {
                    if (roundNo == totalRounds) {
                        btn_next.setText(R.string.FINISH);
                    } else {
                        // Leaves non-creators with nothing to press; roundListener moves them on
                        // when the creator starts the next round.
                        btn_next.setText(getResources().getString(R.string.Waiting_for) + " " + ((GameActivity) getActivity()).getGame_creator_name() + " " + getResources().getString(R.string.to_start_next_round));
                        btn_next.setEnabled(false);
                        btn_next.setBackgroundResource(android.R.color.darker_gray);
                    }

                }
                btn_next.setVisibility(View.VISIBLE);

                // Non-creators watch round_number so they follow the creator into the next round;
                // the listener is removed in onStop, and not added once the screen has stopped.
                if (!stopped && !((GameActivity) getActivity()).getGame_creator().equalsIgnoreCase(SharedPrefsUtil.getString(getActivity(), "PREFS_FIREBASE_USERID"))) {
                    roundNoRef = MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("points").child("round_number");
                    roundNoRef.addValueEventListener(roundListener);
                }

                // Counts finished games until the app is rated. Example: a stored count of 3
                // becomes 4 and shows the prompt, as later do 8, 12 and so on.
                if ((roundNo == totalRounds) && !SharedPrefsUtil.getString(getContext(), "PREFS_APP_RATED").equalsIgnoreCase("true")) {
                    int totalGamesPlayed = SharedPrefsUtil.getInt(getContext(), "PREFS_GAMES_PLAYED") + 1;
                    if (totalGamesPlayed % 4 == 0) {
                        showRateDialog("Recommend us to others by rating us on Play Store");
                    }
                    // Saved whether or not the dialog appeared, so the count advances with each
                    // finished game.
                    SharedPrefsUtil.saveInt(getContext(), "PREFS_GAMES_PLAYED", totalGamesPlayed);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Assigned only for non-creators; while null, onStop has nothing to detach.
     */
    DatabaseReference roundNoRef;
    /** Set from onStop to onStart, so points that arrive meanwhile attach no round listener. */
    boolean stopped;
    /**
     * Firebase calls this on attach with the current round_number and again on every change. The
     * first value normally equals the roundNo just read, so only a later change by the creator
     * starts the next round.
     */
    ValueEventListener roundListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot != null) {
                if (dataSnapshot.getValue() != null) {
                    // Parsed from the value's string form, so a stored number or numeric text both
                    // parse.
                    int temp = Integer.parseInt(dataSnapshot.getValue().toString());
                    if (roundNo != temp) {
                        ((GameActivity) getActivity()).onStartNextRound();
                    }
                }
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    /**
     * Builds a titleless dialog from the generic layout. Its single button marks the app as rated
     * before opening the store page, which stops later prompts.
     */
    private void showRateDialog(String message) {
        final Dialog d = new Dialog(getContext());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_generic);
        d.setCancelable(true);

        TextView tv_header = ButterKnife.findById(d, R.id.txt_header);
        TextView tv_dialog = ButterKnife.findById(d, R.id.txt_dialog);
        Button btn_ok = ButterKnife.findById(d, R.id.btn_positive);

        tv_header.setText("Love playing this game?");
        tv_dialog.setText(message);
        tv_dialog.setVisibility(View.VISIBLE);
        tv_header.setVisibility(View.VISIBLE);
        btn_ok.setVisibility(View.VISIBLE);
        btn_ok.setText("RATE APP");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.playSound(getContext(), R.raw.button);
                SharedPrefsUtil.saveString(getContext(), "PREFS_APP_RATED", "true");
                final String appPackageName = getContext().getPackageName();
                try {
                    // Opens the store app by package name; if no activity handles the market
                    // scheme, the same page opens over https instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * The button is hidden and the spinner shown before any write, so the button cannot be pressed
     * again while the request runs.
     */
    public void onNextClick() {
        MyApplication.playSound(getActivity(), R.raw.button);
        btn_next.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);

        // Only the creator writes to the database. On the last round the whole game node is
        // deleted, and the activity closes once the delete completes.
        if (((GameActivity) getActivity()).getGame_creator().equalsIgnoreCase(SharedPrefsUtil.getString(getActivity(), "PREFS_FIREBASE_USERID"))) {
            if (roundNo == totalRounds) {
                MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).setValue(null, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        // The callback can arrive after the screen is gone, so a missing or
                        // finishing activity is skipped.
                        if (getActivity() != null) {
                            if (!getActivity().isFinishing()) {
                                getActivity().finish();
                            }
                        }
                    }
                });
            } else {
                //changes required in firebase for next round
                ArrayMap<String, Object> map = new ArrayMap<>();
                // Removes the round's decks, declarer, turn and animation state so the next round
                // starts empty.
                map.put(root + "/" + game_id + "/close_deck", null);
                map.put(root + "/" + game_id + "/open_deck", null);
                map.put(root + "/" + game_id + "/show_by", null);
                map.put(root + "/" + game_id + "/top_open_card", null);
                map.put(root + "/" + game_id + "/turn_player_id", null);
                map.put(root + "/" + game_id + "/animations", null);

                // For each scored player, removes the hand and writes the previous total plus the
                // round delta; for example, a total of 7 with a delta of +1 writes 8.
                for (Map.Entry<String, Integer> entry : roundPointsMap.entrySet()) {
                    map.put(root + "/" + game_id + "/in_lobby/" + entry.getKey() + "/player_cards", null);
                    int playerPoints = entry.getValue() + totalPointsMap.get(entry.getKey());
                    map.put(root + "/" + game_id + "/points/" + entry.getKey(), playerPoints);
                }

                // updateChildren applies all these paths as one multi-location update, so totals
                // and cleared state are never left half written.
                MyApplication.getFirebaseDatabase().getReference().updateChildren(map, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError != null) {
                            // Nothing was written: the button comes back so the creator can retry.
                            btn_next.setVisibility(View.VISIBLE);
                            pb.setVisibility(View.GONE);
                        } else if (getActivity() != null) {
                            if (!getActivity().isFinishing()) {
                                //initialize game for the next round
                                ((GameActivity) getActivity()).initilizeGame(++roundNo);
                            }
                        }
                    }
                });

            }
        } else {
            // For non-creators the button is disabled whenever it shows the waiting label, so this
            // branch only closes the activity.
            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onStop() {
        // Detaches the round listener so a round change cannot reach a stopped fragment.
        if (roundNoRef != null) {
            roundNoRef.removeEventListener(roundListener);
        }
        stopped = true;
        super.onStop();
    }
}
