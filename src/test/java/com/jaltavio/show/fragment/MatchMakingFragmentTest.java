/*
 * Drives the matchmaking screen under Robolectric against the test database that AppTestBase
 * provides. Each test signs Robin in as u1, taps MATCHMAKING in the menu and builds the
 * GameActivity that the menu started, then checks the lobby under match_making/<game id> through
 * read and put. Time moves only through pass, 100 ms per frame, so a test can stop just before or
 * after half time and the end of the 59 s countdown. Lobbies from other devices are written with
 * lobby before matchMaking, so the joining side finds them. The back-key tests answer the latest
 * alert dialog through confirm.
 */
package com.jaltavio.show.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.jaltavio.show.AppTestBase;
import com.jaltavio.show.R;
import com.jaltavio.show.activity.GameActivity;
import com.jaltavio.show.activity.MainActivity;
import com.jaltavio.show.model.GamePlayerFriend;

import com.google.firebase.database.ServerValue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.google.firebase.database.DatabaseTestSupport.listeners;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MATCHMAKING: create or join, the 59 s countdown with bots at half time, the start or the deletion
 * at its end, and the back key.
 */
public class MatchMakingFragmentTest extends AppTestBase {
    /**
     * Kept from matchMaking so a test can drive the game activity through pause, stop, restart and
     * resume.
     */
    private ActivityController<GameActivity> controller;

    @Before
    public void robin() {
        signIn("u1", "Robin", "Carter", "robin.carter@example.com");
    }

