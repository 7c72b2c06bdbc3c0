/*
 * Attaches FriendRequestsFragment's request list, empty-state text and progress bar to its fields
 * from an inflated layout, and detaches them in unbind. The constructor needs the layout to exist
 * already. unbind may run only once per binding, and a second call throws.
 */
package com.jaltavio.show.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltavio.show.R;

/**
 * Binds FriendRequestsFragment's list, empty text and progress bar.
 */
public class FriendRequestsFragment_ViewBinding<T extends FriendRequestsFragment> implements Unbinder {
    protected T target;

    public FriendRequestsFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.rv_friend_requests = Utils.findRequiredViewAsType(source, R.id.rv_friend_requests, "field 'rv_friend_requests'", RecyclerView.class);
        target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Reading target into a local and nulling this.target last makes unbind one-shot: a second
        // call finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rv_friend_requests = null;
        target.tv_empty = null;
        target.pb = null;

        this.target = null;
    }
}
