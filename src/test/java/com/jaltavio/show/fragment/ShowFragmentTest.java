/*
 * Checks the results screen that follows a show declaration: each player's round and total points,
 * the round title, the winners, and what the next button does for the creator and for a joined
 * player. Games are written straight into games/<id> with the GameplayFragmentTest helpers
 * putGame, hand and card, then opened by join, or by createWithBot for the creator. Declaring
 * means setting hands and clicking the show button. results turns the rows into a sorted map so
 * that each case compares as one string, and scored adds c1's 4 earlier points and a show_by entry
 * before joining.
 */
package com.jaltavio.show.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltavio.show.AppTestBase;
import com.jaltavio.show.R;
import com.jaltavio.show.activity.GameActivity;
import com.jaltavio.show.model.Card;
import com.jaltavio.show.model.Friend;

import org.junit.Test;

import java.util.Map;
import java.util.TreeMap;

import static com.jaltavio.show.fragment.GameplayFragmentTest.card;
import static com.jaltavio.show.fragment.GameplayFragmentTest.click;
import static com.jaltavio.show.fragment.GameplayFragmentTest.hand;
import static com.jaltavio.show.fragment.GameplayFragmentTest.join;
import static com.jaltavio.show.fragment.GameplayFragmentTest.putGame;
import static com.jaltavio.show.fragment.GameplayFragmentTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Results: the round is scored against the declarer, the creator plays the next round with the
 * totals carried or finishes the game, the others follow.
 */
public class ShowFragmentTest extends AppTestBase {

