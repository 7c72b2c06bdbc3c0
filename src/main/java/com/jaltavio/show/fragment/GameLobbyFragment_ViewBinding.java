/*
 * Connects GameLobbyFragment to its lobby layout: a friends list, min-points and total-rounds
 * inputs with their labels, five invite slots, an empty-state panel, and start and add-bot
 * buttons. The constructor looks each view up by id and stores it on the fragment. It gives the
 * clickable views listeners that call the fragment's handler methods, and keeps those views
 * privately so unbind can detach the listeners. unbind reverses both steps and may run only once.
 */
package com.jaltavio.show.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltavio.show.R;

/**
 * Binds GameLobbyFragment's rule fields, player slots and friend list, and wires the start, add-bot
 * and remove buttons to their methods.
 */
public class GameLobbyFragment_ViewBinding<T extends GameLobbyFragment> implements Unbinder {
    /**
     * The fragment being bound; it is null after unbind, which is how a repeated unbind is
     * detected.
     */
    protected T target;

    /**
     * Clickable views are kept here as well as on the fragment because unbind first nulls the
     * fragment's fields and still needs these views to clear their listeners.
     */
    private View btnStartView;

    private View ivRemove1View;

    private View ivRemove2View;

    private View ivRemove3View;

    private View ivRemove4View;

    private View ivRemove5View;

    private View btnAddbotView;

