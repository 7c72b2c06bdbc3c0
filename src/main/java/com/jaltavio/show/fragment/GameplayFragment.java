/*
 * Runs one player's screen in a multiplayer card game whose state lives in a realtime database
 * under root/game_id. onStart attaches listeners for the game node, the turn owner, the top open
 * card, show declarations, move animations and chat. It then chains single reads of
 * player_sequence, min_points, points and in_lobby, which seat each opponent on an avatar and
 * record that avatar's screen position. A local turn is a drop followed by a pick, each written as
 * one multi-path update, and turn_player_id then moves to the next player. If the turn belongs to
 * a "_bot" id and this device created the game, the bot methods play that turn here instead.
 * onStop detaches everything that onStart attached.
 */
package com.jaltavio.show.fragment;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltavio.show.MyApplication;
import com.jaltavio.show.R;
import com.jaltavio.show.activity.GameActivity;
import com.jaltavio.show.model.AnimNode;
import com.jaltavio.show.model.Card;
import com.jaltavio.show.model.Friend;
import com.jaltavio.show.model.GamePlayerFriend;
import com.jaltavio.show.util.AppUtil;
import com.jaltavio.show.util.GamePlayFragmentCallbacks;
import com.jaltavio.show.util.SharedPrefsUtil;
import com.jaltavio.show.view.CardViewHolder;
import com.jaltavio.show.view.ChatBottomSheet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the chat sheet's callbacks so that dismissing the sheet can reset the unread badge
 * (see onDismiss).
 */
public class GameplayFragment extends Fragment implements ChatBottomSheet.BottomSheetCallbacks{

    @BindView(R.id.tv_big_type)
    TextView tv_big_type;
    @BindView(R.id.btn_decalre_show)
    Button btn_decalre_show;
    @BindView(R.id.tv_instruction)
    TextView tv_instruction;
    @BindView(R.id.tv_round)
    TextView tv_roundno;
    @BindView(R.id.tv_refer_value)
	TextView tv_min_points;
	/**
	 * Pip icons of the large top open card come in pairs, a plain view and an _i view for each
	 * number. onCreateView adds them to iv_list in that pair order, and displayTopOpenCard relies
	 * on that order when it shows the first count_value * 2 entries.
	 */
	@BindView(R.id.iv_1)
	ImageView iv_1;
	@BindView(R.id.iv_1_i)
	ImageView iv_1_i;

	@BindView(R.id.iv_2)
	ImageView iv_2;
	@BindView(R.id.iv_2_i)
	ImageView iv_2_i;

	@BindView(R.id.iv_3)
	ImageView iv_3;
	@BindView(R.id.iv_3_i)
	ImageView iv_3_i;

	@BindView(R.id.iv_4)
	ImageView iv_4;
	@BindView(R.id.iv_4_i)
	ImageView iv_4_i;

	@BindView(R.id.iv_5)
	ImageView iv_5;
	@BindView(R.id.iv_5_i)
	ImageView iv_5_i;

	@BindView(R.id.iv_6)
	ImageView iv_6;
	@BindView(R.id.iv_6_i)
	ImageView iv_6_i;

	@BindView(R.id.iv_7)
	ImageView iv_7;
	@BindView(R.id.iv_7_i)
	ImageView iv_7_i;

	@BindView(R.id.iv_8)
	ImageView iv_8;
	@BindView(R.id.iv_8_i)
	ImageView iv_8_i;

	@BindView(R.id.iv_9)
	ImageView iv_9;
	@BindView(R.id.iv_9_i)
	ImageView iv_9_i;

	@BindView(R.id.iv_10)
	ImageView iv_10;
	@BindView(R.id.iv_10_i)
	ImageView iv_10_i;
	@BindView(R.id.iv_type)
	ImageView iv_type;
	@BindView(R.id.iv_type_i)
	ImageView iv_type_i;
	@BindView(R.id.tv_value)
	TextView tv_value;
	@BindView(R.id.tv_value_i)
	TextView tv_value_i;
	@BindView(R.id.tv_unreadcount)
	TextView tv_unreadcount;
	/**
	 * The closed-deck card that is animated when someone draws from the closed pile. Because it is
	 * a permanent part of the table, showCardPickAnimation puts it back in place and makes it
	 * visible again after it flies away.
	 */
	@BindView(R.id.cv_anim_topclose)
	CardView cv_anim_topclose;
	/**
	 * A floating copy of a card. It is filled by displayAnimCard and moved between an avatar and
	 * the open pile to replay drops and open-pile picks.
	 */
	@BindView(R.id.animCard)
	View animCard;
	@BindView(R.id.rl_top_open_card)
	RelativeLayout rl_top_open_card;
	@BindView(R.id.btn_pick_card)
	Button btn_pick_card;
	@BindView(R.id.ll_top_close_card)
	LinearLayout ll_top_close_card;
	@BindView(R.id.btn_drop_card)
	Button btn_drop_card;
	/**
	 * The shown code uses child 0 as the resting state, child 1 once hand cards are selected,
	 * child 2 once a pile is chosen, and child 3 while a drop, pick or show write is pending.
	 */
	@BindView(R.id.vf_actions)
	ViewFlipper vf_actions;
	/**
	 * Length of one card animation in milliseconds. botPickCard also uses it to delay the bot's
	 * pick by (cards dropped + 1) * ANIM_DURATION.
	 */
	private static final int ANIM_DURATION = 1000;
	/**
	 * The host activity, cast in onAttach. showListener calls onShow on it once any player has
	 * declared a show.
	 */
	private GamePlayFragmentCallbacks mListener;

	@BindView(R.id.fl_chat)
	FrameLayout fl_chat;


	/**
	 * iv_profile1 always shows the local player. The other five slots are filled by the seating
	 * switch in onStart, and which slots are used depends on how many players are in the lobby.
	 */
	@BindView(R.id.iv_profile1)
	ImageView iv_profile1;
	@BindView(R.id.iv_profile2)
	ImageView iv_profile2;
	@BindView(R.id.iv_profile3)
	ImageView iv_profile3;
	@BindView(R.id.iv_profile4)
	ImageView iv_profile4;
	@BindView(R.id.iv_profile5)
	ImageView iv_profile5;
	@BindView(R.id.iv_profile6)
	ImageView iv_profile6;


	@BindView(R.id.tv_name2)
	TextView tv_name2;
	@BindView(R.id.tv_name3)
	TextView tv_name3;
	@BindView(R.id.tv_name4)
	TextView tv_name4;
	@BindView(R.id.tv_name5)
	TextView tv_name5;
	@BindView(R.id.tv_name6)
	TextView tv_name6;
	@BindView(R.id.rv_cards)
	RecyclerView rv_cards;


	/**
	 * Binds this player's in_lobby/<me>/player_cards to rv_cards. It is rebuilt on every onStart
	 * and cleaned up in onStop.
	 */
	FirebaseRecyclerAdapter mCardsAdapter;

	/**
	 * The twenty pip views in pair order, built once per view in onCreateView.
	 */
	List<ImageView> iv_list = new ArrayList<>();
	/**
	 * root and game_id come from GameActivity in onStart and form the first two segments of every
	 * database path used here. present_turn_id holds the id whose avatar is currently highlighted.
	 */
	String game_id,root,present_turn_id;
	Friend me;
	/**
	 * Lobby players keyed by user id, filled from in_lobby. The local player is included, so a
	 * size of 2 means the local player plus one opponent.
	 */
	ArrayMap<String,Friend> playersMap = new ArrayMap<>();
	/**
	 * Maps each player id to the id stored for it under player_sequence. The seating code and the
	 * end of every turn treat that value as the id of the next player.
	 */
	ArrayMap<String,String> playersSequence = new ArrayMap<>();
	/**
	 * Maps a user id to its avatar view so that loadTurnPlayerView can move the turn highlight.
	 */
	ArrayMap<String,ImageView> playerIconsMap = new ArrayMap<>();
	/**
	 * Maps an opponent's user id to the screen position of that opponent's avatar, captured during
	 * seating. The animation replays use it as their start or end point. The local player is never
	 * added, and the local player's own animation nodes are skipped anyway.
	 */
	ArrayMap<String,Coordinates> playerCoordinatessMap = new ArrayMap<>();
	/**
	 * Counts the turns each bot has taken on this device. It is used only by botTakeTurn, which
	 * starts a bot at 2 after its first turn and adds 1 after each later one.
	 */
	ArrayMap<String,Integer> botTurnsMap = new ArrayMap<>();


	/**
	 * Receives every card the adapter binds, once per bind, so a card that is rebound is appended
	 * again.
	 */
	List<Card> myLocalCards = new ArrayList<>();
	/**
	 * Holds the same-valued hand cards picked out by onPlayerCardClick. onDropClick makes the
	 * first one the new top open card and sends the rest to open_deck.
	 */
	List<Card> selectedCards = new ArrayList<>();
	/**
	 * Keys of animation nodes that have already been handled. When onStart reattaches the child
	 * listener, existing nodes are replayed as added again, and this list stops them from
	 * animating a second time.
	 */
	List<String> anim_keys =  new ArrayList<>();

