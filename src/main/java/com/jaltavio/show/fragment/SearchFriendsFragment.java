/*
 * Lets the user look up another user by exact email and send them a friend request through the
 * Firebase Realtime Database. A search starts either from the keyboard's search action or from
 * onSearchClick; both skip an empty query and reject the user's own stored email before calling
 * searchFriend. searchFriend swaps in a FirebaseRecyclerAdapter over the matching users. Each
 * row's add button first checks the current user's friends list, then writes a request entry under
 * the other user's request_received node. The adapter field is shared between searchFriend and
 * onDestroy, which releases its database listener.
 */
package com.jaltavio.show.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.jaltavio.show.MyApplication;
import com.jaltavio.show.R;
import com.jaltavio.show.model.Friend;
import com.jaltavio.show.model.User;
import com.jaltavio.show.util.AppUtil;
import com.jaltavio.show.util.SharedPrefsUtil;
import com.jaltavio.show.view.FriendViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

public class SearchFriendsFragment extends Fragment {

    /**
     * The four view fields are filled by the ButterKnife binding in onCreateView and must not be
     * used before it runs.
     */
    RecyclerView rv_friend_results;

    EditText et_query;

    ImageView img_cancel;
    ImageView img_search;

    /**
     * Current results adapter; null until the first search, then replaced on each later search.
     */
    FirebaseRecyclerAdapter mAdapter;

    public static SearchFriendsFragment newInstance() {
        SearchFriendsFragment fragment = new SearchFriendsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle bundle) {
        // Opts the fragment in to contributing to the host's options menu.
        setHasOptionsMenu(true);
        final View v = inflater.inflate(R.layout.fragment_search_friend, view, false);
        // init needs the bound views, so it has to run after bind.
        ButterKnife.bind(this, v);
        init();
        return v;
    }

