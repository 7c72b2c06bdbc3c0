/*
 * Connects the fragment's @BindView fields to the inflated layout. The constructor looks up all
 * eighteen views by id and assigns them to the target's fields. unbind sets those fields back to
 * null and drops the target, so the bindings can be cleared only once.
 */
package com.jaltavio.show.fragment;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltavio.show.R;

public class WaitingLobbyFragment_ViewBinding<T extends WaitingLobbyFragment> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType throws if the id is missing from source or the view has the wrong
   * class. The quoted field name is there only for that error message.
   */
  public WaitingLobbyFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_name1 = Utils.findRequiredViewAsType(source, R.id.tv_name1, "field 'tv_name1'", TextView.class);
    target.tv_name2 = Utils.findRequiredViewAsType(source, R.id.tv_name2, "field 'tv_name2'", TextView.class);
    target.tv_name3 = Utils.findRequiredViewAsType(source, R.id.tv_name3, "field 'tv_name3'", TextView.class);
    target.tv_name4 = Utils.findRequiredViewAsType(source, R.id.tv_name4, "field 'tv_name4'", TextView.class);
    target.tv_name5 = Utils.findRequiredViewAsType(source, R.id.tv_name5, "field 'tv_name5'", TextView.class);
    target.tv_waiting = Utils.findRequiredViewAsType(source, R.id.tv_waiting, "field 'tv_waiting'", TextView.class);
    target.iv_profile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'iv_profile'", ImageView.class);
    target.iv_profile1 = Utils.findRequiredViewAsType(source, R.id.iv_profile1, "field 'iv_profile1'", ImageView.class);
    target.iv_profile2 = Utils.findRequiredViewAsType(source, R.id.iv_profile2, "field 'iv_profile2'", ImageView.class);
    target.iv_profile3 = Utils.findRequiredViewAsType(source, R.id.iv_profile3, "field 'iv_profile3'", ImageView.class);
    target.iv_profile4 = Utils.findRequiredViewAsType(source, R.id.iv_profile4, "field 'iv_profile4'", ImageView.class);
    target.iv_profile5 = Utils.findRequiredViewAsType(source, R.id.iv_profile5, "field 'iv_profile5'", ImageView.class);
    target.pb1 = Utils.findRequiredViewAsType(source, R.id.pb1, "field 'pb1'", ProgressBar.class);
    target.pb2 = Utils.findRequiredViewAsType(source, R.id.pb2, "field 'pb2'", ProgressBar.class);
    target.pb3 = Utils.findRequiredViewAsType(source, R.id.pb3, "field 'pb3'", ProgressBar.class);
    target.pb4 = Utils.findRequiredViewAsType(source, R.id.pb4, "field 'pb4'", ProgressBar.class);
    target.pb5 = Utils.findRequiredViewAsType(source, R.id.pb5, "field 'pb5'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind on the same object fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field lets the views be garbage-collected once the fragment's view is gone; the
    // fragment must not use them after this point.
    target.tv_name = null;
    target.tv_name1 = null;
    target.tv_name2 = null;
    target.tv_name3 = null;
    target.tv_name4 = null;
    target.tv_name5 = null;
    target.tv_waiting = null;
    target.iv_profile = null;
    target.iv_profile1 = null;
    target.iv_profile2 = null;
    target.iv_profile3 = null;
    target.iv_profile4 = null;
    target.iv_profile5 = null;
    target.pb1 = null;
    target.pb2 = null;
    target.pb3 = null;
    target.pb4 = null;
    target.pb5 = null;

    // Clearing target is what arms the guard above against repeated unbind calls.
    this.target = null;
  }
}
