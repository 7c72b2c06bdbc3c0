/*
 * Stores each of sixteen activity_main views in the matching MainActivity field, and gives eight
 * of them a click listener that calls the activity's handler. The views carrying listeners are
 * also kept in this object's own fields, since unbind needs them after the activity's fields are
 * nulled. unbind clears all sixteen fields, detaches the eight listeners and drops the target, so
 * it can run only once.
 */
package com.jaltavio.show.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltavio.show.R;

/**
 * Wires activity_main's views and the menu's click handlers into a MainActivity and undoes it in
 * unbind().
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Null once unbind has run, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Each of these eight fields holds a view with a listener, kept only so unbind can remove that
   * listener.
   */
  private View btnCreateLobbyView;

  private View btnMatchmakingView;

  private View btnFriendsView;

  private View btnViewProfileView;

  private View btnHowtoView;

  private View btnShareView;

  private View btnBuyView;

  private View tvJoinView;

  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener.
    View view;
    // findRequiredView throws if the id is absent from the layout; the description string names
    // the field and handler in that error.
    view = Utils.findRequiredView(source, R.id.btn_create_lobby, "field 'btn_create_lobby' and method 'onCreateLobbyClick'");
    // castView throws if the view is not a Button, so changing the widget type in the layout needs
    // the field's type changed to match.
    target.btn_create_lobby = Utils.castView(view, R.id.btn_create_lobby, "field 'btn_create_lobby'", Button.class);
    btnCreateLobbyView = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread has run its
    // re-enable step after the previous click, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreateLobbyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_matchmaking, "field 'btn_matchmaking' and method 'onMatchMakingClick'");
    target.btn_matchmaking = Utils.castView(view, R.id.btn_matchmaking, "field 'btn_matchmaking'", Button.class);
    btnMatchmakingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMatchMakingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_friends, "field 'btn_friends' and method 'onFriendsClick'");
    target.btn_friends = Utils.castView(view, R.id.btn_friends, "field 'btn_friends'", Button.class);
    btnFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFriendsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_view_profile, "field 'btn_view_profile' and method 'onProfileClick'");
    target.btn_view_profile = Utils.castView(view, R.id.btn_view_profile, "field 'btn_view_profile'", Button.class);
    btnViewProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProfileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_howto, "field 'btn_howto' and method 'onHowToClick'");
    target.btn_howto = Utils.castView(view, R.id.btn_howto, "field 'btn_howto'", Button.class);
    btnHowtoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHowToClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'btn_share' and method 'onShareClick'");
    target.btn_share = Utils.castView(view, R.id.btn_share, "field 'btn_share'", Button.class);
    btnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
    // The called method must match the activity's method name exactly, letter case included.
    view = Utils.findRequiredView(source, R.id.btn_buy, "field 'btn_buy' and method 'onBuyCLick'");
    target.btn_buy = Utils.castView(view, R.id.btn_buy, "field 'btn_buy'", Button.class);
    btnBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyCLick();
      }
    });
    // These two views get a field only, with no listener.
    target.bottom_sheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottom_sheet'", NestedScrollView.class);
    target.rv_game_requests = Utils.findRequiredViewAsType(source, R.id.rv_game_requests, "field 'rv_game_requests'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_join, "field 'tv_join' and method 'onJoinTextClick'");
    target.tv_join = Utils.castView(view, R.id.tv_join, "field 'tv_join'", TextView.class);
    tvJoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onJoinTextClick();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_subtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tv_subtitle'", TextView.class);
    target.cl_main = Utils.findRequiredViewAsType(source, R.id.cl_main, "field 'cl_main'", CoordinatorLayout.class);
    // Typed as plain View, so any widget in the layout passes the cast.
    target.view_bottomdivider = Utils.findRequiredViewAsType(source, R.id.view_bottomdivider, "field 'view_bottomdivider'", View.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.ll_menu = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'll_menu'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // From here the activity's view fields are null, so activity code that reaches them after
    // unbind hits a NullPointerException.
    target.btn_create_lobby = null;
    target.btn_matchmaking = null;
    target.btn_friends = null;
    target.btn_view_profile = null;
    target.btn_howto = null;
    target.btn_share = null;
    target.btn_buy = null;
    target.bottom_sheet = null;
    target.rv_game_requests = null;
    target.tv_join = null;
    target.tv_title = null;
    target.tv_subtitle = null;
    target.cl_main = null;
    target.view_bottomdivider = null;
    target.pb = null;
    target.ll_menu = null;

    // Removing each listener cuts the link from view to activity, so a view that outlives the
    // binding no longer calls into it.
    btnCreateLobbyView.setOnClickListener(null);
    btnCreateLobbyView = null;
    btnMatchmakingView.setOnClickListener(null);
    btnMatchmakingView = null;
    btnFriendsView.setOnClickListener(null);
    btnFriendsView = null;
    btnViewProfileView.setOnClickListener(null);
    btnViewProfileView = null;
    btnHowtoView.setOnClickListener(null);
    btnHowtoView = null;
    btnShareView.setOnClickListener(null);
    btnShareView = null;
    btnBuyView.setOnClickListener(null);
    btnBuyView = null;
    tvJoinView.setOnClickListener(null);
    tvJoinView = null;

    // Marks the binding as cleared for the check at the top.
    this.target = null;
  }
}
