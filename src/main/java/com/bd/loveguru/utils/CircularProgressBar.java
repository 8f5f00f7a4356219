/*
 * Every call builds a new dialog from the stored Context and shows it before returning, so each
 * call needs its own dismiss. Nothing is cached between calls.
 */
package com.bd.loveguru.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

/**
 * Blocking "please wait" dialog with a spinning progress bar.
 */
public class CircularProgressBar {

    private final Context context;

    public CircularProgressBar(Context context) {
        this.context = context;
    }

    /** Builds and shows a non-cancelable dialog holding a progress bar; the caller dismisses it. */
    public AlertDialog setCircularProgressBar() {
        // Converts 24 dp to pixels with the screen density. For example, a density of 2.0 gives 48
        // px of padding on each side.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        FrameLayout layout = new FrameLayout(context);
        layout.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setCancelable(false)
                .create();
        // The dialog is shown before it is returned, so the caller gets a dialog that is already
        // visible.
        dialog.show();
        return dialog;
    }
}
