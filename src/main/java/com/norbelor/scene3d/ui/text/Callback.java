/*
 * Declares a one-method listener handed a DelayedTrigger via onResult.
 */
package com.norbelor.scene3d.ui.text;

public interface Callback {
    public void onResult(DelayedTrigger delayedTrigger);
}
