/*
 * Lists the friend requests the signed-in user has received, read live from the Firebase path
 * friends/<user id>/request_received. Each onStart builds a new FirebaseRecyclerAdapter over that
 * path after releasing the previous one, onDestroy releases the last one, and onDataChanged
 * switches between the list and the empty message. Accepting writes each user into the other's
 * current_friends and deletes the request in one multi-path update; rejecting only deletes the
 * request. The current user's id, name, email and picture are all read from shared preferences.
 */
package com.jaltavio.show.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltavio.show.MyApplication;
import com.jaltavio.show.R;
import com.jaltavio.show.model.Friend;
import com.jaltavio.show.util.SharedPrefsUtil;
import com.jaltavio.show.view.FriendViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;

public class FriendRequestsFragment extends Fragment {

    RecyclerView rv_friend_requests;
    TextView tv_empty;
    ProgressBar pb;

    /**
     * Replaced on every onStart; holds a live database listener until cleanup is called on it.
     */
    FirebaseRecyclerAdapter mAdapter;
    public static FriendRequestsFragment newInstance() {
        final FriendRequestsFragment fragment = new FriendRequestsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        final View view = inflater.inflate(R.layout.fragment_friend_requests, container, false);
        ButterKnife.bind(this, view);

        setColors();

        return view;
    }

    private void setColors(){
        // The text color comes from shared preferences; parseColor throws if the saved value is
        // not a valid color.
        tv_empty.setTextColor( Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
    }


    /**
     * The adapter is built here rather than in onCreateView, so each start gets a fresh query over
     * the user id currently saved.
     */
    @Override public void onStart() {
        super.onStart();


        DatabaseReference ref = MyApplication.getFirebaseDatabase().getReference();
        // Each child under request_received is one pending request, keyed by the sender's Firebase
        // user id, as the accept and reject handlers below rely on.
        DatabaseReference requestsRef = ref.child("friends").child(SharedPrefsUtil.getString(getActivity(),"PREFS_FIREBASE_USERID")).child("request_received");


        rv_friend_requests.setHasFixedSize(true);
        rv_friend_requests.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The old adapter's database listener is removed before it is replaced, so restarts do not
        // stack extra listeners.
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
        mAdapter = new FirebaseRecyclerAdapter<Friend, FriendViewHolder>(Friend.class, R.layout.single_friend, FriendViewHolder.class, requestsRef) {
            @Override
            public void populateViewHolder(FriendViewHolder friendsViewHolder, final Friend friend, int position) {
                friendsViewHolder.hideProgress();
                friendsViewHolder.setName(friend.getFull_name(), Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
                friendsViewHolder.setEmail(friend.getEmail(), Color.parseColor(SharedPrefsUtil.getBackgroundSecondaryTextColor(getActivity())));

                // Glide.with(this fragment) ties the image load to the fragment's lifecycle;
                // setResource turns the bitmap into a circular drawable before it is shown.
                Glide.with(FriendRequestsFragment.this)
                        .load(friend.getProfileImageUrl())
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


                // The listeners are set again each time a holder is rebound, so the buttons always
                // act on the friend currently in that row.
                friendsViewHolder.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyApplication.playSound(getActivity(), R.raw.button);
                        // Builds the accepting user's own entry from preferences; the full name is
                        // first and last name joined by one space.
                        Friend currentUser = new Friend(
                                SharedPrefsUtil.getString(getActivity(),"PREFS_FIREBASE_USERID")
                                ,SharedPrefsUtil.getString(getActivity(),"PREFS_FIRST_NAME") + " " + SharedPrefsUtil.getString(getActivity(),"PREFS_LAST_NAME")
                                ,SharedPrefsUtil.getString(getActivity(),"PREFS_EMAIL")
                                ,SharedPrefsUtil.getString(getActivity(),"PREFS_PROFILE_IMAGE"));

                        // One updateChildren call applies all three paths together, so the
                        // friendship is never written on one side only. Putting null at the
                        // request path deletes it, which also drops the row from this list through
                        // the adapter.
                        ArrayMap<String, Object> childUpdates = new ArrayMap<>();
                        // For user A accepting B, B is stored at friends/A/current_friends/B and A
                        // at friends/B/current_friends/A.
                        childUpdates.put("friends/" + currentUser.getFirebase_userid() + "/current_friends/" + friend.getFirebase_userid(), friend);
                        childUpdates.put("friends/" + friend.getFirebase_userid() + "/current_friends/" + currentUser.getFirebase_userid(), currentUser);
                        childUpdates.put("friends/" + currentUser.getFirebase_userid() + "/request_received/" + friend.getFirebase_userid(), null);

                        MyApplication.getFirebaseDatabase().getReference().updateChildren(childUpdates);

                    }
                });

                friendsViewHolder.getRejectButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyApplication.playSound(getActivity(), R.raw.button);
                        // Rejecting only removes the request; no friend entries are written on
                        // either side.
                        MyApplication.getFirebaseDatabase().getReference()
                                .child("friends")
                                .child(SharedPrefsUtil.getString(getActivity(),"PREFS_FIREBASE_USERID"))
                                .child("request_received")
                                .child(friend.getFirebase_userid())
                                .removeValue();

                    }
                });

                friendsViewHolder.getAcceptButton().setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.white));
                friendsViewHolder.getRejectButton().setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.white));


            }

            // Runs after each change delivered from the path, including the first load, so the
            // progress bar goes away once the first data arrives.
            @Override
            protected void onDataChanged() {
                super.onDataChanged();
                pb.setVisibility(View.GONE);
                // Zero pending requests shows the empty text instead of the list.
                if(mAdapter.getItemCount() > 0) {
                    tv_empty.setVisibility(View.GONE);
                    rv_friend_requests.setVisibility(View.VISIBLE);
                }else {
                    tv_empty.setVisibility(View.VISIBLE);
                    rv_friend_requests.setVisibility(View.GONE);
                }
            }

        };

        rv_friend_requests.setAdapter(mAdapter);

    }


    /**
     * cleanup() removes the database listener; each onStart releases the adapter it replaces, and
     * the latest one is released here.
     */
    @Override public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
        super.onDestroy();
    }


}
