/*
 * Lets a user find friends from the Facebook account linked to the app, or connect an account
 * first. onCreateView binds the views and applies theme colors, then calls init when an access
 * token already exists or shows the login panel otherwise. A login goes through the callback
 * registered in showFacebookLogin, which calls setFacebookData to fetch and store the user's
 * Facebook id and then init. init wires the query box and calls loadFriends, whose Graph request
 * builds the adapter that the text watcher filters. The view fields are filled by the binding
 * class, so they are null until binding has run.
 */
package com.jaltavio.show.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.jaltavio.show.MyApplication;
import com.jaltavio.show.R;
import com.jaltavio.show.activity.FriendActivity;
import com.jaltavio.show.adapter.FacebookFriendsAdapter;
import com.jaltavio.show.model.FacebookFriend;
import com.jaltavio.show.util.AppUtil;
import com.jaltavio.show.util.SharedPrefsUtil;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSearchFriendsFragment extends Fragment {

    /**
     * Assigned by the binding class from layout ids; package-private so that class can write them
     * directly.
     */
    RecyclerView rv_friend_results;
    EditText et_query;
    ImageView img_cancel;
    ImageView img_search;
    Button btn_invite;
    Button btn_connect;
    TextView tv_nofriends;
    TextView tv_connect;
    RelativeLayout rl_search;
    LinearLayout ll_notloggedin;
    LinearLayout ll_loggedin;
    LoginButton facebook_login;
    ProgressBar pb;

    /**
     * Created only when the friends request returns a JSON body, and null before that, which is
     * why the text watcher checks it before filtering.
     */
    FacebookFriendsAdapter mAdapter;
    /**
     * Created on the first showProgressDialog call and reused after that.
     */
    ProgressDialog pd;

    public static FacebookSearchFriendsFragment newInstance() {
        final FacebookSearchFriendsFragment fragment = new FacebookSearchFriendsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        final View view = inflater.inflate(R.layout.fragment_facebook_search_friend, container, false);
        // Binding must come before setColors and the token check, because both read the bound
        // views.
        ButterKnife.bind(this, view);

        setColors();

        // A token from an earlier session skips the login panel and loads friends straight away.
        if(AccessToken.getCurrentAccessToken() != null){
            init();
        }else{
            showFacebookLogin();
        }


        return view;

    }

    private void showFacebookLogin(){
        rl_search.setVisibility(View.GONE);
        rv_friend_results.setVisibility(View.GONE);
        ll_loggedin.setVisibility(View.GONE);
        ll_notloggedin.setVisibility(View.VISIBLE);


        // Requests the user_friends permission along with the profile ones, which the /friends
        // call in loadFriends relies on.
        facebook_login.setReadPermissions("email", "public_profile", "user_friends");
        // The callback manager belongs to the hosting activity, so this fragment must sit in a
        // FriendActivity or the cast throws ClassCastException.
        facebook_login.registerCallback(((FriendActivity)getActivity()).getmCallbackManager(),
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        // Without a token there is nothing to query with, so the connect button is
                        // restored for another attempt instead of going on.
                        if(loginResult.getAccessToken()!=null) {
                            setFacebookData(loginResult);
                        }else{
                            pb.setVisibility(View.GONE);
                            // Brings back the connect button that onClickFacebookConnect hid.
                            btn_connect.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancel() {
                        pb.setVisibility(View.GONE);
                        btn_connect.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), getResources().getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        pb.setVisibility(View.GONE);
                        btn_connect.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), getResources().getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The connect button always gets a fixed color, while the other views take colors saved in
     * shared preferences; Color.parseColor throws IllegalArgumentException if a saved string is
     * not a valid color. The casts require both button backgrounds to be GradientDrawable shapes.
     */
    private void setColors(){
        GradientDrawable drawable = (GradientDrawable) btn_connect.getBackground();
        drawable.setColor(Color.parseColor( "#3b5998" ));
        btn_invite.setTextColor( Color.parseColor(SharedPrefsUtil.getTextColor(getActivity())));
        drawable = (GradientDrawable) btn_invite.getBackground();
        drawable.setColor( Color.parseColor( SharedPrefsUtil.getPrimaryColor(getActivity())));
        img_search.setColorFilter( Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        img_cancel.setColorFilter( Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        et_query.setTextColor( Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_nofriends.setTextColor( Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_connect.setTextColor( Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        et_query.setHintTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundSecondaryTextColor(getActivity())));
    }

    /**
     * Switches to the logged-in panel, attaches the query box listeners and then requests the
     * friends list. It is reached either from onCreateView with an existing token or from
     * setFacebookData after a fresh login.
     */
    private void init(){
        ll_loggedin.setVisibility(View.VISIBLE);
        ll_notloggedin.setVisibility(View.GONE);

        et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for any other
                // action leaves it to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtil.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
                    if (!et_query.getText().toString().isEmpty()){
                    }

                    return true;
                }
                return false;
            }
        });
        et_query.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke: typing "an" calls filter("an") and shows the
                // cancel icon, while clearing the box calls filter("") and hides it. Before the
                // friends list arrives mAdapter is null, so neither branch runs.
                if (s!=null && s.toString().length() > 0 && mAdapter != null){
                    img_cancel.setVisibility(View.VISIBLE);
                    mAdapter.filter(s.toString());
                }else if (s != null && mAdapter != null){
                    img_cancel.setVisibility(View.GONE);
                    mAdapter.filter("");
                }
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void afterTextChanged(Editable s) {

            }
        });

        et_query.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the keyboard as soon as the query box loses focus.
                if(!hasFocus)
                    AppUtil.hideKeyboard(getActivity(), et_query);
            }
        });



        loadFriends();

    }

    /**
     * Asks the Graph API, with the current token, for the friends of the Facebook id that
     * setFacebookData saved, and builds a new adapter from the parsed reply. A reply without a
     * JSON body and an empty friends list both end in the same layout: no-friends text shown, list
     * and search bar hidden.
     */
    public void loadFriends(){
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/"+SharedPrefsUtil.getString(getActivity(), "PREFS_FACEBOOK_ID")+"/friends",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                    /* handle the result */
                        if(response!=null && response.getJSONObject()!=null) {

                            Gson gson = MyApplication.getGson();
                            // Gson maps the whole response object onto FacebookFriend; getData
                            // returns the list of friends that the adapter shows.
                            FacebookFriend ff = gson.fromJson(response.getJSONObject().toString(), FacebookFriend.class);

                            rv_friend_results.setHasFixedSize(true);
                            rv_friend_results.setLayoutManager(new LinearLayoutManager(getActivity()));
                            mAdapter = new FacebookFriendsAdapter(getActivity(), ff.getData());
                            rv_friend_results.setAdapter(mAdapter);

                            // The results layout is set first and then overridden just below when
                            // the list is empty.
                            tv_nofriends.setVisibility(View.GONE);
                            rv_friend_results.setVisibility(View.VISIBLE);
                            rl_search.setVisibility(View.VISIBLE);
                            ll_notloggedin.setVisibility(View.GONE);
                            ll_loggedin.setVisibility(View.VISIBLE);

                            if(ff.getData().size()==0){
                                tv_nofriends.setVisibility(View.VISIBLE);
                                rv_friend_results.setVisibility(View.GONE);
                                rl_search.setVisibility(View.GONE);
                            }

                        }else{
                            tv_nofriends.setVisibility(View.VISIBLE);
                            rv_friend_results.setVisibility(View.GONE);
                            rl_search.setVisibility(View.GONE);
                        }
                    }
                }
        );

        // executeAsync returns at once; the callback runs later, and only then does mAdapter
        // become non-null.
        request.executeAsync();
    }


    /**
     * Hides this button and clicks the SDK LoginButton, whose callback from showFacebookLogin
     * shows the button again on cancel, error or a missing token.
     */
    public void onClickFacebookConnect(){
        MyApplication.playSound(getActivity(), R.raw.button);
        btn_connect.setVisibility(View.GONE);
        facebook_login.performClick();  //<-- call facebook button performClick()
    }

    public void onClickFacebookInvite(){
        MyApplication.playSound(getActivity(), R.raw.button);
        // Does nothing when the share dialog cannot show link content or the activity is
        // finishing. The shared link is the app's store page, built from the package name.
        if (ShareDialog.canShow(ShareLinkContent.class) && !getActivity().isFinishing()) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id="+ getActivity().getPackageName()))
                    .build();
            ShareDialog shareDialog = new ShareDialog(getActivity());
            shareDialog.show(linkContent);
        }
    }

    /**
     * One dialog is reused, with message and cancel flag reset on each call; nothing happens when
     * the fragment has no activity or the activity is finishing.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (pd == null) {
                pd = new ProgressDialog(getActivity());
            }
            pd.setMessage(message);
            pd.setCancelable(cancelable);
            pd.show();
        }
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    public void onCancelClick(){
        MyApplication.playSound(getActivity(), R.raw.button);
        // Clearing the text fires the text watcher, which resets the filter to "" and hides the
        // cancel icon.
        et_query.setText("");
    }


    /**
     * Fetches the new user's profile with the fresh token, saves the id under PREFS_FACEBOOK_ID
     * and only then calls init, because loadFriends builds its request path from that saved id.
     */
    private void setFacebookData(final LoginResult loginResult)
    {
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, final GraphResponse response) {
                        if(response!=null && response.getJSONObject()!=null) {
                            String fb_id = null;
                            try {
                                fb_id = response.getJSONObject().getString("id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            SharedPrefsUtil.saveString(getActivity(), "PREFS_FACEBOOK_ID", fb_id);

                            init();
                        }else{
                            pb.setVisibility(View.GONE);
                            btn_connect.setVisibility(View.VISIBLE);
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Limits the reply to these fields; of them, only id is read in the callback.
        parameters.putString("fields", "id,email,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }



}
