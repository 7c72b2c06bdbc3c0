/*
 * Drives the friends screen under Robolectric while user u1 is signed in. Each test seeds database
 * paths with put, reaches the screen through the menu, and selects one of the four tabs by
 * position. It then clicks rows, types queries or feeds activity results, and checks the rows
 * shown, values read back from database paths, the latest toast and listener counts. openFriends
 * keeps the ActivityController in a field so later steps can pause, restart or destroy that same
 * screen. It must run before page, row or any use of controller.
 */
package com.jaltavio.show.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.jaltavio.show.AppTestBase;
import com.jaltavio.show.R;
import com.jaltavio.show.model.Friend;
import com.jaltavio.show.util.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static com.google.firebase.database.DatabaseTestSupport.listeners;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friends: current friends with the online marker, accepting and rejecting requests, searching by
 * e-mail and sending a request, and the Facebook page (connect, list, filter, request, invite).
 * Robin Carter (u1) is signed in.
 */
public class FriendActivityTest extends AppTestBase {

    /**
     * Tab positions; page uses the same number both to pick the TabLayout tab and to build the
     * pager fragment tag, so they must follow the screen's tab order.
     */
    private static final int CURRENT = 0, REQUESTS = 1, SEARCH = 2, FACEBOOK = 3;
    /**
     * Set only by openFriends and null before it runs; the restart and destroy steps below depend
     * on it holding the screen that openFriends returned.
     */
    private ActivityController<FriendActivity> controller;

    /**
     * Signs in as u1, opens the menu and clicks FRIENDS, then opens the screen it started.
     */
    private FriendActivity openFriends() {
        // Signing in comes first, so the menu and the friends screen it starts both run as u1.
        signIn("u1", "Robin", "Carter", "robin.carter@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_friends).performClick();
        idle();
        // Under Robolectric the click only records the Intent it would start; reading it back lets
        // the friends screen be built with whatever extras the menu put on it.
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails early if the FRIENDS button starts some other screen, instead of failing later on
        // a missing view.
        assertEquals(FriendActivity.class.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume; the controller is kept so tests can drive later
        // lifecycle steps on this same instance.
        controller = Robolectric.buildActivity(FriendActivity.class, next).setup();
        // Lets posted work and database callbacks run so the lists have loaded before any
        // assertion.
        idle();
        return controller.get();
    }

    /**
     * Selects a tab and returns the view of the page it shows.
     */
    private static View page(FriendActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tl_friends)).getTabAt(position).select();
        // The tab change scrolls the pager and may create the page's fragment; idling 500 ms lets
        // that settle before the fragment is looked up.
        idleFor(500);
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>"; if the
        // page has not been created, findFragmentByTag returns null and this line throws.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_friends + ":" + position).getView();
    }

    /** Types an e-mail in the search field and presses the keyboard's search key. */
    private static void search(EditText query, String email) {
        // The text goes in exactly as given, so callers can pass leading spaces, trailing spaces
        // or capitals to test how the search handles them.
        query.setText(email);
        // Fires the editor action the keyboard's search key would send, which is what starts a
        // search; setting text alone does not.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private static View row(View page, int rvId, int index) {
        // getChildAt indexes views laid out in the list, not adapter items, and returns null past
        // the last one; a recycled row view can show a different item after the list is filtered.
        return ((RecyclerView) page.findViewById(rvId)).getChildAt(index);
    }

    private static int rows(View page, int rvId) {
        // Counts adapter items, not views, so it also covers rows off screen; it throws if the
        // list has no adapter yet, which is why one test checks getAdapter for null directly.
        return ((RecyclerView) page.findViewById(rvId)).getAdapter().getItemCount();
    }

    /**
     * Writes a complete users/<uid> record; the tests below show provider in the search row's
     * email field and use providerId as the Facebook id that the Facebook page matches against.
     */
    private static void registered(String uid, String name, String email, String provider, String providerId) {
        Map<String, Object> user = new HashMap<>();
        user.put("firebase_userid", uid);
        user.put("full_name", name);
        user.put("email", email);
        // An empty image URL keeps every field present without giving a picture to load.
        user.put("profileImageUrl", "");
        user.put("login_provider", provider);
        user.put("loginprovider_id", providerId);
        put("users/" + uid, user);
    }

