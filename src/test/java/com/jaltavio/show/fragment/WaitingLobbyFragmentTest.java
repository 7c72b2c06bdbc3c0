/*
 * Covers the screen a friend waits on after accepting a game request from the menu. Jamie (u2) is
 * signed in with a request from Robin for g1. accept taps the first request's accept button and
 * returns the intent MainActivity started, and join writes Robin's lobby first and builds
 * GameActivity from that intent. The lobby lives under games/g1, and the waiting player moves into
 * play when round_number appears. Further tests cover lifecycle churn, a deleted lobby, a request
 * whose game is gone, and leaving with the back key.
 */
package com.jaltavio.show.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaltavio.show.AppTestBase;
import com.jaltavio.show.R;
import com.jaltavio.show.activity.GameActivity;
import com.jaltavio.show.activity.MainActivity;
import com.jaltavio.show.model.GamePlayerFriend;
import com.jaltavio.show.model.GameRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.google.firebase.database.DatabaseTestSupport.listeners;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joining a friend's lobby from the menu's game requests: waiting, following the creator into
 * play, the creator deleting the lobby, a request for a gone game, and leaving with the back key.
 */
public class WaitingLobbyFragmentTest extends AppTestBase {
    private MainActivity main;
    private ActivityController<GameActivity> controller;

    /** Robin (u1) made lobby g1 with a bot and invited Jamie (u2), who is signed in here. */
    @Before
    public void invited() {
        signIn("u2", "Jamie", "Lee", "jamie.lee@example.com");
        // Accepting this request must delete it, as game_requests/u2 is checked to be empty
        // afterwards.
        put("game_requests/u2/g1", new GameRequest("g1", "u1", "Robin Carter", "robin.carter@example.com", ""));
    }

    private void robinsLobby() {
        put("games/g1/game_creator", "u1");
        put("games/g1/game_creator_name", "Robin Carter");
        put("games/g1/in_lobby/u1", new GamePlayerFriend("u1", "Robin Carter", "robin.carter@example.com", "", true, 1L));
        // A bot is listed like any other player and fills the second name slot, tv_name1.
        put("games/g1/in_lobby/_bot1", new GamePlayerFriend("_bot1", "Bot 1", "", "", true, 2L));
        put("games/g1/in_lobby/u2", new GamePlayerFriend("u2", "Jamie Lee", "jamie.lee@example.com", "", false, 3L));
    }

    /** Taps the tick on the first game request in the menu. */
    private Intent accept() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((RecyclerView) main.findViewById(R.id.rv_game_requests)).getChildAt(0).findViewById(R.id.btn_accept).performClick();
        idle();
        // Null when no activity was started, as for a request whose game is gone.
        return shadowOf(main).getNextStartedActivity();
    }

    private GameActivity join() {
        // The lobby is written before accept, so the game exists when the request is checked.
        robinsLobby();
        controller = Robolectric.buildActivity(GameActivity.class, accept()).setup();
        idle();
        return controller.get();
    }

    @Test
    public void acceptedRequestWaitsForTheCreatorAndFollowsIntoPlay() {
        GameActivity game = join();

        assertEquals("g1", game.getIntent().getStringExtra(GameActivity.INTENT_EXTRA_GAMEID));
        // The accepted request is deleted along with u2's whole request list, which held only g1.
        assertNull(read("game_requests/u2"));
        assertEquals(true, read("games/g1/in_lobby/u2/is_in_lobby"));
        Fragment waiting = current(game);
        assertTrue(waiting instanceof WaitingLobbyFragment);
        assertEquals("Waiting for Robin Carter to start the game",
                ((TextView) waiting.getView().findViewById(R.id.tv_waiting)).getText().toString());
        assertEquals("Robin Carter", ((TextView) waiting.getView().findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Bot 1", ((TextView) waiting.getView().findViewById(R.id.tv_name1)).getText().toString());

        // No idle is needed here: the write reaches the round_number listener before the
        // assertion.
        put("games/g1/points/round_number", 1);
        assertTrue(current(game) instanceof GameplayFragment);
    }

    @Test
    public void lobbyKeepsItsPlayersAndOneRoundListenerThroughPauseRestartAndANewView() {
        GameActivity game = join();
        controller.pause().resume();
        idle();
        // A player added after pause and resume still gets its slot, tv_name3, the fourth.
        put("games/g1/in_lobby/u3", new GamePlayerFriend("u3", "Priya Nair", "priya@example.com", "", true, 4L));
        assertEquals("Bot 1", text(current(game).getView(), R.id.tv_name1));
        assertEquals("Priya Nair", text(current(game).getView(), R.id.tv_name3));

        for (int i = 0; i < 2; i++) {
            controller.pause().stop().restart().start().resume();
            idle();
        }
        // Two full stop and restart cycles still leave one listener on round_number.
        assertEquals(1, listeners("games/g1/points/round_number"));

        Fragment waiting = current(game);
        // Detaching and attaching destroy and rebuild the fragment's view, which must then be
        // filled from the lobby again.
        game.getSupportFragmentManager().beginTransaction().detach(waiting).commitNow();
        game.getSupportFragmentManager().beginTransaction().attach(waiting).commitNow();
        idle();
        assertEquals("Bot 1", text(waiting.getView(), R.id.tv_name1));
    }

    @Test
    public void lobbyDeletedByTheCreatorClosesTheWaitingLobby() {
        GameActivity game = join();

        // The creator deleting the lobby reaches the waiting player as the whole game being
        // removed.
        put("games/g1", null);

        assertEquals(context.getString(R.string.lobby_deleted_creator), latestToast());
        assertTrue(game.isFinishing());
    }

    @Test
    public void requestForAGoneGameIsDroppedWithAToast() {
        // robinsLobby is not written, so g1 does not exist: no game screen opens and the request
        // is still deleted.
        assertNull(accept());

        assertEquals(context.getString(R.string.game_not_found), latestToast());
        assertNull(read("game_requests/u2"));
    }

    @Test
    public void backKeyLeavesTheLobbyWhichStays() {
        GameActivity game = join();

        game.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Leave Lobby?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertNull(read("games/g1/in_lobby/u2"));
        // Leaving removes only u2, and Robin stays the creator.
        assertEquals("u1", read("games/g1/game_creator"));
        assertTrue(game.isFinishing());
    }
}
