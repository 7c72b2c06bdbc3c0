/*
 * Attaches SearchFriendsFragment to its layout. The constructor fills the fragment's four view
 * fields by resource id and wires taps on img_cancel and img_search to onCancelClick and
 * onSearchClick. The two clickable views are also kept here so unbind can detach their listeners
 * after nulling the fragment's fields; unbind runs once, and a second call throws.
 */
package com.jaltavio.show.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltavio.show.R;

public class SearchFriendsFragment_ViewBinding<T extends SearchFriendsFragment> implements Unbinder {
    protected T target;

    /**
     * Held only for unbind. The click listener references target, so removing it stops the view
     * from keeping the fragment reachable.
     */
    private View imgCancelView;

    private View imgSearchView;

    public SearchFriendsFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.rv_friend_results = Utils.findRequiredViewAsType(source, R.id.rv_friend_results, "field 'rv_friend_results'", RecyclerView.class);
        target.et_query = Utils.findRequiredViewAsType(source, R.id.et_query, "field 'et_query'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.img_cancel, "field 'img_cancel' and method 'onCancelClick'");
        target.img_cancel = Utils.castView(view, R.id.img_cancel, "field 'img_cancel'", ImageView.class);
        imgCancelView = view;
        // DebouncingOnClickListener ignores taps that arrive in quick succession, so a fast double
        // tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_search, "field 'img_search' and method 'onSearchClick'");
        target.img_search = Utils.castView(view, R.id.img_search, "field 'img_search'", ImageView.class);
        imgSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearchClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rv_friend_results = null;
        target.et_query = null;
        target.img_cancel = null;
        target.img_search = null;

        imgCancelView.setOnClickListener(null);
        imgCancelView = null;
        imgSearchView.setOnClickListener(null);
        imgSearchView = null;

        this.target = null;
    }
}
