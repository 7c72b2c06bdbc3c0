/*
 * Assigns CurrentFriendsFragment's three view fields from the inflated layout by id, failing if
 * any view is missing or has another type. unbind sets those fields back to null and drops the
 * target, so a second unbind throws IllegalStateException.
 */
package com.jaltavio.show.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltavio.show.R;

public class CurrentFriendsFragment_ViewBinding<T extends CurrentFriendsFragment> implements Unbinder {
  protected T target;

  public CurrentFriendsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.rv_current_friends = Utils.findRequiredViewAsType(source, R.id.rv_current_friends, "field 'rv_current_friends'", RecyclerView.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv_current_friends = null;
    target.tv_empty = null;
    target.pb = null;

    this.target = null;
  }
}
