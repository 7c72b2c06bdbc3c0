/*
 * Runs the pre-game lobby for the game's creator: a friend list from the database lets the creator
 * send invites, five fixed slots show invited, joined and bot players, and two number fields set
 * the minimum points and total rounds. Invites and bots are written under games/<id>/in_lobby. A
 * child listener on that node updates the host activity's player list and then redraws the slots,
 * so the slots follow the database rather than the click that caused a change. The player list and
 * game id live in the GameActivity host, which every method reaches by casting getActivity().
 * onStart registers the adapter and listeners, onStop removes the listeners, and onDestroy
 * releases the last adapter.
 */
package com.jaltavio.show.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltavio.show.MyApplication;
import com.jaltavio.show.R;
import com.jaltavio.show.activity.GameActivity;
import com.jaltavio.show.model.FirebaseListener;
import com.jaltavio.show.model.Friend;
import com.jaltavio.show.model.GamePlayerFriend;
import com.jaltavio.show.model.GameRequest;
import com.jaltavio.show.util.GameFragmentCallbacks;
import com.jaltavio.show.util.SharedPrefsUtil;
import com.jaltavio.show.view.FriendViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The host must be a GameFragmentCallbacks, which onAttach checks, and also a GameActivity, which
 * is cast wherever the shared player list or the game id is read.
 */
public class GameLobbyFragment extends Fragment {
    @BindView(R.id.rv_current_friends)RecyclerView rv_current_friends;
    @BindView(R.id.btn_start)Button btn_start;
    @BindView(R.id.tv_minpts)TextView tv_minpts;
    @BindView(R.id.tv_rounds)TextView tv_rounds;
    @BindView(R.id.et_minpoints)EditText et_minpoints;
    @BindView(R.id.et_totalrounds)EditText et_totalrounds;

    /**
     * Each group of four views below makes up one lobby slot; onCreateView wraps groups 1 to 5 in
     * PlayerView objects at indexes 0 to 4.
     */
    @BindView(R.id.fl_1)FrameLayout fl_1;
    @BindView(R.id.iv_profile1)ImageView iv_profile1;
    @BindView(R.id.tv_name1)TextView tv_name1;
    @BindView(R.id.iv_remove1)ImageView iv_remove1;
    @BindView(R.id.pb1)ProgressBar pb1;

    @BindView(R.id.fl_2)FrameLayout fl_2;
    @BindView(R.id.iv_profile2)ImageView iv_profile2;
    @BindView(R.id.tv_name2)TextView tv_name2;
    @BindView(R.id.iv_remove2)ImageView iv_remove2;
    @BindView(R.id.pb2)ProgressBar pb2;

    @BindView(R.id.fl_3)FrameLayout fl_3;
    @BindView(R.id.iv_profile3)ImageView iv_profile3;
    @BindView(R.id.tv_name3)TextView tv_name3;
    @BindView(R.id.iv_remove3)ImageView iv_remove3;
    @BindView(R.id.pb3)ProgressBar pb3;

    @BindView(R.id.fl_4)FrameLayout fl_4;
    @BindView(R.id.iv_profile4)ImageView iv_profile4;
    @BindView(R.id.tv_name4)TextView tv_name4;
    @BindView(R.id.iv_remove4)ImageView iv_remove4;
    @BindView(R.id.pb4)ProgressBar pb4;

    @BindView(R.id.fl_5)FrameLayout fl_5;
    @BindView(R.id.iv_profile5)ImageView iv_profile5;
    @BindView(R.id.tv_name5)TextView tv_name5;
    @BindView(R.id.iv_remove5)ImageView iv_remove5;
    @BindView(R.id.pb5)ProgressBar pb5;

    @BindView(R.id.ll_empty)LinearLayout ll_empty;
    @BindView(R.id.tv_selectfriends)TextView tv_selectfriends;
    @BindView(R.id.btn_addbot)Button btn_addbot;

    /**
     * Number used for the next bot's id and name. It starts at 1 and goes up after each bot write
     * in addBot, so ids run _bot1, _bot2 and so on; a new fragment instance starts again at 1.
     */
    int bot_counter = 1;

