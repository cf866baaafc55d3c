/*
 * Callback interface with a single no-argument method, pageLoaded, returning nothing.
 */
package com.taldavia.bilibs;

public interface OnBannersLoadListener {
    void pageLoaded();
}
