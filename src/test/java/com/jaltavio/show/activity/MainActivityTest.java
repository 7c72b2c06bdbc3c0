/*
 * Robolectric tests for the main menu, reached the way the launcher reaches it: a signed-in user,
 * the splash screen, then MainActivity built from the intent the splash started. Each test first
 * seeds the database with put, then acts on the menu and checks its views, toasts, started intents
 * and database writes through read. InAppBillingService, SharedPrefsUtil and ShadowDialog keep
 * static state, so every expectation depends on what the test set before building the menu. The
 * order is always seed, build, idle, click, idle, assert.
 */
package com.jaltavio.show.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.jaltavio.show.AppTestBase;
import com.jaltavio.show.R;
import com.jaltavio.show.model.Friend;
import com.jaltavio.show.model.GameRequest;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main menu: colours, billing and the daily lobby quota, buying premium, the version check,
 * game requests in the bottom sheet, the invitation dialog, sharing and the "load" routing.
 */
public class MainActivityTest extends AppTestBase {
    /**
     * One hour in milliseconds. It ages the games_count time stamps, for example 25 * HOUR to pass
     * the daily reset, and it is the tolerance for comparing written times with the local clock.
     */
    private static final long HOUR = 3600_000L;

    /** The menu as the launcher opens it for the signed-in Robin (u1), after the set-up's replies. */
    private MainActivity menu(Intent launch) {
        // Sign-in must come before the splash is built, because the splash sends a signed-out user
        // to login instead of to the menu.
        signIn("u1", "Robin", "Carter", "robin.carter@example.com");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The menu is built from the intent the splash started, so extras such as "load" reach it
        // exactly as the splash passes them on.
        return open(shadowOf(splash).getNextStartedActivity());
    }

    private static MainActivity open(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling after setup lets the menu's asynchronous replies land before a caller inspects
        // it, such as the billing set-up, the quota read and the version check.
        idle();
        return main;
    }

    /**
     * Builds the users/<id>/games_count value: lobbies created so far and the epoch-millis time
     * the count was stamped.
     */
    private static Map<String, Object> gamesCount(long played, long timeStamp) {
        Map<String, Object> count = new HashMap<>();
        count.put("games_played", played);
        count.put("time_stamp", timeStamp);
        return count;
    }

    private static Button button(MainActivity main, int id) {
        return (Button) main.findViewById(id);
    }

