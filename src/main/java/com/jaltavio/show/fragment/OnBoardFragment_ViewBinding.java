/*
 * Fills OnBoardFragment's tv_1, tv_2, iv_1, iv_2 and ll_2 fields from the inflated layout by
 * resource id, and unbind nulls them again. Unbind may run only once, since it clears the stored
 * target and throws if the target is already null.
 */
package com.jaltavio.show.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltavio.show.R;

public class OnBoardFragment_ViewBinding<T extends OnBoardFragment> implements Unbinder {
    protected T target;

    public OnBoardFragment_ViewBinding(T target, View source) {
        this.target = target;

        // A missing id or a wrong view type makes Utils throw an IllegalStateException naming the
        // quoted field.
        target.tv_1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv_1'", TextView.class);
        target.tv_2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv_2'", TextView.class);
        target.iv_1 = Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'iv_1'", ImageView.class);
        target.iv_2 = Utils.findRequiredViewAsType(source, R.id.iv_2, "field 'iv_2'", ImageView.class);
        target.ll_2 = Utils.findRequiredViewAsType(source, R.id.ll_2, "field 'll_2'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_1 = null;
        target.tv_2 = null;
        target.iv_1 = null;
        target.iv_2 = null;
        target.ll_2 = null;

        this.target = null;
    }
}
