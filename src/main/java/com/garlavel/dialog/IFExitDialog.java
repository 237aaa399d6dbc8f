/*
 * Builds the exit dialog from its layout and style and wires its two buttons to the listener.
 */
package com.garlavel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.garlavel.pay.R;

/**
 * The exit confirmation: yes dismisses it and calls onExit, no dismisses it and calls onCancel.
 */
public class IFExitDialog {

    public static void showExit(Activity activity, final IFExitListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.garlavel_exit_dialog_style);
        dialog.setContentView(R.layout.garlavel_exit_default);
        // Not cancelable, so back and outside taps do nothing; only the buttons close it, and each
        // calls exactly one listener method.
        dialog.setCancelable(false);

        dialog.findViewById(R.id.garlavel_btn_exit_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is gone before the listener is called.
                dialog.dismiss();
                listener.onExit();
            }
        });
        dialog.findViewById(R.id.garlavel_btn_exit_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        dialog.show();
    }
}
