/*
 * Shows the lobby while players wait for the game creator to start. onStart registers three
 * Firebase listeners under games/<gameId>. The game node listener closes the activity if the game
 * is deleted, the in_lobby listener (ordered by position) keeps GameActivity's shared
 * GamePlayerFriend list up to date, and the points/round_number listener tells the host when the
 * game has started. Each list change redraws five fixed player slots through updatePlayerListUI,
 * which uses the slot list built in onCreateView, so the view must exist before onStart. onStop
 * removes all three listeners.
 */
package com.jaltavio.show.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltavio.show.MyApplication;
import com.jaltavio.show.R;
import com.jaltavio.show.activity.GameActivity;
import com.jaltavio.show.model.GamePlayerFriend;
import com.jaltavio.show.util.GameFragmentCallbacks;
import com.jaltavio.show.util.SharedPrefsUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class WaitingLobbyFragment extends Fragment {
	/**
	 * Host activity, cast in onAttach; its only use here is reporting that another player started
	 * the game.
	 */
	private GameFragmentCallbacks mListener;
	@BindView(R.id.tv_name)
	TextView tv_name;
	@BindView(R.id.tv_name1)
	TextView tv_name1;
	@BindView(R.id.tv_name2)
	TextView tv_name2;
	@BindView(R.id.tv_name3)
	TextView tv_name3;
	@BindView(R.id.tv_name4)
	TextView tv_name4;
	@BindView(R.id.tv_name5)
	TextView tv_name5;
	@BindView(R.id.tv_waiting)
	TextView tv_waiting;

	@BindView(R.id.iv_profile)
	ImageView iv_profile;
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

	@BindView(R.id.pb1)
	ProgressBar pb1;
	@BindView(R.id.pb2)
	ProgressBar pb2;
	@BindView(R.id.pb3)
	ProgressBar pb3;
	@BindView(R.id.pb4)
	ProgressBar pb4;
	@BindView(R.id.pb5)
	ProgressBar pb5;

	/**
	 * Read from GameActivity on every onStart. The lobby child whose key matches game_creator is
	 * drawn in the top slot (iv_profile/tv_name) and is never added to the player list.
	 */
	String game_creator, game_creator_name;
	/**
	 * Holds the five player slots, where list index n draws into slot n+1.
	 */
	List<PlayerView> playerViewList = new ArrayList<>();
	public WaitingLobbyFragment(){

	}

/**
 * The host must implement GameFragmentCallbacks. Otherwise the cast fails and is rethrown as a
 * ClassCastException whose message starts with the context's description.
 */
@Override
public void onAttach(Context context) {
	super.onAttach(context);
	try {
		mListener = (GameFragmentCallbacks) context;
	} catch (ClassCastException e) {
		throw new ClassCastException(context.toString()
				+ " must implement ");
	}
}
	public static WaitingLobbyFragment newInstance(){
		WaitingLobbyFragment fragment = new WaitingLobbyFragment();
		return  fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle bundle) {
		setHasOptionsMenu(true);

        View v= inflater.inflate(R.layout.fragment_waiting_lobby, viewGroup,
                false);
        // Fills the @BindView fields from v; setColors and the slot list below read those fields,
        // so this must come first.
        ButterKnife.bind(this, v);

		setColors();

		// Insertion order maps list index 0 to slot 1 through index 4 to slot 5;
		// updatePlayerListUI relies on this index match. A recreated view replaces the old slots.
		playerViewList.clear();
		playerViewList.add(new PlayerView(iv_profile1, tv_name1, pb1));
		playerViewList.add(new PlayerView(iv_profile2, tv_name2, pb2));
		playerViewList.add(new PlayerView(iv_profile3, tv_name3, pb3));
		playerViewList.add(new PlayerView(iv_profile4, tv_name4, pb4));
		playerViewList.add(new PlayerView(iv_profile5, tv_name5, pb5));
		return v;
		 
	}

	/**
	 * Gives the header, the waiting text and all five slot names the same stored text color.
	 * Color.parseColor throws IllegalArgumentException if the stored string is not a parseable
	 * color.
	 */
	private void setColors() {
		tv_name.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
		tv_waiting.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
		tv_name1.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
		tv_name2.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
		tv_name3.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
		tv_name4.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
		tv_name5.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
	}

	/**
	 * Kept as fields so onStop can remove each listener from the same reference it was added to.
	 */
	DatabaseReference gameRef, roundNumberRef;
	ValueEventListener roundNumberListener;
	Query lobbyFriendsRef;
	
	@Override
	public void onStart() {
		super.onStart();

		// Assumes the host is a GameActivity; any other host fails this cast with a
		// ClassCastException.
		game_creator=((GameActivity)getActivity()).getGame_creator();
		game_creator_name=((GameActivity)getActivity()).getGame_creator_name();
		tv_waiting.setText(getResources().getString(R.string.Waiting_for)+" "+ game_creator_name +" "+getResources().getString(R.string.to_start_the_game));


		gameRef = MyApplication.getFirebaseDatabase().getReference().child("games").child(((GameActivity)getActivity()).getGameId());

		lobbyFriendsRef = MyApplication.getFirebaseDatabase().getReference().child("games").child(((GameActivity)getActivity()).getGameId()).child("in_lobby").orderByChild("position");
		((GameActivity) getActivity()).getGamePlayerFriendList().clear();
		updatePlayerListUI();
		lobbyFriendsRef.addChildEventListener(lobbyFriendsChildEventListener);
		gameRef.addValueEventListener(gameExistsListener);

		//listen for other player start the game from lobby
		roundNumberRef= MyApplication.getFirebaseDatabase().getReference().child("games").child(((GameActivity)getActivity()).getGameId()).child("points").child("round_number");
		// Firebase delivers the current value right after registration, so if round_number already
		// holds any non-null value, onStartGameByOther fires at once.
		roundNumberRef.addValueEventListener(roundNumberListener = new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				if (snapshot.getValue() != null) {
					mListener.onStartGameByOther();
				}
			}
			@Override
			public void onCancelled(DatabaseError firebaseError) {
			}
		});
	}
	/**
	 * A null snapshot means games/<gameId> no longer exists. The user sees a toast and the
	 * activity finishes with a slide-out animation. Any non-null game data is ignored.
	 */
	ValueEventListener gameExistsListener = new ValueEventListener() {
		@Override
		public void onDataChange(DataSnapshot snapshot) {
			if (snapshot.getValue() == null) {
				Toast.makeText(getActivity(), getResources().getString(R.string.lobby_deleted_creator), Toast.LENGTH_SHORT).show();
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.pull_in_left,
				R.anim.push_out_right);
			}
		}
		@Override
		public void onCancelled(DatabaseError firebaseError) {
		}
	};


	/**
	 * Mirrors the in_lobby children into GameActivity's player list. The String argument of each
	 * callback is the previous sibling's key and is never used.
	 */
	ChildEventListener lobbyFriendsChildEventListener = new ChildEventListener() {

		@Override
		public void onChildAdded(final DataSnapshot snapshot, final String s) {
			//null checking
			GamePlayerFriend gamePlayerFriend = snapshot.getValue(GamePlayerFriend.class);
			if (gamePlayerFriend != null) {
				// The creator is recognized by comparing the child key with game_creator, ignoring
				// case.
				if(snapshot.getKey().equalsIgnoreCase(game_creator)){
					Glide.with(WaitingLobbyFragment.this)
							.load(gamePlayerFriend.getProfileImageUrl())
							.asBitmap().centerCrop()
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
					tv_name.setText(gamePlayerFriend.getFull_name());
				}else {
					boolean found=false;
					// Duplicates are checked by firebase_userid, ignoring case. A player who is
					// already listed is not added again and no redraw happens.
					for (int i = 0; i < ((GameActivity) getActivity()).getGamePlayerFriendList().size(); i++) {
						//Check for duplicate keys
						if (((GameActivity) getActivity()).getGamePlayerFriendList().get(i).getFirebase_userid()
								.equalsIgnoreCase(gamePlayerFriend.getFirebase_userid())) {
							found = true;
							break;
						}
					}
					if (!found) {
						((GameActivity) getActivity()).getGamePlayerFriendList().add(gamePlayerFriend);
						// New players are appended, so the list follows arrival order. For the
						// initial replay this is position order; a player who joins later takes
						// the next free slot.
						updatePlayerListUI();
					}
				}
			}
		}

		@Override
		public void onChildChanged(DataSnapshot snapshot, String s) {
			// Uses the last list entry whose firebase_userid matches. The only field copied is
			// is_in_lobby, and only when it turns true; a change back to false, or to any other
			// field, does not alter the stored entry. The slots are redrawn in every case.
			GamePlayerFriend gamePlayerFriend = snapshot.getValue(GamePlayerFriend.class);
			int index = -1;
			for (int i = 0; i < ((GameActivity) getActivity()).getGamePlayerFriendList().size(); i++) {
				//Find the matching player
				if (((GameActivity) getActivity()).getGamePlayerFriendList().get(i).getFirebase_userid()
						.equalsIgnoreCase(gamePlayerFriend.getFirebase_userid())) {
					index = i;
				}
			}
			if (gamePlayerFriend.getIs_in_lobby() && index >= 0) {
				((GameActivity) getActivity()).getGamePlayerFriendList().get(index).setIs_in_lobby(true);
			}
			updatePlayerListUI();
		}

		@Override
		public void onChildRemoved(DataSnapshot snapshot) {
			// Removing an entry shifts the players after it up one slot on redraw. Example: with
			// [A, B, C], removing B draws C in slot 2 and resets slot 3.
			GamePlayerFriend gamePlayerFriend = snapshot.getValue(GamePlayerFriend.class);
			int index = -1;
			for (int i = 0; i < ((GameActivity) getActivity()).getGamePlayerFriendList().size(); i++) {
				//Find the matching player
				if (((GameActivity) getActivity()).getGamePlayerFriendList().get(i).getFirebase_userid()
						.equalsIgnoreCase(gamePlayerFriend.getFirebase_userid())) {
					index = i;
				}
			}
			if (index >= 0) {
				((GameActivity) getActivity()).getGamePlayerFriendList().remove(index);
			}
			updatePlayerListUI();
		}

		// Ignored, so a later change of position does not reorder the slots.
		@Override
		public void onChildMoved(DataSnapshot snapshot, String s) {
		}

		@Override
		public void onCancelled(DatabaseError firebaseError) {
		}
	};

	/**
	 * Draws list entry n into slot n+1, with name and circular photo. The slot's progress bar is
	 * hidden when the player is in the lobby and shown when they are not. The list must hold at
	 * most five entries, because playerViewList has exactly five slots.
	 */
	private void updatePlayerListUI() {
		int i = 0;
		for (i = 0; i < ((GameActivity) getActivity()).getGamePlayerFriendList().size(); i++) {
			final int index = i;
			if (((GameActivity) getActivity()).getGamePlayerFriendList().get(index).getIs_in_lobby()) {
				Glide.with(this)
						.load(((GameActivity) getActivity()).getGamePlayerFriendList().get(index).getProfileImageUrl())
						.asBitmap().centerCrop()
						.placeholder(R.drawable.circular_placeholder_bg)

						.into(new BitmapImageViewTarget(playerViewList.get(index).getIv_profile()) {
							@Override
							protected void setResource(Bitmap resource) {
								RoundedBitmapDrawable circularBitmapDrawable =
										RoundedBitmapDrawableFactory.create(getResources(), resource);
								circularBitmapDrawable.setCircular(true);
								// Clears the grey background that the reset loop gives empty
								// slots, so only the circular image shows.
								playerViewList.get(index).getIv_profile().setBackgroundColor(getResources().getColor(android.R.color.transparent));
								playerViewList.get(index).getIv_profile().setImageDrawable(circularBitmapDrawable);
							}
						});
				playerViewList.get(index).getTv_name().setText(((GameActivity) getActivity()).getGamePlayerFriendList().get(index).getFull_name());
				playerViewList.get(index).getPb().setVisibility(View.GONE);

			} else {
				Glide.with(this)
						.load(((GameActivity) getActivity()).getGamePlayerFriendList().get(index).getProfileImageUrl())
						.asBitmap().centerCrop()
						.placeholder(R.drawable.circular_placeholder_bg)

						.into(new BitmapImageViewTarget(playerViewList.get(index).getIv_profile()) {
							@Override
							protected void setResource(Bitmap resource) {
								RoundedBitmapDrawable circularBitmapDrawable =
										RoundedBitmapDrawableFactory.create(getResources(), resource);
								circularBitmapDrawable.setCircular(true);
								playerViewList.get(index).getIv_profile().setBackgroundColor(getResources().getColor(android.R.color.transparent));
								playerViewList.get(index).getIv_profile().setImageDrawable(circularBitmapDrawable);
							}
						});
				playerViewList.get(index).getTv_name().setText(((GameActivity) getActivity()).getGamePlayerFriendList().get(index).getFull_name());
				playerViewList.get(index).getPb().setVisibility(View.VISIBLE);
			}
		}
		// The first loop leaves i equal to the list size, so only the unused slots are reset.
		// Example: with 2 players, i is 2 and slots 3 to 5 get the ic_person icon on a
		// secondary_text background, a newline as name, and no progress bar.
		for (int ii = i; ii < 5; ii++) {
			playerViewList.get(ii).getPb().setVisibility(View.GONE);
			playerViewList.get(ii).getTv_name().setText("\n");
			playerViewList.get(ii).getIv_profile().setBackgroundColor(getResources().getColor(R.color.secondary_text));
			playerViewList.get(ii).getIv_profile().setImageResource(R.drawable.ic_person);

		}
	}

	/**
	 * Groups the photo, name and progress bar of one player slot, so slots can be reached by list
	 * index.
	 */
	class PlayerView {
		private ImageView iv_profile;
		private TextView tv_name;
		private ProgressBar pb;

		public PlayerView(ImageView iv_profile, TextView tv_name, ProgressBar pb) {
			this.iv_profile = iv_profile;
			this.tv_name = tv_name;
			this.pb = pb;
		}

		public ImageView getIv_profile() {
			return iv_profile;
		}

		public TextView getTv_name() {
			return tv_name;
		}

		public ProgressBar getPb() {
			return pb;
		}
	}

	/**
	 * The null checks cover a stop with no earlier start. onStart adds new listeners each time it
	 * runs, so removing them here keeps callbacks from piling up and stops them reaching a
	 * fragment that is no longer started.
	 */
	@Override
	public void onStop() {
		if (lobbyFriendsRef != null) {
			lobbyFriendsRef.removeEventListener(lobbyFriendsChildEventListener);
		}
		if (gameRef != null) {
			gameRef.removeEventListener(gameExistsListener);
		}
		if (roundNumberRef != null) {
			roundNumberRef.removeEventListener(roundNumberListener);
		}


		super.onStop();
	}


}
