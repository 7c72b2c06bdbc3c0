/*
 * Copies view references from an inflated layout into the fields of a HowToGameplayFragment and
 * later clears them. The constructor looks up each view by its resource id under the given source
 * view and assigns it to the matching field of the target, so the fragment can use those fields as
 * soon as construction returns. unbind() undoes every assignment and drops the target. It is meant
 * to be called once; a second call throws.
 */
package com.jaltavio.show.fragment;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltavio.show.R;

/**
 * Holds the fragment whose fields it fills; the type bound lets any HowToGameplayFragment subtype
 * be the target, since every assignment goes through T.
 */
public class HowToGameplayFragment_ViewBinding<T extends HowToGameplayFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() treats null as the sign that the bindings
   * were already cleared.
   */
  protected T target;

  /**
   * Every lookup here is required: if an id is missing under source, or the view found is not of
   * the requested class, Utils throws and names the field from the quoted description.
   * Construction therefore fails before the fragment can see a half-filled set of fields.
   */
  public HowToGameplayFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted string only labels the field in the error raised by a failed lookup; keep it in
    // step with the field name when renaming.
    target.iv_profile1 = Utils.findRequiredViewAsType(source, R.id.iv_profile1, "field 'iv_profile1'", ImageView.class);
    target.iv_profile4 = Utils.findRequiredViewAsType(source, R.id.iv_profile4, "field 'iv_profile4'", ImageView.class);
    target.tv_name4 = Utils.findRequiredViewAsType(source, R.id.tv_name4, "field 'tv_name4'", TextView.class);
    target.tv_big_type = Utils.findRequiredViewAsType(source, R.id.tv_big_type, "field 'tv_big_type'", TextView.class);
    target.tv_value = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tv_value'", TextView.class);
    target.iv_type = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'iv_type'", ImageView.class);
    target.tv_value_i = Utils.findRequiredViewAsType(source, R.id.tv_value_i, "field 'tv_value_i'", TextView.class);
    target.iv_type_i = Utils.findRequiredViewAsType(source, R.id.iv_type_i, "field 'iv_type_i'", ImageView.class);
    // The ten plain image views and the ten with the _i suffix are assigned in numeric order; this
    // class only fills the fields and does not link one set to the other.
    target.iv_1 = Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'iv_1'", ImageView.class);
    target.iv_2 = Utils.findRequiredViewAsType(source, R.id.iv_2, "field 'iv_2'", ImageView.class);
    target.iv_3 = Utils.findRequiredViewAsType(source, R.id.iv_3, "field 'iv_3'", ImageView.class);
    target.iv_4 = Utils.findRequiredViewAsType(source, R.id.iv_4, "field 'iv_4'", ImageView.class);
    target.iv_5 = Utils.findRequiredViewAsType(source, R.id.iv_5, "field 'iv_5'", ImageView.class);
    target.iv_6 = Utils.findRequiredViewAsType(source, R.id.iv_6, "field 'iv_6'", ImageView.class);
    target.iv_7 = Utils.findRequiredViewAsType(source, R.id.iv_7, "field 'iv_7'", ImageView.class);
    target.iv_8 = Utils.findRequiredViewAsType(source, R.id.iv_8, "field 'iv_8'", ImageView.class);
    target.iv_9 = Utils.findRequiredViewAsType(source, R.id.iv_9, "field 'iv_9'", ImageView.class);
    target.iv_10 = Utils.findRequiredViewAsType(source, R.id.iv_10, "field 'iv_10'", ImageView.class);
    target.iv_1_i = Utils.findRequiredViewAsType(source, R.id.iv_1_i, "field 'iv_1_i'", ImageView.class);
    target.iv_2_i = Utils.findRequiredViewAsType(source, R.id.iv_2_i, "field 'iv_2_i'", ImageView.class);
    target.iv_3_i = Utils.findRequiredViewAsType(source, R.id.iv_3_i, "field 'iv_3_i'", ImageView.class);
    target.iv_4_i = Utils.findRequiredViewAsType(source, R.id.iv_4_i, "field 'iv_4_i'", ImageView.class);
    target.iv_5_i = Utils.findRequiredViewAsType(source, R.id.iv_5_i, "field 'iv_5_i'", ImageView.class);
    target.iv_6_i = Utils.findRequiredViewAsType(source, R.id.iv_6_i, "field 'iv_6_i'", ImageView.class);
    target.iv_7_i = Utils.findRequiredViewAsType(source, R.id.iv_7_i, "field 'iv_7_i'", ImageView.class);
    target.iv_8_i = Utils.findRequiredViewAsType(source, R.id.iv_8_i, "field 'iv_8_i'", ImageView.class);
    target.iv_9_i = Utils.findRequiredViewAsType(source, R.id.iv_9_i, "field 'iv_9_i'", ImageView.class);
    target.iv_10_i = Utils.findRequiredViewAsType(source, R.id.iv_10_i, "field 'iv_10_i'", ImageView.class);
    // The five numbered slots are each filled as a group of container layout, value text and type
    // image, with suffixes 1 to 5 matching across the three.
    target.ll_card1 = Utils.findRequiredViewAsType(source, R.id.ll_card1, "field 'll_card1'", LinearLayout.class);
    target.tv_value1 = Utils.findRequiredViewAsType(source, R.id.tv_value1, "field 'tv_value1'", TextView.class);
    target.iv_type1 = Utils.findRequiredViewAsType(source, R.id.iv_type1, "field 'iv_type1'", ImageView.class);
    target.ll_card2 = Utils.findRequiredViewAsType(source, R.id.ll_card2, "field 'll_card2'", LinearLayout.class);
    target.tv_value2 = Utils.findRequiredViewAsType(source, R.id.tv_value2, "field 'tv_value2'", TextView.class);
    target.iv_type2 = Utils.findRequiredViewAsType(source, R.id.iv_type2, "field 'iv_type2'", ImageView.class);
    target.ll_card3 = Utils.findRequiredViewAsType(source, R.id.ll_card3, "field 'll_card3'", LinearLayout.class);
    target.tv_value3 = Utils.findRequiredViewAsType(source, R.id.tv_value3, "field 'tv_value3'", TextView.class);
    target.iv_type3 = Utils.findRequiredViewAsType(source, R.id.iv_type3, "field 'iv_type3'", ImageView.class);
    target.ll_card4 = Utils.findRequiredViewAsType(source, R.id.ll_card4, "field 'll_card4'", LinearLayout.class);
    target.tv_value4 = Utils.findRequiredViewAsType(source, R.id.tv_value4, "field 'tv_value4'", TextView.class);
    target.iv_type4 = Utils.findRequiredViewAsType(source, R.id.iv_type4, "field 'iv_type4'", ImageView.class);
    target.ll_card5 = Utils.findRequiredViewAsType(source, R.id.ll_card5, "field 'll_card5'", LinearLayout.class);
    target.tv_value5 = Utils.findRequiredViewAsType(source, R.id.tv_value5, "field 'tv_value5'", TextView.class);
    target.iv_type5 = Utils.findRequiredViewAsType(source, R.id.iv_type5, "field 'iv_type5'", ImageView.class);
    target.cv_top_open_card = Utils.findRequiredViewAsType(source, R.id.cv_top_open_card, "field 'cv_top_open_card'", CardView.class);
    target.rl_top_open_card = Utils.findRequiredViewAsType(source, R.id.rl_top_open_card, "field 'rl_top_open_card'", RelativeLayout.class);
    target.ll_top_close_card = Utils.findRequiredViewAsType(source, R.id.ll_top_close_card, "field 'll_top_close_card'", LinearLayout.class);
    target.ll_card_close = Utils.findRequiredViewAsType(source, R.id.ll_card_close, "field 'll_card_close'", LinearLayout.class);
    target.cv_anim_topclose = Utils.findRequiredViewAsType(source, R.id.cv_anim_topclose, "field 'cv_anim_topclose'", CardView.class);
    // animCard is looked up without a class argument, so it is taken as a plain View and no cast
    // can fail for it, unlike the other lookups.
    target.animCard = Utils.findRequiredView(source, R.id.animCard, "field 'animCard'");
    target.btn_decalre_show = Utils.findRequiredViewAsType(source, R.id.btn_decalre_show, "field 'btn_decalre_show'", Button.class);
    target.btn_drop_card = Utils.findRequiredViewAsType(source, R.id.btn_drop_card, "field 'btn_drop_card'", Button.class);
    target.btn_pick_card = Utils.findRequiredViewAsType(source, R.id.btn_pick_card, "field 'btn_pick_card'", Button.class);
    target.tv_instruction = Utils.findRequiredViewAsType(source, R.id.tv_instruction, "field 'tv_instruction'", TextView.class);
    // A ViewFlipper shows one child at a time, so the fragment can switch among the action views
    // through this single field.
    target.vf_actions = Utils.findRequiredViewAsType(source, R.id.vf_actions, "field 'vf_actions'", ViewFlipper.class);
    // The five card views are bound under the same numeric suffixes as the slots above.
    target.cv_mycard1 = Utils.findRequiredViewAsType(source, R.id.cv_mycard1, "field 'cv_mycard1'", CardView.class);
    target.cv_mycard2 = Utils.findRequiredViewAsType(source, R.id.cv_mycard2, "field 'cv_mycard2'", CardView.class);
    target.cv_mycard3 = Utils.findRequiredViewAsType(source, R.id.cv_mycard3, "field 'cv_mycard3'", CardView.class);
    target.cv_mycard4 = Utils.findRequiredViewAsType(source, R.id.cv_mycard4, "field 'cv_mycard4'", CardView.class);
    target.cv_mycard5 = Utils.findRequiredViewAsType(source, R.id.cv_mycard5, "field 'cv_mycard5'", CardView.class);
  }

  /**
   * Releases the fragment's view references so the views are not held through its fields after the
   * layout is gone.
   */
  @Override
  public void unbind() {
    // target is read into a local first so that this.target can be cleared before the fields are
    // reset through the local copy.
    T target = this.target;
    // A second call finds target null and throws IllegalStateException instead of doing nothing,
    // so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field loop, so the binding no longer references the fragment even while
    // its fields are still being reset.
    this.target = null;

    // Each field set in the constructor is reset here in the same order; a field added to one list
    // must be added to the other, or its view reference outlives unbind().
    target.iv_profile1 = null;
    target.iv_profile4 = null;
    target.tv_name4 = null;
    target.tv_big_type = null;
    target.tv_value = null;
    target.iv_type = null;
    target.tv_value_i = null;
    target.iv_type_i = null;
    target.iv_1 = null;
    target.iv_2 = null;
    target.iv_3 = null;
    target.iv_4 = null;
    target.iv_5 = null;
    target.iv_6 = null;
    target.iv_7 = null;
    target.iv_8 = null;
    target.iv_9 = null;
    target.iv_10 = null;
    target.iv_1_i = null;
    target.iv_2_i = null;
    target.iv_3_i = null;
    target.iv_4_i = null;
    target.iv_5_i = null;
    target.iv_6_i = null;
    target.iv_7_i = null;
    target.iv_8_i = null;
    target.iv_9_i = null;
    target.iv_10_i = null;
    target.ll_card1 = null;
    target.tv_value1 = null;
    target.iv_type1 = null;
    target.ll_card2 = null;
    target.tv_value2 = null;
    target.iv_type2 = null;
    target.ll_card3 = null;
    target.tv_value3 = null;
    target.iv_type3 = null;
    target.ll_card4 = null;
    target.tv_value4 = null;
    target.iv_type4 = null;
    target.ll_card5 = null;
    target.tv_value5 = null;
    target.iv_type5 = null;
    target.cv_top_open_card = null;
    target.rl_top_open_card = null;
    target.ll_top_close_card = null;
    target.ll_card_close = null;
    target.cv_anim_topclose = null;
    target.animCard = null;
    target.btn_decalre_show = null;
    target.btn_drop_card = null;
    target.btn_pick_card = null;
    target.tv_instruction = null;
    target.vf_actions = null;
    target.cv_mycard1 = null;
    target.cv_mycard2 = null;
    target.cv_mycard3 = null;
    target.cv_mycard4 = null;
    target.cv_mycard5 = null;
  }
}
