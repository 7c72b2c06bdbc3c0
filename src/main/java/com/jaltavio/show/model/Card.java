package com.jaltavio.show.model;

/**
 * One playing card. type is the suit (1 spade, 2 diamond, 3 club, 4 heart), count_value the points
 * it is worth and id its place in the 52-card deck.
 */
public class Card {
    private String display_value;
    private int type;
    private int count_value;
    private int id;

    /**
     * Required for Firebase to build cards from snapshots.
     */
    public Card() {
    }

    /**
     * Takes id as given; getCard_number depends on it.
     */
    public Card(String display_value, int type, int count_value, int id) {
        this.display_value = display_value;
        this.type = type;
        this.count_value = count_value;
        this.id = id;
    }

    public String getDisplay_value() {
        return display_value;
    }

    public void setDisplay_value(String display_value) {
        this.display_value = display_value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount_value() {
        return count_value;
    }

    public void setCount_value(int count_value) {
        this.count_value = count_value;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The key a card is stored under in hands and decks.
     */
    public String getCard_number() {
        return "card_" + id;
    }
}
