package com.jaltavio.show.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A move for the other players' screens to animate: "drop" with the new open card and the other
 * dropped cards, or "pick" with the picked open card (null for a card from the closed deck).
 */
public class AnimNode {
    private String player_id;
    private String animation_type;
    private Card top_open_card;
    // An empty map is not stored, so a drop of one card reads back without this key.
    private Map<String, Card> cards = new HashMap<>();

    /**
     * Firebase's DataSnapshot.getValue needs this no-arg constructor. The getter and setter names
     * fix the stored keys, e.g. getPlayer_id maps to player_id.
     */
    public AnimNode() {
    }

    /**
     * The map passed in replaces the default empty HashMap as is, so passing null leaves cards
     * null.
     */
    public AnimNode(String player_id, String animation_type, Card top_open_card, Map<String, Card> cards) {
        this.player_id = player_id;
        this.animation_type = animation_type;
        this.top_open_card = top_open_card;
        this.cards = cards;
    }

    public String getPlayer_id() {
        return player_id;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    public String getAnimation_type() {
        return animation_type;
    }

    public void setAnimation_type(String animation_type) {
        this.animation_type = animation_type;
    }

    public Card getTop_open_card() {
        return top_open_card;
    }

    public void setTop_open_card(Card top_open_card) {
        this.top_open_card = top_open_card;
    }

    public Map<String, Card> getCards() {
        return cards;
    }

    public void setCards(Map<String, Card> cards) {
        this.cards = cards;
    }
}