    /** Each player's "round points / total points" as the results screen shows them. */
    private static Map<String, String> results(GameActivity activity) {
        // ll_results holds one row per player, each with tv_name, tv_roundpoints and
        // tv_totalpoints.
        LinearLayout rows = (LinearLayout) view(activity, R.id.ll_results);
        // TreeMap sorts by name, so the string form does not depend on the order in which rows are
        // drawn.
        Map<String, String> results = new TreeMap<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Two rows with the same name would overwrite each other, so every fixture uses
            // distinct names.
            results.put(text(row, R.id.tv_name), text(row, R.id.tv_roundpoints) + "/" + text(row, R.id.tv_totalpoints));
        }
        return results;
    }

    /** Results of game g with u1 a joined player, c1 holding 4 points from earlier rounds. */
    private Map<String, String> scored(String g, String showBy, Object... playersAndHands) {
        // playersAndHands alternates a player id with that player's hand, and null stands for a
        // player without cards.
        putGame(g, 3, playersAndHands);
        // c1's carried 4 makes its total differ from its round points; for example -1 this round
        // gives 3.
        put("games/" + g + "/points/c1", 4);
        // A show_by entry is what puts a joining player on the results screen, as the last test
        // shows when clearing it returns to gameplay.
        put("games/" + g + "/show_by/" + showBy, new Friend(showBy, showBy, "", ""));
        return results(join(context, g));
    }

    @Test
    public void creatorPlaysNextRoundsWithTotalsCarriedThenFinishes() {
        signIn("u1", "Robin", "Carter", "robin.carter@example.com");
        GameActivity activity = GameplayFragmentTest.createWithBot(); // 3 rounds, min points 20
        String g = "games/" + activity.getGameId();
        idleFor(7000); // the bot moves first
        // u1 holds 1 and 2 against the bot's 13 and 12, so u1 is alone at the lowest and takes +2
        // while the bot takes -1.
        declare(activity, g, hand(card(1, 1), card(1, 2)), hand(card(3, 13), card(3, 12)));
        assertEquals("Round 1", ((TextView) view(activity, R.id.tv_round)).getText().toString());
        assertEquals("{Bot 1=-1/-1, Robin Carter=2/2}", results(activity).toString());
        assertEquals("PLAY NEXT ROUND", ((Button) view(activity, R.id.btn_next)).getText().toString());
        // Only the creator's button reads PLAY NEXT ROUND. Clicking it deals again and writes
        // round 2 with the totals.
        click(activity, R.id.btn_next);

        assertTrue(current(activity) instanceof GameplayFragment);
        // Points keep the running totals (2 and -1), show_by is cleared and the bot gets a fresh
        // hand of 5.
        assertEquals(2L, read(g + "/points/round_number"));
        assertEquals(2L, read(g + "/points/u1"));
        assertEquals(-1L, read(g + "/points/_bot1"));
        assertNull(read(g + "/show_by"));
        assertEquals(5, ((Map<?, ?>) read(g + "/in_lobby/_bot1/player_cards")).size());
        // u1 starts round 2, while the bot moves first in rounds 1 and 3.
        assertEquals("u1", read(g + "/turn_player_id"));

        declare(activity, g, hand(card(1, 3)), hand(card(3, 1)));
        // The bot is lowest with 1 against 3, so u1 takes -2 (2 - 2 = 0) and the bot +2 (-1 + 2 =
        // 1).
        assertEquals("{Bot 1=2/1, Robin Carter=-2/0}", results(activity).toString());
        click(activity, R.id.btn_next);
        assertEquals(3L, read(g + "/points/round_number"));
        assertEquals(0L, read(g + "/points/u1"));
        assertEquals(1L, read(g + "/points/_bot1"));

        idleFor(7000); // the bot moves first again
        declare(activity, g, hand(card(1, 1)), hand(card(1, 13)));
        // After the third of 3 rounds the title changes and the totals are 2 for Robin and 0 for
        // the bot.
        assertEquals("Final result", ((TextView) view(activity, R.id.tv_round)).getText().toString());
        assertEquals("{Bot 1=-1/0, Robin Carter=2/2}", results(activity).toString());
        LinearLayout winners = (LinearLayout) view(activity, R.id.ll_winners);
        // One winner here, Robin, with 2 against the bot's 0.
        assertEquals(1, winners.getChildCount());
        assertEquals("Robin Carter", ((TextView) winners.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("FINISH", ((Button) view(activity, R.id.btn_next)).getText().toString());
        click(activity, R.id.btn_next);

        // The creator's FINISH deletes the whole game.
        assertNull(read(g));
        assertTrue(activity.isFinishing());
    }

    /** Sets the creator's (u1) and the bot's hands and declares show on u1's turn. */
    private static void declare(GameActivity activity, String g, Map<String, Card> mine, Map<String, Card> bots) {
        // Writing both hands just before the click fixes what each player holds when show is
        // declared.
        put(g + "/in_lobby/u1/player_cards", mine);
        put(g + "/in_lobby/_bot1/player_cards", bots);
        click(activity, R.id.btn_decalre_show);
        assertTrue(current(activity) instanceof ShowFragment);
    }

    @Test
    public void roundIsScoredAgainstTheDeclarer() {
        // Every case joins as u1 with c1 carrying 4, so c1's total is its round points plus 4; for
        // example 2 gives 6.
        signIn("u1", "Robin", "Carter", "robin.carter@example.com");
        // the declarer alone lowest: +2, every other -1
        assertEquals("{c1=-1/3, p3=-1/-1, u1=2/2}", scored("g1", "u1",
                "u1", hand(card(1, 1), card(1, 2)), "c1", hand(card(1, 5), card(2, 5)), "p3", hand(card(1, 13))).toString());
        // the declarer not lowest: -2, the lowest +2, below the declarer +1, level or above -1
        assertEquals("{c1=2/6, p3=1/1, p4=-1/-1, p5=-1/-1, u1=-2/-2}", scored("g2", "u1",
                "u1", hand(card(1, 6)), "c1", hand(card(1, 3)), "p3", hand(card(1, 5)),
                "p4", hand(card(2, 6)), "p5", hand(card(1, 9))).toString());
        // a tie for lowest: +2 each
        assertEquals("{c1=2/6, p3=2/2, p4=1/1, u1=-2/-2}", scored("g3", "u1",
                "u1", hand(card(1, 5)), "c1", hand(card(1, 2)), "p3", hand(card(2, 2)), "p4", hand(card(1, 4))).toString());
        // the declarer tied for lowest still takes -2
        assertEquals("{c1=2/6, p3=-1/-1, u1=-2/-2}", scored("g4", "u1",
                "u1", hand(card(1, 4)), "c1", hand(card(2, 4)), "p3", hand(card(1, 9))).toString());
        // a player without cards counts 0
        assertEquals("{c1=-1/3, p3=2/2, u1=-2/-2}", scored("g5", "u1",
                "u1", hand(card(1, 1)), "c1", hand(card(1, 5)), "p3", null).toString());
    }

    @Test
    public void othersWaitForTheCreatorFollowIntoNextRoundAndFinish() {
        signIn("u1", "Robin", "Carter", "robin.carter@example.com");
        // A game of two rounds made by c1 with u1 joined; c1's show_by puts u1 on the results of
        // round 1.
        putGame("g1", 2, "c1", hand(card(1, 1)), "u1", hand(card(1, 2)));
        put("games/g1/show_by/c1", new Friend("c1", "Jamie Lee", "", ""));
        GameActivity activity = join(context, "g1");
        Button next = (Button) view(activity, R.id.btn_next);
        assertEquals("Waiting for Jamie Lee to start the next round", next.getText().toString());
        // Only the creator moves the game on, so a joined player's button is disabled and names
        // who to wait for.
        assertFalse(next.isEnabled());

        // the creator deals round 2
        put("games/g1/show_by", null);
        put("games/g1/in_lobby/u1/player_cards", hand(card(2, 2)));
        // The joined player goes back to gameplay as soon as round_number changes, here to 2 of 2.
        put("games/g1/points/round_number", 2);
        assertTrue(current(activity) instanceof GameplayFragment);
        assertEquals("Round: 2/2", ((TextView) view(activity, R.id.tv_round)).getText().toString());

        put("games/g1/show_by/c1", new Friend("c1", "Jamie Lee", "", ""));
        // In the last round a joined player's button also reads FINISH.
        assertEquals("FINISH", ((Button) view(activity, R.id.btn_next)).getText().toString());
        click(activity, R.id.btn_next);
        assertTrue(activity.isFinishing());
        // A joined player's FINISH closes only its own screen; the game stays in the database.
        assertNotNull(read("games/g1"));
    }
}
