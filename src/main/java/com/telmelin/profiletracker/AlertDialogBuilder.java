/*
 * Builds a MaterialDialog with a title, a message and one OK button that closes it. create never
 * calls show, so showing the returned dialog is left to the caller.
 */
package com.telmelin.profiletracker;

import android.content.Context;
import android.view.View;

public class AlertDialogBuilder {

    private Context context;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public MaterialDialog create(String title, String message) {
        // The dialog is final so the anonymous listener can dismiss this same instance.
        final MaterialDialog dialog = new MaterialDialog(context);
        dialog.setTitle(title)
                .setMessage(message)
                .addPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        return dialog;
    }
}
