/*
 * Builds a TextView message bar and attaches it to the activity at once when Builder.show() runs.
 * A Handler on the main thread removes it after the builder's duration, and hide() and clear()
 * both cancel that timed removal through the shared hideRunnable, so the bar can be removed early
 * or kept.
 */
package com.taltanix.daijia.consumer.emclient.snackbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * An in-app message bar at the bottom of the activity's content view. It hides itself after the
 * duration; tapping it calls the click listener.
 */
public class SnackBar {

    /**
     * DEFAULT is the only style, and the builder starts with it.
     */
    public enum Style {
        DEFAULT
    }

    public interface OnMessageClickListener {
        void onMessageClick(Parcelable token);
    }

    /**
     * The main looper makes the timed hide run on the UI thread, where the view may be removed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView messageView;
    /**
     * The same Runnable instance is posted and removed, so removeCallbacks can find and cancel it.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Building already shows the bar; there is no separate show step on the bar itself.
     */
    private SnackBar(final Builder builder) {
        Activity activity = builder.activity;
        messageView = new TextView(activity);
        messageView.setText(builder.message);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is 14 dp turned into pixels: at density 2 that is 28 px on every side.
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        messageView.setPadding(pad, pad, pad, pad);
        // A colour id of 0 means none was given, and the dark grey default is used.
        if (builder.backgroundColorId != 0) {
            messageView.setBackgroundColor(activity.getResources().getColor(builder.backgroundColorId));
        } else {
            messageView.setBackgroundColor(Color.rgb(0x32, 0x32, 0x32));
        }
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener, a tap passes it a null token and leaves the bar up; without
                // one, a tap hides it.
                if (builder.listener != null) {
                    builder.listener.onMessageClick(null);
                } else {
                    hide();
                }
            }
        });
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Full width and wrapped height at the bottom of the content frame, drawn above the
        // screen's own views.
        content.addView(messageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        handler.postDelayed(hideRunnable, builder.duration);
    }

    /**
     * Drops the pending timed hide, so the bar stays until hide() is called.
     */
    public void clear() {
        handler.removeCallbacks(hideRunnable);
    }

    public void hide() {
        // Cancelling first stops the timed hide from running again after a manual hide.
        handler.removeCallbacks(hideRunnable);
        ViewGroup parent = (ViewGroup) messageView.getParent();
        // A bar that is already removed has no parent, so hide() may be called more than once.
        if (parent != null) {
            parent.removeView(messageView);
        }
    }

    public static class Builder {
        private Activity activity;
        private OnMessageClickListener listener;
        private String message = "";
        private Style style = Style.DEFAULT;
        private int backgroundColorId;
        /**
         * A short holds at most 32767, so the duration cannot exceed about 32.7 seconds.
         */
        private short duration = 2000;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder withOnClickListener(OnMessageClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder withStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder withBackgroundColorId(int colorId) {
            this.backgroundColorId = colorId;
            return this;
        }

        /**
         * How long the bar stays, in milliseconds.
         */
        public Builder withDuration(short duration) {
            this.duration = duration;
            return this;
        }

        public SnackBar show() {
            return new SnackBar(this);
        }
    }
}
