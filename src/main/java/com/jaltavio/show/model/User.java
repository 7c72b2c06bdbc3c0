package com.jaltavio.show.model;

/**
 * A signed-in player's profile under users/<uid>, with the sign-in provider ("facebook" or
 * "google") and the account id that provider gave.
 */
public class User extends Friend {
    private String login_provider;
    /**
     * The id the provider gave, kept apart from the firebase_userid inherited from Friend.
     */
    private String loginprovider_id;

    public String getLogin_provider() {
        return login_provider;
    }

    public void setLogin_provider(String login_provider) {
        this.login_provider = login_provider;
    }

    public String getLoginprovider_id() {
        return loginprovider_id;
    }

    public void setLoginprovider_id(String loginprovider_id) {
        this.loginprovider_id = loginprovider_id;
    }
}
