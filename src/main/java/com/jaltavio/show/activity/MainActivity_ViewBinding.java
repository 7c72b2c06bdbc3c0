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
  protected T target;

  private View view2131230801;

  private View view2131230808;

  private View view2131230815;

  private View view2131230822;

  private View view2131230829;

  private View view2131230836;

  private View view2131230843;

  private View view2131230850;

  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_create_lobby, "field 'btn_create_lobby' and method 'onCreateLobbyClick'");
    target.btn_create_lobby = Utils.castView(view, R.id.btn_create_lobby, "field 'btn_create_lobby'", Button.class);
    view2131230801 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreateLobbyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_matchmaking, "field 'btn_matchmaking' and method 'onMatchMakingClick'");
    target.btn_matchmaking = Utils.castView(view, R.id.btn_matchmaking, "field 'btn_matchmaking'", Button.class);
    view2131230808 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMatchMakingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_friends, "field 'btn_friends' and method 'onFriendsClick'");
    target.btn_friends = Utils.castView(view, R.id.btn_friends, "field 'btn_friends'", Button.class);
    view2131230815 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFriendsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_view_profile, "field 'btn_view_profile' and method 'onProfileClick'");
    target.btn_view_profile = Utils.castView(view, R.id.btn_view_profile, "field 'btn_view_profile'", Button.class);
    view2131230822 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProfileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_howto, "field 'btn_howto' and method 'onHowToClick'");
    target.btn_howto = Utils.castView(view, R.id.btn_howto, "field 'btn_howto'", Button.class);
    view2131230829 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHowToClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'btn_share' and method 'onShareClick'");
    target.btn_share = Utils.castView(view, R.id.btn_share, "field 'btn_share'", Button.class);
    view2131230836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_buy, "field 'btn_buy' and method 'onBuyCLick'");
    target.btn_buy = Utils.castView(view, R.id.btn_buy, "field 'btn_buy'", Button.class);
    view2131230843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyCLick();
      }
    });
    target.bottom_sheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottom_sheet'", NestedScrollView.class);
    target.rv_game_requests = Utils.findRequiredViewAsType(source, R.id.rv_game_requests, "field 'rv_game_requests'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_join, "field 'tv_join' and method 'onJoinTextClick'");
    target.tv_join = Utils.castView(view, R.id.tv_join, "field 'tv_join'", TextView.class);
    view2131230850 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onJoinTextClick();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_subtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tv_subtitle'", TextView.class);
    target.cl_main = Utils.findRequiredViewAsType(source, R.id.cl_main, "field 'cl_main'", CoordinatorLayout.class);
    target.view_bottomdivider = Utils.findRequiredViewAsType(source, R.id.view_bottomdivider, "field 'view_bottomdivider'", View.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.ll_menu = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'll_menu'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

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

    view2131230801.setOnClickListener(null);
    view2131230801 = null;
    view2131230808.setOnClickListener(null);
    view2131230808 = null;
    view2131230815.setOnClickListener(null);
    view2131230815 = null;
    view2131230822.setOnClickListener(null);
    view2131230822 = null;
    view2131230829.setOnClickListener(null);
    view2131230829 = null;
    view2131230836.setOnClickListener(null);
    view2131230836 = null;
    view2131230843.setOnClickListener(null);
    view2131230843 = null;
    view2131230850.setOnClickListener(null);
    view2131230850 = null;

    this.target = null;
  }
}