    /**
     * Asserting visibility first makes a hidden marker fail here, rather than returning a colour
     * that nobody sees.
     */
    private int markerColor(View row) {
        View marker = row.findViewById(R.id.view_online);
        assertEquals(View.VISIBLE, marker.getVisibility());
        // Reads the fill of the marker's GradientDrawable; any other background type would throw
        // ClassCastException.
        return ((GradientDrawable) marker.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void currentFriendsShowOnlineMarkerOrEmptyText() {
        FriendActivity activity = openFriends();
        View current = page(activity, CURRENT);
        // With no friends yet, only the empty text is shown.
        assertEquals(View.VISIBLE, current.findViewById(R.id.tv_empty).getVisibility());

        // The online flag is written before the friend appears, so the row's first bind already
        // reads it as true and draws green.
        put("users/u2/is_online", true);
        put("friends/u1/current_friends/u2", new Friend("u2", "Jamie Lee", "jamie@example.com", ""));
        // The friend written while the screen is open must appear at once, so the list listens
        // live instead of loading only at start.
        assertEquals(View.GONE, current.findViewById(R.id.tv_empty).getVisibility());
        View jamie = row(current, R.id.rv_current_friends, 0);
        assertEquals("Jamie Lee", text(jamie, R.id.tv_name));
        assertEquals(ContextCompat.getColor(context, android.R.color.holo_green_light), markerColor(jamie));

        // The same row view is reused, so the colour must follow the online flag through a
        // listener without the list rebinding.
        put("users/u2/is_online", false);
        assertEquals(ContextCompat.getColor(context, android.R.color.darker_gray), markerColor(jamie));
    }

    @Test
    public void friendListsKeepOneListenerEachThroughRestartsRebindsAndSearches() {
        // Data is seeded before opening, so both lists and the online listener attach during the
        // first start.
        put("users/u2/is_online", true);
        put("friends/u1/current_friends/u2", new Friend("u2", "Jamie Lee", "jamie@example.com", ""));
        registered("u3", "Priya Nair", "priya@example.com", "google", "108000000000000000003");
        FriendActivity activity = openFriends();
        for (int i = 0; i < 2; i++) {
            // Two full stop-and-restart cycles; if listeners were added on each start and not
            // removed on stop, the counts below would grow to 4 or 6.
            controller.pause().stop().restart().start().resume();
            idle();
        }
        // Each list listens with one adapter: its child and its value listener.
        assertEquals(2, listeners("friends/u1/current_friends"));
        assertEquals(2, listeners("friends/u1/request_received"));

        // Changing one field of friend u2 rebinds its row; the next assertion shows the rebind
        // drops the old is_online listener before adding a new one.
        put("friends/u1/current_friends/u2/email", "jamie.lee@example.com");
        assertEquals(1, listeners("users/u2/is_online"));

        View search = page(activity, SEARCH);
        EditText query = (EditText) search.findViewById(R.id.et_query);
        // A search for an existing friend followed by one for u3 checks that a later query
        // replaces the earlier one.
        for (String email : new String[]{"jamie@example.com", "priya@example.com"}) {
            search(query, email);
        }
        // Row 0 holds the second query's result, so the first result did not remain.
        assertEquals("Priya Nair", text(row(search, R.id.rv_friend_results, 0), R.id.tv_name));
        // The count at users is pinned at 2 after both searches, so an extra listener left behind
        // by a repeat search would show up here.
        assertEquals(2, listeners("users"));
    }

    @Test
    public void acceptedRequestMakesBothFriendsAndRejectedOneIsOnlyRemoved() {
        put("friends/u1/request_received/u2", new Friend("u2", "Jamie Lee", "jamie@example.com", ""));
        put("friends/u1/request_received/u3", new Friend("u3", "Priya Nair", "priya@example.com", ""));
        FriendActivity activity = openFriends();
        View requests = page(activity, REQUESTS);
        // Both seeded requests are listed; row 0 is u2, as the reject step later finds u3 left
        // alone in row 0.
        assertEquals(2, rows(requests, R.id.rv_friend_requests));

        row(requests, R.id.rv_friend_requests, 0).findViewById(R.id.btn_accept).performClick();
        idle();
        // Accepting writes the friend on both sides.
        assertEquals("Jamie Lee", read("friends/u1/current_friends/u2/full_name"));
        // The reverse entry under u2 carries the signed-in user's own name and email from sign-in,
        // not the request's data.
        assertEquals("Robin Carter", read("friends/u2/current_friends/u1/full_name"));
        assertEquals("robin.carter@example.com", read("friends/u2/current_friends/u1/email"));
        // The request that was accepted is removed.
        assertNull(read("friends/u1/request_received/u2"));
        // The list drops the row as soon as the request path is removed.
        assertEquals(1, rows(requests, R.id.rv_friend_requests));

        View priya = row(requests, R.id.rv_friend_requests, 0);
        assertEquals("Priya Nair", text(priya, R.id.tv_name));
        priya.findViewById(R.id.btn_reject).performClick();
        idle();
        // The whole request_received node reads null once its last child is gone.
        assertNull(read("friends/u1/request_received"));
        // Rejecting writes no friendship on either side.
        assertNull(read("friends/u1/current_friends/u3"));
        // Nothing at all appears under the sender u3.
        assertNull(read("friends/u3"));
        // The empty text comes back when the last request leaves the list.
        assertEquals(View.VISIBLE, requests.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void searchByEmailListsUserAndSendsRequest() {
        registered("u2", "Jamie Lee", "jamie@example.com", "google", "108000000000000000002");
        FriendActivity activity = openFriends();
        View search = page(activity, SEARCH);
        EditText query = (EditText) search.findViewById(R.id.et_query);
        // The trailing space must not stop the match, so the query is trimmed before lookup.
        search(query, "jamie@example.com ");

        assertEquals(1, rows(search, R.id.rv_friend_results));
        View jamie = row(search, R.id.rv_friend_results, 0);
        assertEquals("Jamie Lee", text(jamie, R.id.tv_name));
        // The result row shows the provider in the email field.
        assertEquals("google", text(jamie, R.id.tv_email));
        jamie.findViewById(R.id.btn_accept).performClick();
        idle();

        assertEquals("Robin Carter", read("friends/u2/request_received/u1/full_name"));
        // Only the type is checked, because the time value differs on each run.
        assertTrue(read("friends/u2/request_received/u1/time_stamp") instanceof Long);
        assertEquals(context.getString(R.string.req_send_success), latestToast());
        // The button stays disabled after the send, so a second tap cannot send the request again.
        assertFalse(jamie.findViewById(R.id.btn_accept).isEnabled());
    }

    @Test
    public void searchRefusesOwnEmailAndTellsExistingFriend() {
        // u1 is registered, so a lookup by e-mail would find the signed-in user's own record.
        registered("u1", "Robin Carter", "robin.carter@example.com", "facebook", "100000000000001");
        registered("u2", "Jamie Lee", "jamie@example.com", "google", "108000000000000000002");
        put("friends/u1/current_friends/u2", new Friend("u2", "Jamie Lee", "jamie@example.com", ""));
        FriendActivity activity = openFriends();
        View search = page(activity, SEARCH);
        EditText query = (EditText) search.findViewById(R.id.et_query);

        // A leading space and capitals still count as the user's own e-mail, so the comparison
        // trims the text and ignores case; no result list is set at all.
        search(query, " Robin.Carter@example.com");
        assertEquals(context.getString(R.string.cant_add_yourself), latestToast());
        assertNull(((RecyclerView) search.findViewById(R.id.rv_friend_results)).getAdapter());

        search(query, "jamie@example.com");
        // u2 is already a current friend, yet still appears as a result; the refusal happens only
        // on the click.
        row(search, R.id.rv_friend_results, 0).findViewById(R.id.btn_accept).performClick();
        idle();
        assertEquals(context.getString(R.string.already_friends), latestToast());
        // The refusal writes no request.
        assertNull(read("friends/u2/request_received"));
    }

    @Test
    public void searchRequestIsSentWhenTheUserLeavesBeforeItIsWritten() {
        registered("u2", "Jamie Lee", "jamie@example.com", "google", "108000000000000000002");
        FriendActivity activity = openFriends();
        View search = page(activity, SEARCH);
        EditText query = (EditText) search.findViewById(R.id.et_query);
        search(query, "jamie@example.com");
        // The user leaves the screen as the request lands, before its write completes.
        db("friends/u2/request_received/u1").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The isDestroyed check stops later callbacks on the same path from destroying the
                // screen a second time.
                if (dataSnapshot.getValue() != null && !controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        row(search, R.id.rv_friend_results, 0).findViewById(R.id.btn_accept).performClick();
        idle();
        // Confirms the listener really closed the screen during the send.
        assertTrue(activity.isDestroyed());
        // The full request is still stored, so the send finishes after the screen that started it
        // is gone.
        assertEquals("Robin Carter", read("friends/u2/request_received/u1/full_name"));
    }

    @Test
    public void facebookConnectListsFiltersAndInvites() {
        FriendActivity activity = openFriends();
        View facebook = page(activity, FACEBOOK);
        // With no Facebook token, the page opens in its signed-out layout.
        assertEquals(View.VISIBLE, facebook.findViewById(R.id.ll_notloggedin).getVisibility());

        facebook.findViewById(R.id.btn_connect).performClick();
        idle();
        Intent login = shadowOf(activity).getNextStartedActivity();
        // A cancelled login result is delivered to the screen as if the Facebook login screen had
        // returned.
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(context.getString(R.string.login_failed), latestToast());
        // After a failure the connect button stays, so the user can try again.
        assertEquals(View.VISIBLE, facebook.findViewById(R.id.btn_connect).getVisibility());

        facebook.findViewById(R.id.btn_connect).performClick();
        idle();
        login = shadowOf(activity).getNextStartedActivity();
        // An OK result switches the page to its signed-in layout and fills the list.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.VISIBLE, facebook.findViewById(R.id.ll_loggedin).getVisibility());
        // The three rows come from the login result alone, since no users are registered in this
        // test.
        assertEquals(3, rows(facebook, R.id.rv_friend_results));
        assertEquals("Jamie Lee", text(row(facebook, R.id.rv_friend_results, 0), R.id.tv_name));

        ((EditText) facebook.findViewById(R.id.et_query)).setText("NAI");
        idle();
        // "NAI" in capitals keeps one row, so the filter ignores case and matches inside the name.
        assertEquals(1, rows(facebook, R.id.rv_friend_results));
        assertEquals("Priya Nair", text(row(facebook, R.id.rv_friend_results, 0), R.id.tv_name));
        ((EditText) facebook.findViewById(R.id.et_query)).setText("");
        idle();
        // Clearing the filter restores all three rows.
        assertEquals(3, rows(facebook, R.id.rv_friend_results));

        facebook.findViewById(R.id.btn_invite).performClick();
        idle();
        // The invite button opens a dialog rather than starting another screen.
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // The dialog message is the app's store page address, built from its package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.jaltavio.show",
                shadowOf(share).getMessage().toString());
    }

    @Test
    public void facebookFriendGetsRequestOnlyWhenSignedInWithFacebookAndNotFriend() {
        // A current token together with the stored Facebook id makes the page open already
        // connected, without going through the connect button.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "100000000000001"));
        SharedPrefsUtil.saveString(context, "PREFS_FACEBOOK_ID", "100000000000001");
        // u2 and u4 are registered with Facebook ids that match two of the page's rows, and u4 is
        // already a friend.
        registered("u2", "Jamie Lee", "jamie@example.com", "facebook", "100000000000002");
        registered("u4", "Tom Becker", "tom@example.com", "facebook", "100000000000004");
        put("friends/u1/current_friends/u4", new Friend("u4", "Tom Becker", "tom@example.com", ""));
        FriendActivity activity = openFriends();
        View facebook = page(activity, FACEBOOK);
        assertEquals(3, rows(facebook, R.id.rv_friend_results));

        // Row 0 is registered through Facebook and is not yet a friend, so the click writes a
        // request to u2.
        row(facebook, R.id.rv_friend_results, 0).findViewById(R.id.btn_accept).performClick();
        idle();
        assertEquals("Robin Carter", read("friends/u2/request_received/u1/full_name"));
        assertEquals(context.getString(R.string.req_send_success), latestToast());
        // Filtering shows Priya in the row that Jamie's sent request left disabled.
        ((EditText) facebook.findViewById(R.id.et_query)).setText("NAI");
        idle();
        // The filtered list reuses row 0's view, which the sent request had disabled; the bind
        // must enable the button again for a different friend.
        assertTrue(row(facebook, R.id.rv_friend_results, 0).findViewById(R.id.btn_accept).isEnabled());
        ((EditText) facebook.findViewById(R.id.et_query)).setText("");
        idle();

        // After the filter is cleared, row 1 is the user with no matching Facebook registration.
        View priya = row(facebook, R.id.rv_friend_results, 1);
        priya.findViewById(R.id.btn_accept).performClick();
        idle();
        // That user gets the login_not_fb toast instead of a request.
        assertEquals(context.getString(R.string.login_not_fb), latestToast());
        // The button stays enabled and visible after the refusal, unlike after a successful send.
        assertTrue(priya.findViewById(R.id.btn_accept).isEnabled());
        assertEquals(View.VISIBLE, priya.findViewById(R.id.btn_accept).getVisibility());

        // Row 2 is u4, who is already a friend.
        row(facebook, R.id.rv_friend_results, 2).findViewById(R.id.btn_accept).performClick();
        idle();
        assertEquals(context.getString(R.string.already_friends), latestToast());
        // Refusing an existing friend writes no request and leaves the friendship in place.
        assertNull(read("friends/u4/request_received"));
        assertNotNull(read("friends/u1/current_friends/u4"));
    }
}
