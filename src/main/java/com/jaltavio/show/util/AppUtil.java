/*
 * Static helpers for a card game's screens: hiding the soft keyboard, building a standard 52-card
 * deck in fixed or shuffled order, and mapping a suit code to a drawable. Both deck builders fill
 * a fresh list through addAllCards. Its suit codes 1 to 4 are the same ones getCardTypeResource
 * turns into images.
 */
package com.jaltavio.show.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jaltavio.show.R;
import com.jaltavio.show.model.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppUtil {
    /**
     * Does nothing when view is null; otherwise asks the input method service to hide the keyboard
     * tied to the view's window, with no extra flags.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns a new list of all 52 cards in random order; each call builds and shuffles its own
     * list, so callers may change it freely.
     */
    public static List<Card> getInitialShuffledDeck() {
        List<Card> cards = new ArrayList<>();
        addAllCards(cards);
        // Uses the library's default source of randomness; shuffling a second time still leaves
        // every ordering equally likely.
        Collections.shuffle(cards);
        Collections.shuffle(cards);
        return cards;
    }

    /**
     * Returns a new list in the fixed order of addAllCards: spades ace to king, then diamonds,
     * clubs and hearts.
     */
    public static List<Card> getInitialDeck() {
        List<Card> cards = new ArrayList<>();
        addAllCards(cards);
        return cards;
    }

    // Full 52-card deck, suit by suit: 1 spade, 2 diamond, 3 club, 4 heart.
    private static void addAllCards(List<Card> cards) {
        // The last argument numbers the deck 1 to 52 and equals (second - 1) * 13 + third; for
        // example the queen of clubs is 2 * 13 + 12 = 38.
        cards.add(new Card("A", 1, 1, 1));
        cards.add(new Card("2", 1, 2, 2));
        cards.add(new Card("3", 1, 3, 3));
        cards.add(new Card("4", 1, 4, 4));
        cards.add(new Card("5", 1, 5, 5));
        cards.add(new Card("6", 1, 6, 6));
        cards.add(new Card("7", 1, 7, 7));
        cards.add(new Card("8", 1, 8, 8));
        cards.add(new Card("9", 1, 9, 9));
        cards.add(new Card("10", 1, 10, 10));
        cards.add(new Card("J", 1, 11, 11));
        cards.add(new Card("Q", 1, 12, 12));
        cards.add(new Card("K", 1, 13, 13));

        cards.add(new Card("A", 2, 1, 14));
        cards.add(new Card("2", 2, 2, 15));
        cards.add(new Card("3", 2, 3, 16));
        cards.add(new Card("4", 2, 4, 17));
        cards.add(new Card("5", 2, 5, 18));
        cards.add(new Card("6", 2, 6, 19));
        cards.add(new Card("7", 2, 7, 20));
        cards.add(new Card("8", 2, 8, 21));
        cards.add(new Card("9", 2, 9, 22));
        cards.add(new Card("10", 2, 10, 23));
        cards.add(new Card("J", 2, 11, 24));
        cards.add(new Card("Q", 2, 12, 25));
        cards.add(new Card("K", 2, 13, 26));

        cards.add(new Card("A", 3, 1, 27));
        cards.add(new Card("2", 3, 2, 28));
        cards.add(new Card("3", 3, 3, 29));
        cards.add(new Card("4", 3, 4, 30));
        cards.add(new Card("5", 3, 5, 31));
        cards.add(new Card("6", 3, 6, 32));
        cards.add(new Card("7", 3, 7, 33));
        cards.add(new Card("8", 3, 8, 34));
        cards.add(new Card("9", 3, 9, 35));
        cards.add(new Card("10", 3, 10, 36));
        cards.add(new Card("J", 3, 11, 37));
        cards.add(new Card("Q", 3, 12, 38));
        cards.add(new Card("K", 3, 13, 39));

        cards.add(new Card("A", 4, 1, 40));
        cards.add(new Card("2", 4, 2, 41));
        cards.add(new Card("3", 4, 3, 42));
        cards.add(new Card("4", 4, 4, 43));
        cards.add(new Card("5", 4, 5, 44));
        cards.add(new Card("6", 4, 6, 45));
        cards.add(new Card("7", 4, 7, 46));
        cards.add(new Card("8", 4, 8, 47));
        cards.add(new Card("9", 4, 9, 48));
        cards.add(new Card("10", 4, 10, 49));
        cards.add(new Card("J", 4, 11, 50));
        cards.add(new Card("Q", 4, 12, 51));
        cards.add(new Card("K", 4, 13, 52));
    }

    public static int getCardTypeResource(int cardType) {
        switch (cardType) {
            case 1:
                return R.drawable.spade;
            case 2:
                return R.drawable.diamond;
            case 3:
                return R.drawable.club;
            case 4:
                return R.drawable.heart;
            // Any code outside 1 to 4, such as 0 or 5, gets the ic_add drawable rather than an
            // error.
            default:
                return R.drawable.ic_add;

        }
    }
}