    @Test
    public void menuShowsColoursAndQuotaAfterBillingSetUp() {
        SharedPrefsUtil.saveString(context, "PREFS_PRIMARY_COLOR", "#E91E63");
        // Two lobbies an hour ago is within the same day, so the count is kept and the button
        // reads 2/5.
        put("users/u1/games_count", gamesCount(2, System.currentTimeMillis() - HOUR));

        MainActivity main = menu(new Intent());

        Button create = button(main, R.id.btn_create_lobby);
        assertEquals("CREATE LOBBY  2/5", create.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_menu).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.pb).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_buy).getVisibility());
        // The saved primary colour "#E91E63" comes back on the button's drawable as opaque
        // 0xFFE91E63.
        assertEquals(0xFFE91E63, ((GradientDrawable) create.getBackground()).getColor().getDefaultColor());
        assertEquals(0xFFFFFFFF, create.getCurrentTextColor());
        assertEquals("nonpremium", SharedPrefsUtil.getString(context, "PREFS_USER_TYPE"));
        // The menu writes a server time next to the count; only its closeness to the local clock
        // is checked.
        long serverTime = (Long) read("users/u1/games_count/current_time");
        assertTrue(Math.abs(System.currentTimeMillis() - serverTime) < HOUR);
        // Without a version node in the database, no update dialog may appear.
        assertNull("no update dialog for the current version", ShadowDialog.getLatestDialog());

        create.performClick();
        idle();
        Intent lobby = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), lobby.getComponent().getClassName());
        // CREATE LOBBY opens a friend lobby, not matchmaking (compare the "joinlobby" load route).
        assertFalse(lobby.hasExtra("MATCHMAKING"));
    }

    @Test
    public void quotaResetsAfterADayAndBlocksAtFive() {
        // Stamped 25 hours ago, more than a day, so five played resets to zero on screen and in
        // the database.
        put("users/u1/games_count", gamesCount(5, System.currentTimeMillis() - 25 * HOUR));
        MainActivity stale = menu(new Intent());
        assertEquals("CREATE LOBBY  0/5", button(stale, R.id.btn_create_lobby).getText().toString());
        assertEquals(0L, read("users/u1/games_count/games_played"));

        // Stamped 23 hours ago, so the five still count and the quota is full.
        put("users/u1/games_count", gamesCount(5, System.currentTimeMillis() - 23 * HOUR));
        MainActivity full = menu(new Intent());
        Button create = button(full, R.id.btn_create_lobby);
        assertEquals("CREATE LOBBY  5/5", create.getText().toString());
        create.performClick();
        idle();
        // At 5/5 the click only shows the quota toast and opens no lobby.
        assertEquals(context.getString(R.string.quota_over), latestToast());
        assertNull(shadowOf(full).getNextStartedActivity());
    }

    @Test
    public void premiumOnlyWithOwnUserIdAsPayload() {
        put("users/u1/games_count", gamesCount(5, System.currentTimeMillis() - HOUR));
        // A premium purchase whose payload is another user's id does not make this user premium,
        // so the full quota still shows.
        InAppBillingService.setOwned("premium", "someoneElse");
        MainActivity other = menu(new Intent());
        assertEquals("CREATE LOBBY  5/5", button(other, R.id.btn_create_lobby).getText().toString());

        // With the payload equal to u1, the same five games no longer limit: no counter, no buy
        // button, and create still opens a lobby.
        InAppBillingService.setOwned("premium", "u1");
        MainActivity premium = menu(new Intent());
        assertEquals("CREATE LOBBY", button(premium, R.id.btn_create_lobby).getText().toString());
        assertEquals(View.GONE, premium.findViewById(R.id.btn_buy).getVisibility());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.ll_menu).getVisibility());
        assertEquals("premium", SharedPrefsUtil.getString(context, "PREFS_USER_TYPE"));
        button(premium, R.id.btn_create_lobby).performClick();
        idle();
        assertEquals(GameActivity.class.getName(),
                shadowOf(premium).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyEndsUnpaid() {
        MainActivity main = menu(new Intent());

        // Without payNextBuy the purchase fails, so the error toast shows, the dialog is dismissed
        // and the buy button stays.
        button(main, R.id.btn_buy).performClick();
        idle();

        assertTrue(latestToast(), latestToast().startsWith("Error purchasing: "));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_buy).getVisibility());
    }

    @Test
    public void paidBuyMakesPremium() {
        put("users/u1/games_count", gamesCount(3, System.currentTimeMillis() - HOUR));
        MainActivity main = menu(new Intent());
        // Arms the billing stub so the next purchase succeeds; it must be called before the click.
        InAppBillingService.payNextBuy();

        button(main, R.id.btn_buy).performClick();
        idle();

        assertEquals("Thank you for upgrading to premium!", latestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.btn_buy).getVisibility());
        assertEquals("CREATE LOBBY", button(main, R.id.btn_create_lobby).getText().toString());
        // The purchase is recorded with the buyer's id as payload, which is what the premium check
        // above compares against.
        assertEquals("u1", InAppBillingService.getPurchases().get("premium"));
    }

    @Test
    public void mandatoryNewerVersionShowsUpdateDialog() {
        // A mandatory latest_version that this app is expected to be older than, so the blocking
        // dialog must show with the given message.
        Map<String, Object> version = new HashMap<>();
        version.put("latest_version", "0.3.0");
        version.put("mandatory", true);
        version.put("message", "Update now");
        put("version", version);

        MainActivity main = menu(new Intent());

        Dialog dialog = (Dialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("App update required", ((TextView) dialog.findViewById(R.id.txt_header)).getText().toString());
        assertEquals("Update now", ((TextView) dialog.findViewById(R.id.txt_dialog)).getText().toString());
        // The positive button opens the store listing of this package.
        dialog.findViewById(R.id.btn_positive).performClick();
        idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
    }

    /**
     * Expects exactly one laid-out request row from Jamie Lee and returns its accept button;
     * findViewHolderForAdapterPosition gives null for a row not laid out.
     */
    private static View acceptOfFirstRequest(MainActivity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_game_requests);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Jamie Lee", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        return row.findViewById(R.id.btn_accept);
    }

    @Test
    public void acceptingGameRequestJoinsLobby() {
        // The game exists, so accepting can join it; compare the vanished game further down.
        put("games/g1/game_creator", "u2");
        put("game_requests/u1/g1", new GameRequest("g1", "u2", "Jamie Lee", "jamie@example.com", ""));
        MainActivity main = menu(new Intent());

        acceptOfFirstRequest(main).performClick();
        idle();

        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("g1", game.getStringExtra("GAME_ID"));
        // Accepting marks u1 in the lobby and deletes the handled request.
        assertEquals(true, read("games/g1/in_lobby/u1/is_in_lobby"));
        assertNull(read("game_requests/u1/g1"));
    }

    @Test
    public void gameRequestsListenOnceThroughPauses() {
        signIn("u1", "Robin", "Carter", "robin.carter@example.com");
        // The menu is built directly here; only the listener count on the requests path matters.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 2; i++) {
            controller.pause().resume();
            idle();
        }
        // One adapter: its child and its value listener.
        assertEquals(2, listeners("game_requests/u1"));
    }

    @Test
    public void requestForVanishedGameIsRemoved() {
        // No games/g9 node exists, so accepting must fail.
        put("game_requests/u1/g9", new GameRequest("g9", "u2", "Jamie Lee", "jamie@example.com", ""));
        MainActivity main = menu(new Intent());

        acceptOfFirstRequest(main).performClick();
        idle();

        // The stale request is removed, no game node is created and nothing is opened.
        assertEquals(context.getString(R.string.game_not_found), latestToast());
        assertNull(read("game_requests/u1/g9"));
        assertNull(read("games/g9"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** No screen of the app builds this intent (the splash screen never fills the three extras). */
    private MainActivity invitedMenu(String userId) {
        signIn("u1", "Robin", "Carter", "robin.carter@example.com");
        // The invitation extras are the inviter's id, picture URL and full name.
        return open(new Intent(context, MainActivity.class).putExtra("userId", userId).putExtra("profileImageUrl", "")
                .putExtra("fullName", "Jamie Lee"));
    }

    private static Dialog invitationDialog() {
        Dialog dialog = (Dialog) ShadowDialog.getLatestDialog();
        // The dialog's title is the inviter's full name.
        assertEquals("Jamie Lee", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        return dialog;
    }

    @Test
    public void invitationYesSendsFriendRequest() {
        invitedMenu("u2");

        invitationDialog().findViewById(R.id.btn_positive).performClick();
        idle();

        assertEquals(context.getString(R.string.req_send_success), latestToast());
        // The request is written under the invitee's request_received, keyed by the sender's id,
        // with the sender's details and time.
        Map<?, ?> request = (Map<?, ?>) read("friends/u2/request_received/u1");
        assertEquals("u1", request.get("firebase_userid"));
        assertEquals("Robin Carter", request.get("full_name"));
        assertEquals("robin.carter@example.com", request.get("email"));
        assertTrue(Math.abs(System.currentTimeMillis() - (Long) request.get("time_stamp")) < HOUR);
    }

    @Test
    public void invitationNoAlreadyFriendsAndSelf() {
        invitedMenu("u2");
        Dialog dialog = invitationDialog();
        // Declining only closes the dialog; nothing is written under friends.
        dialog.findViewById(R.id.btn_negative).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(read("friends"));

        // Already a current friend, so confirming only shows a toast and writes no request.
        put("friends/u1/current_friends/u2", new Friend("u2", "Jamie Lee", "jamie@example.com", ""));
        invitedMenu("u2");
        invitationDialog().findViewById(R.id.btn_positive).performClick();
        idle();
        assertEquals(context.getString(R.string.already_friends), latestToast());
        assertNull(read("friends/u2"));

        // Clears earlier dialogs so the next check sees only what this last menu shows.
        ShadowDialog.reset();
        // "U1" differs from the signed-in "u1" only in case, yet no dialog is expected, so the
        // self check ignores case.
        invitedMenu("U1");
        assertNull("no invitation from oneself", ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareOpensChooser() {
        MainActivity main = menu(new Intent());

        button(main, R.id.btn_share).performClick();
        idle();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text ends with the store link of this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "https://play.google.com/store/apps/details?id=" + main.getPackageName()));
    }

    @Test
    public void loadOpensMatchingScreen() {
        // "joinlobby" opens the game in matchmaking mode.
        Intent join = shadowOf(menu(new Intent().putExtra("load", "joinlobby"))).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), join.getComponent().getClassName());
        assertTrue(join.getBooleanExtra("MATCHMAKING", false));

        // "requests" opens the friend screen and passes the extra on.
        Intent requests = shadowOf(menu(new Intent().putExtra("load", "requests"))).getNextStartedActivity();
        assertEquals(FriendActivity.class.getName(), requests.getComponent().getClassName());
        assertEquals("requests", requests.getStringExtra("load"));

        // "friends" opens the friend screen without the extra.
        Intent friends = shadowOf(menu(new Intent().putExtra("load", "friends"))).getNextStartedActivity();
        assertEquals(FriendActivity.class.getName(), friends.getComponent().getClassName());
        assertFalse(friends.hasExtra("load"));

        // Any other value, such as "home", stays on the menu.
        assertNull(shadowOf(menu(new Intent().putExtra("load", "home"))).getNextStartedActivity());
    }
}
