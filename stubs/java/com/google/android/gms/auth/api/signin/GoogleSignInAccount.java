// Stand-in for Google Play services' GoogleSignInAccount (sign-in service): the Google account
// of the settings file accounts.json.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import org.json.JSONObject;

public class GoogleSignInAccount {

    private final JSONObject account;

    GoogleSignInAccount(JSONObject account) {
        this.account = account;
    }

    public String getId() {
        return account.optString("id");
    }

    public String getGivenName() {
        return account.optString("given_name");
    }

    public String getFamilyName() {
        return account.optString("family_name");
    }

    public String getEmail() {
        return account.optString("email");
    }

    /**
     * Null when the account has no picture.
     */
    public Uri getPhotoUrl() {
        return account.has("photo_url") ? Uri.parse(account.optString("photo_url")) : null;
    }
}
