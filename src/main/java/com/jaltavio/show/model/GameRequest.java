package com.jaltavio.show.model;

/**
 * An invitation to a friend lobby, stored under game_requests/<invited uid>/<game id>; the person
 * fields are the inviting creator's.
 */
public class GameRequest extends Friend {
    private String game_id;

    /**
     * The database builds requests it reads through this constructor.
     */
    public GameRequest() {
    }

    /**
     * game_id comes first; the other four fields are the inviting creator's.
     */
    public GameRequest(String game_id, String firebase_userid, String full_name, String email, String profileImageUrl) {
        super(firebase_userid, full_name, email, profileImageUrl);
        this.game_id = game_id;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }
}
