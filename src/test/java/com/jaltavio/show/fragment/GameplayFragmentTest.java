package com.jaltavio.show.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltavio.show.AppTestBase;
import com.jaltavio.show.R;
import com.jaltavio.show.activity.GameActivity;
import com.jaltavio.show.model.Card;
import com.jaltavio.show.model.GamePlayerFriend;
import com.jaltavio.show.view.CardViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import static com.google.firebase.database.DatabaseTestSupport.listeners;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Play a round: drop a set of equal cards, pick the open or a closed card, the turn passes along
 * the sequence; bots play on the creator's device; show needs a hand at or below the min points.
 * The helpers here set up games for the chat and results tests too.
 */
public class GameplayFragmentTest extends AppTestBase {

    /**
     * The last argument numbers the card across types, 13 per type. card(2, 12) is 13 + 12 = 25,
     * keyed "card_25" as the asserted keys show.
     */
    static Card card(int type, int value) {
        return new Card(String.valueOf(value), type, value, (type - 1) * 13 + value);
    }

    /**
     * Keyed by card number, so a repeated card keeps one entry.
     */
    static Map<String, Card> hand(Card... cards) {
        Map<String, Card> map = new HashMap<>();
        for (Card c : cards) {
            map.put(c.getCard_number(), c);
        }
        return map;
    }

    /**
     * Writes games/g as its creator c1 (Jamie Lee) dealt round 1 of rounds with min points 10:
     * players (named by their ids) with hands, each followed in the sequence by the next, the
     * first to move, the queen of diamonds open and three closed cards.
     */
    static void putGame(String g, int rounds, Object... playersAndHands) {
        put("games/" + g + "/game_creator", "c1");
        put("games/" + g + "/game_creator_name", "Jamie Lee");
        put("games/" + g + "/min_points", 10);
        // Arguments come in (id, hand) pairs. Each player's sequence entry is the next id, and the
        // last wraps to the first: u1 → _bot1 → c1 → u1.
        for (int i = 0; i < playersAndHands.length; i += 2) {
            String uid = (String) playersAndHands[i];
            put("games/" + g + "/in_lobby/" + uid, new GamePlayerFriend(uid, uid, "", "", true, 1L));
            put("games/" + g + "/in_lobby/" + uid + "/player_cards", playersAndHands[i + 1]);
            put("games/" + g + "/points/" + uid, 0);
            put("games/" + g + "/player_sequence/" + uid, playersAndHands[(i + 2) % playersAndHands.length]);
        }
        put("games/" + g + "/turn_player_id", playersAndHands[0]);
        put("games/" + g + "/top_open_card", card(2, 12));
        put("games/" + g + "/close_deck", hand(card(3, 7), card(3, 8), card(3, 9)));
        put("games/" + g + "/points/total_rounds", rounds);
        put("games/" + g + "/points/round_number", 1);
    }

    /** Opens game g as a player who accepted its request (MainActivity's intent). */
    static ActivityController<GameActivity> joined(Context context, String g) {
        Intent intent = new Intent(context, GameActivity.class).putExtra(GameActivity.INTENT_EXTRA_GAMEID, g);
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        // A second of idle time lets the delayed steps after opening run.
        idleFor(1000);
        return controller;
    }

    static GameActivity join(Context context, String g) {
        return joined(context, g).get();
    }

    /** Creates a friend lobby (MainActivity's CREATE LOBBY intent), adds a bot and starts it. */
    static GameActivity createWithBot() {
        // Built without a game id extra, so the activity creates a lobby.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        idle();
        click(activity, R.id.btn_addbot);
        click(activity, R.id.btn_start);
        return activity;
    }

    static View view(GameActivity activity, int id) {
        return current(activity).getView().findViewById(id);
    }

    /** Clicks a view the player sees (an action of vf_actions only while it is displayed). */
    static void click(GameActivity activity, int id) {
        View view = view(activity, id);
        // Fails rather than clicking a hidden view.
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
        idle();
    }

