/*
 * Looks up the three views in a source view and stores them in the target's fields, then nulls
 * them again when unbind runs.
 */
package com.jaltavio.show.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltavio.show.R;

/**
 * Binds GameActivity's container, root and progress bar.
 */
public class GameActivity_ViewBinding<T extends GameActivity> implements Unbinder {
  protected T target;

  public GameActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type.
    target.fl_content = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'fl_content'", FrameLayout.class);
    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is null after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fl_content = null;
    target.ll_main = null;
    target.pb = null;

    this.target = null;
  }
}
