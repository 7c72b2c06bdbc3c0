/*
 * Attaches ShowFragment to its layout. The constructor looks up eleven views by resource id,
 * stores them in the fragment's fields and routes taps on btn_next to onNextClick. unbind nulls
 * those fields, detaches the click listener and clears target. Any missing id or wrong view type
 * makes Utils throw IllegalStateException with the quoted field description.
 */
package com.jaltavio.show.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltavio.show.R;

public class ShowFragment_ViewBinding<T extends ShowFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the listener, which holds a reference to target.
     */
    private View btnNextView;

    public ShowFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // btn_next is fetched as a plain View first because it needs both the field assignment and
        // a click listener; castView then checks that it is a Button.
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onNextClick'");
        target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
        btnNextView = view;
        // Debounced, so a quick double tap on btn_next calls onNextClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClick();
            }
        });
        target.ll_results = Utils.findRequiredViewAsType(source, R.id.ll_results, "field 'll_results'", LinearLayout.class);
        target.tv_round = Utils.findRequiredViewAsType(source, R.id.tv_round, "field 'tv_round'", TextView.class);
        target.tv_cardpoints = Utils.findRequiredViewAsType(source, R.id.tv_cardpoints, "field 'tv_cardpoints'", TextView.class);
        target.tv_roundpoints = Utils.findRequiredViewAsType(source, R.id.tv_roundpoints, "field 'tv_roundpoints'", TextView.class);
        target.tv_totalpoints = Utils.findRequiredViewAsType(source, R.id.tv_totalpoints, "field 'tv_totalpoints'", TextView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_declaredby = Utils.findRequiredViewAsType(source, R.id.tv_declaredby, "field 'tv_declaredby'", TextView.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
        target.ll_winner = Utils.findRequiredViewAsType(source, R.id.ll_winner, "field 'll_winner'", LinearLayout.class);
        target.ll_winners = Utils.findRequiredViewAsType(source, R.id.ll_winners, "field 'll_winners'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btn_next = null;
        target.ll_results = null;
        target.tv_round = null;
        target.tv_cardpoints = null;
        target.tv_roundpoints = null;
        target.tv_totalpoints = null;
        target.tv_name = null;
        target.tv_declaredby = null;
        target.pb = null;
        target.ll_winner = null;
        target.ll_winners = null;

        // Detaching the listener matters because the view may outlive this binding and would
        // otherwise still call onNextClick on the fragment.
        btnNextView.setOnClickListener(null);
        btnNextView = null;

        this.target = null;
    }
}
