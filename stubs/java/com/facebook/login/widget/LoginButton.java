// Stand-in for the Facebook SDK's com.facebook.login.widget.LoginButton (sign-in service): a click
// starts the login of LoginManager from the hosting activity, answered to the callback last
// registered on this button.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The stand-in's login grants whatever is asked, so the permissions are not kept.
     */
    public void setReadPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (callbackManager != null) {
            LoginManager.getInstance().registerCallback(callbackManager, callback);
        }
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        LoginManager.getInstance().logIn((Activity) context);
        return true;
    }
}
