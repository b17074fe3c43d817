/*
 * Shows a confirm dialog whose texts and Cancel choice come from the arguments newInstance stores,
 * so they survive recreation of the fragment. The callback, by contrast, is a plain field: a
 * recreated dialog tells nobody of OK until setDialogCallback is called again.
 */
package com.bravano.vvportal.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.bravano.vvportal.listener.DialogCallback;

/**
 * A confirm dialog with a title, a message, OK and an optional Cancel. OK is passed to the
 * DialogCallback with the dialog's tag.
 */
public class ClearCacheDialog extends DialogFragment {
    private DialogCallback callback;

    public static ClearCacheDialog newInstance(String tag, String title, String message, String ok, String cancel,
                                               boolean showCancel, boolean cancelable) {
        ClearCacheDialog dialog = new ClearCacheDialog();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putString("title", title);
        args.putString("message", message);
        args.putString("ok", ok);
        args.putString("cancel", cancel);
        args.putBoolean("show_cancel", showCancel);
        dialog.setArguments(args);
        // Cancelable is set on the fragment itself, not in the arguments; it decides whether back
        // or an outside tap can dismiss the dialog.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public void setDialogCallback(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("ok"), (dialog, which) -> {
                    // Without a callback OK still closes the dialog, as AlertDialog buttons do,
                    // but nothing is told.
                    if (callback != null) {
                        callback.onDialogButtonClick(args.getString("tag"),
                                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
                    }
                });
        if (args.getBoolean("show_cancel")) {
            // A null listener makes Cancel only dismiss; the callback never hears of it.
            builder.setNegativeButton(args.getString("cancel"), null);
        }
        return builder.create();
    }
}
