/*
 * Holds a player's Firebase user id, full name, email, profile image URL and time stamp. The
 * no-argument constructor and the get/set pairs let the Realtime Database read and write it, with
 * each key named after its getter.
 */
package com.jaltavio.show.model;

/**
 * A player as the friend lists, requests, lobbies and bots store it.
 */
public class Friend {
    private String firebase_userid;
    private String full_name;
    private String email;
    private String profileImageUrl;
    /**
     * Object rather than long, so it can hold the server placeholder before a write.
     */
    private Object time_stamp;

    public Friend() {
    }

    /**
     * Sets four of the five fields; time_stamp stays null until setTime_stamp is called, for
     * example with ServerValue.TIMESTAMP before writing.
     */
    public Friend(String firebase_userid, String full_name, String email, String profileImageUrl) {
        this.firebase_userid = firebase_userid;
        this.full_name = full_name;
        this.email = email;
        this.profileImageUrl = profileImageUrl;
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

    /**
     * ServerValue.TIMESTAMP when written, the server's time in ms when read.
     */
    public Object getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(Object time_stamp) {
        this.time_stamp = time_stamp;
    }
}
