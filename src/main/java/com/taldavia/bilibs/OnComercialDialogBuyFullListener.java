/*
 * Callback interface with a single no-argument method, onClickBuyButton, returning nothing.
 */
package com.taldavia.bilibs;

public interface OnComercialDialogBuyFullListener {
    void onClickBuyButton();
}
