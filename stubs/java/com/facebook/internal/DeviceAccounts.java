// Part of the Facebook SDK stand-in (sign-in service): reads the device's Facebook account from the
// settings file accounts.json at the classpath root (stubs/resources).
package com.facebook.internal;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public final class DeviceAccounts {

    private DeviceAccounts() {
    }

    /**
     * The "facebook" object of accounts.json (id, name, first_name, last_name, email, picture,
     * friends), or null when the device has no Facebook account.
     */
    public static JSONObject facebook() {
        InputStream in = DeviceAccounts.class.getClassLoader().getResourceAsStream("accounts.json");
        if (in == null) {
            return null;
        }
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        try {
            return new JSONObject(scanner.hasNext() ? scanner.next() : "{}").optJSONObject("facebook");
        } catch (JSONException e) {
            throw new IllegalStateException("accounts.json is not valid JSON", e);
        } finally {
            scanner.close();
        }
    }
}
