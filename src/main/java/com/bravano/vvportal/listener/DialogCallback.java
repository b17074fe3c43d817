package com.bravano.vvportal.listener;

import android.view.View;

/**
 * Told when a dialog's button is tapped; the dialog is known by its tag.
 */
public class DialogCallback {
    /**
     * This does nothing by default. Subclasses override it and check tag to tell dialogs apart.
     */
    public void onDialogButtonClick(String tag, View v) {
    }
}
