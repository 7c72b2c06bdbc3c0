/*
 * Looks up the login screen's views by id inside a source view and stores them on the target
 * activity's fields. It also attaches debounced click listeners to the two login buttons, which
 * call the activity's handlers. unbind() nulls every field, detaches both listeners and clears the
 * target, so a second unbind() throws.
 */
package com.jaltavio.show.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltavio.show.R;
import com.facebook.login.widget.LoginButton;

import me.relex.circleindicator.CircleIndicator;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * Held so unbind() can detach the click listener.
   */
  private View googleLoginView;

  /**
   * Plays the same role as googleLoginView, for the Facebook button.
   */
  private View btnFbView;

  /**
   * Each required lookup throws if the id is missing or its view has another type, so a layout
   * lacking any of these ids fails here.
   */
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.facebook_login = Utils.findRequiredViewAsType(source, R.id.facebook_login, "field 'facebook_login'", LoginButton.class);
    // One lookup feeds both the field and the listener, and the description names both for the
    // error message.
    view = Utils.findRequiredView(source, R.id.google_login, "field 'google_login' and method 'onGoogleLoginClick'");
    target.google_login = Utils.castView(view, R.id.google_login, "field 'google_login'", Button.class);
    googleLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoogleLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fb, "field 'btn_fb' and method 'onFacebookLoginClick'");
    target.btn_fb = Utils.castView(view, R.id.btn_fb, "field 'btn_fb'", Button.class);
    btnFbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFacebookLoginClick();
      }
    });
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind() already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.facebook_login = null;
    target.google_login = null;
    target.btn_fb = null;
    target.pb = null;
    target.viewpager = null;
    target.indicator = null;
    target.ll_main = null;

    // The anonymous listeners capture the target, so they are removed before the view references
    // are dropped.
    googleLoginView.setOnClickListener(null);
    googleLoginView = null;
    btnFbView.setOnClickListener(null);
    btnFbView = null;

    this.target = null;
  }
}