	/**
	 * canDropCard allows card taps during the drop phase, and canPickCard allows pile taps during
	 * the pick phase. hasDroppedCard keeps a repeated turn event for this player from resetting
	 * the turn back to the drop phase.
	 */
	boolean canDropCard = false,canPickCard = false,hasDroppedCard=false;
	/**
	 * 0 means no pile is chosen, 1 means the closed pile and 2 means the open pile. onPickClick
	 * treats every value other than 2 as the closed pile.
	 */
	int selected_pick_card = 0;
	/**
	 * Number of chat messages received since the chat sheet was last dismissed.
	 */
	int unread_counter = 0;
	/**
	 * The value stored under player_sequence for the local player. It becomes turn_player_id when
	 * the local turn ends.
	 */
	String nextPlayerId;
    /**
     * The latest value read from top_open_card, which may be null. It is the card a player
     * receives when picking from the open pile, and it goes to open_deck when the player draws
     * from the closed pile instead.
     */
    private Card currentTopOpenCard;
    /**
     * The card that will become top_open_card when the pick is written, chosen by the drop that
     * came just before.
     */
    private Card newTopOpenCard;
	/**
	 * Loaded from min_points. A show may be declared only when the hand's point total does not
	 * exceed this value.
	 */
	int minimum_points;

	LinearLayoutManager layoutManager;