    private void init() {
        // Colors come from stored strings parsed with Color.parseColor, which throws
        // IllegalArgumentException if a stored value is not a valid color string.
        img_search.setColorFilter(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        img_cancel.setColorFilter(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        et_query.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        et_query.setHintTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundSecondaryTextColor(getActivity())));
        et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is handled and consumed; other actions return
                // false so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //keyboard
                    AppUtil.hideKeyboard(getActivity(), getActivity().getCurrentFocus());

                    //search action
                    if (!et_query.getText().toString().isEmpty()) {
                        // The self check trims the query and ignores case, while the database
                        // lookup in searchFriend compares the trimmed text exactly, case included.
                        if (et_query.getText().toString().trim().equalsIgnoreCase(SharedPrefsUtil.getString(getActivity(), "PREFS_EMAIL"))) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.cant_add_yourself), Toast.LENGTH_SHORT).show();
                        } else {
                            searchFriend(et_query.getText().toString().trim());
                        }
                    }
                    handled = true;
                }
                return handled;
            }
        });
        et_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while there is text; onCancelClick empties the
                // field, which comes back here and hides the icon.
                if (s.toString().length() > 0) {
                    img_cancel.setVisibility(View.VISIBLE);
                } else {
                    img_cancel.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_query.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the keyboard tied to the query field.
                if(!hasFocus){
                    AppUtil.hideKeyboard(getActivity(), et_query);
                }
            }
        });
    }

    public void searchFriend(String query) {
        // equalTo on the email child returns only users whose stored email equals query exactly; a
        // query with no match gives an empty list.
        Query usersQuery = MyApplication.getFirebaseDatabase().getReference().child("users").orderByChild("email").equalTo(query);
        //recycler view
        rv_friend_results.setHasFixedSize(true);
        rv_friend_results.setLayoutManager(new LinearLayoutManager(getActivity()));

        // A new adapter replaces the old one, whose listener is removed first; the last adapter is
        // cleaned up in onDestroy.
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
        // The adapter listens to usersQuery, maps each matching child to a User and calls
        // populateViewHolder with a FriendViewHolder built on a single_friend row.
        mAdapter = new FirebaseRecyclerAdapter<User, FriendViewHolder>(User.class, R.layout.single_friend, FriendViewHolder.class, usersQuery) {
            @Override
            public void populateViewHolder(final FriendViewHolder friendsViewHolder, final User user, final int position) {
                // Rows are recycled, so any progress indicator that a click left showing on an
                // earlier row is hidden first.
                friendsViewHolder.hideProgress();
                friendsViewHolder.setName(user.getFull_name(), Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
                friendsViewHolder.setEmail(user.getLogin_provider(), Color.parseColor(SharedPrefsUtil.getBackgroundSecondaryTextColor(getActivity())));
                // Glide.with on this fragment ties the load to the fragment's lifecycle. The
                // bitmap is center-cropped and, in setResource, wrapped in a circular
                // RoundedBitmapDrawable instead of being set directly.
                Glide.with(SearchFriendsFragment.this).load(user.getProfileImageUrl()).asBitmap().centerCrop().placeholder(R.drawable.circular_placeholder_bg).into(new BitmapImageViewTarget(friendsViewHolder.getIv_profile()) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        friendsViewHolder.getIv_profile().setImageDrawable(circularBitmapDrawable);
                    }
                });

                // Search rows reuse the friend row's accept button as a white add button.
                friendsViewHolder.getAcceptButton().setImageResource(R.drawable.ic_add);
                friendsViewHolder.getAcceptButton().setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.white));
                friendsViewHolder.getAcceptButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyApplication.playSound(getActivity(), R.raw.button);
                        // The button is hidden, disabled and grayed before the async check, so a
                        // second tap cannot start another request for this row.
                        friendsViewHolder.getAcceptButton().setVisibility(View.GONE);
                        friendsViewHolder.showProgress();
                        friendsViewHolder.getAcceptButton().setEnabled(false);
                        friendsViewHolder.getAcceptButton().setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
                        // A one-time read of the current user's current_friends entries whose
                        // firebase_userid equals this user's id decides whether a request is
                        // needed.
                        MyApplication.getFirebaseDatabase().getReference().child("friends").child(SharedPrefsUtil.getString(getActivity(), "PREFS_FIREBASE_USERID")).child("current_friends").orderByChild("firebase_userid").equalTo(user.getFirebase_userid()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // A null value means there is no matching friend entry, so the
                                // request is sent; any match goes to the already-friends branch.
                                if (dataSnapshot.getValue() == null) {
                                    // The request is stored under the other user's
                                    // request_received node, keyed by the sender's id, so sending
                                    // again overwrites the same entry rather than adding a second
                                    // one.
                                    DatabaseReference otherUser = MyApplication.getFirebaseDatabase().getReference().child("friends").child(user.getFirebase_userid()).child("request_received").child(SharedPrefsUtil.getString(getActivity(), "PREFS_FIREBASE_USERID"));
                                    // The sender's details come from stored preferences: id, first
                                    // and last name joined with a space, email and profile image.
                                    Friend friend = new Friend(SharedPrefsUtil.getString(getActivity(), "PREFS_FIREBASE_USERID"), SharedPrefsUtil.getString(getActivity(), "PREFS_FIRST_NAME") + " " + SharedPrefsUtil.getString(getActivity(), "PREFS_LAST_NAME"), SharedPrefsUtil.getString(getActivity(), "PREFS_EMAIL"), SharedPrefsUtil.getString(getActivity(), "PREFS_PROFILE_IMAGE"));
                                    // ServerValue.TIMESTAMP is a placeholder that the database
                                    // replaces with its own time when the write is applied.
                                    friend.setTime_stamp(ServerValue.TIMESTAMP);
                                    otherUser.setValue(friend, new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                            // The user may have left the screen meanwhile.
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            friendsViewHolder.getAcceptButton().setVisibility(View.VISIBLE);
                                            friendsViewHolder.hideProgress();
                                            // Only a failed write re-enables the button and turns
                                            // it green; after a successful write it stays disabled
                                            // and gray.
                                            if (databaseError != null) {
                                                friendsViewHolder.getAcceptButton().setEnabled(true);
                                                friendsViewHolder.getAcceptButton().setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                                                Toast.makeText(getActivity(), getResources().getString(R.string.req_send_failed), Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(getActivity(), getResources().getString(R.string.req_send_success), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                } else {
                                    // When the users are already friends, the button reappears but
                                    // stays disabled and gray.
                                    friendsViewHolder.getAcceptButton().setVisibility(View.VISIBLE);
                                    friendsViewHolder.hideProgress();
                                    Toast.makeText(getActivity(), getResources().getString(R.string.already_friends), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // A cancelled read restores the button exactly as a failed write
                                // does.
                                friendsViewHolder.getAcceptButton().setVisibility(View.VISIBLE);
                                friendsViewHolder.hideProgress();
                                friendsViewHolder.getAcceptButton().setEnabled(true);
                                friendsViewHolder.getAcceptButton().setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                                Toast.makeText(getActivity(), getResources().getString(R.string.req_send_failed), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                // Search results only offer adding, so the reject button is hidden on every row.
                friendsViewHolder.getRejectButton().setVisibility(View.GONE);
            }
        };
        rv_friend_results.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        // cleanup removes the adapter's listener on its query, so no updates arrive after the
        // fragment is gone.
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
        super.onDestroy();
    }

    /**
     * Called by the binding's debounced click on img_search. Unlike the keyboard path, it plays
     * the button sound, and only for a non-empty query.
     */
    public void onSearchClick() {
        //keyboard
        AppUtil.hideKeyboard(getActivity(), getActivity().getCurrentFocus());

        //search action
        if (!et_query.getText().toString().isEmpty()) {
            MyApplication.playSound(getActivity(), R.raw.button);
            if (et_query.getText().toString().trim().equalsIgnoreCase(SharedPrefsUtil.getString(getActivity(), "PREFS_EMAIL"))) {
                Toast.makeText(getActivity(), getResources().getString(R.string.cant_add_yourself), Toast.LENGTH_SHORT).show();
            } else {
                searchFriend(et_query.getText().toString().trim());
            }
        }
    }

    /**
     * Called by the binding's click on img_cancel; setting empty text fires the text watcher,
     * which then hides img_cancel itself.
     */
    public void onCancelClick() {
        MyApplication.playSound(getActivity(), R.raw.button);
        et_query.setText("");
    }
}
