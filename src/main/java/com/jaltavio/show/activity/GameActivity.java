/*
 * Runs one card game session against the Firebase Realtime Database. It joins or creates a lobby
 * under "match_making", joins an existing lobby under "games" by an id passed in the intent, or
 * creates a new lobby there, then swaps lobby, gameplay and show fragments into one container. The
 * root field records which of the two trees the session lives in. game_id, game_creator and the
 * player list are filled by asynchronous callbacks, and fragments read them later through the
 * getters. Starting a game counts the play for non-premium users, then initilizeGame writes the
 * whole round in one multi-path update before switching to gameplay, and the back key asks to
 * delete or leave the lobby.
 */
package com.jaltavio.show.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltavio.show.MyApplication;
import com.jaltavio.show.R;
import com.jaltavio.show.fragment.GameLobbyFragment;
import com.jaltavio.show.fragment.GameplayFragment;
import com.jaltavio.show.fragment.MatchMakingFragment;
import com.jaltavio.show.fragment.ShowFragment;
import com.jaltavio.show.fragment.WaitingLobbyFragment;
import com.jaltavio.show.model.Card;
import com.jaltavio.show.model.Friend;
import com.jaltavio.show.model.GamePlayerFriend;
import com.jaltavio.show.model.MatchMakingGame;
import com.jaltavio.show.util.AppUtil;
import com.jaltavio.show.util.GameFragmentCallbacks;
import com.jaltavio.show.util.GamePlayFragmentCallbacks;
import com.jaltavio.show.util.SharedPrefsUtil;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity responsible for:
 * 1) Handling player lobby creation by replacing creator lobby or joiner lobby fragments.
 * 2) Showing gameplay and switching between them
 * 3) Containing common actions between all types of players like showing progress bar, the current user as a friend.
 * 4) Side effects like setting colors.
 */


public class GameActivity extends AppCompatActivity implements GameFragmentCallbacks, GamePlayFragmentCallbacks, MatchMakingFragment.MatchMakingFragmentCallbacks {

    private static final String TAG = "GameActivity";
    private static final String TAG_GAMEPLAY = null;
    private static final String TAG_SHOW = null;
    private static final String TAG_CREATELOBBY = null;
    private static final String TAG_JOINLOBBY = null;
    private static final String TAG_MATCHMAKING = null;

    /**
     * Intent keys read in onCreate and onBackPressed: a true MATCHMAKING flag wins over GAME_ID,
     * GAME_ID alone means joining an existing lobby, and neither means this user creates a new
     * one.
     */
    public static final String INTENT_EXTRA_GAMEID = "GAME_ID";
    public static final String INTENT_EXTRA_MATCHMAKING = "MATCHMAKING";

    //This is the Game lobby id.
    private String game_id = "";
    /**
     * Both stay null until a database callback fills them, either from the lobby snapshot or from
     * the user's own data when creating; onBackPressed checks game_creator for null for this
     * reason.
     */
    private String game_creator_name;
    private String game_creator;

    /**
     * getChatMessageIds returns this same instance, so anything callers add stays in it for the
     * activity's lifetime.
     */
    private List<String> chatMessageIds = new ArrayList<>();

    //Stores user id who created show.
    private String show_by_id;

    /**
     * Built once in onCreate from stored preferences; the full name is first name, a space, then
     * last name.
     */
    Friend me;

    //Stores Game rules sent by game creator
    int minpoints;
    /**
     * Set by onStartGameByCreator or onStartGame just before initilizeGame(1), and written to the
     * database only for round 1.
     */
    int totalrounds;

    //This is needed for
    // 1) For Deleting lobby so that these can be removed from game_requests
    // 2) When creator starts game, this is needed to give cards to all players.
    private List<GamePlayerFriend> gamePlayerFriendList = new ArrayList<>();

    /**
     * Either "match_making" or "games"; it is set synchronously in onCreate before any
     * asynchronous work, and every game path below is built as root + "/" + game_id.
     */
    private String root;

