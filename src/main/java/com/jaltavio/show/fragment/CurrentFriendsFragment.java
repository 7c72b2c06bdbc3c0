/*
 * Shows the signed-in user's friends, read live from their current_friends node and sorted by
 * full_name, together with a live online marker on each row. onStart builds a new
 * FirebaseRecyclerAdapter each time, and its populateViewHolder attaches a listener on the
 * friend's is_online flag. These listeners are recorded in mListenersMap so that onStop can detach
 * them all. onDestroy stops the adapter's own query listening. onCreateView must bind the views
 * before onStart uses them.
 */
package com.jaltavio.show.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltavio.show.MyApplication;
import com.jaltavio.show.R;
import com.jaltavio.show.model.FirebaseListener;
import com.jaltavio.show.model.Friend;
import com.jaltavio.show.util.SharedPrefsUtil;
import com.jaltavio.show.view.FriendViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class CurrentFriendsFragment extends Fragment {

    @BindView(R.id.rv_current_friends)
    RecyclerView rv_current_friends;

    @BindView(R.id.tv_empty)
    TextView tv_empty;

    @BindView(R.id.pb)
    ProgressBar pb;

    LinearLayout ll_empty;

    FirebaseRecyclerAdapter mAdapter;

    /**
     * Keyed by the full path of each is_online reference, so each friend has at most one entry.
     * Each value pairs the reference with its listener so onStop can detach it.
     */
    ArrayMap<String, FirebaseListener> mListenersMap = new ArrayMap<>();


    public CurrentFriendsFragment() {
    }

    public static CurrentFriendsFragment newInstance() {
        return new CurrentFriendsFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_current_friends, container, false);
        // Fills the three @BindView fields. It must run before setColors, which reads tv_empty.
        ButterKnife.bind(this, rootView);

        //Setting the correct colors
        setColors();

        return rootView;
    }

    private void setColors() {
        // The text color comes from a color string kept in shared prefs, so it matches the chosen
        // background.
        tv_empty.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
    }


    @Override
    public void onStart() {
        super.onStart();

        //Setting up the recyclerview
        Query dbquery = MyApplication.getFirebaseDatabase().getReference()
                .child("friends")
                .child(SharedPrefsUtil.getString(getActivity(), "PREFS_FIREBASE_USERID"))
                .child("current_friends")
                .orderByChild("full_name");

        rv_current_friends.setHasFixedSize(true);
        rv_current_friends.setLayoutManager(new LinearLayoutManager(getActivity()));

        // FirebaseRecyclerAdapter keeps the rows in sync with the query and calls
        // populateViewHolder for each friend. The previous start's adapter stops listening first.
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
        // Firebase rows are mapped to Friend and shown in single_friend rows held by
        // FriendViewHolder.
        mAdapter = new FirebaseRecyclerAdapter<Friend, FriendViewHolder>(Friend.class, R.layout.single_friend, FriendViewHolder.class, dbquery) {
            @Override
            public void populateViewHolder(final FriendViewHolder friendsViewHolder, final Friend friend, int position) {
                // Set the friend name
                friendsViewHolder.hideProgress();
                friendsViewHolder.setName(friend.getFull_name(),
                         Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
                friendsViewHolder.setEmail(friend.getEmail(),
                        Color.parseColor(SharedPrefsUtil.getBackgroundSecondaryTextColor(getActivity())));

                // Get the friends photo
                Glide.with(CurrentFriendsFragment.this)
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

                // Rows for current friends offer no action, so both buttons stay hidden.
                friendsViewHolder.getAcceptButton().setVisibility(View.GONE);
                friendsViewHolder.getRejectButton().setVisibility(View.GONE);


                //Is user online or not
                DatabaseReference dbref = MyApplication.getFirebaseDatabase().getReference()
                        .child("users")
                        .child(friend.getFirebase_userid()).child("is_online");

                // Live listener on the friend's is_online flag. It keeps firing until it is
                // removed in onStop, and marks the row only while the row still shows this friend.
                friendsViewHolder.itemView.setTag(friend.getFirebase_userid());
                ValueEventListener valueListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        //fall-safe checks
                        if (getActivity() != null && !getActivity().isFinishing()
                                && friend.getFirebase_userid().equals(friendsViewHolder.itemView.getTag())) {

                            if (dataSnapshot != null && dataSnapshot.getValue() != null) {

                                // The stored flag sets the marker. A missing value is treated as
                                // offline in the else branch.
                                boolean is_playerOnline = dataSnapshot.getValue(Boolean.class);
                                friendsViewHolder.setPlayerOnline(getActivity(), is_playerOnline);
                            } else {
                                friendsViewHolder.setPlayerOnline(getActivity(), false);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                };

                //Adding listeners
                dbref.addValueEventListener(valueListener);
                // A rebind for the same friend puts the same key, so the listener the map held for
                // that path is removed first and the map keeps only the latest.
                FirebaseListener oldListener = mListenersMap.get(dbref.toString());
                if (oldListener != null) {
                    dbref.removeEventListener(oldListener.getmValueEventListener());
                }
                mListenersMap.put(dbref.toString(),
                        new FirebaseListener(dbref, valueListener));

            }

            @Override
            protected void onDataChanged() {
                // Runs after the query's data changes. It hides the first-load spinner and, for
                // example with zero friends, shows the empty text and hides the list.
                super.onDataChanged();

                pb.setVisibility(View.GONE);
                if (mAdapter.getItemCount() > 0) {
                    tv_empty.setVisibility(View.GONE);
                    rv_current_friends.setVisibility(View.VISIBLE);
                } else {
                    tv_empty.setVisibility(View.VISIBLE);
                    rv_current_friends.setVisibility(View.GONE);
                }
            }
        };

        rv_current_friends.setAdapter(mAdapter);

    }


    @Override
    public void onStop() {

        //Removing the listeners
        for (Map.Entry<String, FirebaseListener> listenerEntry : mListenersMap.entrySet()) {
            FirebaseListener firebaseListener = listenerEntry.getValue();
            firebaseListener.getmDatabaseReference()
                    .removeEventListener(firebaseListener.getmValueEventListener());
        }
        // Emptied so the next onStart begins with no stale entries.
        mListenersMap.clear();

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops the last adapter from listening to its query.
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
        super.onDestroy();
    }

}
