package com.jaltavio.show.model;

/**
 * An invitation to a friend lobby, stored under game_requests/<invited uid>/<game id>; the person
 * fields are the inviting creator's.
 */
public class GameRequest {
    private String game_id;
    private String firebase_userid;
    private String full_name;
    private String email;
    private String profileImageUrl;

    public GameRequest() {
    }

    public GameRequest(String game_id, String firebase_userid, String full_name, String email, String profileImageUrl) {
        this.game_id = game_id;
        this.firebase_userid = firebase_userid;
        this.full_name = full_name;
        this.email = email;
        this.profileImageUrl = profileImageUrl;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getFirebase_userid() {
        return firebase_userid;
    }

    public void setFirebase_userid(String firebase_userid) {
        this.firebase_userid = firebase_userid;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }
}
