/*
 * Callback interface with a single no-argument method and no return value.
 */
package com.taldavia.bilibs;

public interface OnAdClickListener {
    void onAdClick();
}
