/*
 * Wires a ProfileActivity's layout to its fields and click handlers, then undoes that wiring. The
 * constructor looks up each required view by id inside the source view and stores it straight into
 * the target's fields. For the eighteen bcv views and the sign-out button it also keeps its own
 * reference and attaches a debouncing click listener that calls the matching target method. unbind
 * later nulls every target field, detaches each listener through the kept references and drops the
 * target, so it must run after the constructor and at most once.
 */
package com.jaltavio.show.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltavio.show.R;

/**
 * The type parameter lets the stored target keep the exact ProfileActivity subtype it was built
 * with.
 */
public class ProfileActivity_ViewBinding<T extends ProfileActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which treats a null value here as a sign of a second
   * call.
   */
  protected T target;

  /**
   * Kept separately from target.bcv_1 so unbind can still remove the listener after the target's
   * fields are cleared; the same holds for each view field below.
   */
  private View bcv1View;

  private View bcv2View;

  private View bcv3View;

  private View bcv4View;

  private View bcv5View;

  private View bcv6View;

  private View bcv7View;

  private View bcv8View;

  private View bcv9View;

  private View bcv10View;

  private View bcv11View;

  private View bcv12View;

  private View bcv13View;

  private View bcv14View;

  private View bcv15View;

  private View bcv16View;

  private View bcv17View;

  private View bcv18View;

  /**
   * Holds the raw View for btn_signout rather than the cast Button, because the listener was set
   * on this reference.
   */
  private View signoutView;

  /**
   * Every lookup searches only inside source, and a missing id makes Butter Knife throw with the
   * quoted field and method description, so the layout must contain every id used here.
   */
  public ProfileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Found and cast in one step, so a view of the wrong class fails here rather than at its first
    // use.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_email = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tv_email'", TextView.class);
    target.tv_btntext = Utils.findRequiredViewAsType(source, R.id.tv_btntext, "field 'tv_btntext'", TextView.class);
    target.tv_nightmode = Utils.findRequiredViewAsType(source, R.id.tv_nightmode, "field 'tv_nightmode'", TextView.class);
    target.tv_btncolor = Utils.findRequiredViewAsType(source, R.id.tv_btncolor, "field 'tv_btncolor'", TextView.class);
    target.tv_soundeffects = Utils.findRequiredViewAsType(source, R.id.tv_soundeffects, "field 'tv_soundeffects'", TextView.class);
    target.iv_profile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'iv_profile'", ImageView.class);
    // Reused for each clickable view so one variable carries it from lookup to field, private
    // reference and listener.
    View view;
    // The bcv fields are typed as plain View, so no cast is needed; each of the eighteen blocks
    // from here follows the same find, assign, remember, listen order.
    view = Utils.findRequiredView(source, R.id.bcv_1, "field 'bcv_1' and method 'onBCV1Click'");
    target.bcv_1 = view;
    bcv1View = view;
    // The debouncing listener ignores extra clicks that arrive before it re-enables itself, so a
    // quick double tap calls onBCV1Click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures the final target parameter, so it keeps calling into
        // that activity until unbind removes the listener.
        target.onBCV1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.bcv_2, "field 'bcv_2' and method 'onBCV2Click'");
    target.bcv_2 = view;
    bcv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBCV2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.bcv_3, "field 'bcv_3' and method 'onBCV3Click'");
    target.bcv_3 = view;
    bcv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBCV3Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.bcv_4, "field 'bcv_4' and method 'onBCV4Click'");
    target.bcv_4 = view;
    bcv4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBCV4Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.bcv_5, "field 'bcv_5' and method 'onBCV5Click'");
    target.bcv_5 = view;
    bcv5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBCV5Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.bcv_6, "field 'bcv_6' and method 'onBCV6Click'");
    target.bcv_6 = view;
    bcv6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBCV6Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.bcv_7, "field 'bcv_7' and method 'onBCV7Click'");
    target.bcv_7 = view;
    bcv7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBCV7Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.bcv_8, "field 'bcv_8' and method 'onBCV8Click'");
    target.bcv_8 = view;
    bcv8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBCV8Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.bcv_9, "field 'bcv_9' and method 'onBCV9Click'");
    target.bcv_9 = view;
    bcv9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBCV9Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.bcv_10, "field 'bcv_10' and method 'onBCV10Click'");
    target.bcv_10 = view;
    bcv10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBCV10Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.bcv_11, "field 'bcv_11' and method 'onBCV11Click'");
    target.bcv_11 = view;
    bcv11View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBCV11Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.bcv_12, "field 'bcv_12' and method 'onBCV12Click'");
    target.bcv_12 = view;
    bcv12View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBCV12Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.bcv_13, "field 'bcv_13' and method 'onBCV13Click'");
    target.bcv_13 = view;
    bcv13View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBCV13Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.bcv_14, "field 'bcv_14' and method 'onBCV14Click'");
    target.bcv_14 = view;
    bcv14View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBCV14Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.bcv_15, "field 'bcv_15' and method 'onBCV15Click'");
    target.bcv_15 = view;
    bcv15View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBCV15Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.bcv_16, "field 'bcv_16' and method 'onBCV16Click'");
    target.bcv_16 = view;
    bcv16View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBCV16Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.bcv_17, "field 'bcv_17' and method 'onBCV17Click'");
    target.bcv_17 = view;
    bcv17View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBCV17Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.bcv_18, "field 'bcv_18' and method 'onBCV18Click'");
    target.bcv_18 = view;
    bcv18View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBCV18Click();
      }
    });
    // The three switches and the main layout get no listeners, so unbind only has to null their
    // fields.
    target.sc_text = Utils.findRequiredViewAsType(source, R.id.sc_text, "field 'sc_text'", SwitchCompat.class);
    target.sc_bg = Utils.findRequiredViewAsType(source, R.id.sc_bg, "field 'sc_bg'", SwitchCompat.class);
    target.sc_se = Utils.findRequiredViewAsType(source, R.id.sc_se, "field 'sc_se'", SwitchCompat.class);
    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
    // Found as a plain View first so the same reference serves both the cast field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_signout, "field 'btn_signout' and method 'onSignoutClick'");
    // castView throws if the view with this id is not a Button, again quoting the description in
    // its message.
    target.btn_signout = Utils.castView(view, R.id.btn_signout, "field 'btn_signout'", Button.class);
    signoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Runs the target's sign-out handler, debounced like the bcv clicks.
        target.onSignoutClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, because this.target is cleared only at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the target's fields first means any later access in the activity sees null instead
    // of a stale view.
    target.tv_name = null;
    target.tv_email = null;
    target.tv_btntext = null;
    target.tv_nightmode = null;
    target.tv_btncolor = null;
    target.tv_soundeffects = null;
    target.iv_profile = null;
    target.bcv_1 = null;
    target.bcv_2 = null;
    target.bcv_3 = null;
    target.bcv_4 = null;
    target.bcv_5 = null;
    target.bcv_6 = null;
    target.bcv_7 = null;
    target.bcv_8 = null;
    target.bcv_9 = null;
    target.bcv_10 = null;
    target.bcv_11 = null;
    target.bcv_12 = null;
    target.bcv_13 = null;
    target.bcv_14 = null;
    target.bcv_15 = null;
    target.bcv_16 = null;
    target.bcv_17 = null;
    target.bcv_18 = null;
    target.sc_text = null;
    target.sc_bg = null;
    target.sc_se = null;
    target.ll_main = null;
    target.btn_signout = null;

    // Listeners are removed through the private references because the target's copies are already
    // null here; this also releases the anonymous listeners, which hold the target.
    bcv1View.setOnClickListener(null);
    bcv1View = null;
    bcv2View.setOnClickListener(null);
    bcv2View = null;
    bcv3View.setOnClickListener(null);
    bcv3View = null;
    bcv4View.setOnClickListener(null);
    bcv4View = null;
    bcv5View.setOnClickListener(null);
    bcv5View = null;
    bcv6View.setOnClickListener(null);
    bcv6View = null;
    bcv7View.setOnClickListener(null);
    bcv7View = null;
    bcv8View.setOnClickListener(null);
    bcv8View = null;
    bcv9View.setOnClickListener(null);
    bcv9View = null;
    bcv10View.setOnClickListener(null);
    bcv10View = null;
    bcv11View.setOnClickListener(null);
    bcv11View = null;
    bcv12View.setOnClickListener(null);
    bcv12View = null;
    bcv13View.setOnClickListener(null);
    bcv13View = null;
    bcv14View.setOnClickListener(null);
    bcv14View = null;
    bcv15View.setOnClickListener(null);
    bcv15View = null;
    bcv16View.setOnClickListener(null);
    bcv16View = null;
    bcv17View.setOnClickListener(null);
    bcv17View = null;
    bcv18View.setOnClickListener(null);
    bcv18View = null;
    signoutView.setOnClickListener(null);
    signoutView = null;

    // Set last; from here any further unbind call fails the check at its start.
    this.target = null;
  }
}
