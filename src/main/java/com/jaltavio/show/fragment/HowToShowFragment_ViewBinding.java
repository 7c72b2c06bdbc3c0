/*
 * Binds the views of the HowToShowFragment layout to that fragment's fields and sends clicks on
 * the next button to its onNextClick method. The constructor looks up each view by id under source
 * and fails if a view is missing or has the wrong type. unbind nulls every bound field and
 * detaches the click listener. It can run only once, because it clears target.
 */
package com.jaltavio.show.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltavio.show.R;

public class HowToShowFragment_ViewBinding<T extends HowToShowFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can take the click listener back off the same button after the fragment's
   * own field is cleared.
   */
  private View btnNextView;

  public HowToShowFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onNextClick'");
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    target.ll_results = Utils.findRequiredViewAsType(source, R.id.ll_results, "field 'll_results'", LinearLayout.class);
    target.tv_round = Utils.findRequiredViewAsType(source, R.id.tv_round, "field 'tv_round'", TextView.class);
    target.tv_declaredby = Utils.findRequiredViewAsType(source, R.id.tv_declaredby, "field 'tv_declaredby'", TextView.class);
    target.tv_cardpoints = Utils.findRequiredViewAsType(source, R.id.tv_cardpoints, "field 'tv_cardpoints'", TextView.class);
    target.tv_roundpoints = Utils.findRequiredViewAsType(source, R.id.tv_roundpoints, "field 'tv_roundpoints'", TextView.class);
    target.tv_totalpoints = Utils.findRequiredViewAsType(source, R.id.tv_totalpoints, "field 'tv_totalpoints'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.ll_winners = Utils.findRequiredViewAsType(source, R.id.ll_winners, "field 'll_winners'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of this method, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_next = null;
    target.ll_results = null;
    target.tv_round = null;
    target.tv_declaredby = null;
    target.tv_cardpoints = null;
    target.tv_roundpoints = null;
    target.tv_totalpoints = null;
    target.tv_name = null;
    target.ll_winners = null;

    // Removing the listener drops the anonymous class's reference to the fragment, so the button
    // no longer reaches it.
    btnNextView.setOnClickListener(null);
    btnNextView = null;

    this.target = null;
  }
}