    private static void clickCard(GameActivity activity, String cardNumber) {
        RecyclerView cards = (RecyclerView) view(activity, R.id.rv_cards);
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            CardViewHolder holder = (CardViewHolder) cards.findViewHolderForAdapterPosition(i);
            if (holder.getCard().getCard_number().equals(cardNumber)) {
                holder.getRoot_view().performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(cardNumber + " not in hand");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cards(String path) {
        Map<String, Object> cards = (Map<String, Object>) read(path);
        // A missing node reads as an empty map, so keys() of a removed deck is "[]".
        return cards == null ? new HashMap<String, Object>() : cards;
    }

    private static String keys(String path) {
        // Sorted as strings, so "card_18" comes before "card_5".
        return new TreeSet<>(cards(path).keySet()).toString();
    }

    private static String topCard(String game) {
        return (String) cards(game + "/top_open_card").get("card_number");
    }

    @Test
    public void dropPairPickOpenCardPassesTurnAlongSequence() {
        signIn("u1", "Robin", "Carter", "robin.carter@example.com");
        putGame("g1", 3, "u1", hand(card(1, 5), card(2, 5), card(3, 13), card(4, 2), card(4, 3)),
                "_bot1", hand(card(1, 1)), "c1", hand(card(1, 2)));
        GameActivity activity = join(context, "g1");

        // Selecting one five drops both fives, card_5 and card_18, leaving 39, 41 and 42.
        clickCard(activity, "card_5");
        click(activity, R.id.btn_drop_card);
        assertEquals("[card_39, card_41, card_42]", keys("games/g1/in_lobby/u1/player_cards"));
        assertEquals("Pick the open card or a closed card", ((TextView) view(activity, R.id.tv_instruction)).getText().toString());
        click(activity, R.id.rl_top_open_card);
        click(activity, R.id.btn_pick_card);

        // The open queen, card_25, joined the hand.
        assertEquals("[card_25, card_39, card_41, card_42]", keys("games/g1/in_lobby/u1/player_cards"));
        // one five is open now, the other went to the open deck
        String top = topCard("games/g1");
        assertTrue(top.equals("card_5") || top.equals("card_18"));
        assertEquals(top.equals("card_5") ? "[card_18]" : "[card_5]", keys("games/g1/open_deck"));
        // The turn moves to the next player in the sequence.
        assertEquals("_bot1", read("games/g1/turn_player_id"));
        assertEquals("Waiting for your turn", ((TextView) view(activity, R.id.tv_instruction)).getText().toString());
        idleFor(7000); // the bot's turn is the creator's device's to play, not this one's
        assertEquals("[card_1]", keys("games/g1/in_lobby/_bot1/player_cards"));
        assertEquals("_bot1", read("games/g1/turn_player_id"));
    }

    @Test
    public void closedPickTakesFromDeckAndRefillsItWithTheLastCard() {
        signIn("u1", "Robin", "Carter", "robin.carter@example.com");
        putGame("g1", 3, "u1", hand(card(1, 5), card(2, 6), card(3, 13)), "c1", hand(card(1, 1)));
        GameActivity activity = join(context, "g1");

        // Dropping card_39 leaves card_5 and card_19, and the pick adds one of the closed cards
        // 33, 34 and 35.
        clickCard(activity, "card_39");
        click(activity, R.id.btn_drop_card);
        click(activity, R.id.ll_top_close_card);
        click(activity, R.id.btn_pick_card);
        Map<String, Object> myCards = cards("games/g1/in_lobby/u1/player_cards");
        Map<String, Object> closed = cards("games/g1/close_deck");
        assertEquals(3, myCards.size());
        assertEquals(2, closed.size());
        for (String c : new String[]{"card_33", "card_34", "card_35"}) {
            // Each closed card ends up in exactly one place.
            assertTrue(c, myCards.containsKey(c) ^ closed.containsKey(c));
        }
        // The old open queen goes to the open deck, and the dropped card becomes the open card.
        assertEquals("[card_25]", keys("games/g1/open_deck"));
        assertEquals("card_39", topCard("games/g1"));
        assertEquals("c1", read("games/g1/turn_player_id"));

        // the last closed card: the open deck and the open card become the closed deck
        put("games/g1/close_deck", hand(card(4, 1)));
        put("games/g1/turn_player_id", "u1");
        clickCard(activity, "card_5");
        click(activity, R.id.btn_drop_card);
        click(activity, R.id.ll_top_close_card);
        click(activity, R.id.btn_pick_card);
        // card(4, 1) is 40. The previous open card_39 and the open deck's card_25 form the new
        // closed deck, while the just-dropped card_5 stays open.
        assertTrue(cards("games/g1/in_lobby/u1/player_cards").containsKey("card_40"));
        assertEquals("[card_25, card_39]", keys("games/g1/close_deck"));
        assertNull(read("games/g1/open_deck"));
        assertEquals("card_5", topCard("games/g1"));
    }

    @Test
    public void declareShowOnlyAtOrBelowMinPoints() {
        signIn("u1", "Robin", "Carter", "robin.carter@example.com");
        // 5 + 6 = 11 points, over the 10 set by putGame.
        putGame("g1", 3, "u1", hand(card(1, 5), card(2, 6)), "c1", hand(card(1, 1)));
        GameActivity activity = join(context, "g1");

        click(activity, R.id.btn_decalre_show);
        assertEquals("You can declare show only with 10 points or less in hand", latestToast());
        assertNull(read("games/g1/show_by"));

        // Swapping the six for another five gives 5 + 5 = 10, which is allowed.
        put("games/g1/in_lobby/u1/player_cards/card_19", null);
        put("games/g1/in_lobby/u1/player_cards/card_18", card(2, 5));
        click(activity, R.id.btn_decalre_show);
        assertTrue(current(activity) instanceof ShowFragment);
        assertEquals("u1", ((Map<?, ?>) read("games/g1/show_by/u1")).get("firebase_userid"));
    }

    /** In a narrow window the hand scrolls: not every card is laid out. */
    @Test
    @Config(qualifiers = "w200dp")
    public void handListensOnceThroughRestartsAndShowCountsCardsOutOfView() {
        signIn("u1", "Robin", "Carter", "robin.carter@example.com");
        // Five cards worth 1 + 1 + 1 + 1 + 2 = 6, within 10, yet more than the narrow list lays
        // out.
        putGame("g1", 3, "u1", hand(card(1, 1), card(2, 1), card(3, 1), card(4, 1), card(1, 2)), "c1", hand(card(1, 5)));
        ActivityController<GameActivity> controller = joined(context, "g1");
        for (int i = 0; i < 2; i++) {
            // Full stop and restart cycles, twice, must not add listeners to the hand.
            controller.pause().stop().restart().start().resume();
            idle();
        }
        // One adapter: its child and its value listener.
        assertEquals(2, listeners("games/g1/in_lobby/u1/player_cards"));

        GameActivity activity = controller.get();
        // Some cards are out of view, yet show still passes, so the total counts every card in the
        // hand.
        assertTrue(((RecyclerView) view(activity, R.id.rv_cards)).getChildCount() < 5);
        click(activity, R.id.btn_decalre_show);
        assertTrue(current(activity) instanceof ShowFragment);
    }

    @Test
    public void botDropsHighestSetAndPicksOnCreatorsDevice() {
        signIn("u1", "Robin", "Carter", "robin.carter@example.com");
        GameActivity activity = createWithBot();
        String g = "games/" + activity.getGameId();
        idleFor(7000); // the bot moves first, on the dealt hand
        assertEquals("u1", read(g + "/turn_player_id"));

        // three fours (12) outweigh a ten; the open ten matches the ten kept, so the bot takes it
        put(g + "/in_lobby/_bot1/player_cards", hand(card(1, 4), card(2, 4), card(3, 4), card(4, 10), card(4, 2)));
        put(g + "/open_deck", null);
        put(g + "/top_open_card", card(3, 10));
        put(g + "/turn_player_id", "_bot1");
        // The drop is written before any wait, leaving card_41 (4, 2) and card_49 (4, 10).
        assertEquals("[card_41, card_49]", keys(g + "/in_lobby/_bot1/player_cards"));
        assertEquals(2, cards(g + "/open_deck").size());
        idleFor(4000);
        // Within 4000 ms the bot takes the open ten, card_36, and a four becomes the open card.
        assertEquals("[card_36, card_41, card_49]", keys(g + "/in_lobby/_bot1/player_cards"));
        assertEquals(4, ((Number) cards(g + "/top_open_card").get("count_value")).intValue());
        assertEquals("u1", read(g + "/turn_player_id"));

        // a pair of fives (10) ties a ten: the single card goes; an open nine fits nothing: closed
        put(g + "/in_lobby/_bot1/player_cards", hand(card(1, 5), card(2, 5), card(4, 10), card(3, 8)));
        put(g + "/top_open_card", card(2, 9));
        put(g + "/close_deck", hand(card(3, 1), card(3, 2)));
        put(g + "/turn_player_id", "_bot1");
        idleFor(2000);
        Map<String, Object> botCards = cards(g + "/in_lobby/_bot1/player_cards");
        assertEquals(4, botCards.size());
        // The fives are card_5 and card_18 and the eight is card_34. The ten went out and one
        // closed card came in, so the bot holds 4 cards.
        assertTrue(botCards.keySet().containsAll(Arrays.asList("card_5", "card_18", "card_34")));
        assertEquals(1, cards(g + "/close_deck").size());
        // The open nine, card_22, moved to the open deck, and the dropped ten card_49 is now open.
        assertTrue(cards(g + "/open_deck").containsKey("card_22"));
        assertEquals("card_49", topCard(g));
        assertEquals("u1", read(g + "/turn_player_id"));
    }
}
