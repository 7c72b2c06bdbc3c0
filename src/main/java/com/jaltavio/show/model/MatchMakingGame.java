/*
 * Carries a match-making lobby's creator id and name, its timestamp and whether it is still open,
 * as plain getters and setters with no checks or defaults.
 */
package com.jaltavio.show.model;

/**
 * The fields of a match_making/<id> lobby that a player looking for a game reads.
 */
public class MatchMakingGame {
    private String game_creator;
    private String game_creator_name;
    /**
     * Boxed, so it stays null when no value is set, unlike is_available, which defaults to false.
     */
    private Long time_stamp;
    private boolean is_available;

    public String getGame_creator() {
        return game_creator;
    }

    public void setGame_creator(String game_creator) {
        this.game_creator = game_creator;
    }

    public String getGame_creator_name() {
        return game_creator_name;
    }

    public void setGame_creator_name(String game_creator_name) {
        this.game_creator_name = game_creator_name;
    }

    public Long getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(Long time_stamp) {
        this.time_stamp = time_stamp;
    }

    public boolean getIs_available() {
        return is_available;
    }

    public void setIs_available(boolean is_available) {
        this.is_available = is_available;
    }
}