    /**
     * Groups the four views of one slot so updatePlayerListUI can reach slot i by index instead of
     * by numbered field.
     */
    class PlayerView{
        private ImageView iv_profile;
        private TextView tv_name;
        private ImageView iv_remove;
        private ProgressBar pb;

        public PlayerView(ImageView iv_profile, TextView tv_name, ImageView iv_remove, ProgressBar pb){
            this.iv_profile = iv_profile;
            this.tv_name = tv_name;
            this.iv_remove = iv_remove;
            this.pb = pb;
        }

        public ImageView getIv_profile() {
            return iv_profile;
        }

        public TextView getTv_name() {
            return tv_name;
        }

        public ImageView getIv_remove() {
            return iv_remove;
        }

        public ProgressBar getPb() {
            return pb;
        }
    }

    /**
     * Holds five entries once onCreateView has run. Index i is the slot that updatePlayerListUI
     * fills from list entry i, and also the position that the matching remove handler passes to
     * removeRequest.
     */
    List<PlayerView> playerViewList= new ArrayList<>();

    /**
     * Replaced on every onStart; the old adapter is cleaned up first.
     */
    FirebaseRecyclerAdapter mAdapter;

    /**
     * Set in onAttach; it receives the validated points and rounds when the start button is
     * pressed.
     */
    private GameFragmentCallbacks mListener;

    public GameLobbyFragment() {}

    /**
     * Takes no arguments and sets no Bundle; all lobby state comes from the host activity and the
     * database.
     */
    public static GameLobbyFragment newInstance() {
        GameLobbyFragment fragment = new GameLobbyFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host of the wrong type fails here with its own toString in the message, so the error
        // shows up at attach time rather than at the first start click.
        try {
            mListener = (GameFragmentCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ");
        }
    }

    /**
     * Keys are the toString of each users/<id>/is_online reference and values pair that reference
     * with its listener, so each friend path holds at most one entry and onStop can unregister
     * every entry.
     */
    ArrayMap<String, FirebaseListener> mListenersMap = new ArrayMap<String, FirebaseListener>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_game_lobby, container, false);
        // Binding must come before setColors and before the PlayerView wrapping, because both read
        // the bound fields.
        ButterKnife.bind(this, rootView);

        setColors();

        // The order of these calls fixes the slot order: slot 1 is index 0 and slot 5 is index 4.
        playerViewList.add(new PlayerView(iv_profile1,tv_name1,iv_remove1,pb1));
        playerViewList.add(new PlayerView(iv_profile2,tv_name2,iv_remove2,pb2));
        playerViewList.add(new PlayerView(iv_profile3,tv_name3,iv_remove3,pb3));
        playerViewList.add(new PlayerView(iv_profile4,tv_name4,iv_remove4,pb4));
        playerViewList.add(new PlayerView(iv_profile5,tv_name5,iv_remove5,pb5));

