/*
 * Declares one no-argument callback, onShow, for implementers to supply.
 */
package com.jaltavio.show.util;

public interface GamePlayFragmentCallbacks {

    void onShow();
}