    //Butterknife view references
    @BindView(R.id.fl_content)
    FrameLayout fl_content;
    /**
     * Root layout whose background setColors replaces at startup.
     */
    @BindView(R.id.ll_main)
    LinearLayout ll_main;
    /**
     * Shown in place of fl_content while database work runs; showProgress and hideProgress keep
     * exactly one of the two visible.
     */
    @BindView(R.id.pb)
    ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game);

        ButterKnife.bind(this);

        // Each lookup uses a separate preference key, so a missing first or last name still yields
        // a string with the space between them.
        me = new Friend(SharedPrefsUtil.getString(this, "PREFS_FIREBASE_USERID"), SharedPrefsUtil.getString(this, "PREFS_FIRST_NAME") + " " + SharedPrefsUtil.getString(this, "PREFS_LAST_NAME"), SharedPrefsUtil.getString(this, "PREFS_EMAIL"),
                SharedPrefsUtil.getString(this, "PREFS_PROFILE_IMAGE"));

        //Displays Progress Bar
        showProgress();

        //Used to change the background color of activity dynamically.
        setColors();
        //Handling different type of actions
        //Creation or joining game_lobby fragment
        if (getIntent().hasExtra(INTENT_EXTRA_MATCHMAKING) && getIntent().getBooleanExtra(INTENT_EXTRA_MATCHMAKING, false)) {
            // Must be set before the callbacks below, because initilizeGame and the getters build
            // paths from it.
            root = "match_making";
            //Writes the server timestamp for the user and reads it back, so recent match making games can be filtered against it
            MyApplication.getFirebaseDatabase().getReference().child("users").child(me.getFirebase_userid())
                    .child("current_time").setValue(ServerValue.TIMESTAMP, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    // ServerValue.TIMESTAMP is only a placeholder resolved on the server, so the
                    // real number is known only by reading the node back after the write
                    // completes.
                    MyApplication.getFirebaseDatabase().getReference().child("users").child(me.getFirebase_userid())
                            .child("current_time").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Milliseconds by the server clock, the same clock that stamped each
                            // lobby's time_stamp, so the two can be compared directly.
                            final long current_timestamp = dataSnapshot.getValue(Long.class);
                            MyApplication.getFirebaseDatabase().getReference().child("match_making").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    //Joins the first available game created less than two minutes ago
                                    boolean is_found = false;
                                    if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                                        for (DataSnapshot eachMatchMaking : dataSnapshot.getChildren()) {
                                            MatchMakingGame matchMakingGame = eachMatchMaking.getValue(MatchMakingGame.class);
                                            // Worked example: current_timestamp 1,000,150,000 and
                                            // a lobby stamped 1,000,060,000 give 90,000 ms, under
                                            // the 120,000 ms limit, so that lobby qualifies if
                                            // is_available is true; entries without a time_stamp
                                            // are skipped.
                                            if (matchMakingGame.getTime_stamp() != null && (current_timestamp - matchMakingGame.getTime_stamp()) < 120000 && matchMakingGame.getIs_available()) {
                                                // The first qualifying child in snapshot order wins;
                                                // break stops the scan so later lobbies are ignored.
                                                game_id = eachMatchMaking.getKey();
                                                game_creator = matchMakingGame.getGame_creator();
                                                game_creator_name = matchMakingGame.getGame_creator_name();
                                                is_found = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (is_found) {
                                        // Adds this user to the found lobby's in_lobby map; the
                                        // fragment switch waits for this write so the lobby screen
                                        // opens with the user already listed.
                                        MyApplication.getFirebaseDatabase().getReference().child("match_making")
                                                .child(game_id).child("in_lobby").child(me.getFirebase_userid()).setValue(new GamePlayerFriend(me, true, ServerValue.TIMESTAMP), new DatabaseReference.CompletionListener() {
                                            @Override
                                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                switchFragment(MatchMakingFragment.newInstance(), TAG_MATCHMAKING);
                                                hideProgress();
                                            }
                                        });
                                    }
                                    // Exactly one of the two branches runs, since is_found is not
                                    // changed after the loop.
                                    if (!is_found) {
                                        // push() makes a new unique key, and writing game_creator
                                        // under it creates the lobby node before the remaining
                                        // fields are added.
                                        MyApplication.getFirebaseDatabase().getReference().child("match_making").push().child("game_creator").setValue(me.getFirebase_userid(), new DatabaseReference.CompletionListener() {
                                            @Override
                                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                // databaseReference points at the game_creator
                                                // child, so its parent's key is the pushed lobby id.
                                                game_id = databaseReference.getParent().getKey();
                                                GamePlayerFriend gamePlayerFriend = new GamePlayerFriend(me, true, ServerValue.TIMESTAMP);
                                                game_creator = gamePlayerFriend.getFirebase_userid();
                                                game_creator_name = gamePlayerFriend.getFull_name();
                                                // One updateChildren call applies all four paths
                                                // together; is_available true and the server
                                                // time_stamp are exactly what the two-minute filter
                                                // above checks in other users' sessions.
                                                Map<String, Object> gameLobbyObjects = new ArrayMap<String, Object>();
                                                gameLobbyObjects.put("match_making" + "/" + game_id + "/in_lobby/" + gamePlayerFriend.getFirebase_userid(), gamePlayerFriend);
                                                gameLobbyObjects.put("match_making" + "/" + game_id + "/" + "game_creator_name", gamePlayerFriend.getFull_name());
                                                gameLobbyObjects.put("match_making" + "/" + game_id + "/" + "time_stamp", ServerValue.TIMESTAMP);
                                                gameLobbyObjects.put("match_making" + "/" + game_id + "/" + "is_available", true);

                                                MyApplication.getFirebaseDatabase().getReference().updateChildren(gameLobbyObjects, new DatabaseReference.CompletionListener() {
                                                    @Override
                                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                        // Runs only after the multi-path write completes, so
                                                        // the match making screen sees a complete lobby.
                                                        switchFragment(MatchMakingFragment.newInstance(), TAG_MATCHMAKING);
                                                        hideProgress();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
            });
        } else if (getIntent().hasExtra(INTENT_EXTRA_GAMEID)) {
            // Joining path: the lobby id comes from the intent and lives under "games".
            root = "games";
            game_id = getIntent().getStringExtra(INTENT_EXTRA_GAMEID);
            MyApplication.getFirebaseDatabase().getReference().child("games").child(game_id).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Picks the two creator fields out of the lobby's children by key,
                    // case-insensitively; if either key is absent its field stays null.
                    for (DataSnapshot eachChildSnap : dataSnapshot.getChildren()) {
                        if ("game_creator".equalsIgnoreCase(eachChildSnap.getKey())) {
                            game_creator = eachChildSnap.getValue().toString();
                        } else if ("game_creator_name".equalsIgnoreCase(eachChildSnap.getKey())) {
                            game_creator_name = eachChildSnap.getValue().toString();
                        }
                    }
                    // This branch writes nothing to the database before showing the waiting lobby.
                    switchFragment(WaitingLobbyFragment.newInstance(), TAG_JOINLOBBY);
                    hideProgress();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } else {
            // Creating path under "games": the same steps as the match making creation but without
            // an is_available flag, since only match making lobbies are filtered by it.
            root = "games";
            MyApplication.getFirebaseDatabase().getReference().child("games").push().child("game_creator").setValue(me.getFirebase_userid(), new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    game_id = databaseReference.getParent().getKey();
                    GamePlayerFriend gamePlayerFriend = new GamePlayerFriend(me, true, ServerValue.TIMESTAMP);
                    game_creator = gamePlayerFriend.getFirebase_userid();
                    game_creator_name = gamePlayerFriend.getFull_name();
                    Map<String, Object> gameLobbyObjects = new ArrayMap<String, Object>();
                    gameLobbyObjects.put("games" + "/" + game_id + "/in_lobby/" + gamePlayerFriend.getFirebase_userid(), gamePlayerFriend);
                    gameLobbyObjects.put("games" + "/" + game_id + "/" + "game_creator_name", gamePlayerFriend.getFull_name());
                    gameLobbyObjects.put("games" + "/" + game_id + "/" + "time_stamp", ServerValue.TIMESTAMP);

                    MyApplication.getFirebaseDatabase().getReference().updateChildren(gameLobbyObjects, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            // The lobby screen opens only after the creator's entry, name and
                            // timestamp are stored.
                            switchFragment(GameLobbyFragment.newInstance(), TAG_CREATELOBBY);
                            hideProgress();
                        }
                    });
                }
            });
        }
    }

    private void setColors() {
        // The stored string must be in a form Color.parseColor accepts, such as "#RRGGBB";
        // otherwise parseColor throws IllegalArgumentException.
        ll_main.setBackgroundColor(Color.parseColor(SharedPrefsUtil.getBackGroundColor(this)));
    }


    //Appropriately switching fragments as per param type
    //i.e. creation_lobby/joining_lobby by game creator/game joiner or gameplay
    public void switchFragment(Fragment fragment, String TAG) {
        // Database callbacks can arrive after the activity has started finishing, so the switch is
        // skipped then.
        if (!isFinishing()) {
            AppUtil.hideKeyboard(this, getCurrentFocus());
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            // A fragment tag is registered only when one is passed; with a null tag the fragment
            // is added untagged.
            if (TAG != null) {
                ft.replace(R.id.fl_content, fragment, TAG);
            } else {
                ft.replace(R.id.fl_content, fragment);
            }
            // Each switch is pushed onto the back stack, but onBackPressed is overridden without
            // calling super, so the back key opens the delete or leave dialog instead of popping
            // these entries.
            ft.addToBackStack(null);
            // Allows the commit after onSaveInstanceState, when asynchronous callbacks may land;
            // the cost is that this transaction can be lost if the state is restored.
            ft.commitAllowingStateLoss();
        }
    }

    //Deletes the match making lobby and its pending game requests.
    @Override
    public void deleteMatchMakingGame() {
        // Same effect as showProgress, hiding the content while the deletion runs.
        fl_content.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        Map<String, Object> deletePaths = new ArrayMap<String, Object>();
        // A null value in updateChildren deletes that path, so the whole match making lobby node
        // is removed.
        deletePaths.put("match_making" + "/" + game_id, null);
        // Also removes the pending game request for this lobby from each player in
        // gamePlayerFriendList; with an empty list only the lobby is deleted.
        for (int i = 0; i < gamePlayerFriendList.size(); i++) {
            deletePaths.put("game_requests" + "/" + gamePlayerFriendList.get(i).getFirebase_userid() + "/" + game_id, null);
        }
        MyApplication.getFirebaseDatabase().getReference().updateChildren(deletePaths, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                Toast.makeText(GameActivity.this, getResources().getString(R.string.lobby_deleted), Toast.LENGTH_SHORT).show();
                // The activity closes only after the deletion completes.
                finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            }
        });
    }

    @Override
    public void onBackPressed() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Same match making test as onCreate, so the dialog matches the tree the session was
        // opened in.
        if (getIntent().hasExtra(INTENT_EXTRA_MATCHMAKING) && getIntent().getBooleanExtra(INTENT_EXTRA_MATCHMAKING, false)) {
            // The lobby creator is found by comparing ids case-insensitively; while game_creator
            // is still null the user gets the leave dialog rather than the delete dialog.
            if (game_creator != null && game_creator.equalsIgnoreCase(me.getFirebase_userid())) {
                builder.setMessage("Delete Lobby?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyApplication.playSound(GameActivity.this, R.raw.button);
                        fl_content.setVisibility(View.GONE);
                        pb.setVisibility(View.VISIBLE);
                        Map<String, Object> deletePaths = new ArrayMap<String, Object>();
                        // Same deletions as deleteMatchMakingGame: the lobby node and each listed
                        // player's request for it.
                        deletePaths.put("match_making" + "/" + game_id, null);
                        for (int i = 0; i < gamePlayerFriendList.size(); i++) {
                            deletePaths.put("game_requests" + "/" + gamePlayerFriendList.get(i).getFirebase_userid() + "/" + game_id, null);
                        }
                        MyApplication.getFirebaseDatabase().getReference().updateChildren(deletePaths, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                Toast.makeText(GameActivity.this, getResources().getString(R.string.lobby_deleted), Toast.LENGTH_SHORT).show();
                                finish();
                                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                            }
                        });
                    }
                });
            } else {
                builder.setMessage("Leave Lobby?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyApplication.playSound(GameActivity.this, R.raw.button);
                        showProgress();
                        // Leaving removes only this user's own in_lobby entry, using the id from
                        // preferences that me was also built from, and closes once that write
                        // completes.
                        MyApplication.getFirebaseDatabase().getReference().child("match_making").child(game_id).child("in_lobby").child(SharedPrefsUtil.getString(GameActivity.this, "PREFS_FIREBASE_USERID")).setValue(null, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                finish();
                                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                            }
                        });
                    }
                });
            }
        } else {
            // Without a GAME_ID extra this user created the lobby in onCreate's last branch, so
            // deleting it is offered.
            if (!getIntent().hasExtra(INTENT_EXTRA_GAMEID)) {
                builder.setMessage("Delete Lobby?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyApplication.playSound(GameActivity.this, R.raw.button);
                        fl_content.setVisibility(View.GONE);
                        pb.setVisibility(View.VISIBLE);
                        Map<String, Object> deletePaths = new ArrayMap<String, Object>();
                        // Deletes the lobby under "games" plus each listed player's request for
                        // it, in one update.
                        deletePaths.put("games" + "/" + game_id, null);
                        for (int i = 0; i < gamePlayerFriendList.size(); i++) {
                            deletePaths.put("game_requests" + "/" + gamePlayerFriendList.get(i).getFirebase_userid() + "/" + game_id, null);
                        }
                        MyApplication.getFirebaseDatabase().getReference().updateChildren(deletePaths, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                Toast.makeText(GameActivity.this, getResources().getString(R.string.lobby_deleted), Toast.LENGTH_SHORT).show();
                                finish();
                                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                            }
                        });
                    }
                });
            } else {
                builder.setMessage("Leave Lobby?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyApplication.playSound(GameActivity.this, R.raw.button);
                        showProgress();
                        // Leaving an existing lobby removes only this user's own entry from its
                        // in_lobby map.
                        MyApplication.getFirebaseDatabase().getReference().child("games").child(game_id).child("in_lobby").child(SharedPrefsUtil.getString(GameActivity.this, "PREFS_FIREBASE_USERID")).setValue(null, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                finish();
                                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                            }
                        });
                    }
                });
            }
        }
        // NO just dismisses the dialog, and the session continues.
        builder.setNegativeButton("NO", null);
        builder.show();
    }

    /**
     * Empty string until a lobby is found, created or read from the intent.
     */
    public String getGameId() {
        return game_id;
    }

    public void showProgress() {
        pb.setVisibility(View.VISIBLE);
        fl_content.setVisibility(View.GONE);
    }

    public void hideProgress() {
        pb.setVisibility(View.GONE);
        fl_content.setVisibility(View.VISIBLE);
    }

    public String getGame_creator() {
        return game_creator;
    }

    public String getGame_creator_name() {
        return game_creator_name;
    }

    /**
     * Records the rules, counts the play for non-premium users, then deals round 1.
     */
    @Override
    public void onStartGameByCreator(int minpts, int totalrounds) {
        this.minpoints = minpts;
        this.totalrounds = totalrounds;
        // Single read of the user's games_played counter, so the increment below is based on the
        // value at this moment.
        MyApplication.getFirebaseDatabase().getReference().child("users").child(SharedPrefsUtil.getString(GameActivity.this, "PREFS_FIREBASE_USERID")).child("games_count").child("games_played").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only users whose stored type is "nonpremium", or who have no stored type, are
                // counted.
                if (SharedPrefsUtil.getString(GameActivity.this, "PREFS_USER_TYPE").equalsIgnoreCase("nonpremium") || SharedPrefsUtil.getString(GameActivity.this, "PREFS_USER_TYPE").isEmpty()) {
                    int count = 0;
                    if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                        // A missing counter counts as 0, so the first game writes 1; an existing 4
                        // becomes 5.
                        count = dataSnapshot.getValue(Integer.class);
                    }
                    MyApplication.getFirebaseDatabase().getReference().child("users").child(SharedPrefsUtil.getString(GameActivity.this, "PREFS_FIREBASE_USERID")).child("games_count").child("games_played").setValue(count + 1);
                    MyApplication.getFirebaseDatabase().getReference().child("users").child(SharedPrefsUtil.getString(GameActivity.this, "PREFS_FIREBASE_USERID")).child("games_count").child("time_stamp").setValue(ServerValue.TIMESTAMP);
                }
                // Dealing starts right after the read for every user type and does not wait for
                // the counter writes.
                initilizeGame(1);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read leaves the game unstarted and shows the content again with a
                // retry message.
                hideProgress();
                Toast.makeText(GameActivity.this, getResources().getString(R.string.create_try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //Sets up a round: deals five cards to each player, picks the top open card,
    //the first player's turn and the player sequence.
    //Here we don't check if the player list is empty.
    public void initilizeGame(final int roundNo) {
        // Runs for round 1 from the start callbacks and also for later rounds with their own round
        // number.
        showProgress();
        // Makes sure the caller is in the player list, adding an entry built from preferences if
        // needed, so the caller is also dealt a hand and placed in the sequence.
        boolean is_me_present = false;
        for (int i = 0; i < gamePlayerFriendList.size(); i++) {
            if (gamePlayerFriendList.get(i).getFirebase_userid() != null && gamePlayerFriendList.get(i).getFirebase_userid().equalsIgnoreCase(me.getFirebase_userid())) {
                is_me_present = true;
                break;
            }
        }
        if (!is_me_present) {
            gamePlayerFriendList.add(new GamePlayerFriend(SharedPrefsUtil.getString(GameActivity.this, "PREFS_FIREBASE_USERID"),
                    SharedPrefsUtil.getString(GameActivity.this, "PREFS_FIRST_NAME") + " " + SharedPrefsUtil.getString(GameActivity.this, "PREFS_LAST_NAME"), SharedPrefsUtil.getString(GameActivity.this, "PREFS_EMAIL"),
                    SharedPrefsUtil.getString(GameActivity.this, "PREFS_PROFILE_IMAGE"), true, ServerValue.TIMESTAMP));
        }
        // AppUtil supplies the shuffled cards; every step below takes cards from this list in
        // order.
        List<Card> allCards = AppUtil.getInitialShuffledDeck();
        Map<String, Object> gameObjects = new ArrayMap<>();
        for (int i = 0; i < allCards.size(); i++) {
            // The top open card is the first card in deck order whose count value is 10 or more;
            // it is removed so it cannot also be dealt, and if none qualifies no top_open_card is
            // written.
            if (allCards.get(i).getCount_value() >= 10) {
                Card topOpenCard = allCards.get(i);
                allCards.remove(i);
                gameObjects.put(root + "/" + game_id + "/" + "top_open_card", topOpenCard);
                break;
            }
        }
        // Each player takes the next five cards from the front of the deck, stored in a map keyed
        // by card number under that player's in_lobby entry.
        for (int i = 0; i < gamePlayerFriendList.size(); i++) {
            Map<String, Card> cardsForPlayer = new ArrayMap<>();
            for (int j = 0; j < 5; j++) {
                cardsForPlayer.put(allCards.get(0).getCard_number(), allCards.get(0));
                allCards.remove(0);
            }
            gameObjects.put(root + "/" + game_id + "/in_lobby/" + gamePlayerFriendList.get(i).getFirebase_userid() + "/" + "player_cards", cardsForPlayer);
            // Scores are reset to 0 only on round 1, so later rounds keep the running points.
            if (roundNo == 1) {
                gameObjects.put(root + "/" + game_id + "/" + "points" + "/" + gamePlayerFriendList.get(i).getFirebase_userid(), 0);
            }
        }
        // The leftovers form the closed deck: a deck of N cards with P players leaves N − 1 − 5P
        // cards, assuming a top open card was found.
        Map<String, Card> closeCards = new ArrayMap<>();
        for (Card cd : allCards) {
            closeCards.put(cd.getCard_number(), cd);
        }
        gameObjects.put(root + "/" + game_id + "/" + "close_deck", closeCards);
        // The turn goes to the player at the head of the list before it is rotated below.
        gameObjects.put(root + "/" + game_id + "/" + "turn_player_id", gamePlayerFriendList.get(0).getFirebase_userid());
        gameObjects.put(root + "/" + game_id + "/" + "started_at", ServerValue.TIMESTAMP);
        // Game rules are written only once; setting is_available to false also makes the
        // two-minute lookup in onCreate skip this lobby.
        if (roundNo == 1) {
            gameObjects.put(root + "/" + game_id + "/" + "min_points", minpoints);
            gameObjects.put(root + "/" + game_id + "/" + "points/total_rounds", totalrounds);
            if (root.equalsIgnoreCase("match_making"))
                gameObjects.put(root + "/" + game_id + "/" + "is_available", false);
        }

        //Creating a loop: each player points to the next one,
        //the last one back to the first.
        GamePlayerFriend firstplayer = gamePlayerFriendList.get(0);
        // The rotation changes the shared list itself: with [A, B, C] the turn goes to A, the list
        // becomes [B, C, A] and the sequence is B→C, C→A, A→B, so the next round starts with B.
        gamePlayerFriendList.remove(0);
        gamePlayerFriendList.add(firstplayer);
        for (int i = 0; i < gamePlayerFriendList.size(); i++) {
            if (i == gamePlayerFriendList.size() - 1) {
                gameObjects.put(root + "/" + game_id + "/" + "player_sequence" + "/" + gamePlayerFriendList.get(i).getFirebase_userid(), gamePlayerFriendList.get(0).getFirebase_userid());
            } else {
                gameObjects.put(root + "/" + game_id + "/" + "player_sequence" + "/" + gamePlayerFriendList.get(i).getFirebase_userid(), gamePlayerFriendList.get(i + 1).getFirebase_userid());
            }
        }
        // All deals, decks, turn and sequence go out in one multi-path update, so players never
        // read a half-dealt round.
        MyApplication.getFirebaseDatabase().getReference().updateChildren(gameObjects, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                // round_number is written after the main update completes, and the gameplay screen
                // opens only once it is stored.
                MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("points").child("round_number").setValue(roundNo, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        switchFragment(GameplayFragment.newInstance(), TAG_GAMEPLAY);
                        hideProgress();
                    }
                });
            }
        });
    }


    /**
     * Players other than the creator deal nothing; the creator has already written the round, so
     * they just open the gameplay screen.
     */
    @Override
    public void onStartGameByOther() {
        switchFragment(GameplayFragment.newInstance(), TAG_GAMEPLAY);
        hideProgress();
    }

    /**
     * Same switch as onStartGameByOther, used between rounds once the next round's data is in
     * place.
     */
    public void onStartNextRound() {
        switchFragment(GameplayFragment.newInstance(), TAG_GAMEPLAY);
        hideProgress();
    }

    /**
     * Opens the show screen without touching the progress bar.
     */
    @Override
    public void onShow() {
        switchFragment(ShowFragment.newInstance(), TAG_SHOW);
    }

    public String getShow_by_id() {
        return show_by_id;
    }

    /**
     * Kept here so the show and gameplay fragments can share the id of the player who called the
     * show.
     */
    public void setShow_by_id(String show_by_id) {
        this.show_by_id = show_by_id;
    }

    /**
     * Returns the live list, so changes by callers affect dealing, rotation and lobby deletion
     * here.
     */
    public List<GamePlayerFriend> getGamePlayerFriendList() {
        return gamePlayerFriendList;
    }

    /**
     * Returns a copy of the player list without the current user; elements are shared, and only
     * the first matching entry is removed.
     */
    public List<GamePlayerFriend> getTempGamePlayerFriendList() {
        List<GamePlayerFriend> all_list = new ArrayList<>();
        all_list.addAll(gamePlayerFriendList);
        for (int i = 0; i < all_list.size(); i++) {
            if (all_list.get(i).getFirebase_userid() != null && all_list.get(i).getFirebase_userid().equalsIgnoreCase(SharedPrefsUtil.getString(GameActivity.this, "PREFS_FIREBASE_USERID"))) {
                all_list.remove(i);
                break;
            }
        }
        return all_list;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context for Calligraphy so its font settings apply to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Same flow as onStartGameByCreator: store the rules, count the play for non-premium users,
     * then deal round 1.
     */
    @Override
    public void onStartGame(final int minpoints, final int totalrounds) {
        this.minpoints = minpoints;
        this.totalrounds = totalrounds;
        MyApplication.getFirebaseDatabase().getReference().child("users").child(SharedPrefsUtil.getString(GameActivity.this, "PREFS_FIREBASE_USERID")).child("games_count").child("games_played").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (SharedPrefsUtil.getString(GameActivity.this, "PREFS_USER_TYPE").equalsIgnoreCase("nonpremium") || SharedPrefsUtil.getString(GameActivity.this, "PREFS_USER_TYPE").isEmpty()) {
                    int count = 0;
                    if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                        // A missing counter counts as 0, so the write below stores 1.
                        count = dataSnapshot.getValue(Integer.class);
                    }
                    MyApplication.getFirebaseDatabase().getReference().child("users").child(SharedPrefsUtil.getString(GameActivity.this, "PREFS_FIREBASE_USERID")).child("games_count").child("games_played").setValue(count + 1);
                    MyApplication.getFirebaseDatabase().getReference().child("users").child(SharedPrefsUtil.getString(GameActivity.this, "PREFS_FIREBASE_USERID")).child("games_count").child("time_stamp").setValue(ServerValue.TIMESTAMP);
                }
                // Dealing starts right after the read, without waiting for the counter writes.
                initilizeGame(1);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a cancelled read the game is not started; the content is shown again with a
                // retry message.
                hideProgress();
                Toast.makeText(GameActivity.this, getResources().getString(R.string.create_try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fragments use this to build paths in the same tree onCreate picked: "match_making" or
     * "games".
     */
    public String getRoot() {
        return root;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getChatMessageIds() {
        return chatMessageIds;
    }
}
