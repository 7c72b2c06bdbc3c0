/*
 * Connects FacebookSearchFriendsFragment to its layout. The constructor looks up each view by id,
 * casts it into the matching fragment field, and attaches click handlers that call the fragment's
 * cancel, invite and connect methods. unbind reverses this by nulling the fields and removing the
 * listeners, so the views no longer point back to the fragment. The constructor must run before
 * the fragment reads any view field.
 */
package com.jaltavio.show.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltavio.show.R;
import com.facebook.login.widget.LoginButton;

public class FacebookSearchFriendsFragment_ViewBinding<T extends FacebookSearchFriendsFragment> implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    protected T target;

    /**
     * The clickable views are kept here so unbind can still remove their listeners after the
     * fragment's fields are cleared.
     */
    private View imgCancelView;

    private View btnInviteView;

    private View btnConnectView;

    @UiThread
    public FacebookSearchFriendsFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A required view that is absent from the layout makes this call fail with an error naming
        // the field, rather than leaving the field null.
        target.rv_friend_results = Utils.findRequiredViewAsType(source, R.id.rv_friend_results, "field 'rv_friend_results'", RecyclerView.class);
        target.et_query = Utils.findRequiredViewAsType(source, R.id.et_query, "field 'et_query'", EditText.class);
        // Views with click handlers are fetched untyped first, so the same reference fills the
        // typed field and receives the listener.
        view = Utils.findRequiredView(source, R.id.img_cancel, "field 'img_cancel' and method 'onCancelClick'");
        target.img_cancel = Utils.castView(view, R.id.img_cancel, "field 'img_cancel'", ImageView.class);
        imgCancelView = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCancelClick();
            }
        });
        target.img_search = Utils.findRequiredViewAsType(source, R.id.img_search, "field 'img_search'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_invite, "field 'btn_invite' and method 'onClickFacebookInvite'");
        target.btn_invite = Utils.castView(view, R.id.btn_invite, "field 'btn_invite'", Button.class);
        btnInviteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickFacebookInvite();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_connect, "field 'btn_connect' and method 'onClickFacebookConnect'");
        target.btn_connect = Utils.castView(view, R.id.btn_connect, "field 'btn_connect'", Button.class);
        btnConnectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickFacebookConnect();
            }
        });
        target.tv_nofriends = Utils.findRequiredViewAsType(source, R.id.tv_nofriends, "field 'tv_nofriends'", TextView.class);
        target.tv_connect = Utils.findRequiredViewAsType(source, R.id.tv_connect, "field 'tv_connect'", TextView.class);
        target.rl_search = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rl_search'", RelativeLayout.class);
        target.ll_notloggedin = Utils.findRequiredViewAsType(source, R.id.ll_notloggedin, "field 'll_notloggedin'", LinearLayout.class);
        target.ll_loggedin = Utils.findRequiredViewAsType(source, R.id.ll_loggedin, "field 'll_loggedin'", LinearLayout.class);
        target.facebook_login = Utils.findRequiredViewAsType(source, R.id.facebook_login, "field 'facebook_login'", LoginButton.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rv_friend_results = null;
        target.et_query = null;
        target.img_cancel = null;
        target.img_search = null;
        target.btn_invite = null;
        target.btn_connect = null;
        target.tv_nofriends = null;
        target.tv_connect = null;
        target.rl_search = null;
        target.ll_notloggedin = null;
        target.ll_loggedin = null;
        target.facebook_login = null;
        target.pb = null;

        // Removing the listeners breaks the link from each view to the fragment through the
        // anonymous handlers.
        imgCancelView.setOnClickListener(null);
        imgCancelView = null;
        btnInviteView.setOnClickListener(null);
        btnInviteView = null;
        btnConnectView.setOnClickListener(null);
        btnConnectView = null;

        this.target = null;
    }
}
