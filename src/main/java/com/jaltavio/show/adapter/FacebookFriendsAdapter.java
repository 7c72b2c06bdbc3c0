/*
 * Lists Facebook friends in a RecyclerView and lets the user send any of them an in-app friend
 * request through Firebase. The constructor uses the passed list as the shown rows and copies its
 * contents into itemsCopy, which filter reads to rebuild those rows by a case-insensitive name
 * match. Each bind goes through renderFriendAtPosition, which fills the FriendViewHolder and wires
 * the add button. A tap runs a chain of single-shot Firebase reads that finds the friend's app
 * account, checks they are not already friends, and writes a request into that account's received
 * list. On most failure paths restoreAddButton puts the button back for another try.
 */
package com.jaltavio.show.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jaltavio.show.MyApplication;
import com.jaltavio.show.R;
import com.jaltavio.show.model.Friend;
import com.jaltavio.show.model.SingleFriend;
import com.jaltavio.show.model.User;
import com.jaltavio.show.util.SharedPrefsUtil;
import com.jaltavio.show.view.FriendViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class FacebookFriendsAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows actually shown. This is the caller's own list, not a copy, so filter changes that list
     * in place.
     */
    private List<SingleFriend> list_singleFriend;
    /**
     * Every friend as passed at construction. filter always reads from here, so narrowing a search
     * and then widening it brings back rows dropped earlier.
     */
    private List<SingleFriend> itemsCopy = new ArrayList<>();

    /**
     * Used for Glide, resources, colors, shared prefs and toasts in every bind and callback.
     */
    Activity _activity;



    public FacebookFriendsAdapter() {
    }

    public FacebookFriendsAdapter(Activity activity, List<SingleFriend> list_singleFriend) {
        this.list_singleFriend = list_singleFriend;
        this.itemsCopy.addAll(list_singleFriend);
        this._activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_friend, parent, false);

        RecyclerView.ViewHolder vh = new FriendViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates FriendViewHolder.
        FriendViewHolder friendHolder = (FriendViewHolder) holder;
        renderFriendAtPosition(list_singleFriend.get(position), friendHolder);
    }



    /**
     * Recycled holders keep state from earlier rows, so the name, picture, button look, state and
     * click listener are all set again on every bind.
     */
    private void renderFriendAtPosition(final SingleFriend sf, final FriendViewHolder friendsViewHolder) {
        // Set the friend name
        friendsViewHolder.hideProgress();
        friendsViewHolder.setName(sf.getName(), Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(_activity)));

        // Get the friends photo
        String profilePictureUrl = "http://graph.facebook.com/" + sf.getId() + "/picture?type=large&width=500&height=500";

        //Glide
        Glide.with(_activity)
                .load(profilePictureUrl)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.circular_placeholder_bg)
                .into(new BitmapImageViewTarget(friendsViewHolder.getIv_profile()) {
                    // Wraps the decoded bitmap in a circular drawable so the avatar shows round
                    // rather than as the square crop.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(_activity.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        friendsViewHolder.getIv_profile().setImageDrawable(circularBitmapDrawable);
                    }
                });

        // Facebook rows carry no email, so that field stays hidden.
        friendsViewHolder.hideEmail();
        friendsViewHolder.getAcceptButton().setImageResource(R.drawable.ic_add);
        friendsViewHolder.getAcceptButton().setColorFilter(ContextCompat.getColor(_activity, android.R.color.white));
        friendsViewHolder.getAcceptButton().setBackgroundColor(ContextCompat.getColor(_activity, R.color.facebook_blue));
        // A recycled row may come from a friend whose button was tapped, so its state is reset.
        friendsViewHolder.getAcceptButton().setEnabled(true);
        friendsViewHolder.getAcceptButton().setVisibility(View.VISIBLE);
        friendsViewHolder.getAcceptButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Playing sound
                MyApplication.playSound(_activity, R.raw.button);

                // Disabling and hiding the button at once stops a second tap from starting another
                // request while this one runs. The spinner takes the button's place.
                friendsViewHolder.getAcceptButton().setEnabled(false);
                friendsViewHolder.getAcceptButton().setBackgroundColor(ContextCompat.getColor(_activity, android.R.color.darker_gray));
                friendsViewHolder.getAcceptButton().setVisibility(View.GONE);
                friendsViewHolder.showProgress();

                // First read: finds app users whose loginprovider_id equals this friend's id. It
                // runs once and does not stay subscribed.
                MyApplication.getFirebaseDatabase().getReference()
                        .child("users")
                        .orderByChild("loginprovider_id")
                        .equalTo(sf.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // No value means no app account is linked to this id, which the else
                        // branch reports.
                        if (dataSnapshot != null && dataSnapshot.getValue() != null) {

                            // Each matching user gets its own check and write, so two matches
                            // would mean two requests and two toasts.
                            for (final DataSnapshot child : dataSnapshot.getChildren()) {
                                final User user = child.getValue(User.class);

                                // Second read: looks in the signed-in user's current_friends,
                                // found under the id kept in shared prefs, for an entry with this
                                // user's firebase_userid.
                                MyApplication.getFirebaseDatabase().getReference()
                                        .child("friends")
                                        .child(SharedPrefsUtil.getString(_activity, "PREFS_FIREBASE_USERID"))
                                        .child("current_friends")
                                        .orderByChild("firebase_userid")
                                        .equalTo(user.getFirebase_userid())
                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                // Null means there is no such entry yet, so a
                                                // request is sent.
                                                if (dataSnapshot.getValue() == null) {

                                                    // The request sits under the sender's id, so sending
                                                    // again to the same person overwrites one entry
                                                    // instead of adding another.
                                                    DatabaseReference dbref = MyApplication.getFirebaseDatabase().getReference()
                                                            .child("friends")
                                                            .child(user.getFirebase_userid())
                                                            .child("request_received")
                                                            .child(SharedPrefsUtil.getString(_activity, "PREFS_FIREBASE_USERID"));
                                                    // The request holds the sender's id, full name
                                                    // (first and last name joined by a space), email and
                                                    // picture, all read from shared prefs.
                                                    Friend friendReqSent = new Friend(SharedPrefsUtil.getString(_activity, "PREFS_FIREBASE_USERID"),
                                                            SharedPrefsUtil.getString(_activity, "PREFS_FIRST_NAME") + " " +
                                                                    SharedPrefsUtil.getString(_activity, "PREFS_LAST_NAME"),
                                                            SharedPrefsUtil.getString(_activity, "PREFS_EMAIL"),
                                                            SharedPrefsUtil.getString(_activity, "PREFS_PROFILE_IMAGE"));
                                                    // The server fills in the time when the write lands,
                                                    // so the stamp does not depend on the phone's clock.
                                                    friendReqSent.setTime_stamp(ServerValue.TIMESTAMP);
                                                    dbref.setValue(friendReqSent, new DatabaseReference.CompletionListener() {
                                                        @Override
                                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                            // The button shows again on both outcomes. On
                                                            // success it stays disabled and gray, which marks
                                                            // the request as sent.
                                                            friendsViewHolder.getAcceptButton().setVisibility(View.VISIBLE);
                                                            friendsViewHolder.hideProgress();

                                                            // On a write error the button goes back to enabled
                                                            // and blue so the user can try again.
                                                            if (databaseError != null) {
                                                                friendsViewHolder.getAcceptButton().setEnabled(true);
                                                                friendsViewHolder.getAcceptButton().setBackgroundColor(ContextCompat.getColor(_activity, R.color.facebook_blue));
                                                                Toast.makeText(_activity,
                                                                        _activity.getResources().getString(R.string.req_send_failed),
                                                                        Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                Toast.makeText(_activity,
                                                                        _activity.getResources().getString(R.string.req_send_success),
                                                                        Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    // Already friends: the button comes back still
                                                    // disabled and gray, and a toast says why.
                                                    friendsViewHolder.getAcceptButton().setVisibility(View.VISIBLE);
                                                    friendsViewHolder.hideProgress();
                                                    Toast.makeText(_activity,
                                                            _activity.getResources().getString(R.string.already_friends),
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {
                                                restoreAddButton(friendsViewHolder, R.string.req_send_failed);
                                            }
                                        });

                            }


                        } else {
                            // No app account matches this friend's id.
                            restoreAddButton(friendsViewHolder, R.string.login_not_fb);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        restoreAddButton(friendsViewHolder, R.string.req_send_failed);
                    }
                });

            }
        });

        // Facebook rows only offer adding, so the reject button is hidden on every bind.
        friendsViewHolder.getRejectButton().setVisibility(View.GONE);
    }

    /**
     * Shows the add button again, enabled and blue, so the user can retry, with a toast saying why.
     */
    private void restoreAddButton(FriendViewHolder friendsViewHolder, int message) {
        friendsViewHolder.getAcceptButton().setVisibility(View.VISIBLE);
        friendsViewHolder.hideProgress();
        friendsViewHolder.getAcceptButton().setEnabled(true);
        friendsViewHolder.getAcceptButton().setBackgroundColor(ContextCompat.getColor(_activity, R.color.facebook_blue));
        Toast.makeText(_activity, _activity.getResources().getString(message), Toast.LENGTH_SHORT).show();
    }


    @Override
    public int getItemCount() {
        // Counts the filtered rows, not itemsCopy.
        return list_singleFriend.size();
    }


    /**
     * Clears the shown rows and refills them from itemsCopy, and empty text brings every friend
     * back. Otherwise the name and the text are both lowercased and matched as a substring. For
     * example, "ANN" becomes "ann", which keeps "Joanna" and "Annie" but drops "Jane".
     * notifyDataSetChanged then redraws every row.
     */
    public void filter(String text) {
        list_singleFriend.clear();
        if (text.isEmpty()) {
            list_singleFriend.addAll(itemsCopy);
        } else {
            text = text.toLowerCase();
            for (SingleFriend item : itemsCopy) {
                if (item.getName().toLowerCase().contains(text)) {
                    list_singleFriend.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }
}
