/*
 * Connects a MatchMakingFragment to its inflated layout. The constructor looks up sixteen views by
 * resource id in the given root view and stores each one in the fragment's matching field, and
 * unbind sets those same fields back to null. The stored target links the two steps, and a null
 * target marks bindings that are already cleared, so unbind can run only once.
 */
package com.jaltavio.show.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltavio.show.R;

public class MatchMakingFragment_ViewBinding<T extends MatchMakingFragment> implements Unbinder {
    protected T target;

    public MatchMakingFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another class makes Utils throw an
        // IllegalStateException whose message includes the quoted field description.
        target.iv_profile1 = Utils.findRequiredViewAsType(source, R.id.iv_profile1, "field 'iv_profile1'", ImageView.class);
        target.iv_profile2 = Utils.findRequiredViewAsType(source, R.id.iv_profile2, "field 'iv_profile2'", ImageView.class);
        target.iv_profile3 = Utils.findRequiredViewAsType(source, R.id.iv_profile3, "field 'iv_profile3'", ImageView.class);
        target.iv_profile4 = Utils.findRequiredViewAsType(source, R.id.iv_profile4, "field 'iv_profile4'", ImageView.class);
        target.iv_profile5 = Utils.findRequiredViewAsType(source, R.id.iv_profile5, "field 'iv_profile5'", ImageView.class);
        target.iv_profile6 = Utils.findRequiredViewAsType(source, R.id.iv_profile6, "field 'iv_profile6'", ImageView.class);
        target.tv_name1 = Utils.findRequiredViewAsType(source, R.id.tv_name1, "field 'tv_name1'", TextView.class);
        target.tv_name2 = Utils.findRequiredViewAsType(source, R.id.tv_name2, "field 'tv_name2'", TextView.class);
        target.tv_name3 = Utils.findRequiredViewAsType(source, R.id.tv_name3, "field 'tv_name3'", TextView.class);
        target.tv_name4 = Utils.findRequiredViewAsType(source, R.id.tv_name4, "field 'tv_name4'", TextView.class);
        target.tv_name5 = Utils.findRequiredViewAsType(source, R.id.tv_name5, "field 'tv_name5'", TextView.class);
        target.tv_name6 = Utils.findRequiredViewAsType(source, R.id.tv_name6, "field 'tv_name6'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.tv_min_points = Utils.findRequiredViewAsType(source, R.id.tv_min_points, "field 'tv_min_points'", TextView.class);
        target.tv_tot_rounds = Utils.findRequiredViewAsType(source, R.id.tv_tot_rounds, "field 'tv_tot_rounds'", TextView.class);
        target.pb_time = Utils.findRequiredViewAsType(source, R.id.pb_time, "field 'pb_time'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Dropping the references lets the views be garbage-collected when the layout is
        // discarded, even while the fragment object itself stays alive.
        target.iv_profile1 = null;
        target.iv_profile2 = null;
        target.iv_profile3 = null;
        target.iv_profile4 = null;
        target.iv_profile5 = null;
        target.iv_profile6 = null;
        target.tv_name1 = null;
        target.tv_name2 = null;
        target.tv_name3 = null;
        target.tv_name4 = null;
        target.tv_name5 = null;
        target.tv_name6 = null;
        target.tv_time = null;
        target.tv_min_points = null;
        target.tv_tot_rounds = null;
        target.pb_time = null;

        // Cleared last, so any later unbind call hits the check above.
        this.target = null;
    }
}
