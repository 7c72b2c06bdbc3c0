// A small replacement for TapTargetView 1.9.1 (com.getkeepsafe.taptargetview), which is not
// served here: an overlay on the activity's window that dims the screen around one target, rings
// it, shows its title, and reports a tap on it.
package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class TapTargetView extends View {
    private final TapTarget target;
    private final Listener listener;
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private boolean downInTarget;
    private boolean dismissed;

    /**
     * Redraws when the screen below lays out again, since the target may have moved.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    invalidate();
                }
            };

    /**
     * Only click and cancel are reported; the library's listener also has long-click,
     * outer-circle-click and dismissed callbacks.
     */
    public static class Listener {
        /**
         * Called when the target is tapped; by default dismisses the view.
         */
        public void onTargetClick(TapTargetView view) {
            view.dismiss();
        }

        /**
         * Called when a cancelable target is tapped outside; by default dismisses the view.
         */
        public void onTargetCancel(TapTargetView view) {
            view.dismiss();
        }
    }

    /**
     * Adds a view for target over the whole window of activity.
     */
    public static TapTargetView showFor(Activity activity, TapTarget target, Listener listener) {
        TapTargetView view = new TapTargetView(activity, target, listener);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private TapTargetView(Context context, TapTarget target, Listener listener) {
        super(context);
        this.target = target;
        this.listener = listener != null ? listener : new Listener();
        outerPaint.setColor(ContextCompat.getColor(context, target.outerCircleColorRes));
        ringPaint.setColor(ContextCompat.getColor(context, target.targetCircleColorRes));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dp(2));
        titlePaint.setColor(ContextCompat.getColor(context, target.textColorRes));
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                target.titleTextSizeSp, getResources().getDisplayMetrics()));
        titlePaint.setFakeBoldText(true);
        if (target.drawShadow) {
            titlePaint.setShadowLayer(dp(2), 0, dp(1), Color.argb(160, 0, 0, 0));
        }
    }

    /**
     * Removes the view from the window; later touches on it do nothing.
     */
    public void dismiss() {
        // Removes the view at once, with none of the library's dismiss animation.
        dismissed = true;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * The highlight in this view's coordinates: the oval through the corners of the target's
     * rectangle, at least targetRadius high and wide on each side of its centre.
     */
    private RectF highlight() {
        Rect bounds = target.bounds();
        int[] location = new int[2];
        getLocationOnScreen(location);
        bounds.offset(-location[0], -location[1]);
        float minRadius = dp(target.targetRadiusDp);
        float a = Math.max(bounds.width() / (float) Math.sqrt(2), minRadius);
        float b = Math.max(bounds.height() / (float) Math.sqrt(2), minRadius);
        return new RectF(bounds.exactCenterX() - a, bounds.exactCenterY() - b,
                bounds.exactCenterX() + a, bounds.exactCenterY() + b);
    }

    private boolean isInTarget(MotionEvent event) {
        RectF oval = highlight();
        float dx = (event.getX() - oval.centerX()) / (oval.width() / 2);
        float dy = (event.getY() - oval.centerY()) / (oval.height() / 2);
        return dx * dx + dy * dy <= 1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF oval = highlight();
        dimPath.reset();
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        // The whole screen is dimmed around an oval hole, while the library draws a coloured
        // circle around the target.
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dimPath.addOval(oval, Path.Direction.CW);
        canvas.drawPath(dimPath, outerPaint);
        canvas.drawOval(oval, ringPaint);

        float margin = dp(24);
        int textWidth = (int) Math.max(getWidth() - 2 * margin, 1);
        StaticLayout title = new StaticLayout(target.title, titlePaint, textWidth,
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        // The title goes on the side of the target with more room.
        float top = oval.centerY() > getHeight() / 2f
                ? oval.top - margin - title.getHeight()
                : oval.bottom + margin;
        top = Math.max(margin, Math.min(top, getHeight() - margin - title.getHeight()));
        canvas.save();
        canvas.translate(margin, top);
        title.draw(canvas);
        canvas.restore();
    }

    /**
     * Takes every touch, so the screen below gets none. A tap (down and up) inside the highlight
     * is a click on the target; one outside cancels the target only when it is cancelable.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissed) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downInTarget = isInTarget(event);
                break;
            case MotionEvent.ACTION_UP:
                boolean upInTarget = isInTarget(event);
                if (downInTarget && upInTarget) {
                    listener.onTargetClick(this);
                } else if (!downInTarget && !upInTarget && target.cancelable) {
                    listener.onTargetCancel(this);
                }
                downInTarget = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                downInTarget = false;
                break;
        }
        return true;
    }
}
