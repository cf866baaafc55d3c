/*
 * Callback interface with a single no-argument method, interstitalsLoaded, returning nothing.
 */
package com.taldavia.bilibs;

public interface OnInterstitalsComercialLoaded {
    void interstitalsLoaded();
}
