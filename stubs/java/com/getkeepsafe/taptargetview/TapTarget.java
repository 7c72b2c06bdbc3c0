// A small replacement for TapTargetView 1.9.1 (com.getkeepsafe.taptargetview), which is not
// served here: the target of one highlight, with the options the app sets on it.
package com.getkeepsafe.taptargetview;

import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.view.View;

public class TapTarget {
    final CharSequence title;
    private final View view;
    private final Rect bounds;

    int outerCircleColorRes = android.R.color.black;
    int targetCircleColorRes = android.R.color.white;
    int textColorRes = android.R.color.white;
    int titleTextSizeSp = 20;
    int targetRadiusDp = 44;
    boolean drawShadow;
    boolean cancelable = true;
    private int id = -1;

    private TapTarget(View view, Rect bounds, CharSequence title) {
        this.view = view;
        this.bounds = bounds;
        this.title = title;
    }

    /**
     * Highlights a view wherever it is on screen when the highlight is drawn or touched.
     */
    public static TapTarget forView(View view, CharSequence title) {
        return new TapTarget(view, null, title);
    }

    /**
     * Highlights a fixed rectangle in screen coordinates.
     */
    public static TapTarget forBounds(Rect bounds, CharSequence title) {
        return new TapTarget(null, new Rect(bounds), title);
    }

    /**
     * The colour of the layer dimming the screen around the target.
     */
    public TapTarget outerCircleColor(@ColorRes int color) {
        outerCircleColorRes = color;
        return this;
    }

    /**
     * The colour of the ring drawn around the target.
     */
    public TapTarget targetCircleColor(@ColorRes int color) {
        targetCircleColorRes = color;
        return this;
    }

    public TapTarget titleTextSize(int sp) {
        titleTextSizeSp = sp;
        return this;
    }

    /**
     * Accepted for compatibility; a target here has a title only, no description.
     */
    public TapTarget descriptionTextSize(int sp) {
        return this;
    }

    public TapTarget textColor(@ColorRes int color) {
        textColorRes = color;
        return this;
    }

    /**
     * Draws a shadow under the title text.
     */
    public TapTarget drawShadow(boolean draw) {
        drawShadow = draw;
        return this;
    }

    public TapTarget id(int id) {
        this.id = id;
        return this;
    }

    public int id() {
        return id;
    }

    /**
     * Accepted for compatibility; the target is never drawn over, so it keeps its own colours.
     */
    public TapTarget tintTarget(boolean tint) {
        return this;
    }

    /**
     * Accepted for compatibility; the highlight here is always see-through.
     */
    public TapTarget transparentTarget(boolean transparent) {
        return this;
    }

    /**
     * When true, a tap outside the target cancels it; when false such taps are ignored.
     */
    public TapTarget cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * The smallest half-height and half-width of the highlight, in dp.
     */
    public TapTarget targetRadius(int dp) {
        targetRadiusDp = dp;
        return this;
    }

    /**
     * The target's rectangle in screen coordinates, taken from the view's current place.
     */
    Rect bounds() {
        if (view == null) {
            return new Rect(bounds);
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
    }
}
