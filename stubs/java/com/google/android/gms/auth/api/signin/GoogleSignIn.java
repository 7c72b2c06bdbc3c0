// Stand-in for Google Play services' GoogleSignIn (sign-in service, no real OAuth): the account
// chooser's answer is the "google" account of the settings file accounts.json at the classpath
// root (stubs/resources).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class GoogleSignIn {

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * The signed-in account for the account chooser's result data; null when data is null (the
     * chooser was cancelled) or the device has no Google account.
     */
    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) {
        // The SDK returns a Task here and fails it instead of giving null.
        if (data == null) {
            return null;
        }
        InputStream in = GoogleSignIn.class.getClassLoader().getResourceAsStream("accounts.json");
        if (in == null) {
            return null;
        }
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        try {
            JSONObject account = new JSONObject(scanner.hasNext() ? scanner.next() : "{}").optJSONObject("google");
            return account == null ? null : new GoogleSignInAccount(account);
        } catch (JSONException e) {
            throw new IllegalStateException("accounts.json is not valid JSON", e);
        } finally {
            scanner.close();
        }
    }
}
