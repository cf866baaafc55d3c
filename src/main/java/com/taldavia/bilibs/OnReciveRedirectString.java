/*
 * Callback interface whose single method receives one String, gotoString.
 */
package com.taldavia.bilibs;

public interface OnReciveRedirectString {
    void recivedString(String gotoString);
}