    /**
     * source is the root the ids are searched under. A missing or wrongly typed view makes the
     * constructor throw partway, leaving the fields assigned before it set.
     */
    public GameLobbyFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Reused for each clickable view, which is fetched untyped first so that the same object
        // can be cast into the field and also given a listener.
        View view;
        // findRequiredViewAsType throws IllegalStateException with the quoted description if the
        // id is absent or the view is not the stated class.
        target.rv_current_friends = Utils.findRequiredViewAsType(source, R.id.rv_current_friends, "field 'rv_current_friends'", RecyclerView.class);
        // The description names both the field and the method, so a failed lookup reports both the
        // field and the click handler that depend on this id.
        view = Utils.findRequiredView(source, R.id.btn_start, "field 'btn_start' and method 'onStartClick'");
        target.btn_start = Utils.castView(view, R.id.btn_start, "field 'btn_start'", Button.class);
        btnStartView = view;
        // DebouncingOnClickListener ignores further clicks, on this or any other debounced view,
        // until the main thread runs a posted reset, so a fast double tap calls onStartClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStartClick();
            }
        });
        target.tv_minpts = Utils.findRequiredViewAsType(source, R.id.tv_minpts, "field 'tv_minpts'", TextView.class);
        target.tv_rounds = Utils.findRequiredViewAsType(source, R.id.tv_rounds, "field 'tv_rounds'", TextView.class);
        target.et_minpoints = Utils.findRequiredViewAsType(source, R.id.et_minpoints, "field 'et_minpoints'", EditText.class);
        target.et_totalrounds = Utils.findRequiredViewAsType(source, R.id.et_totalrounds, "field 'et_totalrounds'", EditText.class);
        // Slot 1 of five: each slot binds a frame, a profile image, a name, a remove icon and a
        // progress bar with the suffix 1 to 5, and only the remove icon takes a click.
        target.fl_1 = Utils.findRequiredViewAsType(source, R.id.fl_1, "field 'fl_1'", FrameLayout.class);
        target.iv_profile1 = Utils.findRequiredViewAsType(source, R.id.iv_profile1, "field 'iv_profile1'", ImageView.class);
        target.tv_name1 = Utils.findRequiredViewAsType(source, R.id.tv_name1, "field 'tv_name1'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_remove1, "field 'iv_remove1' and method 'removeFirstInvite'");
        target.iv_remove1 = Utils.castView(view, R.id.iv_remove1, "field 'iv_remove1'", ImageView.class);
        ivRemove1View = view;
        // A tap on slot 1's remove icon calls removeFirstInvite; slots 2 to 5 call
        // removeSecondInvite through removeFifthInvite in the same way.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.removeFirstInvite();
            }
        });
        target.pb1 = Utils.findRequiredViewAsType(source, R.id.pb1, "field 'pb1'", ProgressBar.class);
        target.fl_2 = Utils.findRequiredViewAsType(source, R.id.fl_2, "field 'fl_2'", FrameLayout.class);
        target.iv_profile2 = Utils.findRequiredViewAsType(source, R.id.iv_profile2, "field 'iv_profile2'", ImageView.class);
        target.tv_name2 = Utils.findRequiredViewAsType(source, R.id.tv_name2, "field 'tv_name2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_remove2, "field 'iv_remove2' and method 'removeSecondInvite'");
        target.iv_remove2 = Utils.castView(view, R.id.iv_remove2, "field 'iv_remove2'", ImageView.class);
        ivRemove2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.removeSecondInvite();
            }
        });
        target.pb2 = Utils.findRequiredViewAsType(source, R.id.pb2, "field 'pb2'", ProgressBar.class);
        target.fl_3 = Utils.findRequiredViewAsType(source, R.id.fl_3, "field 'fl_3'", FrameLayout.class);
        target.iv_profile3 = Utils.findRequiredViewAsType(source, R.id.iv_profile3, "field 'iv_profile3'", ImageView.class);
        target.tv_name3 = Utils.findRequiredViewAsType(source, R.id.tv_name3, "field 'tv_name3'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_remove3, "field 'iv_remove3' and method 'removeThirdInvite'");
        target.iv_remove3 = Utils.castView(view, R.id.iv_remove3, "field 'iv_remove3'", ImageView.class);
        ivRemove3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.removeThirdInvite();
            }
        });
        target.pb3 = Utils.findRequiredViewAsType(source, R.id.pb3, "field 'pb3'", ProgressBar.class);
        target.fl_4 = Utils.findRequiredViewAsType(source, R.id.fl_4, "field 'fl_4'", FrameLayout.class);
        target.iv_profile4 = Utils.findRequiredViewAsType(source, R.id.iv_profile4, "field 'iv_profile4'", ImageView.class);
        target.tv_name4 = Utils.findRequiredViewAsType(source, R.id.tv_name4, "field 'tv_name4'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_remove4, "field 'iv_remove4' and method 'removeFourthInvite'");
        target.iv_remove4 = Utils.castView(view, R.id.iv_remove4, "field 'iv_remove4'", ImageView.class);
        ivRemove4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.removeFourthInvite();
            }
        });
        target.pb4 = Utils.findRequiredViewAsType(source, R.id.pb4, "field 'pb4'", ProgressBar.class);
        target.fl_5 = Utils.findRequiredViewAsType(source, R.id.fl_5, "field 'fl_5'", FrameLayout.class);
        target.iv_profile5 = Utils.findRequiredViewAsType(source, R.id.iv_profile5, "field 'iv_profile5'", ImageView.class);
        target.tv_name5 = Utils.findRequiredViewAsType(source, R.id.tv_name5, "field 'tv_name5'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_remove5, "field 'iv_remove5' and method 'removeFifthInvite'");
        target.iv_remove5 = Utils.castView(view, R.id.iv_remove5, "field 'iv_remove5'", ImageView.class);
        ivRemove5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.removeFifthInvite();
            }
        });
        target.pb5 = Utils.findRequiredViewAsType(source, R.id.pb5, "field 'pb5'", ProgressBar.class);
        target.ll_empty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);
        target.tv_selectfriends = Utils.findRequiredViewAsType(source, R.id.tv_selectfriends, "field 'tv_selectfriends'", TextView.class);
        // Bound last; a tap calls onAddBotClick through the same debounced listener as the other
        // buttons.
        view = Utils.findRequiredView(source, R.id.btn_addbot, "field 'btn_addbot' and method 'onAddBotClick'");
        target.btn_addbot = Utils.castView(view, R.id.btn_addbot, "field 'btn_addbot'", Button.class);
        btnAddbotView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddBotClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Copying target to a local lets the body null this.target only at the end; a second call
        // sees null and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling every bound field means the fragment no longer references this layout's views
        // through them. The list matches the constructor's assignments one for one.
        target.rv_current_friends = null;
        target.btn_start = null;
        target.tv_minpts = null;
        target.tv_rounds = null;
        target.et_minpoints = null;
        target.et_totalrounds = null;
        target.fl_1 = null;
        target.iv_profile1 = null;
        target.tv_name1 = null;
        target.iv_remove1 = null;
        target.pb1 = null;
        target.fl_2 = null;
        target.iv_profile2 = null;
        target.tv_name2 = null;
        target.iv_remove2 = null;
        target.pb2 = null;
        target.fl_3 = null;
        target.iv_profile3 = null;
        target.tv_name3 = null;
        target.iv_remove3 = null;
        target.pb3 = null;
        target.fl_4 = null;
        target.iv_profile4 = null;
        target.tv_name4 = null;
        target.iv_remove4 = null;
        target.pb4 = null;
        target.fl_5 = null;
        target.iv_profile5 = null;
        target.tv_name5 = null;
        target.iv_remove5 = null;
        target.pb5 = null;
        target.ll_empty = null;
        target.tv_selectfriends = null;
        target.btn_addbot = null;

        // Removing each listener drops the anonymous class and its captured target from the view,
        // so the views no longer point back at the fragment and a later tap calls nothing.
        btnStartView.setOnClickListener(null);
        btnStartView = null;
        ivRemove1View.setOnClickListener(null);
        ivRemove1View = null;
        ivRemove2View.setOnClickListener(null);
        ivRemove2View = null;
        ivRemove3View.setOnClickListener(null);
        ivRemove3View = null;
        ivRemove4View.setOnClickListener(null);
        ivRemove4View = null;
        ivRemove5View.setOnClickListener(null);
        ivRemove5View = null;
        btnAddbotView.setOnClickListener(null);
        btnAddbotView = null;

        // Cleared last; from here any further unbind call throws.
        this.target = null;
    }
}
