/*
 * Callback interface with a single no-argument method, OnDialogDismiss, returning nothing.
 */
package com.taldavia.bilibs;

public interface OnComercialDialogDismissListener {
    void OnDialogDismiss();
}