    /**
     * Taps MATCHMAKING in the menu and opens the game screen it asks for. Robolectric's
     * Choreographer moves the clock by itself on each frame, so one idle() would run the whole
     * countdown; paused, it draws only as the test lets time pass.
     */
    private GameActivity matchMaking() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.btn_matchmaking).performClick();
        idle();
        ShadowChoreographer.setPaused(true);
        // Reuses the intent MainActivity started, so the game screen opens as the menu asked.
        controller = Robolectric.buildActivity(GameActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // One second of frames lets the create-or-join writes land before a test reads the lobby.
        pass(1000);
        return controller.get();
    }

    /** Lets time pass with a frame every 100 ms. */
    private static void pass(long millis) {
        // Rounds up to whole 100 ms frames: 250 ms and 300 ms both run three frames, and 1000 ms
        // runs ten.
        for (long t = 0; t < millis; t += 100) {
            idleFor(100);
        }
    }

    /** A lobby another device made; timeStamp null stands for the write's server time. */
    private static void lobby(String id, String creator, Object timeStamp, boolean available) {
        put("match_making/" + id + "/game_creator", creator);
        // ServerValue.TIMESTAMP makes the lobby as new as the write, while a fixed value such as
        // 1L gives a time long past.
        put("match_making/" + id + "/time_stamp", timeStamp == null ? ServerValue.TIMESTAMP : timeStamp);
        put("match_making/" + id + "/is_available", available);
        // Each lobby starts with its creator in in_lobby, so one joiner makes two players.
        put("match_making/" + id + "/in_lobby/" + creator, new GamePlayerFriend(creator, creator, "", "", true, 1L));
    }

    private static Map<?, ?> players(GameActivity game) {
        // The in_lobby map of the game's own lobby; its size is the player count the tests assert.
        return (Map<?, ?>) read("match_making/" + game.getGameId() + "/in_lobby");
    }

    private static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Three frames for the dialog's writes and the activity's finish.
        pass(300);
    }

    @Test
    public void createsALobbyBotsJoinAtHalfTimeAndTheCreatorStartsAtTheEnd() {
        GameActivity game = matchMaking();
        String lobby = "match_making/" + game.getGameId();
        assertEquals("u1", read(lobby + "/game_creator"));
        assertEquals(true, read(lobby + "/is_available"));
        assertTrue(current(game) instanceof MatchMakingFragment);

        // At 27 s, before half of the 59 s countdown, no bot has joined.
        pass(27000);
        assertEquals(1, players(game).size());
        // At 32 s, past half time, two bots have joined the creator: 1 + 2 = 3.
        pass(5000);
        assertEquals(3, players(game).size());

        // At 61 s, past the 59 s end, the creator writes round 1 of 3 with 20 as min points and
        // closes the lobby to others.
        pass(29000);
        assertEquals(1L, read(lobby + "/points/round_number"));
        assertEquals(false, read(lobby + "/is_available"));
        assertEquals(20L, read(lobby + "/min_points"));
        assertEquals(3L, read(lobby + "/points/total_rounds"));
        assertTrue(current(game) instanceof GameplayFragment);
    }

    @Test
    public void joinsTheFreshAvailableLobbyAndFollowsItsCreatorIntoPlay() {
        // a_old is stale by its time stamp and b_full is not available, so c_open is the only
        // lobby that can be joined.
        lobby("a_old", "c0", 1L, true);
        lobby("b_full", "c1", null, false);
        lobby("c_open", "c2", null, true);

        GameActivity game = matchMaking();

        assertEquals("c_open", game.getGameId());
        assertEquals(true, read("match_making/c_open/in_lobby/u1/is_in_lobby"));
        // Joining creates no lobby of its own, so there are still three.
        assertEquals(3, ((Map<?, ?>) read("match_making")).size());
        pass(32000);
        // No bots are added to a joined lobby: after 32 s it still holds only c2 and u1.
        assertEquals(2, players(game).size());

        // The joiner follows its creator when round_number is written.
        put("match_making/c_open/points/round_number", 1);
        pass(300);
        assertTrue(current(game) instanceof GameplayFragment);
    }

    @Test
    public void aJoinedLobbyDropsWhoLeftWhileStoppedAndListensOnce() {
        lobby("c_open", "c2", null, true);
        put("match_making/c_open/in_lobby/p3", new GamePlayerFriend("p3", "Priya Nair", "", "", true, 2L));
        GameActivity game = matchMaking();
        assertEquals(2, game.getGamePlayerFriendList().size());

        controller.pause().stop();
        put("match_making/c_open/in_lobby/p3", null);
        controller.restart().start().resume();
        pass(300);
        // p3 was removed while the activity was stopped, and after the restart the list has
        // dropped it: 2 becomes 1.
        assertEquals(1, game.getGamePlayerFriendList().size());

        controller.pause().stop().restart().start().resume();
        pass(300);
        // After two stop and restart cycles there is still a single round_number listener, not one
        // per start.
        assertEquals(1, listeners("match_making/c_open/points/round_number"));
    }

    @Test
    public void aLobbyEveryoneLeftIsDeletedAtTheEnd() {
        GameActivity game = matchMaking();
        String lobby = "match_making/" + game.getGameId();
        put(lobby + "/in_lobby/p2", new GamePlayerFriend("p2", "Priya Nair", "", "", true, 1L));
        // With p2 in, no bots join at half time, so there are two players at 32 s, not three.
        pass(32000);
        assertEquals(2, players(game).size());
        put(lobby + "/in_lobby/p2", null);

        // At 60 s the creator is alone again, so the lobby is deleted with a toast instead of
        // being started.
        pass(28000);

        assertNull(read(lobby));
        assertEquals(context.getString(R.string.lobby_deleted), latestToast());
        assertTrue(game.isFinishing());
    }

    @Test
    public void backKeyDeletesTheCreatorsLobby() {
        GameActivity game = matchMaking();
        // The creator's back key offers to delete the lobby, and confirming removes all of it.
        game.onBackPressed();
        confirm("Delete Lobby?");

        assertNull(read("match_making/" + game.getGameId()));
        assertTrue(game.isFinishing());
    }

    @Test
    public void backKeyLeavesAJoinedLobbyWhichStays() {
        lobby("c_open", "c2", null, true);
        GameActivity game = matchMaking();
        game.onBackPressed();
        confirm("Leave Lobby?");

        assertNull(read("match_making/c_open/in_lobby/u1"));
        // Only u1's entry goes; the lobby stays with c2 as its creator.
        assertEquals("c2", read("match_making/c_open/game_creator"));
        assertTrue(game.isFinishing());
    }
}
