/*
 * Connects GameplayFragment to the card-table layout. It binds round, minimum-points and
 * instruction texts, ten iv_n images each with an _i partner, suit and value views with _i
 * partners, an animation card, six profile pictures, names 2 to 6, the action flipper and the
 * cards list. Six views also get click listeners: declare show, pick, drop, the top open card, the
 * top closed card and the chat frame, each calling one fragment method. unbind nulls the fields,
 * clears the six listeners and may run only once.
 */
package com.jaltavio.show.fragment;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltavio.show.R;

/**
 * Binds GameplayFragment's table views and wires the card, action and chat views to their
 * methods.
 */
public class GameplayFragment_ViewBinding<T extends GameplayFragment> implements Unbinder {
    /**
     * The bound fragment; it is set to null at the end of unbind, which is what a second unbind
     * call checks.
     */
    protected T target;

    /**
     * These six fields keep the clickable views so unbind can still clear their listeners after it
     * has nulled the fragment's own references. Their declaration order differs from the binding
     * order, which has no effect.
     */
    private View btnPickCardView;

    private View btnDropCardView;

    private View rlTopOpenCardView;

    private View llTopCloseCardView;

    private View btnDecalreShowView;

    private View flChatView;

    /**
     * Every lookup is required. A missing id or a view of another class throws
     * IllegalStateException at once, naming the quoted field, and leaves the views bound so far
     * assigned.
     */
    public GameplayFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Holds each clickable view untyped between its lookup, its cast into the fragment field
        // and the listener it receives.
        View view;
        target.tv_big_type = Utils.findRequiredViewAsType(source, R.id.tv_big_type, "field 'tv_big_type'", TextView.class);
        // The declare button is looked up before the instruction and round texts. The id and field
        // are spelled btn_decalre_show, so the layout must use that spelling.
        view = Utils.findRequiredView(source, R.id.btn_decalre_show, "field 'btn_decalre_show' and method 'onDeclareClick'");
        target.btn_decalre_show = Utils.castView(view, R.id.btn_decalre_show, "field 'btn_decalre_show'", Button.class);
        btnDecalreShowView = view;
        // DebouncingOnClickListener lets one click through and ignores any other debounced click
        // until a reset posted to the main thread runs, so rapid taps on two of these views cannot
        // both fire before that reset.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeclareClick();
            }
        });
        target.tv_instruction = Utils.findRequiredViewAsType(source, R.id.tv_instruction, "field 'tv_instruction'", TextView.class);
        // Field and id differ here: tv_roundno is read from R.id.tv_round, and on the next line
        // tv_min_points is read from R.id.tv_refer_value, so renaming a field alone does not
        // change its lookup.
        target.tv_roundno = Utils.findRequiredViewAsType(source, R.id.tv_round, "field 'tv_roundno'", TextView.class);
        target.tv_min_points = Utils.findRequiredViewAsType(source, R.id.tv_refer_value, "field 'tv_min_points'", TextView.class);
        // Each iv_n has a matching iv_n_i. The ten pairs are bound one after another and nulled in
        // the same order in unbind.
        target.iv_1 = Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'iv_1'", ImageView.class);
        target.iv_1_i = Utils.findRequiredViewAsType(source, R.id.iv_1_i, "field 'iv_1_i'", ImageView.class);
        target.iv_2 = Utils.findRequiredViewAsType(source, R.id.iv_2, "field 'iv_2'", ImageView.class);
        target.iv_2_i = Utils.findRequiredViewAsType(source, R.id.iv_2_i, "field 'iv_2_i'", ImageView.class);
        target.iv_3 = Utils.findRequiredViewAsType(source, R.id.iv_3, "field 'iv_3'", ImageView.class);
        target.iv_3_i = Utils.findRequiredViewAsType(source, R.id.iv_3_i, "field 'iv_3_i'", ImageView.class);
        target.iv_4 = Utils.findRequiredViewAsType(source, R.id.iv_4, "field 'iv_4'", ImageView.class);
        target.iv_4_i = Utils.findRequiredViewAsType(source, R.id.iv_4_i, "field 'iv_4_i'", ImageView.class);
        target.iv_5 = Utils.findRequiredViewAsType(source, R.id.iv_5, "field 'iv_5'", ImageView.class);
        target.iv_5_i = Utils.findRequiredViewAsType(source, R.id.iv_5_i, "field 'iv_5_i'", ImageView.class);
        target.iv_6 = Utils.findRequiredViewAsType(source, R.id.iv_6, "field 'iv_6'", ImageView.class);
        target.iv_6_i = Utils.findRequiredViewAsType(source, R.id.iv_6_i, "field 'iv_6_i'", ImageView.class);
        target.iv_7 = Utils.findRequiredViewAsType(source, R.id.iv_7, "field 'iv_7'", ImageView.class);
        target.iv_7_i = Utils.findRequiredViewAsType(source, R.id.iv_7_i, "field 'iv_7_i'", ImageView.class);
        target.iv_8 = Utils.findRequiredViewAsType(source, R.id.iv_8, "field 'iv_8'", ImageView.class);
        target.iv_8_i = Utils.findRequiredViewAsType(source, R.id.iv_8_i, "field 'iv_8_i'", ImageView.class);
        target.iv_9 = Utils.findRequiredViewAsType(source, R.id.iv_9, "field 'iv_9'", ImageView.class);
        target.iv_9_i = Utils.findRequiredViewAsType(source, R.id.iv_9_i, "field 'iv_9_i'", ImageView.class);
        target.iv_10 = Utils.findRequiredViewAsType(source, R.id.iv_10, "field 'iv_10'", ImageView.class);
        target.iv_10_i = Utils.findRequiredViewAsType(source, R.id.iv_10_i, "field 'iv_10_i'", ImageView.class);
        // Suit and value also come in a plain and an _i form, as iv_type and iv_type_i, and
        // tv_value and tv_value_i.
        target.iv_type = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'iv_type'", ImageView.class);
        target.iv_type_i = Utils.findRequiredViewAsType(source, R.id.iv_type_i, "field 'iv_type_i'", ImageView.class);
        target.tv_value = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tv_value'", TextView.class);
        target.tv_value_i = Utils.findRequiredViewAsType(source, R.id.tv_value_i, "field 'tv_value_i'", TextView.class);
        target.tv_unreadcount = Utils.findRequiredViewAsType(source, R.id.tv_unreadcount, "field 'tv_unreadcount'", TextView.class);
        target.cv_anim_topclose = Utils.findRequiredViewAsType(source, R.id.cv_anim_topclose, "field 'cv_anim_topclose'", CardView.class);
        // animCard is fetched as a plain View, so any view class in the layout satisfies this
        // lookup.
        target.animCard = Utils.findRequiredViewAsType(source, R.id.animCard, "field 'animCard'", View.class);
        // A tap on the top open card calls onTopOpenCardClick; the whole RelativeLayout is the
        // click target.
        view = Utils.findRequiredView(source, R.id.rl_top_open_card, "field 'rl_top_open_card' and method 'onTopOpenCardClick'");
        target.rl_top_open_card = Utils.castView(view, R.id.rl_top_open_card, "field 'rl_top_open_card'", RelativeLayout.class);
        rlTopOpenCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTopOpenCardClick();
            }
        });
        // onPickClick runs on a tap of btn_pick_card; the closed pile's LinearLayout below has its
        // own handler, onTopCloseCardClick.
        view = Utils.findRequiredView(source, R.id.btn_pick_card, "field 'btn_pick_card' and method 'onPickClick'");
        target.btn_pick_card = Utils.castView(view, R.id.btn_pick_card, "field 'btn_pick_card'", Button.class);
        btnPickCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPickClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_top_close_card, "field 'll_top_close_card' and method 'onTopCloseCardClick'");
        target.ll_top_close_card = Utils.castView(view, R.id.ll_top_close_card, "field 'll_top_close_card'", LinearLayout.class);
        llTopCloseCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTopCloseCardClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_drop_card, "field 'btn_drop_card' and method 'onDropClick'");
        target.btn_drop_card = Utils.castView(view, R.id.btn_drop_card, "field 'btn_drop_card'", Button.class);
        btnDropCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDropClick();
            }
        });
        // vf_actions is bound as a plain field, and this binding never changes which child it
        // shows.
        target.vf_actions = Utils.findRequiredViewAsType(source, R.id.vf_actions, "field 'vf_actions'", ViewFlipper.class);
        // The chat FrameLayout itself takes the click for onChatClick; tv_unreadcount, bound
        // earlier, is a separate plain field.
        view = Utils.findRequiredView(source, R.id.fl_chat, "field 'fl_chat' and method 'onChatClick'");
        target.fl_chat = Utils.castView(view, R.id.fl_chat, "field 'fl_chat'", FrameLayout.class);
        flChatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChatClick();
            }
        });
        // Six profile pictures are bound but names only for 2 to 6; this class binds no tv_name1.
        target.iv_profile1 = Utils.findRequiredViewAsType(source, R.id.iv_profile1, "field 'iv_profile1'", ImageView.class);
        target.iv_profile2 = Utils.findRequiredViewAsType(source, R.id.iv_profile2, "field 'iv_profile2'", ImageView.class);
        target.iv_profile3 = Utils.findRequiredViewAsType(source, R.id.iv_profile3, "field 'iv_profile3'", ImageView.class);
        target.iv_profile4 = Utils.findRequiredViewAsType(source, R.id.iv_profile4, "field 'iv_profile4'", ImageView.class);
        target.iv_profile5 = Utils.findRequiredViewAsType(source, R.id.iv_profile5, "field 'iv_profile5'", ImageView.class);
        target.iv_profile6 = Utils.findRequiredViewAsType(source, R.id.iv_profile6, "field 'iv_profile6'", ImageView.class);
        target.tv_name2 = Utils.findRequiredViewAsType(source, R.id.tv_name2, "field 'tv_name2'", TextView.class);
        target.tv_name3 = Utils.findRequiredViewAsType(source, R.id.tv_name3, "field 'tv_name3'", TextView.class);
        target.tv_name4 = Utils.findRequiredViewAsType(source, R.id.tv_name4, "field 'tv_name4'", TextView.class);
        target.tv_name5 = Utils.findRequiredViewAsType(source, R.id.tv_name5, "field 'tv_name5'", TextView.class);
        target.tv_name6 = Utils.findRequiredViewAsType(source, R.id.tv_name6, "field 'tv_name6'", TextView.class);
        // rv_cards is the final lookup, so its success means every required view was found.
        target.rv_cards = Utils.findRequiredViewAsType(source, R.id.rv_cards, "field 'rv_cards'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // The local copy keeps target usable while this.target stays set until the end; a call
        // after that finds null and throws IllegalStateException.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Every field assigned in the constructor is nulled here, in the constructor's order, so
        // the fragment keeps no references to this layout's views through them.
        target.tv_big_type = null;
        target.btn_decalre_show = null;
        target.tv_instruction = null;
        target.tv_roundno = null;
        target.tv_min_points = null;
        target.iv_1 = null;
        target.iv_1_i = null;
        target.iv_2 = null;
        target.iv_2_i = null;
        target.iv_3 = null;
        target.iv_3_i = null;
        target.iv_4 = null;
        target.iv_4_i = null;
        target.iv_5 = null;
        target.iv_5_i = null;
        target.iv_6 = null;
        target.iv_6_i = null;
        target.iv_7 = null;
        target.iv_7_i = null;
        target.iv_8 = null;
        target.iv_8_i = null;
        target.iv_9 = null;
        target.iv_9_i = null;
        target.iv_10 = null;
        target.iv_10_i = null;
        target.iv_type = null;
        target.iv_type_i = null;
        target.tv_value = null;
        target.tv_value_i = null;
        target.tv_unreadcount = null;
        target.cv_anim_topclose = null;
        target.animCard = null;
        target.rl_top_open_card = null;
        target.btn_pick_card = null;
        target.ll_top_close_card = null;
        target.btn_drop_card = null;
        target.vf_actions = null;
        target.fl_chat = null;
        target.iv_profile1 = null;
        target.iv_profile2 = null;
        target.iv_profile3 = null;
        target.iv_profile4 = null;
        target.iv_profile5 = null;
        target.iv_profile6 = null;
        target.tv_name2 = null;
        target.tv_name3 = null;
        target.tv_name4 = null;
        target.tv_name5 = null;
        target.tv_name6 = null;
        target.rv_cards = null;

        // Clearing each listener before nulling its view field removes the anonymous listener and
        // its captured target from the view, so later taps call nothing.
        btnPickCardView.setOnClickListener(null);
        btnPickCardView = null;
        btnDropCardView.setOnClickListener(null);
        btnDropCardView = null;
        rlTopOpenCardView.setOnClickListener(null);
        rlTopOpenCardView = null;
        llTopCloseCardView.setOnClickListener(null);
        llTopCloseCardView = null;
        btnDecalreShowView.setOnClickListener(null);
        btnDecalreShowView = null;
        flChatView.setOnClickListener(null);
        flChatView = null;

        // Cleared last; any later unbind call throws.
        this.target = null;
    }
}
