package com.facebook;

/**
 * Test support for the Facebook SDK stand-in: the current access token lives in a static field,
 * which outlives one test under Robolectric.
 */
public class FacebookTestSupport {

    /**
     * Logs out, as in a fresh process.
     */
    public static void reset() {
        AccessToken.setCurrentAccessToken(null);
    }
}
