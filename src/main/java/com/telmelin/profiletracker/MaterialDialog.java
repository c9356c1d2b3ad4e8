/*
 * Builds a styled alert dialog by recording title, message, buttons and options in fields, then
 * creating the real window on the first show. That first show constructs a MaterialDialogView,
 * whose constructor creates and shows an AlertDialog, inflates layout_materialdialog into its
 * window and copies each recorded field into the views. Later calls to show only reshow the same
 * AlertDialog. Title, message and cancelable setters also push their value into the view once it
 * exists, but buttons are placed only by that constructor, so they must be added before the first
 * show. The button color and size methods need the matching add method to have run, and dismiss
 * needs show to have run.
 */
package com.telmelin.profiletracker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class MaterialDialog {
    /**
     * Created inside MaterialDialogView's constructor, so it stays null until the first show.
     */
    private AlertDialog dialog;
    private Context context;

    //variables
    private boolean cancelable;
    private CharSequence title, message;
    private int titleRes, messageRes;
    private View customLayout, contentView;
    private Drawable backgroundDrawable;
    private int backgroundRes;
    /**
     * Set after the first show so that later calls reshow the existing dialog instead of building
     * another one.
     */
    private boolean shown = false;
    private Button positiveButton;
    private Button negativeButton;
    private MaterialDialogView dialogView;

    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Captured at construction and used to choose the background setter in MaterialDialogView.
     */
    private int sdkVersion;
    /**
     * The negative button's params are kept here so MaterialDialogView can set its margins once it
     * knows whether a positive button comes first.
     */
    private LinearLayout.LayoutParams buttonParams;


    public MaterialDialog(Context context) {
        this.context = context;
        sdkVersion = android.os.Build.VERSION.SDK_INT;
    }

    /**
     * On Lollipop and later, the buttons' drawable background is replaced with a transparent one.
     */
    private static boolean isLollipop() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    public MaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    /**
     * Builds the positive button but adds it to no layout; MaterialDialogView places it as the
     * first child on the first show. Calling this again replaces the previous button.
     */
    public MaterialDialog addPositiveButton(CharSequence text, View.OnClickListener onClickListener) {
        positiveButton = new Button(context);
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        positiveButton.setLayoutParams(params);
        positiveButton.setBackgroundResource(R.drawable.material_dialog_button);
        positiveButton.setTextColor(Color.argb(255, 35, 159, 242));
        positiveButton.setText(text);
        positiveButton.setGravity(Gravity.CENTER);
        positiveButton.setTextSize(14f);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins are given in dp: at density 2, dpToPx turns 2, 12 and 9 into 4, 24 and 18
        // px.
        buttonParams.setMargins(dpToPx(2), 0, dpToPx(12), dpToPx(9));
        positiveButton.setLayoutParams(buttonParams);
        positiveButton.setOnClickListener(onClickListener);
        if (isLollipop()) {
            positiveButton.setBackgroundResource(android.R.color.transparent);
        }
        return this;
    }

    /**
     * Takes any string Color.parseColor accepts, such as "#RRGGBB". It needs addPositiveButton to
     * have run, because the button is null before that.
     */
    public void setPositiveTextColor(String color) {
        positiveButton.setTextColor(Color.parseColor(color));
    }

    /**
     * Stores the title for the first show and, once the view exists, updates the title view and
     * makes it visible.
     */
    public MaterialDialog setTitle(CharSequence title) {
        this.title = title;
        if (dialogView != null) {
            dialogView.setTitleText(title);
        }
        return this;
    }

    /**
     * The first call builds and shows the dialog through MaterialDialogView's constructor. Every
     * later call reuses the same AlertDialog.
     */
    public void show() {
        if (!shown) {
            dialogView = new MaterialDialogView();
        } else {
            dialog.show();
        }
        shown = true;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Applies one size to both buttons, so addPositiveButton and addNegativeButton must both have
     * run.
     */
    public void setTextSize(float positiveTextSize) {
        positiveButton.setTextSize(positiveTextSize);
        negativeButton.setTextSize(positiveTextSize);
    }

    /**
     * Stored for the first show. Once the view exists, it changes only whether a touch outside the
     * dialog closes it.
     */
    public MaterialDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialogView != null) {
            dialogView.setCanceledOnTouchOutside(this.cancelable);
        }
        return this;
    }

    public MaterialDialog setMessage(CharSequence message) {
        this.message = message;

        if (dialogView != null) {
            dialogView.setMessageText(message);
        }
        return this;
    }

    /**
     * Unlike the positive button, its params are kept in buttonParams so that the constructor can
     * adjust the margins at placement.
     */
    public MaterialDialog addNegativeButton(CharSequence text, View.OnClickListener onClickListener) {

        negativeButton = new Button(context);
        buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        negativeButton.setLayoutParams(buttonParams);
        negativeButton.setBackgroundResource(R.drawable.material_dialog_button);
        negativeButton.setText(text);
        negativeButton.setTextColor(Color.argb(222, 0, 0, 0));
        negativeButton.setTextSize(14f);
        negativeButton.setGravity(Gravity.CENTER);
        negativeButton.setOnClickListener(onClickListener);

        if (isLollipop()) {
            negativeButton.setBackgroundResource(android.R.color.transparent);
        }
        return this;
    }

    public void setNegativeTextColor(String color) {
        negativeButton.setTextColor(Color.parseColor(color));
    }

    /**
     * Creates the real dialog and writes the enclosing instance's dialog field, so it is built
     * only from show.
     */
    private class MaterialDialogView {
        private TextView titleView, messageView;
        private LinearLayout buttonLayout;
        private Window window;

        public void setCanceledOnTouchOutside(boolean b) {
            dialog.setCanceledOnTouchOutside(b);
        }

        /**
         * Replaces whatever is in message_content_view with the given view at full width. It does
         * nothing if the layout has no such container.
         */
        public void setContentView(@NonNull View view) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout contentView = (LinearLayout) window.findViewById(
                    R.id.message_content_view);
            if (contentView != null) {
                contentView.removeAllViews();
                contentView.addView(view);
            }
        }

        public void setMessageRes(int res) {
            messageView.setText(res);
        }

        public void setMessageText(CharSequence text) {
            messageView.setText(text);
        }

        public void setTitleRes(int res) {
            titleView.setText(res);
        }

        /**
         * Making the title visible here undoes the GONE that the constructor sets when the dialog
         * was shown without a title.
         */
        public void setTitleText(CharSequence text) {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
        }

        @SuppressLint("NewApi")
        private MaterialDialogView() {
            // The AlertDialog is shown before its window content is replaced, so the layout set
            // below takes the place of the default one. Clearing these focus flags lets editable
            // views inside the dialog get the soft keyboard.
            dialog = new AlertDialog.Builder(context).create();
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            window = dialog.getWindow();

            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.layout_materialdialog, null);
            layout.setFocusable(true);
            layout.setFocusableInTouchMode(true);
            window.setBackgroundDrawableResource(R.drawable.material_dialog_window);
            window.setContentView(layout);
            // noinspection deprecation
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, PixelFormat.TRANSLUCENT);
            titleView = (TextView) window.findViewById(R.id.title);
            messageView = (TextView) window.findViewById(R.id.message);
            buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
            if (contentView != null) {
                LinearLayout contentViewLayout = (LinearLayout) window.findViewById(R.id.contentView);
                contentViewLayout.removeAllViews();
                contentView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                contentViewLayout.addView(contentView);
            }
            // The resource title is applied first and the text title after it, so the text wins
            // when both are set. With neither set, the title view is hidden.
            if (titleRes != 0) {
                setTitleRes(titleRes);
            }
            if (title != null) {
                setTitleText(title);
            }
            if (title == null && titleRes == 0) {
                titleView.setVisibility(View.GONE);
            }
            // The same order applies to the message: the text overrides the resource when both are
            // set.
            if (messageRes != 0) {
                setMessageRes(messageRes);
            }
            if (message != null) {
                setMessageText(message);
            }
            if (positiveButton != null) {
                buttonLayout.addView(positiveButton);
            }

            // If a positive button was placed, the negative one goes at index 1 after it with a 12
            // dp left margin. Otherwise it is the only button and keeps zero margins.
            if (buttonParams != null && negativeButton != null) {
                if (buttonLayout.getChildCount() > 0) {
                    buttonParams.setMargins(dpToPx(12), 0, 0, dpToPx(9));
                    negativeButton.setLayoutParams(buttonParams);
                    buttonLayout.addView(negativeButton, 1);
                } else {
                    negativeButton.setLayoutParams(buttonParams);
                    buttonLayout.addView(negativeButton);
                }
            }

            if (backgroundRes != 0) {
                LinearLayout linearLayout = (LinearLayout) window.findViewById(R.id.material_background);
                linearLayout.setBackgroundResource(backgroundRes);
            }

            // Applied after backgroundRes, so a drawable overrides a resource. API levels below
            // Jelly Bean need the older setter.
            if (backgroundDrawable != null) {
                LinearLayout linearLayout = (LinearLayout) window.findViewById(
                        R.id.material_background);
                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    linearLayout.setBackgroundDrawable(backgroundDrawable);
                } else {
                    linearLayout.setBackground(backgroundDrawable);
                }
            }

            if (customLayout != null) {
                setContentView(customLayout);
            }
            // cancelable defaults to false, so without setCancelable(true) a touch outside does
            // not close the dialog.
            dialog.setCanceledOnTouchOutside(cancelable);
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
        }

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 1.5, 9 dp is 13.5,
     * which becomes 14 px.
     */
    private int dpToPx(float dp) {
        Resources r = context.getResources();
        float px = dp * r.getDisplayMetrics().density;
        return (int) (px + 0.5f);
    }
}
