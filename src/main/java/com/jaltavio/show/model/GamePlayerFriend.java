/*
 * Models one lobby player: the person fields from Friend plus whether that player has joined. The
 * timestamp is stored through Friend's inherited setter.
 */
package com.jaltavio.show.model;

/**
 * A player entry under a game's in_lobby: false while an invite is pending, true once in the
 * lobby.
 */
public class GamePlayerFriend extends Friend {
    private boolean is_in_lobby;

    public GamePlayerFriend() {
    }

    /**
     * Copies the four person fields from friend, which must not be null, into the full
     * constructor.
     */
    public GamePlayerFriend(Friend friend, boolean is_in_lobby, Object time_stamp) {
        this(friend.getFirebase_userid(), friend.getFull_name(), friend.getEmail(), friend.getProfileImageUrl(),
                is_in_lobby, time_stamp);
    }

    public GamePlayerFriend(String firebase_userid, String full_name, String email, String profileImageUrl,
                            boolean is_in_lobby, Object time_stamp) {
        super(firebase_userid, full_name, email, profileImageUrl);
        this.is_in_lobby = is_in_lobby;
        setTime_stamp(time_stamp);
    }

    public boolean getIs_in_lobby() {
        return is_in_lobby;
    }

    public void setIs_in_lobby(boolean is_in_lobby) {
        this.is_in_lobby = is_in_lobby;
    }
}
