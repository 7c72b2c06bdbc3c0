// Stand-in for Google Play services' GoogleSignInClient (sign-in service, no real OAuth).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    /**
     * The action of the Intent that opens the account chooser.
     */
    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    /**
     * Start it for a result; GoogleSignIn.getSignedInAccountFromIntent reads the result's data.
     */
    public Intent getSignInIntent() {
        return new Intent(SIGN_IN_ACTION);
    }

    /**
     * The stand-in keeps no session (each sign-in answers the account of accounts.json), so there
     * is nothing to end.
     */
    public void signOut() {
    }
}
