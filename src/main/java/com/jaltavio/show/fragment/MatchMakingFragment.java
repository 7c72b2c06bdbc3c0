/*
 * Runs a lobby screen. It shows the local player in seat 1, up to five others in seats 2 to 6, the
 * game settings and a 59-second countdown. onStart watches three Firebase locations under
 * match_making/<game id>. A round_number value starts the game for non-creators. A missing game
 * node closes the screen. in_lobby adds players to, and removes them from, the list shared through
 * GameActivity, and every redraw of the seats reads that list. The countdown updates the timer
 * text and adds two bots at about the halfway mark if nobody has joined. At the end it either
 * starts the game or asks for the lobby to be deleted. onStop detaches the listeners, and the host
 * must be a GameActivity that implements MatchMakingFragmentCallbacks.
 */
package com.jaltavio.show.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltavio.show.MyApplication;
import com.jaltavio.show.R;
import com.jaltavio.show.activity.GameActivity;
import com.jaltavio.show.model.Friend;
import com.jaltavio.show.model.GamePlayerFriend;
import com.jaltavio.show.util.SharedPrefsUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatchMakingFragment extends Fragment {


    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_min_points)
    TextView tv_min_points;
    @BindView(R.id.tv_tot_rounds)
    TextView tv_tot_rounds;
    @BindView(R.id.tv_name1)
    TextView tv_name1;
    @BindView(R.id.tv_name2)
    TextView tv_name2;
    @BindView(R.id.tv_name3)
    TextView tv_name3;
    @BindView(R.id.iv_profile1)
    ImageView iv_profile1;
    @BindView(R.id.iv_profile2)
    ImageView iv_profile2;
    @BindView(R.id.iv_profile3)
    ImageView iv_profile3;
    @BindView(R.id.tv_name4)
    TextView tv_name4;
    @BindView(R.id.tv_name5)
    TextView tv_name5;
    @BindView(R.id.tv_name6)
    TextView tv_name6;
    @BindView(R.id.iv_profile4)
    ImageView iv_profile4;
    @BindView(R.id.iv_profile5)
    ImageView iv_profile5;
    @BindView(R.id.iv_profile6)
    ImageView iv_profile6;
    @BindView(R.id.pb_time)
    ProgressBar pb_time;

    /**
     * The host activity, set in onAttach, which receives the start and delete requests.
     */
    private MatchMakingFragmentCallbacks mListener;
    /**
     * Fixed settings shown in the red settings text and passed to onStartGame when the creator
     * starts.
     */
    int min_points = 20;
    int total_rounds = 3;
    String game_id;
    DatabaseReference gameRef,playersRef,roundNumberRef;
    ValueEventListener roundNumberListener;
    Friend me;
    /**
     * game_started is set when a round number appears for a non-creator, so the countdown's end
     * does not delete a game already running. bot_added keeps the bot insert to one call, because
     * the halfway check runs on every animation frame.
     */
    boolean game_started=false,bot_added =false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (MatchMakingFragmentCallbacks) context;
        } catch (ClassCastException e) {
            // Wraps the cast failure so the message names the host that lacks the callbacks.
            throw new ClassCastException(context.toString() + " must implement ");
        }
    }

    public static MatchMakingFragment newInstance() {
        MatchMakingFragment fragment = new MatchMakingFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_matchmaking, container, false);
        ButterKnife.bind(this, view);
        setColors();
        // The countdown starts when the view is created, not in onStart, so each new view starts a
        // fresh 59000 ms wait.
        loadTimeProgress(59000);
        return view;

    }

    /**
     * All nine text views take the one color string stored in preferences. Color.parseColor throws
     * IllegalArgumentException if that string is not a valid color.
     */
    private void setColors(){
        tv_name1.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_name2.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_name3.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_name4.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_name5.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_name6.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_time.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_tot_rounds.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_min_points.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are attached here and removed in onStop.
        game_id = ((GameActivity) getActivity()).getGameId();

        // Builds the local player from stored preferences, with first and last name joined by one
        // space.
        me = new Friend(SharedPrefsUtil.getString(getActivity(),
                "PREFS_FIREBASE_USERID"),
                SharedPrefsUtil.getString(getActivity(), "PREFS_FIRST_NAME")
                        + " " + SharedPrefsUtil.getString(getActivity(), "PREFS_LAST_NAME"),
                SharedPrefsUtil.getString(getActivity(), "PREFS_EMAIL"),
                SharedPrefsUtil.getString(getActivity(), "PREFS_PROFILE_IMAGE"));


        tv_name1.setText(me.getFull_name());
        // Loads the picture as a bitmap cropped to the center and shows the placeholder until it
        // arrives. It then replaces the image with a circular drawable and clears the background
        // behind it.
        Glide.with(this).load(me.getProfileImageUrl()).asBitmap().centerCrop()
                .placeholder(R.drawable.circular_placeholder_bg)
                .into(new BitmapImageViewTarget(iv_profile1) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv_profile1.setImageDrawable(circularBitmapDrawable);
                        iv_profile1.setBackgroundResource(android.R.color.transparent);
                    }
                });

        // From API 24 the flags overload of fromHtml is used and older releases use the
        // one-argument form. Either way the number is drawn bold and red.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_min_points.setText(Html.fromHtml("Minimum points: <b><font color='#ff5252'>" + min_points + "</font></b>",
                    Html.FROM_HTML_MODE_COMPACT));
            tv_tot_rounds.setText(Html.fromHtml("Total rounds: <b><font color='#ff5252'>" + total_rounds + "</font></b>",
                    Html.FROM_HTML_MODE_COMPACT));
        } else {
            tv_min_points.setText(Html.fromHtml("Minimum points: <b><font color='#ff5252'>" + min_points + "</font></b>"));
            tv_tot_rounds.setText(Html.fromHtml("Total rounds: <b><font color='#ff5252'>" + total_rounds + "</font></b>"));
        }

        roundNumberRef = MyApplication.getFirebaseDatabase().getReference().child("match_making")
                .child(((GameActivity) getActivity()).getGameId())
                .child("points").child("round_number");
        // The listener is kept in a field so onStop can detach the same instance.
        roundNumberRef.addValueEventListener(roundNumberListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Firebase callbacks can arrive after the activity has begun finishing, so they
                // are ignored then.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Any non-null round number means the game has started. The creator is
                    // excluded here because it starts the game itself from the countdown's end, so
                    // only the other players are told through onStartGameByOther.
                    if (dataSnapshot.getValue() != null
                            && !SharedPrefsUtil.getString(getContext(), "PREFS_FIREBASE_USERID")
                            .equalsIgnoreCase(((GameActivity) getActivity()).getGame_creator())) {
                        game_started = true;
                        mListener.onStartGameByOther();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        gameRef = MyApplication.getFirebaseDatabase().getReference()
                .child("match_making").child(game_id);
        // Fires once when attached and again on every change under the game node.
        gameRef.addValueEventListener(gameExistsListener);

        playersRef = MyApplication.getFirebaseDatabase().getReference().child("match_making")
                .child(game_id).child("in_lobby");
        // The list is rebuilt from the children replayed to the listener, so players who left
        // while this screen was stopped are gone from it.
        ((GameActivity) getActivity()).getGamePlayerFriendList().clear();
        // Redraws the now-empty list, which hides seats 2 to 6 before the existing players are
        // replayed.
        updatePlayerListUI();
        // Firebase first calls onChildAdded for each child already in in_lobby, then for each new
        // one.
        playersRef.addChildEventListener(playersRefListener);


    }

    /**
     * A null value means the whole game node is gone. The player sees a toast and the activity
     * closes with a slide-out animation.
     */
    ValueEventListener gameExistsListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if(dataSnapshot.getValue()==null && getActivity()!=null && !getActivity().isFinishing()){
                Toast.makeText(getActivity(),getResources().getString(R.string.lobby_deleted_creator),Toast.LENGTH_SHORT).show();
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    ChildEventListener playersRefListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            // Children that do not map to a GamePlayerFriend are skipped.
            GamePlayerFriend playerfriend = dataSnapshot.getValue(GamePlayerFriend.class);
            if (playerfriend != null) {
                boolean player_exists = false;
                // User ids are compared case-insensitively, so a player replayed again or added
                // twice is not duplicated.
                for (int i = 0; i < ((GameActivity) getActivity()).getGamePlayerFriendList().size(); i++) {
                    if (((GameActivity) getActivity()).getGamePlayerFriendList().get(i).getFirebase_userid()
                            .equalsIgnoreCase(playerfriend.getFirebase_userid())) {
                        player_exists = true;
                    }
                }
                // The local player's own entry is never added, so the list holds only the other
                // players.
                if (!playerfriend.getFirebase_userid()
                        .equalsIgnoreCase(SharedPrefsUtil.getString(getContext(),
                                "PREFS_FIREBASE_USERID"))
                        && !player_exists) {
                    ((GameActivity) getActivity()).getGamePlayerFriendList().add(playerfriend);
                }
                // Five others plus the local player fill all six seats, so the lobby is marked
                // unavailable. Every client running this listener writes the same value.
                if(((GameActivity) getActivity()).getGamePlayerFriendList().size() == 5){
                    MyApplication.getFirebaseDatabase().getReference().child("match_making").child(game_id)
                            .child("is_available").setValue(false);
                }
                updatePlayerListUI();
            }
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            // Keeps the last matching index. If there is no match, as when the local player's own
            // entry is removed, the list stays as it was.
            GamePlayerFriend gamePlayerFriend = dataSnapshot.getValue(GamePlayerFriend.class);
            int delete_position_index = -1;
            for (int i = 0; i < ((GameActivity) getActivity()).getGamePlayerFriendList().size(); i++) {
                if (((GameActivity) getActivity()).getGamePlayerFriendList().get(i).getFirebase_userid()
                        .equalsIgnoreCase(gamePlayerFriend.getFirebase_userid())) {
                    delete_position_index = i;
                }
            }
            if (delete_position_index >= 0) {
                ((GameActivity) getActivity()).getGamePlayerFriendList().remove(delete_position_index);
            }

            // Dropping to four others frees a seat, so the lobby is marked available again. This
            // also happens when the removed child is the local player's entry and the list already
            // holds four.
            if (((GameActivity) getActivity()).getGamePlayerFriendList().size() ==4){
                MyApplication.getFirebaseDatabase().getReference().child("match_making").child(game_id)
                        .child("is_available").setValue(true);
            }

            updatePlayerListUI();

        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    /**
     * Turns the number of other players into a balanced seat layout, with seat 1 always the local
     * player. For example, 1 uses seat 4, 2 uses seats 3 and 5, 3 uses seats 3 to 5, 4 uses seats
     * 2, 3, 5 and 6, and 5 fills seats 2 to 6. There is no case above five, so a larger list
     * leaves the seats as they were.
     */
    public void updatePlayerListUI(){
        switch (((GameActivity) getActivity()).getGamePlayerFriendList().size()) {
            case 0:
                resetProfiles();
                break;
            case 1:
                resetProfiles();
                setProfileView(((GameActivity) getActivity()).getGamePlayerFriendList().get(0), iv_profile4, tv_name4);
                break;
            case 2:
                resetProfiles();
                setProfileView(((GameActivity) getActivity()).getGamePlayerFriendList().get(0), iv_profile3, tv_name3);
                setProfileView(((GameActivity) getActivity()).getGamePlayerFriendList().get(1), iv_profile5, tv_name5);
                break;
            case 3:
                resetProfiles();
                setProfileView(((GameActivity) getActivity()).getGamePlayerFriendList().get(0), iv_profile3, tv_name3);
                setProfileView(((GameActivity) getActivity()).getGamePlayerFriendList().get(1), iv_profile4, tv_name4);
                setProfileView(((GameActivity) getActivity()).getGamePlayerFriendList().get(2), iv_profile5, tv_name5);
                break;
            case 4:
                resetProfiles();
                setProfileView(((GameActivity) getActivity()).getGamePlayerFriendList().get(0), iv_profile2, tv_name2);
                setProfileView(((GameActivity) getActivity()).getGamePlayerFriendList().get(1), iv_profile3, tv_name3);
                setProfileView(((GameActivity) getActivity()).getGamePlayerFriendList().get(2), iv_profile5, tv_name5);
                setProfileView(((GameActivity) getActivity()).getGamePlayerFriendList().get(3), iv_profile6, tv_name6);
                break;
            case 5:
                resetProfiles();
                setProfileView(((GameActivity) getActivity()).getGamePlayerFriendList().get(0), iv_profile2, tv_name2);
                setProfileView(((GameActivity) getActivity()).getGamePlayerFriendList().get(1), iv_profile3, tv_name3);
                setProfileView(((GameActivity) getActivity()).getGamePlayerFriendList().get(2), iv_profile4, tv_name4);
                setProfileView(((GameActivity) getActivity()).getGamePlayerFriendList().get(3), iv_profile5, tv_name5);
                setProfileView(((GameActivity) getActivity()).getGamePlayerFriendList().get(4), iv_profile6, tv_name6);
                break;
        }
    }


    /**
     * Clears only seats 2 to 6, so the local player's seat 1 is never touched.
     */
    public void resetProfiles() {
        tv_name2.setText("");
        tv_name3.setText("");
        tv_name4.setText("");
        tv_name5.setText("");
        tv_name6.setText("");
        iv_profile2.setVisibility(View.INVISIBLE);
        iv_profile3.setVisibility(View.INVISIBLE);
        iv_profile4.setVisibility(View.INVISIBLE);
        iv_profile5.setVisibility(View.INVISIBLE);
        iv_profile6.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the seat, loads the player's picture as a circle the same way seat 1 does, and writes
     * the name below it.
     */
    public void setProfileView(final GamePlayerFriend friend, final ImageView iv, TextView tv) {
        iv.setVisibility(View.VISIBLE);
        Glide.with(this).load(friend.getProfileImageUrl()).asBitmap().centerCrop()
                .placeholder(R.drawable.circular_placeholder_bg)
                .into(new BitmapImageViewTarget(iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv.setImageDrawable(circularBitmapDrawable);
                        iv.setBackgroundResource(android.R.color.transparent);
                    }
                });

        tv.setText(friend.getFull_name());
    }

    /**
     * The same duration in milliseconds is both the progress maximum and the animation length, so
     * secondaryProgress tracks elapsed milliseconds. The timer shows whole seconds left. At
     * progress 30000 of 59000 that is (59000 - 30000) / 1000 = 29.
     */
    public void loadTimeProgress(final int duration) {
        pb_time.setMax(duration);
        ObjectAnimator animation = ObjectAnimator.ofInt(pb_time, "secondaryProgress", 0, duration);
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());
        animation.start();
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    tv_time.setText((duration - pb_time.getSecondaryProgress()) / 1000 + "");
                    // Halfway through the wait with nobody joined, fill the lobby with bots
                    if ((duration - pb_time.getSecondaryProgress()) / 1000 == duration / 2000 && ((GameActivity) getActivity()).getGamePlayerFriendList().size() == 0 && !bot_added) {
                        bot_added = true;
                        addBot(2);
                    }
                }
            }
        });

        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end, the creator starts the game if at least one other player is present.
                // Any other case asks the host to delete the lobby, unless a non-creator already
                // saw the game start.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if(((GameActivity) getActivity()).getGamePlayerFriendList().size()>0 &&
                            ((GameActivity) getActivity()).getGame_creator().equalsIgnoreCase(me.getFirebase_userid())){
                        mListener.onStartGame(min_points, total_rounds);
                    }else if (!game_started){
                        mListener.deleteMatchMakingGame();
                    }
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

        });
    }

    /**
     * Reads all children of bots once, shuffles them and writes the first count into in_lobby,
     * keyed by each bot's user id. playersRefListener then picks them up like any other player.
     * There must be at least count bots, or mList.get(i) throws IndexOutOfBoundsException.
     */
    public void addBot(final int count){
        final List<Friend> mList = new ArrayList<>();
        MyApplication.getFirebaseDatabase().getReference().child("bots")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            mList.add(ds.getValue(Friend.class));
                        }
                        Collections.shuffle(mList);
                        for (int i = 0; i < count; i++) {
                            if (getActivity()!=null && !getActivity().isFinishing()) {
                                MyApplication.getFirebaseDatabase().getReference()
                                        .child("match_making").child(((GameActivity) getActivity()).getGameId())
                                        .child("in_lobby").child(mList.get(i).getFirebase_userid())
                                        .setValue(new GamePlayerFriend(mList.get(i),true,ServerValue.TIMESTAMP));
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }


    @Override
    public void onStop() {
        // The null checks cover a stop before onStart set the references, and the same listener
        // instances attached in onStart are removed.
        if(playersRef!=null){
            playersRef.removeEventListener(playersRefListener);
        }
        if(gameRef!=null){
            gameRef.removeEventListener(gameExistsListener);
        }
        if(roundNumberRef!=null){
            roundNumberRef.removeEventListener(roundNumberListener);
        }
        super.onStop();
    }

    /**
     * Implemented by the host activity. onStartGame receives the lobby settings,
     * deleteMatchMakingGame is asked for when the countdown ends without a start, and
     * onStartGameByOther reports a game the creator started.
     */
    public interface MatchMakingFragmentCallbacks {
        void onStartGame(int min_points, int total_rounds);

        void deleteMatchMakingGame();

        void onStartGameByOther();
    }
}
