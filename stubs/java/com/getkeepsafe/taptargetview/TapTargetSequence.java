// A small replacement for TapTargetView 1.9.1 (com.getkeepsafe.taptargetview), which is not
// served here: shows tap targets one after another.
package com.getkeepsafe.taptargetview;

import android.app.Activity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;

public class TapTargetSequence {
    private final Activity activity;
    private final Queue<TapTarget> targets = new LinkedList<>();
    private Listener listener;
    private boolean active;

    public interface Listener {
        void onSequenceFinish();

        /**
         * The user tapped lastTarget; it is already dismissed and the next is not shown yet.
         */
        void onSequenceStep(TapTarget lastTarget);

        void onSequenceCanceled(TapTarget lastTarget);
    }

    /**
     * Takes only an Activity, while the library also offers a Dialog constructor.
     */
    public TapTargetSequence(Activity activity) {
        this.activity = activity;
    }

    public TapTargetSequence targets(TapTarget... targets) {
        Collections.addAll(this.targets, targets);
        return this;
    }

    public TapTargetSequence listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        if (active || targets.isEmpty()) {
            return;
        }
        active = true;
        showNext();
    }

    private void showNext() {
        final TapTarget target = targets.poll();
        if (target == null) {
            active = false;
            if (listener != null) {
                listener.onSequenceFinish();
            }
            return;
        }
        TapTargetView.showFor(activity, target, new TapTargetView.Listener() {
            @Override
            public void onTargetClick(TapTargetView view) {
                super.onTargetClick(view);
                if (listener != null) {
                    listener.onSequenceStep(target);
                }
                showNext();
            }

            @Override
            public void onTargetCancel(TapTargetView view) {
                super.onTargetCancel(view);
                // A cancel always ends the sequence here, since the library's continueOnCancel
                // option, which steps on instead, is absent.
                active = false;
                targets.clear();
                if (listener != null) {
                    listener.onSequenceCanceled(target);
                }
            }
        });
    }
}