    ChatBottomSheet bottomSheetDialogFragment;
	public GameplayFragment() {
	}
	/**
	 * The cast fails with a ClassCastException if the host activity does not implement
	 * GamePlayFragmentCallbacks. That surfaces the problem at attach time rather than later, when
	 * a show is declared.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			mListener = (GamePlayFragmentCallbacks) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement ");
		}
	}

	public static GameplayFragment newInstance() {
		GameplayFragment fragment = new GameplayFragment();

		return fragment;
	}

	@Override

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		setHasOptionsMenu(true);

		// Every field marked @BindView is resolved from this view by ButterKnife.bind. All UI code
		// in this class depends on this running first.
		View v = inflater.inflate(R.layout.fragment_gameplay, container, false);
		ButterKnife.bind(this,v);
		// The order here must match the pip pairs of the layout, 1 then 1_i up to 10 then 10_i.
		// displayTopOpenCard reveals entries by index, so a card with count_value 3 shows exactly
		// indices 0 to 5.
		iv_list.add(iv_1);
		iv_list.add(iv_1_i);
		iv_list.add(iv_2);
		iv_list.add(iv_2_i);
		iv_list.add(iv_3);
		iv_list.add(iv_3_i);
		iv_list.add(iv_4);
		iv_list.add(iv_4_i);
		iv_list.add(iv_5);
		iv_list.add(iv_5_i);
		iv_list.add(iv_6);
		iv_list.add(iv_6_i);
		iv_list.add(iv_7);
		iv_list.add(iv_7_i);
		iv_list.add(iv_8);
		iv_list.add(iv_8_i);
		iv_list.add(iv_9);
		iv_list.add(iv_9_i);
		iv_list.add(iv_10);
		iv_list.add(iv_10_i);

        setColors();

        // The chat sheet is created once per view and is given this fragment as its listener, so
        // dismissing it reaches onDismiss.
        bottomSheetDialogFragment = new ChatBottomSheet();
        bottomSheetDialogFragment.setmListener(this);
		return v;
	}

    /**
     * Applies colours stored in shared preferences. Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse, and the button backgrounds must be
     * GradientDrawable instances for the casts below to succeed.
     */
    private void setColors() {
        int textColor = Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity()));
        tv_name2.setTextColor(textColor);
        tv_name3.setTextColor(textColor);
        tv_name4.setTextColor(textColor);
        tv_name5.setTextColor(textColor);
        tv_name6.setTextColor(textColor);
        tv_instruction.setTextColor(textColor);
        tv_roundno.setTextColor(textColor);
        tv_min_points.setTextColor(textColor);

		int accentColor = Color.parseColor(SharedPrefsUtil.getPrimaryColor(getActivity()));
		((GradientDrawable)btn_decalre_show.getBackground()).setColor(accentColor);
		((GradientDrawable)btn_pick_card.getBackground()).setColor(accentColor);
		((GradientDrawable)btn_drop_card.getBackground()).setColor(accentColor);
		int textcolor = Color.parseColor(SharedPrefsUtil.getTextColor(getActivity()));
		btn_decalre_show.setTextColor(textcolor);
		btn_pick_card.setTextColor(textcolor);
		btn_drop_card.setTextColor(textcolor);
    }

	@Override
	public void onStart() {
		super.onStart();
		root = ((GameActivity) getActivity()).getRoot();
		// Games under the match_making root hide the chat button, although the chat listener is
		// still attached further down.
		if(root.equalsIgnoreCase("match_making")){
			fl_chat.setVisibility(View.GONE);
		}

		game_id = ((GameActivity) getActivity()).getGameId();
		// Watches the whole game node. If the node disappears, gameExistsListener closes the
		// activity.
		gameRef = MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id);
        gameRef.addValueEventListener(gameExistsListener);


		// Builds the local player from values stored in preferences. Its id is used in every
		// per-player path and in every turn comparison.
		String my_user_id = SharedPrefsUtil.getString(getActivity(),"PREFS_FIREBASE_USERID");
		String name = SharedPrefsUtil.getString(getActivity(),"PREFS_FIRST_NAME")  + " " + SharedPrefsUtil.getString(getActivity(),"PREFS_LAST_NAME") ;
		String email = SharedPrefsUtil.getString(getActivity(),"PREFS_EMAIL");
		String profilePic = SharedPrefsUtil.getString(getActivity(),"PREFS_PROFILE_IMAGE");
		me = new Friend(my_user_id,name,email,profilePic);
		// Glide loads the avatar as a bitmap and wraps it in a circular RoundedBitmapDrawable. The
		// placeholder background is cleared once the image arrives.
		Glide.with(this).load(me.getProfileImageUrl()).asBitmap().centerCrop().placeholder(R.drawable.circular_placeholder_bg).into(new BitmapImageViewTarget(iv_profile1) {
			@Override
			protected void setResource(Bitmap resource) {
				RoundedBitmapDrawable circularBitmapDrawable =
						RoundedBitmapDrawableFactory.create(getResources(), resource);
				circularBitmapDrawable.setCircular(true);
				iv_profile1.setImageDrawable(circularBitmapDrawable);
				iv_profile1.setBackgroundResource(android.R.color.transparent);
			}
		});
		// Registering the local avatar lets the turn highlight land on it when turn_player_id
		// names this player.
		playerIconsMap.put(me.getFirebase_userid(),iv_profile1);

		// This is the start of a chain of single reads: player_sequence, then min_points, then
		// both points and in_lobby. Only after in_lobby has seated the players is the turn
		// listener attached, which ensures loadTurnPlayerView finds an avatar for every seated id.
		MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("player_sequence").addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				for(DataSnapshot dsp : dataSnapshot.getChildren()){
					playersSequence.put(dsp.getKey(),dsp.getValue().toString());
					// The local player's successor becomes the turn owner whenever this player
					// finishes a turn.
					if(dsp.getKey().equalsIgnoreCase(me.getFirebase_userid())){
						nextPlayerId = dsp.getValue().toString();
					}
				}
				MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("min_points").addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						// A missing min_points value is treated as a deleted lobby: the else
						// branch shows a toast and closes the activity.
						if(dataSnapshot != null && dataSnapshot.getValue() != null) {
							// The stored value is parsed as an integer. A value that is not an
							// integer makes parseInt throw a NumberFormatException.
							minimum_points = Integer.parseInt(dataSnapshot.getValue().toString());
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								tv_min_points.setText(Html.fromHtml("Min points: <b><font color='#ff5252'>" + minimum_points + "</font></b>",Html.FROM_HTML_MODE_COMPACT));
							} else {
								//noinspection deprecation
								tv_min_points.setText(Html.fromHtml("Min points: <b><font color='#ff5252'>" + minimum_points + "</font></b>"));
							}
						// Reads round_number and total_rounds from points. A missing child leaves
						// its number at 0, so with only round_number = 2 present the label reads
						// "Round: 2/0".
						MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("points").addListenerForSingleValueEvent(new ValueEventListener() {
							@Override
							public void onDataChange(DataSnapshot dataSnapshot) {
								int round_number = 0,total_rounds = 0;
								for(DataSnapshot dsp : dataSnapshot.getChildren()){
									if(dsp.getKey().equalsIgnoreCase("round_number")){
										round_number = Integer.parseInt(dsp.getValue().toString());
									}else if(dsp.getKey().equalsIgnoreCase("total_rounds")){
										total_rounds = Integer.parseInt(dsp.getValue().toString());
									}

								}
								// Html.fromHtml with flags exists from API 24 (N) onward. Older
								// devices use the single-argument form.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
									tv_roundno.setText(Html.fromHtml("Round: <b><font color='#ff5252'>" + round_number + "/" + total_rounds + "</font></b>",Html.FROM_HTML_MODE_COMPACT));
								} else {
									//noinspection deprecation
									tv_roundno.setText(Html.fromHtml("Round: <b><font color='#ff5252'>" + round_number + "/" + total_rounds + "</font></b>"));
								}
							}

							@Override
							public void onCancelled(DatabaseError databaseError) {

							}
						});
						// Loads every lobby player into playersMap. The map's size then chooses
						// which avatar slots are used below.
						MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("in_lobby").orderByChild("firebase_userid").addListenerForSingleValueEvent(new ValueEventListener() {
							@Override
							public void onDataChange(DataSnapshot dataSnapshot) {
								for (DataSnapshot dsp : dataSnapshot.getChildren()) {
									Friend player = dsp.getValue(Friend.class);
									playersMap.put(player.getFirebase_userid(), player);
								}

								// Opponents are seated by following the successor chain from the
								// local player. For example, with four players A (local), B, C and
								// D chained in that order, B goes to profile3, C to profile4 and D
								// to profile5. Sizes other than 2 to 6 seat nobody, but the turn
								// listener is still attached afterwards.
								Friend next = null, opposite = null, previous = null, secondPrevious = null, thirdPrevious = null;
								switch (playersMap.size()) {
									case 2:
										next = playersMap.get(playersSequence.get(me.getFirebase_userid()));
										setProfileView(next,iv_profile4,tv_name4);
										int[] locationOpposite = new int[2];
										// Records the avatar's current top-left position on
										// screen. It is captured at this moment, so a later layout
										// change is not reflected in the saved coordinates.
										iv_profile4.getLocationOnScreen(locationOpposite);
										int oppositeX = locationOpposite[0];
										int oppositeY = locationOpposite[1];
										playerCoordinatessMap.put(next.getFirebase_userid(),new Coordinates(oppositeX,oppositeY));
										break;
									case 3:
										next = playersMap.get(playersSequence.get(me.getFirebase_userid()));
										setProfileView(next,iv_profile3,tv_name3);
										int[] locationNext = new int[2];
										iv_profile3.getLocationOnScreen(locationNext);
										int nextX = locationNext[0];
										int nextY = locationNext[1];
										playerCoordinatessMap.put(next.getFirebase_userid(),new Coordinates(nextX,nextY));
										 opposite = playersMap.get(playersSequence.get(next.getFirebase_userid()));
										setProfileView(opposite,iv_profile5,tv_name5);
										int[] locationadjacentPrevious = new int[2];
										iv_profile5.getLocationOnScreen(locationadjacentPrevious);
										int adjacentPreviousX = locationadjacentPrevious[0];
										int adjacentPreviousY = locationadjacentPrevious[1];
										playerCoordinatessMap.put(opposite.getFirebase_userid(),new Coordinates(adjacentPreviousX,adjacentPreviousY));
										break;
									case 4:
										 next = playersMap.get(playersSequence.get(me.getFirebase_userid()));
		                                setProfileView(next,iv_profile3,tv_name3);
							            int[] locationConNext = new int[2];
								        iv_profile3.getLocationOnScreen(locationConNext);
						                int nextXCon = locationConNext[0];
						                int nextYCon = locationConNext[1];
	                                    playerCoordinatessMap.put(next.getFirebase_userid(),new Coordinates(nextXCon,nextYCon));
		                                 opposite = playersMap.get(playersSequence.get(next.getFirebase_userid()));
		                                setProfileView(opposite,iv_profile4,tv_name4);
		                                int[] locationoppositeCon = new int[2];
		                                iv_profile4.getLocationOnScreen(locationoppositeCon);
		                                int oppositeXCon = locationoppositeCon[0];
		                                int oppositeYCon = locationoppositeCon[1];
		                                playerCoordinatessMap.put(opposite.getFirebase_userid(),new Coordinates(oppositeXCon,oppositeYCon));
			                            previous = playersMap.get(playersSequence.get(opposite.getFirebase_userid()));
		                                setProfileView(previous,iv_profile5,tv_name5);
								        int[] locationPreviousCon = new int[2];
								        iv_profile5.getLocationOnScreen(locationPreviousCon);
								        int PreviousXCon = locationPreviousCon[0];
								        int PreviousYCon = locationPreviousCon[1];
							            playerCoordinatessMap.put(previous.getFirebase_userid(),new Coordinates(PreviousXCon,PreviousYCon));
										break;
									case 5:
										 next = playersMap.get(playersSequence.get(me.getFirebase_userid()));
										setProfileView(next,iv_profile2,tv_name2);
										int[] locationNext5 = new int[2];
										iv_profile2.getLocationOnScreen(locationNext5);
										int nextX5 = locationNext5[0];
										int nextY5 = locationNext5[1];
										playerCoordinatessMap.put(next.getFirebase_userid(),new Coordinates(nextX5,nextY5));
										 opposite = playersMap.get(playersSequence.get(next.getFirebase_userid()));
										setProfileView(opposite,iv_profile3,tv_name3);
										int[] locationopposite5 = new int[2];
										iv_profile3.getLocationOnScreen(locationopposite5);
										int oppositeX5 = locationopposite5[0];
										int oppositeY5 = locationopposite5[1];
										playerCoordinatessMap.put(opposite.getFirebase_userid(),new Coordinates(oppositeX5,oppositeY5));
										 previous = playersMap.get(playersSequence.get(opposite.getFirebase_userid()));
										setProfileView(previous,iv_profile5,tv_name5);
										int[] locationPrevious5 = new int[2];
										iv_profile5.getLocationOnScreen(locationPrevious5);
										int PreviousX5 = locationPrevious5[0];
										int PreviousY5 = locationPrevious5[1];
										playerCoordinatessMap.put(previous.getFirebase_userid(),new Coordinates(PreviousX5,PreviousY5));
				                         secondPrevious = playersMap.get(playersSequence.get(previous.getFirebase_userid()));
									    setProfileView(secondPrevious,iv_profile6,tv_name6);
									    int[] locationsecondPrevious5 = new int[2];
									    iv_profile6.getLocationOnScreen(locationsecondPrevious5);
									    int secondPreviousX5 = locationsecondPrevious5[0];
									    int secondPreviousY5 = locationsecondPrevious5[1];
								        playerCoordinatessMap.put(secondPrevious.getFirebase_userid(),new Coordinates(secondPreviousX5,secondPreviousY5));
										break;
									// Six players fill slots 2 to 6 in chain order. The variables
									// are named next, opposite, thirdPrevious, previous and
									// secondPrevious, in that order along the chain.
									case 6:
										 next = playersMap.get(playersSequence.get(me.getFirebase_userid()));
										setProfileView(next,iv_profile2,tv_name2);
										int[] locationNext6 = new int[2];
										iv_profile2.getLocationOnScreen(locationNext6);
										int nextX6 = locationNext6[0];
										int nextY6 = locationNext6[1];
										playerCoordinatessMap.put(next.getFirebase_userid(),new Coordinates(nextX6,nextY6));
										 opposite = playersMap.get(playersSequence.get(next.getFirebase_userid()));
										setProfileView(opposite,iv_profile3,tv_name3);
							            int[] locationopposite6 = new int[2];
							            iv_profile3.getLocationOnScreen(locationopposite6);
					                	int oppositeX6 = locationopposite6[0];
						                int oppositeY6 = locationopposite6[1];
	                                    playerCoordinatessMap.put(opposite.getFirebase_userid(),new Coordinates(oppositeX6,oppositeY6));
										thirdPrevious = playersMap.get(playersSequence.get(opposite.getFirebase_userid()));
										setProfileView(thirdPrevious,iv_profile4,tv_name4);
									    int[] locationthirdPrevious6 = new int[2];
									    iv_profile4.getLocationOnScreen(locationthirdPrevious6);
									    int thirdPreviousX6 = locationthirdPrevious6[0];
									    int thirdPreviousY6 = locationthirdPrevious6[1];
								        playerCoordinatessMap.put(thirdPrevious.getFirebase_userid(),new Coordinates(thirdPreviousX6,thirdPreviousY6));
										 previous = playersMap.get(playersSequence.get(thirdPrevious.getFirebase_userid()));
										setProfileView(previous,iv_profile5,tv_name5);
										int[] locationPrevious6 = new int[2];
										iv_profile5.getLocationOnScreen(locationPrevious6);
										int PreviousX6 = locationPrevious6[0];
										int PreviousY6 = locationPrevious6[1];
										playerCoordinatessMap.put(previous.getFirebase_userid(),new Coordinates(PreviousX6,PreviousY6));
		                                 secondPrevious = playersMap.get(playersSequence.get(previous.getFirebase_userid()));
		                                setProfileView(secondPrevious,iv_profile6,tv_name6);
		                                int[] locationsecondPrevious6 = new int[2];
		                                iv_profile6.getLocationOnScreen(locationsecondPrevious6);
		                                int secondPreviousX6 = locationsecondPrevious6[0];
		                                int secondPreviousY6 = locationsecondPrevious6[1];
		                                playerCoordinatessMap.put(secondPrevious.getFirebase_userid(),new Coordinates(secondPreviousX6,secondPreviousY6));

										break;
								}
								// Attached last so that every avatar and coordinate exists before
								// any turn change is handled.
								turnsRef = MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("turn_player_id");
								turnsRef.addValueEventListener(turnListener);
							}

							@Override
							public void onCancelled(DatabaseError databaseError) {

							}
						});
						} else {
							Toast.makeText(getActivity(),getResources().getString(R.string.lobby_deleted_creator),Toast.LENGTH_SHORT).show();
							getActivity().finish();
							getActivity().overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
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
		// Ordering by count_value shows the hand sorted from the lowest value to the highest.
		Query cardsRef = MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("in_lobby").child(me.getFirebase_userid()).child("player_cards").orderByChild("count_value");
		rv_cards.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_cards.setLayoutManager(layoutManager);



		mCardsAdapter = new FirebaseRecyclerAdapter<Card, CardViewHolder>(Card.class, R.layout.single_card_small, CardViewHolder.class, cardsRef) {
			@Override
			public void populateViewHolder(final CardViewHolder cardViewHolder, final Card model, final int position) {
				myLocalCards.add(model);
				cardViewHolder.setCard(model);
				// Cards of even type are drawn in the accent colour and odd types in black, the
				// same rule used on the open pile and the animated card.
				if (model.getType() % 2 == 0) {
					cardViewHolder.getTv_value().setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
					cardViewHolder.getIv_type().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent));
				} else {
					cardViewHolder.getTv_value().setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
					cardViewHolder.getIv_type().setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.black));
				}
				// Each bind starts the card unselected, so a recycled view holder does not keep
				// the highlight from the card it showed before.
				cardViewHolder.deSelectCard();
				cardViewHolder.getRoot_view().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps count only during the drop phase, which turnListener enables and
						// onDropClick ends.
						if(canDropCard){
							MyApplication.playSound(getActivity(),R.raw.button);
							onPlayerCardClick(cardViewHolder,model,position);
						}
					}
				});
			}

			@Override
			protected void onDataChanged() {
				super.onDataChanged();

			}
		};

		rv_cards.setAdapter(mCardsAdapter);

		// These references are kept as fields so onStop can detach the same listeners that onStart
		// attached.
		topOpenCardRef = MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("top_open_card");
		topOpenCardRef.addValueEventListener(topOpenCardListener);
		showsRef = MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("show_by");
		showsRef.addValueEventListener(showListener);
		animationsRef = MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("animations");
		animationsRef.addChildEventListener(animationsListener);
		chatRef = MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("chat");
		chatRef.addChildEventListener(chatListener);
	}

	/**
	 * Highlights every visible hand card whose count_value matches the tapped card and collects
	 * them into selectedCards. For a hand of 3, 5, 5 and 9, tapping either 5 selects both 5s. Only
	 * positions from the first to the last visible item are scanned, so matching cards scrolled
	 * out of view are not selected.
	 */
	private void onPlayerCardClick(CardViewHolder holder,Card model,int position) {
		selectedCards.clear();
		int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
		int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
		for (int i = firstVisibleItemPosition ; i <= lastVisibleItemPosition ; i++) {
			CardViewHolder cardViewholder = (CardViewHolder) rv_cards.findViewHolderForAdapterPosition(i);
			if (cardViewholder.getCard().getCount_value() == model.getCount_value()) {
				cardViewholder.selectCard();
				selectedCards.add(cardViewholder.getCard());
			} else {
				cardViewholder.deSelectCard();
			}
		}

		// Switches to child 1 once a selection exists.
		if(vf_actions.getDisplayedChild() != 1)
			vf_actions.setDisplayedChild(1);
	}

	ValueEventListener gameExistsListener = new ValueEventListener() {
		@Override
		public void onDataChange(DataSnapshot dataSnapshot) {
			// A null value means the game node was removed, so the player is sent back with a
			// toast.
			if(dataSnapshot.getValue() == null){
				Toast.makeText(getActivity(),getResources().getString(R.string.lobby_deleted_creator),Toast.LENGTH_SHORT).show();
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
			}
		}

		@Override
		public void onCancelled(DatabaseError databaseError) {

		}
	};

	/**
	 * Reacts to every change of turn_player_id. First it moves the avatar highlight. If the turn
	 * is the local player's, it starts the drop phase, unless this player has already dropped this
	 * turn. A "_bot" turn is played from this device only when the stored game creator equals the
	 * local user id, so each bot turn is run on just one device. In every other case the screen
	 * waits.
	 */
	ValueEventListener turnListener = new ValueEventListener() {
		@Override
		public void onDataChange(DataSnapshot dataSnapshot) {
			if(dataSnapshot.getValue() != null) {
				loadTurnPlayerView(dataSnapshot.getValue().toString());
				if (me.getFirebase_userid().equalsIgnoreCase(dataSnapshot.getValue().toString())) {
					if(!hasDroppedCard) {
						MyApplication.playSound(getActivity(), R.raw.turn);
						canDropCard = true;
						canPickCard = false;
						tv_instruction.setText(R.string.Select_Card_s_to_drop);
						if (vf_actions.getDisplayedChild() != 0)
							vf_actions.setDisplayedChild(0);
						btn_decalre_show.setVisibility(View.VISIBLE);
					}
				} else {
					if(dataSnapshot.getValue().toString().startsWith("_bot") && ((GameActivity)getActivity()).getGame_creator().equalsIgnoreCase(SharedPrefsUtil.getString(getActivity(),"PREFS_FIREBASE_USERID"))){
						canDropCard = false;
						canPickCard = false;
						tv_instruction.setText(R.string.Waiting_for_turn);
						if (vf_actions.getDisplayedChild() != 0)
							vf_actions.setDisplayedChild(0);
						btn_decalre_show.setVisibility(View.GONE);
						botTakeTurn(dataSnapshot.getValue().toString());
					}else {
						canDropCard = false;
						canPickCard = false;
						tv_instruction.setText(R.string.Waiting_for_turn);
						if (vf_actions.getDisplayedChild() != 0)
							vf_actions.setDisplayedChild(0);
						btn_decalre_show.setVisibility(View.GONE);
					}
				}
			}
		}

		@Override
		public void onCancelled(DatabaseError databaseError) {

		}
	};

	/**
	 * The database references that onStart assigns and onStop detaches from.
	 */
	DatabaseReference topOpenCardRef,showsRef,gameRef,animationsRef,chatRef,turnsRef;
	/**
	 * The first non-null value of show_by (the string "null" is also ignored) stores each child
	 * key as the show's player id, so with several children the last one wins. The listener then
	 * removes itself so the host's onShow runs only once.
	 */
	ValueEventListener showListener = new ValueEventListener() {
		@Override
		public void onDataChange(DataSnapshot dataSnapshot) {
			if(dataSnapshot.getValue() != null && !dataSnapshot.getValue().toString().equalsIgnoreCase("null")){
				for(DataSnapshot dsp : dataSnapshot.getChildren()){
					((GameActivity)getActivity()).setShow_by_id(dsp.getKey());
				}
				if(showsRef != null)
					showsRef.removeEventListener(showListener);
				mListener.onShow();
			}
		}

		@Override
		public void onCancelled(DatabaseError databaseError) {

		}
	};

	/**
	 * The first card that arrives is always drawn. After that, the open pile is redrawn from this
	 * listener only while the local player holds the turn, because other players' drops reach the
	 * screen through the animation replay, which ends in displayTopOpenCard. currentTopOpenCard is
	 * updated every time, including to null.
	 */
	ValueEventListener topOpenCardListener = new ValueEventListener() {
		@Override
		public void onDataChange(DataSnapshot dataSnapshot) {
			Card card = dataSnapshot.getValue(Card.class);
			if(currentTopOpenCard == null && card != null){
				displayTopOpenCard(card);
			}
			if(card != null && present_turn_id != null && present_turn_id.equalsIgnoreCase(me.getFirebase_userid())){
				displayTopOpenCard(card);
			}
			currentTopOpenCard = card;
		}

		@Override
		public void onCancelled(DatabaseError databaseError) {

		}
	};

	/**
	 * Draws a card on the open pile. Values below 11 show count_value * 2 pips: a 4, for example,
	 * shows indices 0 to 7 and hides the other 12 as INVISIBLE, keeping their space. Values of 11
	 * or more show the display value in large text and set all the pips to GONE.
	 */
	private void displayTopOpenCard(Card card) {
		tv_value.setText(card.getDisplay_value());
		tv_value_i.setText(card.getDisplay_value());
		if (card.getType() % 2 == 0) {
			tv_value.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
			tv_value_i.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
			iv_type.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent));
			iv_type_i.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent));
		} else {
			tv_value.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
			tv_value_i.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
			iv_type.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.black));
			iv_type_i.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.black));
		}
		int res =  AppUtil.getCardTypeResource(card.getType());
		iv_type.setImageResource(res);
		iv_type_i.setImageResource(res);
		if(card.getCount_value() < 11) {
			for (int i = 0; i < iv_list.size(); i++) {
				if (i < card.getCount_value() * 2) {
					iv_list.get(i).setVisibility(View.VISIBLE);
					iv_list.get(i).setImageResource(res);
					if (card.getType() % 2 == 0) {
						iv_list.get(i).setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent));
					} else {
						iv_list.get(i).setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.black));
					}
				} else {
					iv_list.get(i).setVisibility(View.INVISIBLE);
				}
			}
			tv_big_type.setVisibility(View.GONE);
		}else {
			tv_big_type.setText(card.getDisplay_value());
			tv_big_type.setVisibility(View.VISIBLE);
			if (card.getType() % 2 == 0) {
				tv_big_type.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
			} else {
				tv_big_type.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
			}
			for (int i = 0; i < iv_list.size(); i++) {
				iv_list.get(i).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Replays moves that other players wrote under animations, skipping the local player's own
	 * moves and any key already in anim_keys. Each replay runs between the mover's avatar and a
	 * point 18 dp inside the target card. For example, at density 2 with the open pile at (300,
	 * 500), the target is (336, 536), and an avatar at (40, 100) gives a start offset of (-296,
	 * -436).
	 */
	ChildEventListener animationsListener = new ChildEventListener() {
		@Override
		public void onChildAdded(DataSnapshot dataSnapshot, String s) {
			AnimNode node = dataSnapshot.getValue(AnimNode.class);
			if(anim_keys != null && node != null && !anim_keys.contains(dataSnapshot.getKey()) && !node.getPlayer_id().equalsIgnoreCase(me.getFirebase_userid())){
				if(node.getAnimation_type().equalsIgnoreCase("drop")){
					List<Card> cards = new ArrayList<>();
					for(Map.Entry<String, Card> entry : node.getCards().entrySet()){
						cards.add(entry.getValue());
					}

                    // The top open card is appended after the other dropped cards, so it is the
                    // last to land and stays shown on the open pile.
                    cards.add(node.getTop_open_card());
					int[] location = new int[2];
					rl_top_open_card.getLocationOnScreen(location);
					int cardX = location[0];
					int cardY = location[1];
					int x =(int)  (cardX + (18 * MyApplication.metrics.density));
					int y = (int) (cardY + (18 * MyApplication.metrics.density));
					// Players without stored coordinates, such as unseated ones, are not animated,
					// but their key is still recorded below.
					if(playerCoordinatessMap.get(node.getPlayer_id()) != null)
						showCardDropAnimation(cards,new Coordinates(
								playerCoordinatessMap.get(node.getPlayer_id()).getX() - x,
							    playerCoordinatessMap.get(node.getPlayer_id()).getY() - y),animCard);
				}else {
					// A pick that carries a card came from the open pile and is flown from there
					// on animCard. A pick without a card came from the closed pile and is flown
					// from the closed-deck view.
					if(node.getTop_open_card() !=null) {
						int[] location1 = new int[2];
						rl_top_open_card.getLocationOnScreen(location1);
						int cardX1 = location1[0];
						int cardY1 = location1[1];
						int x1 = (int) (cardX1 + (18 * MyApplication.metrics.density));
						int y1 = (int) (cardY1 + (18 * MyApplication.metrics.density));
						if(playerCoordinatessMap.get(node.getPlayer_id()) != null)
							showCardPickAnimation(new Coordinates
							(playerCoordinatessMap.get(node.getPlayer_id()).getX() - x1,
							playerCoordinatessMap.get(node.getPlayer_id()).getY() - y1),animCard,node.getTop_open_card());
					}else {
						int[] location1 = new int[2];
						cv_anim_topclose.getLocationOnScreen(location1);
						int cardX1 = location1[0];
						int cardY1 = location1[1];
						int x1 = (int) (cardX1 + (18 * MyApplication.metrics.density));
						int y1 = (int) (cardY1 + (18 * MyApplication.metrics.density));
						if(playerCoordinatessMap.get(node.getPlayer_id()) != null)
							showCardPickAnimation(new Coordinates
							(playerCoordinatessMap.get(node.getPlayer_id()).getX() - x1,
							playerCoordinatessMap.get(node.getPlayer_id()).getY() - y1),cv_anim_topclose,null);
					}

				}
				// The key is recorded whether or not an animation ran, so it will not be
				// considered again.
				anim_keys.add(dataSnapshot.getKey());
			}
		}

		@Override
		public void onChildChanged(DataSnapshot dataSnapshot, String s) {

		}

		@Override
		public void onChildRemoved(DataSnapshot dataSnapshot) {

		}

		@Override
		public void onChildMoved(DataSnapshot dataSnapshot, String s) {

		}

		@Override
		public void onCancelled(DatabaseError databaseError) {

		}
	};

	ChildEventListener chatListener = new ChildEventListener() {
		@Override
		public void onChildAdded(DataSnapshot dataSnapshot, String s) {
			// The seen-message ids are kept in GameActivity, so reattaching in onStart does not
			// count old messages a second time. On a fresh activity, every message already in chat
			// counts once as unread.
			if(dataSnapshot.getKey() != null && !((GameActivity)getActivity()).getChatMessageIds().contains(dataSnapshot.getKey())) {
				MyApplication.playSound(getActivity(), R.raw.chat);
				unread_counter++;
				((GameActivity) getActivity()).getChatMessageIds().add(dataSnapshot.getKey());
                tv_unreadcount.setText(unread_counter + "");
                tv_unreadcount.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onChildChanged(DataSnapshot dataSnapshot, String s) {

		}

		@Override
		public void onChildRemoved(DataSnapshot dataSnapshot) {

		}

		@Override
		public void onChildMoved(DataSnapshot dataSnapshot, String s) {

		}

		@Override
		public void onCancelled(DatabaseError databaseError) {

		}
	};


	/**
	 * Reads the bot's hand, groups it by count_value and totals the points. On its first turn here
	 * the bot always drops. From then on, with turn count t, it declares a show only if the total
	 * is below max(15, 35 - 4t), at most minimum_points, and t is greater than 4. At t = 5 the
	 * bound is max(15, 15) = 15, so a total of 12 with minimum_points of 20 declares.
	 */
	private void botTakeTurn(final String bot_user_id) {
		final ArrayMap<Integer,List<Card>> cardsMap = new ArrayMap<>();
		MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("in_lobby").child(bot_user_id).child("player_cards").addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				int totalPoint = 0;
				for(DataSnapshot dsp : dataSnapshot.getChildren()){
					Card card = dsp.getValue(Card.class);
					if(cardsMap.get(card.getCount_value()) != null){
						cardsMap.get(card.getCount_value()).add(card);
					}else {
						List<Card> l = new ArrayList<>();
						l.add(card);
						cardsMap.put(card.getCount_value(),l);
					}
					totalPoint += card.getCount_value();
				}
				if(botTurnsMap.get(bot_user_id) != null){
					if(totalPoint < Math.max(15 , 35 - (4 * botTurnsMap.get(bot_user_id))) && totalPoint <= minimum_points && botTurnsMap.get(bot_user_id) > 4){
						botDeclareShow(bot_user_id);
					}else {
						if(getActivity()!=null && !getActivity().isFinishing())
							botDropCard(cardsMap,bot_user_id);
					}
					botTurnsMap.put(bot_user_id,botTurnsMap.get(bot_user_id) + 1);
				}else {
					if(getActivity()!=null && !getActivity().isFinishing())
						botDropCard(cardsMap,bot_user_id);
					// The first turn stores 2, so the next turn is tested with t = 2 and shows
					// become possible only from the fourth turn onward.
					botTurnsMap.put(bot_user_id, 2);
				}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {

			}
		});
	}

	/**
	 * Picks the group to drop. Where sums are equal, the smaller group wins whichever is seen
	 * first: groups {10} and {5, 5} both sum to 10, so the single 10 is dropped. If both sum and
	 * size are equal, the group seen first stays.
	 */
	private void botDropCard(final ArrayMap<Integer, List<Card>> cardsMap, final String bot_user_id) {
		int max_count_value=0;
		int max_points = 0;
		int num_cards = 0;
		// drop the group with the highest point sum; on equal sums the group with fewer cards wins
		for(final Map.Entry<Integer, List<Card>> entry : cardsMap.entrySet()) {
			int points = 0;
			for (int i = 0; i < entry.getValue().size(); i++) {
				points += entry.getValue().get(i).getCount_value();
			}
			if(max_points < points || (max_points == points && entry.getValue().size() < num_cards)) {
				max_points = points;
				num_cards = entry.getValue().size();
				max_count_value = entry.getKey();
			}
		}
		final int finalMax_count_key = max_count_value;
		final List<Card> dropCards = cardsMap.get(max_count_value);
		// The first card of the group becomes the pending top open card, and the others go to
		// open_deck. Every card in the group is deleted from the bot's hand in the same update.
		newTopOpenCard = dropCards.get(0);
		ArrayMap<String,Object> updateValues = new ArrayMap<>();
		if(dropCards.size() > 1) {
			for (int i = 1; i < dropCards.size(); i++) {
				updateValues.put(root + "/" + game_id + "/open_deck/" + dropCards.get(i).getCard_number(), dropCards.get(i));
			}
		}
		for (int i = 0; i < dropCards.size(); i++) {
			updateValues.put(root + "/" + game_id + "/in_lobby/" + bot_user_id + "/player_cards/" + dropCards.get(i).getCard_number(), null);
		}


		// Once the drop is stored, the animation node is pushed and the dropped group is removed
		// from the local grouping. The pick then sees only the cards the bot still holds.
		MyApplication.getFirebaseDatabase().getReference().updateChildren(updateValues, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                Map<String,Card> drop_cards = new HashMap<>();
                for(int i = 1;i<dropCards.size();i++){
                    drop_cards.put(dropCards.get(i).getCard_number(),dropCards.get(i));
                }
                AnimNode node = new AnimNode(bot_user_id, "drop", newTopOpenCard, drop_cards);
                MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("animations").push().setValue(node);
                cardsMap.remove(Integer.valueOf(finalMax_count_key));
                if(getActivity()!=null && !getActivity().isFinishing())
                    botPickCard(cardsMap, bot_user_id, dropCards.size());
            }
        });
	}

	/**
	 * Waits (dropped cards + 1) * ANIM_DURATION before picking, so dropping two cards waits 3000
	 * ms. That is one animation longer than the drop replay, which animates each dropped card
	 * once.
	 */
	private void botPickCard(final ArrayMap<Integer, List<Card>> cardsMap, final String bot_user_id, int size) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(getActivity()!=null && !getActivity().isFinishing()) {
					final ArrayMap<String, Object> updateValues = new ArrayMap<>();
					// The bot takes the open card when it still holds a card of the same
					// count_value, or when that card's value is below 7. A top card of 4 is always
					// taken, and a 9 is taken only if the bot kept a 9. Otherwise it draws from
					// the closed pile.
					if (currentTopOpenCard != null && (cardsMap.get(currentTopOpenCard.getCount_value()) != null ||  currentTopOpenCard.getCount_value() < 7)) {
						updateValues.put(root + "/" + game_id + "/top_open_card", newTopOpenCard);
						updateValues.put(root + "/" + game_id + "/in_lobby/" +  bot_user_id + "/player_cards/" + currentTopOpenCard.getCard_number(), currentTopOpenCard);
						// The turn passes to the bot's successor in player_sequence.
						updateValues.put(root + "/" + game_id + "/turn_player_id", playersSequence.get(bot_user_id));
						MyApplication.getFirebaseDatabase().getReference().updateChildren(updateValues);
						AnimNode node = new AnimNode(bot_user_id, "pick", currentTopOpenCard, new HashMap<String, Card>());
						MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("animations").push().setValue(node);
					} else {
						updateValues.put(root + "/" + game_id + "/top_open_card", newTopOpenCard);
						MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("close_deck").addListenerForSingleValueEvent(new ValueEventListener() {
							@Override
							public void onDataChange(DataSnapshot dataSnapshot) {
								List<Card> cardList = new ArrayList<Card>();
								for (DataSnapshot dsp : dataSnapshot.getChildren()) {
									cardList.add(dsp.getValue(Card.class));
								}
								// A shuffled copy of the closed pile supplies a random draw.
								Collections.shuffle(cardList);
								final Card pickCard = cardList.get(0);
								// When the closed pile holds its last card, the open deck plus the
								// current top open card are shuffled into a new close_deck and
								// open_deck is cleared. The drawn card is not part of that new
								// map, because close_deck is replaced as a whole.
								if (cardList.size() == 1) {
									MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("open_deck").addListenerForSingleValueEvent(new ValueEventListener() {
										@Override
										public void onDataChange(DataSnapshot dataSnapshot) {
											ArrayMap<String, Card> openDeckMap = new ArrayMap<>();
											List<Card> open_deck = new ArrayList<>();
											for (DataSnapshot dsp : dataSnapshot.getChildren()) {
												open_deck.add(dsp.getValue(Card.class));
											}
											Collections.shuffle(open_deck);
											for (Card c : open_deck) {
												openDeckMap.put(c.getCard_number(), c);
											}
											openDeckMap.put(currentTopOpenCard.getCard_number(), currentTopOpenCard);
											updateValues.put(root + "/" + game_id + "/close_deck", openDeckMap);
											updateValues.put(root + "/" + game_id + "/open_deck", null);

											updateValues.put(root + "/" + game_id + "/in_lobby/" + bot_user_id + "/player_cards/" + pickCard.getCard_number(), pickCard);
											updateValues.put(root + "/" + game_id + "/turn_player_id", playersSequence.get(bot_user_id));
											MyApplication.getFirebaseDatabase().getReference().updateChildren(updateValues);

										}

										@Override
										public void onCancelled(DatabaseError databaseError) {

										}
									});

								} else {
									updateValues.put(root + "/" + game_id + "/open_deck/" + currentTopOpenCard.getCard_number(), currentTopOpenCard);
									updateValues.put(root + "/" + game_id + "/in_lobby/" + bot_user_id + "/player_cards/" + pickCard.getCard_number(), pickCard);
									updateValues.put(root + "/" + game_id + "/close_deck/" + pickCard.getCard_number(), null);
									updateValues.put(root + "/" + game_id + "/turn_player_id", playersSequence.get(bot_user_id));
									MyApplication.getFirebaseDatabase().getReference().updateChildren(updateValues);
								}
							}

							@Override
							public void onCancelled(DatabaseError databaseError) {

							}
						});

						// The pick animation is pushed straight away, before the closed pile has
						// even been read.
						AnimNode node = new AnimNode(bot_user_id, "pick", null, new HashMap<String, Card>());
						MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("animations").push().setValue(node);
					}
				}
			}
		}, (size + 1) * ANIM_DURATION);

	}

	/**
	 * Copies the bot's lobby entry into show_by/<bot id>. showListener on every device then reacts
	 * to it just as it does to a human show.
	 */
	private void botDeclareShow(final String bot_user_id) {
		MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("in_lobby").child(bot_user_id).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				GamePlayerFriend gamePlayerFriend = dataSnapshot.getValue(GamePlayerFriend.class);
				MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("show_by").child(bot_user_id).
						setValue(new Friend(gamePlayerFriend.getFirebase_userid(),gamePlayerFriend.getFull_name(),gamePlayerFriend.getEmail(),gamePlayerFriend.getProfileImageUrl()));
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {

			}
		});
	}

	/**
	 * Plays one card at a time from the mover's offset at quarter scale to the open pile at full
	 * size. When each animation ends, the card is drawn on the pile, removed from the list, and
	 * the method repeats with the rest of the list. The list is consumed in place: three cards
	 * give three animations in sequence, taking 3000 ms.
	 */
	public void showCardDropAnimation(final List<Card> cards, final Coordinates coord, final View v) {
		v.setTranslationX(coord.getX());
		v.setTranslationY(coord.getY());
		v.setScaleX(0.25f);
		v.setScaleY(0.25f);
		displayAnimCard(cards.get(0));
		v.setVisibility(View.VISIBLE);
		ViewPropertyAnimator animation = v.animate().scaleX(1).scaleY(1).translationY(0).translationX(0).setDuration(ANIM_DURATION);
		animation.setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Stops the chain if the activity is gone, since displayTopOpenCard needs
				// getActivity for colours.
				if(getActivity()!=null && !getActivity().isFinishing()) {
					if(cards.size() > 0) {
						displayTopOpenCard(cards.get(0));
						v.setVisibility(View.GONE);
						cards.remove(0);
						if (cards.size() > 0)
							showCardDropAnimation(cards, coord, v);
					}
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		animation.start();
	}

	/**
	 * The reverse of a drop: the view shrinks to quarter scale as it moves from the pile to the
	 * mover's avatar. animCard is then hidden. The closed-deck view, passed with a null card, is
	 * reset to its place and shown again.
	 */
	public void showCardPickAnimation(Coordinates coord, final View v, final Card card) {
		if(card != null)
			displayAnimCard(card);
		v.setTranslationX(0);
		v.setTranslationY(0);
		v.setScaleX(1);
		v.setScaleY(1);
		v.setVisibility(View.VISIBLE);
		ViewPropertyAnimator animation = v.animate().scaleX(0.25f).scaleY(0.25f).translationY(coord.getY()).translationX(coord.getX()).setDuration(ANIM_DURATION);
		animation.setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				v.setVisibility(View.GONE);
				if(card == null) {
					v.setTranslationX(0);
					v.setTranslationY(0);
					v.setScaleX(1);
					v.setScaleY(1);
					v.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		animation.start();
	}

	/**
	 * Draws the card onto animCard's own child views using the same pip and colour rules as
	 * displayTopOpenCard. The local variables deliberately share the field names but refer to
	 * views inside animCard.
	 */
	private void displayAnimCard(Card card) {
		TextView tv_value = ButterKnife.findById(animCard,R.id.tv_value);
		TextView tv_value_i = ButterKnife.findById(animCard,R.id.tv_value_i);
		TextView tv_big_type = ButterKnife.findById(animCard,R.id.tv_big_type);
		ImageView iv_type = ButterKnife.findById(animCard,R.id.iv_type);
		ImageView iv_type_i = ButterKnife.findById(animCard,R.id.iv_type_i);
		ImageView iv_1 = ButterKnife.findById(animCard,R.id.iv_1);
		ImageView iv_1_i = ButterKnife.findById(animCard,R.id.iv_1_i);
		ImageView iv_2 = ButterKnife.findById(animCard,R.id.iv_2);
		ImageView iv_2_i = ButterKnife.findById(animCard,R.id.iv_2_i);
		ImageView iv_3 = ButterKnife.findById(animCard,R.id.iv_3);
		ImageView iv_3_i = ButterKnife.findById(animCard,R.id.iv_3_i);
		ImageView iv_4 = ButterKnife.findById(animCard,R.id.iv_4);
		ImageView iv_4_i = ButterKnife.findById(animCard,R.id.iv_4_i);
		ImageView iv_5 = ButterKnife.findById(animCard,R.id.iv_5);
		ImageView iv_5_i = ButterKnife.findById(animCard,R.id.iv_5_i);
		ImageView iv_6 = ButterKnife.findById(animCard,R.id.iv_6);
		ImageView iv_6_i = ButterKnife.findById(animCard,R.id.iv_6_i);
		ImageView iv_7 = ButterKnife.findById(animCard,R.id.iv_7);
		ImageView iv_7_i = ButterKnife.findById(animCard,R.id.iv_7_i);
		ImageView iv_8 = ButterKnife.findById(animCard,R.id.iv_8);
		ImageView iv_8_i = ButterKnife.findById(animCard,R.id.iv_8_i);
		ImageView iv_9 = ButterKnife.findById(animCard,R.id.iv_9);
		ImageView iv_9_i = ButterKnife.findById(animCard,R.id.iv_9_i);
		ImageView iv_10 = ButterKnife.findById(animCard,R.id.iv_10);
		ImageView iv_10_i = ButterKnife.findById(animCard,R.id.iv_10_i);
		List<ImageView> iv_list = new ArrayList<>();
		iv_list.add(iv_1);
		iv_list.add(iv_1_i);
		iv_list.add(iv_2);
		iv_list.add(iv_2_i);
		iv_list.add(iv_3);
		iv_list.add(iv_3_i);
		iv_list.add(iv_4);
		iv_list.add(iv_4_i);
		iv_list.add(iv_5);
		iv_list.add(iv_5_i);
		iv_list.add(iv_6);
		iv_list.add(iv_6_i);
		iv_list.add(iv_7);
		iv_list.add(iv_7_i);
		iv_list.add(iv_8);
		iv_list.add(iv_8_i);
		iv_list.add(iv_9);
		iv_list.add(iv_9_i);
		iv_list.add(iv_10);
		iv_list.add(iv_10_i);

		tv_value.setText(card.getDisplay_value());
		tv_value_i.setText(card.getDisplay_value());
		if (card.getType() % 2 == 0) {
			tv_value.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
			tv_value_i.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
			iv_type.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent));
			iv_type_i.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent));
		} else {
			tv_value.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
			tv_value_i.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
			iv_type.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.black));
			iv_type_i.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.black));
		}
		int res =  AppUtil.getCardTypeResource(card.getType());
		iv_type.setImageResource(res);
		iv_type_i.setImageResource(res);
		if(card.getCount_value() < 11) {
			for (int i = 0; i < iv_list.size(); i++) {
				if (i < card.getCount_value() * 2) {
					iv_list.get(i).setVisibility(View.VISIBLE);
					iv_list.get(i).setImageResource(res);
					if (card.getType() % 2 == 0) {
						iv_list.get(i).setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent));
					} else {
						iv_list.get(i).setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.black));
					}
				} else {
					iv_list.get(i).setVisibility(View.INVISIBLE);
				}
			}
			tv_big_type.setVisibility(View.GONE);
		}else {
			tv_big_type.setText(card.getDisplay_value());
			tv_big_type.setVisibility(View.VISIBLE);
			if (card.getType() % 2 == 0) {
				tv_big_type.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
			} else {
				tv_big_type.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
			}
			for (int i = 0; i < iv_list.size(); i++) {
					iv_list.get(i).setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Shows an opponent's avatar and name and registers the avatar so the turn highlight can reach
	 * it.
	 */
	public void setProfileView(Friend friend,final ImageView profileIv,TextView name){
		profileIv.setVisibility(View.VISIBLE);
		Glide.with(this).load(friend.getProfileImageUrl()).asBitmap().centerCrop().placeholder(R.drawable.circular_placeholder_bg).into(new BitmapImageViewTarget(profileIv) {
			@Override
			protected void setResource(Bitmap resource) {
				RoundedBitmapDrawable circularBitmapDrawable =
						RoundedBitmapDrawableFactory.create(getResources(), resource);
				circularBitmapDrawable.setCircular(true);
				profileIv.setImageDrawable(circularBitmapDrawable);
				profileIv.setBackgroundResource(android.R.color.transparent);
			}
		});
		name.setText(friend.getFull_name());
		playerIconsMap.put(friend.getFirebase_userid(),profileIv);
	}
	/**
	 * Clears the highlight from the previous turn owner and highlights the new one. user_id must
	 * have an entry in playerIconsMap, meaning it is the local player or a seated opponent.
	 */
	public void loadTurnPlayerView(String user_id){
        if(present_turn_id != null && playerIconsMap.get(present_turn_id) != null)
            playerIconsMap.get(present_turn_id).setBackgroundResource(android.R.color.transparent);
        playerIconsMap.get(user_id).setBackgroundResource(R.drawable.rectangle_solid);
	    present_turn_id = user_id;
	}

	/**
	 * Detaches every listener and the adapter. onStart creates all of them again, and a new
	 * adapter, when the fragment becomes visible again.
	 */
	@Override
	public void onStop() {
		if(turnsRef != null)
			turnsRef.removeEventListener(turnListener);
		if(topOpenCardRef != null)
			topOpenCardRef.removeEventListener(topOpenCardListener);
		if(showsRef != null)
			showsRef.removeEventListener(showListener);
		if(gameRef != null)
			gameRef.removeEventListener(gameExistsListener);
		if(animationsRef != null)
			animationsRef.removeEventListener(animationsListener);
		if(chatRef != null)
			chatRef.removeEventListener(chatListener);
		if(mCardsAdapter != null)
			mCardsAdapter.cleanup();
		super.onStop();
	}

	/**
	 * Runs the pick phase of the local turn. With selected_pick_card equal to 2, the player takes
	 * the open card; any other value draws from the closed pile. Each path writes the new top
	 * card, the card taken and the next turn owner in one update, then calls onTurnOver once the
	 * write completes.
	 */
	@OnClick(R.id.btn_pick_card)
	public void onPickClick(){
		MyApplication.playSound(getActivity(),R.raw.button);
		canDropCard = false;
		canPickCard = false;
		if(vf_actions.getDisplayedChild() != 3)
			vf_actions.setDisplayedChild(3);
		final ArrayMap<String,Object> updateValues = new ArrayMap<>();
		if(selected_pick_card == 2) {
			updateValues.put(root + "/" + game_id + "/top_open_card", newTopOpenCard);
			updateValues.put(root + "/" + game_id + "/in_lobby/" + me.getFirebase_userid() + "/player_cards/" + currentTopOpenCard.getCard_number(), currentTopOpenCard);
			updateValues.put(root + "/" + game_id + "/turn_player_id", nextPlayerId);
			MyApplication.getFirebaseDatabase().getReference().updateChildren(updateValues, new DatabaseReference.CompletionListener() {
				@Override
				public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
					onTurnOver();
				}
			});
			// The animation node is pushed at the same time as the update, without waiting for it
			// to finish.
			AnimNode node = new AnimNode(me.getFirebase_userid(), "pick", currentTopOpenCard, new HashMap<String, Card>());
			MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("animations").push().setValue(node);
		}else {
			updateValues.put(root + "/" + game_id + "/top_open_card", newTopOpenCard);
			MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("close_deck").addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot dataSnapshot) {
					 List<Card> cardList = new ArrayList<Card>();
					for(DataSnapshot dsp : dataSnapshot.getChildren()){
						cardList.add(dsp.getValue(Card.class));
					}
					Collections.shuffle(cardList);
					final Card pickCard = cardList.get(0);
					// As in the bot's pick, the last card of the closed pile triggers a reshuffle:
					// the open deck plus the current top card become the new close_deck, and
					// open_deck is cleared.
					if(cardList.size() == 1){
						MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("open_deck").addListenerForSingleValueEvent(new ValueEventListener() {
							@Override
							public void onDataChange(DataSnapshot dataSnapshot) {
								ArrayMap<String,Card> openDeckMap = new ArrayMap<>();
								 List<Card> open_deck = new ArrayList<Card>();
								for(DataSnapshot dsp : dataSnapshot.getChildren()){
									open_deck.add(dsp.getValue(Card.class));
								}
								Collections.shuffle(open_deck);
								for(Card c : open_deck){
									openDeckMap.put(c.getCard_number(),c);
								}
								openDeckMap.put(currentTopOpenCard.getCard_number(),currentTopOpenCard);
								updateValues.put(root + "/" + game_id + "/close_deck", openDeckMap);
								updateValues.put(root + "/" + game_id + "/open_deck",null);

								updateValues.put(root + "/" + game_id + "/in_lobby/" + me.getFirebase_userid() + "/player_cards/" + pickCard.getCard_number(), pickCard);
								updateValues.put(root + "/" + game_id + "/turn_player_id", nextPlayerId);
								MyApplication.getFirebaseDatabase().getReference().updateChildren(updateValues, new DatabaseReference.CompletionListener() {
									@Override
									public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
										onTurnOver();
									}
								});
							}

							@Override
							public void onCancelled(DatabaseError databaseError) {

							}
						});

					}else {
						// In the normal case the old top card moves into open_deck, and the drawn
						// card leaves close_deck and enters the hand.
						updateValues.put(root + "/" + game_id + "/open_deck/" + currentTopOpenCard.getCard_number(), currentTopOpenCard);
						updateValues.put(root + "/" + game_id + "/in_lobby/" + me.getFirebase_userid() + "/player_cards/" + pickCard.getCard_number(), pickCard);
						updateValues.put(root + "/" + game_id + "/close_deck/" + pickCard.getCard_number(), null);
						updateValues.put(root + "/" + game_id + "/turn_player_id", nextPlayerId);
						MyApplication.getFirebaseDatabase().getReference().updateChildren(updateValues, new DatabaseReference.CompletionListener() {
							@Override
							public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
								onTurnOver();
							}
						});
					}
				}

				@Override
				public void onCancelled(DatabaseError databaseError) {

				}
			});

			AnimNode node = new AnimNode(me.getFirebase_userid(), "pick", null, new HashMap<String, Card>());
			MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("animations").push().setValue(node);
		}
	}

	/**
	 * Resets the pick state and the pile highlights, and clears hasDroppedCard so the next turn
	 * event for this player starts a fresh drop.
	 */
	private void onTurnOver() {
		if(vf_actions.getDisplayedChild() != 0)
			vf_actions.setDisplayedChild(0);
		tv_instruction.setText(R.string.Waiting_for_turn);
		selected_pick_card = 0;
		ll_top_close_card.setBackgroundResource(android.R.color.transparent);
		rl_top_open_card.setBackgroundResource(android.R.color.transparent);
		hasDroppedCard = false;
	}

	/**
	 * Writes the drop: the selected cards leave the hand, and all but the first go to open_deck.
	 * The first waits in newTopOpenCard until the pick writes it to top_open_card. After the
	 * update finishes, pile taps are enabled and the drop animation is pushed.
	 */
	@OnClick(R.id.btn_drop_card)
	public void onDropClick(){
		MyApplication.playSound(getActivity(),R.raw.button);
		canDropCard = false;
		hasDroppedCard=true;
		if(vf_actions.getDisplayedChild() != 3)
			vf_actions.setDisplayedChild(3);
		btn_decalre_show.setVisibility(View.GONE);
		newTopOpenCard = selectedCards.get(0);
		ArrayMap<String,Object> updateValues = new ArrayMap<>();
		if(selectedCards.size() > 1) {
			for (int i = 1; i < selectedCards.size(); i++) {
				updateValues.put(root + "/" + game_id + "/open_deck/" + selectedCards.get(i).getCard_number(), selectedCards.get(i));
			}
		}
		for (int i = 0; i < selectedCards.size(); i++) {
			updateValues.put(root + "/" + game_id + "/in_lobby/" + me.getFirebase_userid() + "/player_cards/" + selectedCards.get(i).getCard_number(),null);
		}


		MyApplication.getFirebaseDatabase().getReference().updateChildren(updateValues, new DatabaseReference.CompletionListener() {
			@Override
			public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
				if(vf_actions.getDisplayedChild() != 0)
					vf_actions.setDisplayedChild(0);
				tv_instruction.setText(R.string.Select_card_to_pick);
				canPickCard = true;
				Map<String,Card> drop_cards = new HashMap<>();
				for(int i = 1;i<selectedCards.size();i++){
					drop_cards.put(selectedCards.get(i).getCard_number(),selectedCards.get(i));
				}
				AnimNode node = new AnimNode(me.getFirebase_userid(), "drop", newTopOpenCard, drop_cards);
				MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("animations").push().setValue(node);
			}
		});
	}

	/**
	 * Chooses the open pile during the pick phase, outlines it and shows the action child 2.
	 */
	@OnClick(R.id.rl_top_open_card)
	public void onTopOpenCardClick(){
		if(canPickCard) {
			MyApplication.playSound(getActivity(),R.raw.button);
			selected_pick_card = 2;
			rl_top_open_card.setBackgroundResource(R.drawable.rectangle_border);
			ll_top_close_card.setBackgroundResource(android.R.color.transparent);
			if(vf_actions.getDisplayedChild() != 2)
				vf_actions.setDisplayedChild(2);
		}
	}

	/**
	 * Chooses the closed pile during the pick phase, outlines it and shows the action child 2.
	 */
	@OnClick(R.id.ll_top_close_card)
	public void onTopCloseCardClick(){
		if(canPickCard) {
			MyApplication.playSound(getActivity(),R.raw.button);
			selected_pick_card = 1;
			ll_top_close_card.setBackgroundResource(R.drawable.rectangle_border);
			rl_top_open_card.setBackgroundResource(android.R.color.transparent);
			if(vf_actions.getDisplayedChild() != 2)
				vf_actions.setDisplayedChild(2);
		}
	}
	/**
	 * Sums count_value over the cards in the adapter. A show is written only if that sum is at
	 * most minimum_points: with a minimum of 10, a hand of 3, 4 and 2 (total 9) is allowed, while
	 * a total of 11 only shows a toast.
	 */
	@OnClick(R.id.btn_decalre_show)
	public void onDeclareClick(){
		MyApplication.playSound(getActivity(),R.raw.button);
		int sum = 0;
		for(int i = 0;i<mCardsAdapter.getItemCount();i++){
			sum += ((Card) mCardsAdapter.getItem(i)).getCount_value();
		}
		if(sum > minimum_points) {
			Toast.makeText(getActivity(), getResources().getString(R.string.cannot_declare) + " " + minimum_points + " " + getResources().getString(R.string.total_points), Toast.LENGTH_SHORT).show();
		}else {
			if(vf_actions.getDisplayedChild() != 3)
				vf_actions.setDisplayedChild(3);
			btn_decalre_show.setVisibility(View.GONE);
			MyApplication.getFirebaseDatabase().getReference().child(root).child(game_id).child("show_by").child(me.getFirebase_userid()).setValue(me);
		}
	}
    @OnClick(R.id.fl_chat)
    public void onChatClick(){
		MyApplication.playSound(getActivity(),R.raw.button);
        // Uses the activity's fragment manager, so the chat sheet is shown over the whole game
        // screen.
        bottomSheetDialogFragment.show(getActivity().getSupportFragmentManager(),bottomSheetDialogFragment.getTag());
    }

    /**
     * Called by the chat sheet when it closes. It resets the unread count and hides the badge.
     */
    @Override
    public void onDismiss() {
        unread_counter = 0;
        tv_unreadcount.setVisibility(View.GONE);
    }

    /**
     * Holds a pair of pixel values. It stores absolute screen positions in playerCoordinatessMap,
     * and translation offsets when passed to the animation methods.
     */
    class Coordinates{
		int x;
		int y;

		public Coordinates() {
		}

		public Coordinates(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}
	}

}