        return rootView;
    }

    /**
     * Colors come from SharedPrefsUtil as strings and go through Color.parseColor. The stroke is
     * 2dp turned into pixels by the screen density; at density 3.0 that gives 6 px. The casts
     * assume both edit-text backgrounds are GradientDrawable and throw otherwise.
     */
    private void setColors(){
        ((GradientDrawable)et_minpoints.getBackground()).setStroke((int) (2*(MyApplication.metrics.density)), Color.parseColor(SharedPrefsUtil.getPrimaryColor(getActivity())));
        ((GradientDrawable)et_totalrounds.getBackground()).setStroke((int) (2*(MyApplication.metrics.density)), Color.parseColor(SharedPrefsUtil.getPrimaryColor(getActivity())));

        tv_selectfriends.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_minpts.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_rounds.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        btn_start.setTextColor(Color.parseColor("#ffffff"));
        et_minpoints.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        et_totalrounds.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_name1.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_name2.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_name3.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_name4.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_name5.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));

        // The add-bot button is filled with the primary color and its text uses the separate
        // text-color preference, so it reads against that fill.
        int color = Color.parseColor(SharedPrefsUtil.getPrimaryColor(getActivity()));
        ((GradientDrawable)btn_addbot.getBackground()).setColor(color);
        int textColor = Color.parseColor(SharedPrefsUtil.getTextColor(getActivity()));
        btn_addbot.setTextColor(textColor);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reads friends/<current user id>/current_friends ordered by full_name, so rows appear in
        // the database's sort order for that field.
        Query mQuery = MyApplication.getFirebaseDatabase().getReference().child("friends").child(SharedPrefsUtil.getString(getActivity(), "PREFS_FIREBASE_USERID")).child("current_friends").orderByChild("full_name");
        rv_current_friends.setHasFixedSize(true);
        rv_current_friends.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The previous adapter is cleaned up first so it stops listening to its query before a new
        // one takes its place.
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
        // Binds one friend row: styles it, loads a round avatar, sets the add button from the
        // friend's invite state, and subscribes to the friend's online flag.
        mAdapter = new FirebaseRecyclerAdapter<Friend, FriendViewHolder>(Friend.class, R.layout.single_friend, FriendViewHolder.class, mQuery) {
            @Override
            public void populateViewHolder(final FriendViewHolder friendsViewHolder, final Friend friend, int position) {
                friendsViewHolder.hideProgress();
                friendsViewHolder.setName(friend.getFull_name(), Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
                friendsViewHolder.setEmail(friend.getEmail(), Color.parseColor(SharedPrefsUtil.getBackgroundSecondaryTextColor(getActivity())));
                friendsViewHolder.getAcceptButton().setImageResource(R.drawable.ic_add);
                // Glide decodes the avatar as a centre-cropped bitmap, and setResource wraps it in
                // a circular drawable; the placeholder shows while it loads.
                Glide.with(GameLobbyFragment.this).load(friend.getProfileImageUrl()).asBitmap().centerCrop().placeholder(R.drawable.circular_placeholder_bg).into(new BitmapImageViewTarget(friendsViewHolder.getIv_profile()) {
                    @Override
                    protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            friendsViewHolder.getIv_profile().setImageDrawable(circularBitmapDrawable);
                    }
                });
                // Only the accept button is used in this list, shown as an add icon, so the reject
                // button is hidden.
                friendsViewHolder.getRejectButton().setVisibility(View.GONE);

                // A linear, case-insensitive scan of the shared player list by user id. A friend
                // already in it gets a grey, disabled button and no click listener.
                boolean found = false;
                for(int i=0;i<((GameActivity)getActivity()).getGamePlayerFriendList().size();i++){
                    if(((GameActivity)getActivity()).getGamePlayerFriendList().get(i).getFirebase_userid().equalsIgnoreCase(friend.getFirebase_userid())){
                        found = true;
                        break;
                    }
                }
                if (found) {
                        friendsViewHolder.getAcceptButton().setEnabled(false);
                        friendsViewHolder.getAcceptButton().setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
                    } else {
                    friendsViewHolder.getAcceptButton().setEnabled(true);
                        friendsViewHolder.getAcceptButton().setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                        friendsViewHolder.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The scan is repeated at click time because the child listener
                                // may have added this friend since the row was bound.
                                boolean found = false;
                                for(int i=0;i<((GameActivity)getActivity()).getGamePlayerFriendList().size();i++){
                                    if(((GameActivity)getActivity()).getGamePlayerFriendList().get(i).getFirebase_userid().equalsIgnoreCase(friend.getFirebase_userid())){
                                        found = true;
                                        break;
                                    }
                                }

                                if (found) {
                                    friendsViewHolder.getAcceptButton().setEnabled(false);
                                    friendsViewHolder.getAcceptButton().setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
                                    Toast.makeText(getActivity(), getResources().getString(R.string.already_invited), Toast.LENGTH_SHORT).show();
                                } else {
                                    MyApplication.playSound(getActivity(),R.raw.button);
                                    // The limit of 5 matches the five slots. With 5 entries
                                    // already present, the click shows max_selected and writes
                                    // nothing.
                                    if(((GameActivity)getActivity()).getGamePlayerFriendList().size()<5){
                                        GameRequest gameRequest = new GameRequest(((GameActivity)getActivity()).getGameId(),
                                                SharedPrefsUtil.getString(getActivity(), "PREFS_FIREBASE_USERID"),
                                                SharedPrefsUtil.getString(getActivity(), "PREFS_FIRST_NAME") + " " + SharedPrefsUtil.getString(getActivity(), "PREFS_LAST_NAME"),
                                                SharedPrefsUtil.getString(getActivity(), "PREFS_EMAIL"),
                                                SharedPrefsUtil.getString(getActivity(), "PREFS_PROFILE_IMAGE"));
                                        // Both paths go in one updateChildren call, so the
                                        // friend's request and the lobby entry are written
                                        // together as one multi-path update.
                                        Map<String, Object> childUpdates = new ArrayMap<>();
                                        childUpdates.put("game_requests/" + friend.getFirebase_userid() + "/" + ((GameActivity)getActivity()).getGameId(), gameRequest);
                                        // The lobby entry is keyed by the friend's user id. It is
                                        // built with false here, where addBot passes true, and
                                        // ServerValue.TIMESTAMP is filled in by the server.
                                        childUpdates.put("games/" + ((GameActivity)getActivity()).getGameId() + "/in_lobby/" + friend.getFirebase_userid(), new GamePlayerFriend(friend, false, ServerValue.TIMESTAMP));
                                        MyApplication.getFirebaseDatabase().getReference().updateChildren(childUpdates);
                                        // The button is greyed at once instead of waiting for the
                                        // child listener, which blocks a second tap from writing
                                        // the invite again.
                                        friendsViewHolder.getAcceptButton().setEnabled(false);
                                        friendsViewHolder.getAcceptButton().setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
                                    } else {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.max_selected), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }

                // A listener is added to each friend's online flag every time a row is bound. It
                // is stored under the ref's path, so rebinding the same friend replaces the map
                // entry, and the registration it held is removed.
                DatabaseReference dR = MyApplication.getFirebaseDatabase().getReference().child("users").child(friend.getFirebase_userid()).child("is_online");
                // The tag records which friend this recycled row shows now; the online listener
                // compares against it before updating the row.
                friendsViewHolder.itemView.setTag(friend.getFirebase_userid());
                ValueEventListener vL = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Callbacks can arrive after the fragment is detached, or after the row
                        // is rebound to another friend, so they are ignored then.
                        if( getActivity() != null && !getActivity().isFinishing()
                                && friend.getFirebase_userid().equals(friendsViewHolder.itemView.getTag())) {
                            // A missing value shows the friend as offline.
                            if(dataSnapshot==null||dataSnapshot.getValue()==null){
                                friendsViewHolder.setPlayerOnline(getActivity(), false);
                            } else {
                                friendsViewHolder.setPlayerOnline(getActivity(), dataSnapshot.getValue(Boolean.class));
                            }
                        }
                    }
                    // A cancelled subscription leaves the row's online state as it was last set.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                };
                dR.addValueEventListener(vL);
                // The new listener is added before the old one for the same path is removed, and
                // only then is the map entry overwritten, so the path always has a live
                // subscription.
                if (mListenersMap.get(dR.toString()) != null) {
                    dR.removeEventListener(mListenersMap.get(dR.toString()).getmValueEventListener());
                }
                mListenersMap.put(dR.toString(), new FirebaseListener(dR, vL));
            }
        };
        // Setting the adapter starts row binding, which reads the host's player list; that list is
        // filled by the child listener registered just below.
        rv_current_friends.setAdapter(mAdapter);

        // Lobby entries are ordered by their position child, so the first onChildAdded calls
        // arrive in that order.
        lobbyFriendsRef = MyApplication.getFirebaseDatabase().getReference().child("games").child(((GameActivity)getActivity()).getGameId()).child("in_lobby").orderByChild("position");
        // Registered on every onStart and removed in onStop, which keeps exactly one registration
        // while the fragment is started.
        lobbyFriendsRef.addChildEventListener(lobbyFriendsChildEventListener);
    }

    /**
     * Null until the first onStart; onStop checks for that.
     */
    Query lobbyFriendsRef;
    /**
     * Keeps the host's player list in step with games/<id>/in_lobby and redraws the slots after
     * each change it handles.
     */
    ChildEventListener lobbyFriendsChildEventListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            GamePlayerFriend gamePlayerFriend = dataSnapshot.getValue(GamePlayerFriend.class);
            // A snapshot that maps to null is skipped without a redraw.
            if (gamePlayerFriend != null) {
                boolean found = false;
                for(int i=0;i<((GameActivity)getActivity()).getGamePlayerFriendList().size();i++){
                    if(((GameActivity)getActivity()).getGamePlayerFriendList().get(i).getFirebase_userid().equalsIgnoreCase(gamePlayerFriend.getFirebase_userid())){
                        found = true;
                        break;
                    }
                }
                // The creator's own entry and ids already present (compared case-insensitively)
                // are not added, but the slots are redrawn in every case.
                if(!(gamePlayerFriend.getFirebase_userid().equalsIgnoreCase(SharedPrefsUtil.getString(getContext(), "PREFS_FIREBASE_USERID")))&&!found){
                    ((GameActivity)getActivity()).getGamePlayerFriendList().add(gamePlayerFriend);
                }
                updatePlayerListUI();
            }
        }
        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            boolean hasPlayerCards = false;

            GamePlayerFriend gamePlayerFriendChanged = dataSnapshot.getValue(GamePlayerFriend.class);
            int position = -1;
            // There is no break, so position ends at the last matching index, or stays -1 when the
            // id is not in the list.
            for(int i=0;i<((GameActivity)getActivity()).getGamePlayerFriendList().size();i++){
                if(((GameActivity)getActivity()).getGamePlayerFriendList().get(i).getFirebase_userid().equalsIgnoreCase(gamePlayerFriendChanged.getFirebase_userid())){
                    position = i;
                }
            }

            // Only a true flag is copied into the local entry; a change to false does not reset it
            // here.
            if(gamePlayerFriendChanged.getIs_in_lobby()){
                if(position>=0) {
                    ((GameActivity) getActivity()).getGamePlayerFriendList().get(position).setIs_in_lobby(true);
                }
            }

            // changes that carry player cards do not refresh the lobby UI
            for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                // The key check ignores case, so any child named player_cards in any case
                // suppresses the redraw.
                if(childSnapshot.getKey().equalsIgnoreCase("player_cards")){
                    hasPlayerCards = true;
                }
            }

            if(!hasPlayerCards){
                updatePlayerListUI();
            }

    }
        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            GamePlayerFriend gamePlayerFriendRemoved = dataSnapshot.getValue(GamePlayerFriend.class);
            int position = -1;
            // Finds the last matching index. An id not found leaves the list unchanged, but the
            // slots are still redrawn.
            for(int i=0;i<((GameActivity)getActivity()).getGamePlayerFriendList().size();i++){
                if(((GameActivity)getActivity()).getGamePlayerFriendList().get(i).getFirebase_userid().equalsIgnoreCase(gamePlayerFriendRemoved.getFirebase_userid())){
                    position = i;
                }
            }
            if(position>=0) {
                ((GameActivity) getActivity()).getGamePlayerFriendList().remove(position);
            }
            updatePlayerListUI();
        }
        // Moves and cancellations are ignored; slot order is not re-sorted after the first load.
        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {}
        @Override
        public void onCancelled(DatabaseError firebaseError) {}
    };

    /**
     * Fills slots from the temp list in three states. Example: [_bot1, a friend who joined, a
     * friend still invited] gives slot 1 a bot with the remove icon, slot 2 a joined player with
     * no icons, and slot 3 a spinner plus remove. Slots 4 and 5 are reset, and count ends at 1, so
     * start stays disabled.
     */
    private void updatePlayerListUI(){
        int count = 0;
        int i;
        for(i=0;i<((GameActivity)getActivity()).getTempGamePlayerFriendList().size();i++){

            // Bots are found by the _bot prefix that addBot gives their ids; they can be removed
            // but never show the waiting spinner.
            if(((GameActivity)getActivity()).getTempGamePlayerFriendList().get(i).getFirebase_userid().startsWith("_bot")){
                final int finalI = i;
                Glide.with(GameLobbyFragment.this)
                        .load(((GameActivity) getActivity()).getTempGamePlayerFriendList().get(i).getProfileImageUrl())
                        .asBitmap().centerCrop().placeholder(R.drawable.circular_placeholder_bg)
                        .into(new BitmapImageViewTarget(playerViewList.get(i).getIv_profile()) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                // The transparent background replaces the grey one that the
                                // empty-slot reset sets, so a filled slot shows only the circular
                                // image.
                                playerViewList.get(finalI).getIv_profile().setBackgroundColor(getResources().getColor(android.R.color.transparent));
                                playerViewList.get(finalI).getIv_profile().setImageDrawable(circularBitmapDrawable);
                            }
                        });
                playerViewList.get(i).getPb().setVisibility(View.GONE);
                playerViewList.get(i).getIv_remove().setVisibility(View.VISIBLE);
                playerViewList.get(i).getTv_name().setText(((GameActivity) getActivity()).getTempGamePlayerFriendList().get(i).getFull_name());
            } else if (((GameActivity)getActivity()).getTempGamePlayerFriendList().get(i).getIs_in_lobby()){
                final int finalI = i;
                Glide.with(GameLobbyFragment.this)
                        .load(((GameActivity) getActivity()).getTempGamePlayerFriendList().get(i).getProfileImageUrl())
                        .asBitmap().centerCrop().placeholder(R.drawable.circular_placeholder_bg)
                        .into(new BitmapImageViewTarget(playerViewList.get(i).getIv_profile()) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                playerViewList.get(finalI).getIv_profile().setBackgroundColor(getResources().getColor(android.R.color.transparent));
                                playerViewList.get(finalI).getIv_profile().setImageDrawable(circularBitmapDrawable);
                            }
                        });
                playerViewList.get(i).getPb().setVisibility(View.GONE);
                playerViewList.get(i).getIv_remove().setVisibility(View.GONE);
                playerViewList.get(i).getTv_name().setText(((GameActivity) getActivity()).getTempGamePlayerFriendList().get(i).getFull_name());
            } else {
                // count tallies invites that are still pending; any pending invite keeps the start
                // button disabled.
                count++;
                final int finalI = i;
                Glide.with(GameLobbyFragment.this)
                        .load(((GameActivity) getActivity()).getTempGamePlayerFriendList().get(i).getProfileImageUrl())
                        .asBitmap().centerCrop().placeholder(R.drawable.circular_placeholder_bg)
                        .into(new BitmapImageViewTarget(playerViewList.get(i).getIv_profile()) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                playerViewList.get(finalI).getIv_profile().setBackgroundColor(getResources().getColor(android.R.color.transparent));
                                playerViewList.get(finalI).getIv_profile().setImageDrawable(circularBitmapDrawable);
                            }
                        });
                playerViewList.get(i).getTv_name().setText(((GameActivity)getActivity()).getTempGamePlayerFriendList().get(i).getFull_name());
                playerViewList.get(i).getPb().setVisibility(View.VISIBLE);
                playerViewList.get(i).getIv_remove().setVisibility(View.VISIBLE);
            }
        }
        // i is left at the list size, so this loop resets only the slots past the last filled one:
        // the name is set to a newline, the background is grey, and the default person icon is
        // shown.
        for(int j=i;j<5;j++){
            playerViewList.get(j).getPb().setVisibility(View.GONE);
            playerViewList.get(j).getIv_remove().setVisibility(View.GONE);
            playerViewList.get(j).getTv_name().setText("\n");
            playerViewList.get(j).getIv_profile().setBackgroundColor(getResources().getColor(R.color.secondary_text));
            playerViewList.get(j).getIv_profile().setImageResource(R.drawable.ic_person);
        }

        // Start is enabled only when there is at least one player and none is pending; an empty
        // list keeps it disabled.
        if(count==0&&((GameActivity)getActivity()).getTempGamePlayerFriendList().size()>0){
            enableStartButton();
        } else {
            disableStartButton();
        }
    }

    @Override
    public void onStop() {

        // Skipped if onStart never ran, since the query is only set there.
        if(lobbyFriendsRef!=null){
            lobbyFriendsRef.removeEventListener(lobbyFriendsChildEventListener);
        }

        // Every stored online listener is removed and the map is cleared, so the next onStart's
        // row bindings begin with an empty map.
        for (Map.Entry<String, FirebaseListener> entry : mListenersMap.entrySet()) {
            FirebaseListener firebaseListener = entry.getValue();
            firebaseListener.getmDatabaseReference().removeEventListener(firebaseListener.getmValueEventListener());
        }

        mListenersMap.clear();
        super.onStop();
    }

    /**
     * Each onStart releases the adapter it replaces, and the latest one is released here.
     */
    @Override
    public void onDestroy() {
        if(mAdapter!=null) {
            mAdapter.cleanup();
        }
        super.onDestroy();
    }

    /**
     * Called from updatePlayerListUI when every listed player is a bot or has joined.
     */
    public void enableStartButton() {
        btn_start.setEnabled(true);
        btn_start.setBackgroundColor(Color.parseColor(SharedPrefsUtil.getPrimaryColor(getActivity())));
        btn_start.setText(getResources().getString(R.string.start_game));
    }

    /**
     * Grey #cccccc and the waiting text show that invites are still pending or the lobby is empty.
     */
    public void disableStartButton() {
        btn_start.setEnabled(false);
        btn_start.setBackgroundColor(Color.parseColor("#cccccc"));
        btn_start.setText(getResources().getString(R.string.waiting_for_players));
    }

    @OnClick(R.id.btn_start)
    public void onStartClick() {
        // The click proceeds only while the button is enabled, which is the state
        // updatePlayerListUI last set.
        if(btn_start.isEnabled()){
            if(isValid()){
                MyApplication.playSound(getActivity(),R.raw.button);
                // isValid has already made sure both fields are non-empty, free of '.', and parse
                // to values above 0.
                mListener.onStartGameByCreator(Integer.parseInt(et_minpoints.getText().toString()),Integer.parseInt(et_totalrounds.getText().toString()));
            }
        }
    }

    /**
     * Both fields must be non-empty and parse to a value above 0; min points is checked first and
     * failure shows its own toast. A value with a "." is caught before Integer.parseInt reads it.
     */
    private boolean isValid() {
        // Traces: an empty field or "0" shows min_pts; "2.5" contains '.', which skips parseInt
        // and then shows nodecimal_minpoints; "10" passes on to the rounds field, which follows
        // the same steps with its own messages.
        if (et_minpoints.getText() != null && !et_minpoints.getText().toString().isEmpty() && (et_minpoints.getText().toString().contains(".") || Integer.parseInt(et_minpoints.getText().toString()) > 0)) {
            if (et_minpoints.getText().toString().contains(".")) {
                Toast.makeText(getActivity(), getResources().getString(R.string.nodecimal_minpoints), Toast.LENGTH_SHORT).show();
                return false;
            } else if(et_totalrounds.getText() != null && !et_totalrounds.getText().toString().isEmpty() && (et_totalrounds.getText().toString().contains(".") || Integer.parseInt(et_totalrounds.getText().toString()) > 0)) {

                if (et_totalrounds.getText().toString().contains(".")) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.nodecimal_round), Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    return true;
                }
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.tot_rounds), Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.min_pts), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * The five remove handlers differ only in their slot. Each acts only while its icon is
     * visible, asks for confirmation, and on YES passes the slot's index to removeRequest.
     */
    @OnClick(R.id.iv_remove1)
    public void removeFirstInvite() {
        if(iv_remove1.getVisibility()==View.VISIBLE){
            MyApplication.playSound(getActivity(),R.raw.button);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Remove invite?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MyApplication.playSound(getActivity(),R.raw.button);
                    // Index 0 is looked up in the host's player list by removeRequest.
                    removeRequest(0);
                }
            });
            builder.setNegativeButton("NO", null);
            builder.show();
        }
    }

    @OnClick(R.id.iv_remove2)
    public void removeSecondInvite() {
        if(iv_remove2.getVisibility()==View.VISIBLE){
            MyApplication.playSound(getActivity(),R.raw.button);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Remove invite?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MyApplication.playSound(getActivity(),R.raw.button);
                    removeRequest(1);
                }
            });
            builder.setNegativeButton("NO", null);
            builder.show();
        }
    }

    @OnClick(R.id.iv_remove3)
    public void removeThirdInvite() {
        if(iv_remove3.getVisibility()==View.VISIBLE){
            MyApplication.playSound(getActivity(),R.raw.button);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Remove invite?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MyApplication.playSound(getActivity(),R.raw.button);
                    removeRequest(2);
                }
            });
            builder.setNegativeButton("NO", null);
            builder.show();
        }
    }

    @OnClick(R.id.iv_remove4)
    public void removeFourthInvite() {
        if(iv_remove4.getVisibility()==View.VISIBLE){
            MyApplication.playSound(getActivity(),R.raw.button);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Remove invite?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MyApplication.playSound(getActivity(),R.raw.button);
                    removeRequest(3);
                }
            });
            builder.setNegativeButton("NO", null);
            builder.show();
        }
    }

    @OnClick(R.id.iv_remove5)
    public void removeFifthInvite() {
        if(iv_remove5.getVisibility()==View.VISIBLE){
            MyApplication.playSound(getActivity(),R.raw.button);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Remove invite?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MyApplication.playSound(getActivity(),R.raw.button);
                    removeRequest(4);
                }
            });
            builder.setNegativeButton("NO", null);
            builder.show();
        }
    }

    /**
     * Plays the click sound and then defers to addBot.
     */
    @OnClick(R.id.btn_addbot)
    public void onAddBotClick() {
        MyApplication.playSound(getActivity(),R.raw.button);
        addBot();
    }

    /**
     * Adds a bot straight into in_lobby without a game request. The child listener then adds it to
     * the player list and shows it in the next free slot.
     */
    public void addBot() {
        // Uses the same cap of five as invites, counted on the shared player list.
        if(((GameActivity)getActivity()).getGamePlayerFriendList().size()<5){
            Friend friend = new Friend("_bot"+bot_counter,"Bot "+bot_counter,"","https://image.ibb.co/ijAU35/ic_android.png");
            MyApplication.getFirebaseDatabase().getReference().child("games").child(((GameActivity)getActivity()).getGameId()).child("in_lobby").child(friend.getFirebase_userid()).setValue(new GamePlayerFriend(friend, true, ServerValue.TIMESTAMP));
            // The counter goes up once the write is issued, without waiting for it to complete, so
            // each click gets a new id.
            bot_counter++;
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.max_selected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing for a position at or past the list size. Otherwise the null values in one
     * updateChildren delete both the friend's request and the lobby entry; for a bot the request
     * path holds nothing, so only the lobby entry goes. The child listener's onChildRemoved then
     * drops the player from the list.
     */
    public void removeRequest(int position) {
        if (((GameActivity) getActivity()).getGamePlayerFriendList().size()>position) {
            Map<String, Object> childUpdates = new ArrayMap<>();
            childUpdates.put("game_requests/" + ((GameActivity)getActivity()).getGamePlayerFriendList().get(position).getFirebase_userid() + "/" + ((GameActivity) getActivity()).getGameId(), null);
            childUpdates.put("games/" + ((GameActivity) getActivity()).getGameId() + "/in_lobby/" + ((GameActivity)getActivity()).getGamePlayerFriendList().get(position).getFirebase_userid(), null);
            MyApplication.getFirebaseDatabase().getReference().updateChildren(childUpdates);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops every entry not flagged as in the lobby. The i-- makes the loop check the element
        // that shifted into the removed index: for [A(false), B(true)], A is removed, i goes to -1
        // and then 0, and B is checked.
        for(int i=0;i<((GameActivity)getActivity()).getGamePlayerFriendList().size();i++){
            if(!((GameActivity)getActivity()).getGamePlayerFriendList().get(i).getIs_in_lobby()){
                ((GameActivity)getActivity()).getGamePlayerFriendList().remove(i);
                i--;
            }
        }
    }
}
