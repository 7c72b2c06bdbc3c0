// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (sign-in service, no real OAuth):
// starts the login screen and turns its result into the current AccessToken of the Facebook
// account in accounts.json.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.DeviceAccounts;

import org.json.JSONObject;

import java.util.UUID;

public class LoginManager {

    /**
     * The action of the Intent that opens the login screen.
     */
    public static final String LOGIN_ACTION = "com.facebook.login.LOGIN";

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        onLoginResult(resultCode, callback);
                        return true;
                    }
                });
    }

    /**
     * The login screen's result comes back to the activity's onActivityResult with
     * CallbackManagerImpl.LOGIN_REQUEST_CODE.
     */
    public void logIn(Activity activity) {
        activity.startActivityForResult(new Intent(LOGIN_ACTION), CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    private void onLoginResult(int resultCode, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        JSONObject account = DeviceAccounts.facebook();
        if (account == null) {
            callback.onError(new FacebookException("No Facebook account on this device"));
            return;
        }
        // The token string is a random UUID rather than one Facebook issued; only the user id
        // comes from the account.
        AccessToken accessToken = new AccessToken(UUID.randomUUID().toString(), account.optString("id"));
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
    }
}
