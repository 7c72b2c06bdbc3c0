/*
 * Offers two sign-in paths that meet in signIn: the Facebook button's callback fetches the profile
 * with a Graph request, and Google's result arrives in onActivityResult. signIn finds or creates
 * the user's key, writes the profile there, copies it into SharedPreferences and opens
 * MainActivity with this activity's extras. Every failure path ends in onLoginFailed, which undoes
 * showProgress so the buttons work again.
 */
package com.jaltavio.show.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import butterknife.ButterKnife;

import com.jaltavio.show.MyApplication;
import com.jaltavio.show.R;
import com.jaltavio.show.adapter.OnBoardingAdapter;
import com.jaltavio.show.model.User;
import com.jaltavio.show.util.SharedPrefsUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONException;
import org.json.JSONObject;

import me.relex.circleindicator.CircleIndicator;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the onboarding tour and signs in with Facebook or Google; the provider account is mapped to
 * one users/<uid> entry, whose profile is stored before MainActivity opens.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Marks Google's sign-in result in onActivityResult; every other request code goes to the
     * Facebook callback manager.
     */
    private static final int RC_GOOGLE_SIGN_IN = 9001;

    LoginButton facebook_login;
    Button google_login;
    Button btn_fb;
    ProgressBar pb;
    ViewPager viewpager;
    CircleIndicator indicator;
    LinearLayout ll_main;

    private CallbackManager mCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come before any use of the view fields below; until then they are null.
        ButterKnife.bind(this);

        viewpager.setAdapter(new OnBoardingAdapter(getSupportFragmentManager()));
        indicator.setViewPager(viewpager);

        // Created before the callback is registered on it and before any result can reach
        // onActivityResult.
        mCallbackManager = CallbackManager.Factory.create();
        // email may be withheld, so the profile code reads it with optString, which gives an empty
        // string when the field is absent.
        facebook_login.setReadPermissions("email", "public_profile", "user_friends");
        facebook_login.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                requestFacebookProfile(loginResult);
            }

            @Override
            public void onCancel() {
                onLoginFailed();
            }

            @Override
            public void onError(FacebookException exception) {
                onLoginFailed();
            }
        });
    }

    /**
     * Disables both buttons first so a second sign-in can't start while one is pending, then lets
     * the SDK's LoginButton run the flow; the outcome arrives in the callback registered in
     * onCreate.
     */
    public void onFacebookLoginClick() {
        MyApplication.playSound(this, R.raw.button);
        showProgress();
        facebook_login.performClick();
    }

    public void onGoogleLoginClick() {
        MyApplication.playSound(this, R.raw.button);
        showProgress();
        // The result comes back to onActivityResult under RC_GOOGLE_SIGN_IN.
        startActivityForResult(GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN).getSignInIntent(),
                RC_GOOGLE_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data);
            // A cancelled result and a missing account both count as failure; a missing photo URL
            // is stored as an empty string.
            if (resultCode == RESULT_OK && account != null) {
                signIn("google", account.getId(), account.getGivenName(), account.getFamilyName(), account.getEmail(),
                        account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString());
            } else {
                onLoginFailed();
            }
        } else {
            // Lets the Facebook SDK complete a login started by facebook_login.
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void requestFacebookProfile(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object means the Graph request produced no profile.
                        if (object == null) {
                            onLoginFailed();
                            return;
                        }
                        try {
                            // id, first_name, last_name and picture.data.url are required:
                            // getString and getJSONObject throw JSONException when one is absent,
                            // and that fails the login.
                            signIn("facebook", object.getString("id"), object.getString("first_name"),
                                    object.getString("last_name"), object.optString("email"),
                                    object.getJSONObject("picture").getJSONObject("data").getString("url"));
                        } catch (JSONException e) {
                            onLoginFailed();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Asks for exactly the fields the callback reads, with picture supplying the nested url.
        parameters.putString("fields", "id,email,first_name,last_name,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Reuses the key of the user who signed in before with this provider account, else takes a
     * new one; updateChildren keeps the user's other children such as games_count.
     */
    private void signIn(final String provider, final String providerId, final String firstName,
                        final String lastName, final String email, final String imageUrl) {
        final DatabaseReference users = MyApplication.getFirebaseDatabase().getReference().child("users");
        // The query matches on provider id alone, so the loop also checks the provider name; if
        // several children match, the last one in the snapshot wins.
        users.orderByChild("loginprovider_id").equalTo(providerId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String uid = null;
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    if (provider.equals(child.getValue(User.class).getLogin_provider())) {
                        uid = child.getKey();
                    }
                }
                // No match: push() makes a fresh unique key on the client without writing
                // anything, and updateChildren below creates the entry.
                if (uid == null) {
                    uid = users.push().getKey();
                }
                final String userId = uid;
                // firebase_userid repeats the key inside the entry, and full_name joins the two
                // names with one space.
                Map<String, Object> user = new HashMap<>();
                user.put("firebase_userid", userId);
                user.put("full_name", firstName + " " + lastName);
                user.put("email", email);
                user.put("profileImageUrl", imageUrl);
                user.put("login_provider", provider);
                user.put("loginprovider_id", providerId);
                user.put("is_online", true);
                users.child(userId).updateChildren(user, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError != null) {
                            onLoginFailed();
                            return;
                        }
                        // Preferences are written only after the database write succeeds, so a
                        // failed write leaves the earlier local sign-in in place.
                        SharedPrefsUtil.saveString(LoginActivity.this, "PREFS_FIREBASE_USERID", userId);
                        SharedPrefsUtil.saveString(LoginActivity.this, "PREFS_FIRST_NAME", firstName);
                        SharedPrefsUtil.saveString(LoginActivity.this, "PREFS_LAST_NAME", lastName);
                        SharedPrefsUtil.saveString(LoginActivity.this, "PREFS_EMAIL", email);
                        SharedPrefsUtil.saveString(LoginActivity.this, "PREFS_PROFILE_IMAGE", imageUrl);
                        // Only a Facebook sign-in sets PREFS_FACEBOOK_ID; a Google sign-in leaves
                        // any earlier value as it was.
                        if (provider.equals("facebook")) {
                            SharedPrefsUtil.saveString(LoginActivity.this, "PREFS_FACEBOOK_ID", providerId);
                        }

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        // Extras this activity was started with are forwarded, so MainActivity
                        // still receives them after sign-in.
                        if (getIntent().getExtras() != null) {
                            intent.putExtras(getIntent().getExtras());
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        // Removes the login screen from the back stack, so back from MainActivity
                        // doesn't return here.
                        finish();
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                onLoginFailed();
            }
        });
    }

    private void showProgress() {
        pb.setVisibility(View.VISIBLE);
        btn_fb.setEnabled(false);
        google_login.setEnabled(false);
    }

    /**
     * Puts the controls back to their state before showProgress and shows a short failure toast.
     */
    private void onLoginFailed() {
        pb.setVisibility(View.GONE);
        btn_fb.setEnabled(true);
        google_login.setEnabled(true);
        Toast.makeText(this, getResources().getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts here.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
