/*
 * Helpers that FillMoneyDialog uses to build its views. panel turns a dialog into an untitled
 * window whose whole content is a padded vertical layout on a white rounded background. button
 * makes a padded, centred text button. Its click goes to a given listener, or closes the dialog
 * when there is none. Sizes are given in dp and turned into pixels with the display density.
 */
package com.taltanix.daijia.consumer.emclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What the app's own dialogs share: a white rounded panel without a title, and text buttons.
 */
final class DialogPanel {
    /**
     * Text colour FillMoneyDialog gives its positive button.
     */
    static final int ORANGE = Color.rgb(0xFA, 0x6D, 0x25);

    private DialogPanel() {
    }

    /** A vertical panel that becomes the dialog's whole content. */
    static LinearLayout panel(Dialog dialog, Context context) {
        // Android requires window features to be requested before content is set, so this comes
        // before setContentView below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels; at density 2.0 that is 32, and the cast drops any fraction (1.5 gives
        // 24).
        int pad = (int) (16 * density);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // 8 dp corner radius, scaled by the same density.
        background.setCornerRadius(8 * density);
        panel.setBackground(background);
        dialog.setContentView(panel);
        // A transparent window background lets only the rounded white shape show, not the default
        // dialog frame around it.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return panel;
    }

    /** A text button that hands its click to the listener, or closes the dialog when there is none. */
    static TextView button(final Dialog dialog, Context context, String text, int color,
                           final DialogInterface.OnClickListener listener, final int which) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        // 10 dp padding; at density 3.0 that is 30 px.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is given, it decides whether the dialog closes; without one, the
                // click just dismisses it.
                if (listener != null) {
                    // which is passed through unchanged, e.g. BUTTON_POSITIVE for
                    // FillMoneyDialog's button.
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        });
        return button;
    }
}
