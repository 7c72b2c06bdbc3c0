// Stand-in for Google Play services' GoogleSignInOptions (sign-in service, no real OAuth): the
// stand-in's sign-in takes no options, so only the default exists.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }
}
