package com.jaltavio.show.model;

import java.util.Map;

/**
 * A player of a finished round, with the hand left at the show.
 */
public class FriendResult extends Friend {
    /**
     * The hand left at the show; null until set.
     */
    private Map<String, Card> player_cards;

    public Map<String, Card> getPlayer_cards() {
        return player_cards;
    }

    public void setPlayer_cards(Map<String, Card> player_cards) {
        this.player_cards = player_cards;
    }
}
