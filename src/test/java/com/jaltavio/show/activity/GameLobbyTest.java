/*
 * Exercises the lobby that a signed-in creator opens from the menu. createLobby signs in u1 with
 * one current friend u2, clicks the menu's create-lobby button and builds GameActivity from the
 * Intent that was started, so each test begins with the lobby fragment on screen. Tests invite the
 * friend, add bots, remove an invite through a confirm dialog, and fill in minimum points and
 * rounds before pressing START. They then read back the game under games/<id>, the entries under
 * game_requests, and the fragment shown. click and confirm idle after each action, so database
 * writes and fragment swaps settle before assertions.
 */
package com.jaltavio.show.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltavio.show.AppTestBase;
import com.jaltavio.show.R;
import com.jaltavio.show.fragment.GameLobbyFragment;
import com.jaltavio.show.fragment.GameplayFragment;
import com.jaltavio.show.model.Friend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static com.google.firebase.database.DatabaseTestSupport.listeners;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friend lobby: CREATE LOBBY, invites, bots, the START checks and the deal, and the creator's back
 * key.
 */
public class GameLobbyTest extends AppTestBase {

    @Test
    public void createLobbyInviteAddBotRemoveInviteAndStart() {
        // Creating the lobby alone writes the game with u1 as creator and already in the lobby.
        GameActivity game = createLobby();
        String games = "games/" + game.getGameId();
        assertEquals("u1", read(games + "/game_creator"));
        assertEquals(true, read(games + "/in_lobby/u1/is_in_lobby"));

        View lobby = current(game).getView();
        // Row 0 of the lobby's friends list is u2, the only friend seeded by createLobby.
        click(((RecyclerView) lobby.findViewById(R.id.rv_current_friends)).getChildAt(0).findViewById(R.id.btn_accept));
        assertEquals(game.getGameId(), read("game_requests/u2/" + game.getGameId() + "/game_id"));
        // An invitee starts in the lobby with is_in_lobby false until they join.
        assertEquals(false, read(games + "/in_lobby/u2/is_in_lobby"));
        // START stays disabled while any invited player has not joined.
        assertFalse(lobby.findViewById(R.id.btn_start).isEnabled());

        click(lobby.findViewById(R.id.btn_addbot));
        // Bots join at once under keys of the form _bot1.
        assertEquals(true, read(games + "/in_lobby/_bot1/is_in_lobby"));

        click(lobby.findViewById(R.id.iv_remove1));
        // Removing the invite asks first; the exact message text is checked so the wrong dialog
        // fails the test.
        confirm("Remove invite?");
        assertNull(read("game_requests/u2/" + game.getGameId()));
        assertNull(read(games + "/in_lobby/u2"));
        // With u2's request and lobby entry gone, everyone left has joined, so START is enabled
        // again.
        assertTrue(lobby.findViewById(R.id.btn_start).isEnabled());

        start(lobby, "20", "3");
        // Starting opens round 1 and switches the screen to gameplay.
        assertEquals(1L, read(games + "/points/round_number"));
        assertTrue(current(game) instanceof GameplayFragment);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void startDealsFiveDistinctCardsEachOpenCardDeckAndSequenceLoop() {
        GameActivity game = createLobby();
        String games = "games/" + game.getGameId();
        View lobby = current(game).getView();
        click(((RecyclerView) lobby.findViewById(R.id.rv_current_friends)).getChildAt(0).findViewById(R.id.btn_accept));
        // Setting u2's flag to true stands for the invitee joining, which START requires.
        put(games + "/in_lobby/u2/is_in_lobby", true);
        click(lobby.findViewById(R.id.btn_addbot));
        click(lobby.findViewById(R.id.btn_addbot));
        // Four players with 25 minimum points over 2 rounds.
        start(lobby, "25", "2");

        Map<String, Object> state = (Map<String, Object>) read(games);
        Map<String, Object> inLobby = (Map<String, Object>) state.get("in_lobby");
        Set<String> players = inLobby.keySet();
        // The four lobby keys are the players: u1, u2 and two bots.
        assertEquals(4, players.size());
        Set<Object> seen = new HashSet<>();
        for (String player : players) {
            Map<String, Map<String, Object>> hand = (Map<String, Map<String, Object>>) ((Map<String, Object>) inLobby.get(player)).get("player_cards");
            assertEquals(5, hand.size());
            for (Map<String, Object> card : hand.values()) {
                // Set.add returns false for a repeat, so one card id dealt twice fails here.
                assertTrue(seen.add(card.get("id")));
            }
            // Every player starts the first round with 0 points.
            assertEquals(0L, ((Map<String, Object>) state.get("points")).get(player));
        }
        Map<String, Object> open = (Map<String, Object>) state.get("top_open_card");
        // The test pins the first open card's count_value at 10 or more.
        assertTrue((Long) open.get("count_value") >= 10);
        assertTrue(seen.add(open.get("id")));
        for (Object card : ((Map<String, Object>) state.get("close_deck")).values()) {
            assertTrue(seen.add(((Map<String, Object>) card).get("id")));
        }
        // Hands (4 × 5 = 20), the open card (1) and the close deck must make 52 distinct ids, so
        // the whole deck is used with no repeats and the close deck holds 31.
        assertEquals(52, seen.size());

        Map<String, Object> sequence = (Map<String, Object>) state.get("player_sequence");
        // player_sequence maps each player to the next, with one entry per player.
        assertEquals(players, sequence.keySet());
        Set<Object> visited = new HashSet<>();
        Object player = state.get("turn_player_id");
        // Following the map four steps from the turn player visits each player once and returns to
        // the start, so the order is a single loop through all four.
        for (int i = 0; i < 4; i++) {
            assertTrue(visited.add(player));
            player = sequence.get(player);
        }
        assertEquals(state.get("turn_player_id"), player);
        // min_points sits at the game level, while total_rounds sits under points.
        assertEquals(25L, state.get("min_points"));
        assertEquals(2L, read(games + "/points/total_rounds"));
        // Starting counts one game played for the creator.
        assertEquals(1L, read("users/u1/games_count/games_played"));
    }

    @Test
    public void rebindingAFriendKeepsOneOnlineListener() {
        // The online flag exists before the lobby opens, so the friend row's first bind attaches
        // an online listener.
        put("users/u2/is_online", true);
        createLobby();
        // Rewriting u2's email rebinds the row; only one online listener may remain afterwards.
        put("friends/u1/current_friends/u2/email", "jamie@example.com");
        assertEquals(1, listeners("users/u2/is_online"));
    }

    @Test
    public void startRefusesEmptyZeroOrDecimalMinPointsAndRounds() {
        GameActivity game = createLobby();
        View lobby = current(game).getView();
        // A bot makes START enabled, so only the field checks can stop the start.
        click(lobby.findViewById(R.id.btn_addbot));
        String minPoints = context.getString(R.string.min_pts);
        String rounds = context.getString(R.string.tot_rounds);

        // Empty and zero minimum points share one toast, and so do empty and zero rounds.
        start(lobby, "", "3");
        assertEquals(minPoints, latestToast());
        start(lobby, "0", "3");
        assertEquals(minPoints, latestToast());
        start(lobby, "20", "");
        assertEquals(rounds, latestToast());
        start(lobby, "20", "0");
        assertEquals(rounds, latestToast());
        // A decimal gets its own toast, different from the empty or zero case.
        start(lobby, "2.5", "3");
        assertEquals(context.getString(R.string.nodecimal_minpoints), latestToast());
        start(lobby, "20", ".5");
        assertEquals(context.getString(R.string.nodecimal_round), latestToast());

        // No refused attempt writes round data or leaves the lobby.
        assertNull(read("games/" + game.getGameId() + "/points"));
        assertTrue(current(game) instanceof GameLobbyFragment);
    }

    @Test
    public void backKeyDeletesTheLobbyAndItsRequests() {
        GameActivity game = createLobby();
        click(((RecyclerView) current(game).getView().findViewById(R.id.rv_current_friends)).getChildAt(0).findViewById(R.id.btn_accept));

        // The creator's back key asks to delete the lobby instead of just closing it.
        game.onBackPressed();
        confirm("Delete Lobby?");

        // Deleting removes the game and the request sent to the invitee.
        assertNull(read("games/" + game.getGameId()));
        assertNull(read("game_requests/u2"));
        assertEquals(context.getString(R.string.lobby_deleted), latestToast());
        assertTrue(game.isFinishing());
    }

    /** Robin with friend Jamie opens CREATE LOBBY in the menu. */
    private GameActivity createLobby() {
        // createLobby signs in u1 and seeds friend u2 before the menu is built, so the lobby's
        // friends list has u2 in row 0.
        signIn("u1", "Robin", "Carter", "robin.carter@example.com");
        put("friends/u1/current_friends/u2", new Friend("u2", "Jamie Lee", "jamie.lee@example.com", ""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        click(main.findViewById(R.id.btn_create_lobby));
        // The Intent the menu recorded is used to build the game screen, carrying whatever the
        // menu put on it.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return game;
    }

    /**
     * Both fields take raw strings, so empty and decimal text can reach the START checks.
     */
    private static void start(View lobby, String minPoints, String rounds) {
        ((EditText) lobby.findViewById(R.id.et_minpoints)).setText(minPoints);
        ((EditText) lobby.findViewById(R.id.et_totalrounds)).setText(rounds);
        click(lobby.findViewById(R.id.btn_start));
    }

    /**
     * Every click is followed by idle, so writes, dialogs and fragment swaps have finished before
     * the next step.
     */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void confirm(String message) {
        // The cast assumes the support-library AlertDialog; a framework dialog would throw
        // ClassCastException.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Pressing the positive button confirms, and click idles so the confirmed action finishes.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
