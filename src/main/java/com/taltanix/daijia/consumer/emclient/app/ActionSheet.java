/*
 * Shows a sheet of buttons docked at the bottom of the screen, built entirely in code inside a
 * DialogFragment. Builder collects the titles, the outside-touch flag and the listener, puts the
 * first three in the fragment's arguments and the listener straight into a field, then shows the
 * fragment. onCreateDialog reads the arguments back to lay out the buttons. Clicks set isCancel
 * before dismissing, and onDismiss passes that flag to the listener once, guarded by
 * dismissReported.
 */
package com.taltanix.daijia.consumer.emclient.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An iOS-style sheet of buttons at the bottom of the screen: the other buttons in a block, and
 * the cancel button below them. The listener gets the index of the button chosen, then
 * onDismiss (isCancel is true unless another button closed the sheet).
 */
public class ActionSheet extends DialogFragment {
    /**
     * Argument keys shared by Builder.show, which writes them, and onCreateDialog, which reads
     * them.
     */
    private static final String CANCEL_TITLE = "cancel_title";
    private static final String OTHER_TITLES = "other_titles";
    private static final String CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_on_touch_outside";

    private ActionSheetListener listener;
    /**
     * Starts true, so a sheet closed by the back key, an outside touch or the cancel button
     * reports a cancel; only a click on another button sets it false.
     */
    private boolean isCancel = true;
    private boolean dismissReported;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        Context context = getActivity();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(context, 10);
        root.setPadding(pad, pad, pad, pad);
        // Null when the builder never got other titles; then only the cancel button is shown.
        String[] titles = args.getStringArray(OTHER_TITLES);
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                // Copied into a final local so each click handler reports its own position in the
                // titles array.
                final int index = i;
                TextView button = makeButton(context, titles[i], Color.rgb(0x1E, 0x82, 0xD2));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleared before the listener runs, so the onDismiss that follows reports
                        // no cancel even when the listener dismisses the sheet itself.
                        isCancel = false;
                        if (listener != null) {
                            listener.onOtherButtonClick(ActionSheet.this, index);
                        }
                        dismiss();
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 46));
                // Layout params take pixels: each button after the first sits one pixel below the
                // one above, leaving a thin gap between them.
                lp.topMargin = i == 0 ? 0 : 1;
                root.addView(button, lp);
            }
        }
        TextView cancel = makeButton(context, args.getString(CANCEL_TITLE), Color.rgb(0xFA, 0x6D, 0x25));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancel = true;
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 46));
        // The cancel button is set apart from the block by a gap as large as the padding.
        lp.topMargin = pad;
        root.addView(cancel, lp);

        dialog.setContentView(root);
        // A flag missing from the arguments means true, matching the builder's default.
        dialog.setCanceledOnTouchOutside(args.getBoolean(CANCELABLE_ON_TOUCH_OUTSIDE, true));
        Window window = dialog.getWindow();
        // The transparent window background lets only the white buttons show; bottom gravity and
        // full width dock the sheet along the lower edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener usually calls dismiss() again; report the dismissal only once.
        if (!dismissReported) {
            dismissReported = true;
            if (listener != null) {
                listener.onDismiss(this, isCancel);
            }
        }
    }

    @Override
    public void dismiss() {
        // Calls made after the fragment has left its manager, or while it is already being
        // removed, do nothing, so the second dismiss after a listener's own is ignored; state loss
        // is allowed so a click after the activity saved its state still closes the sheet instead
        // of throwing.
        if (getFragmentManager() != null && !isRemoving()) {
            dismissAllowingStateLoss();
        }
    }

    private static TextView makeButton(Context context, String title, int textColor) {
        TextView button = new TextView(context);
        button.setText(title);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(Color.WHITE);
        return button;
    }

    private static int dp(Context context, int dp) {
        // Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    public static class Builder {
        private FragmentManager fragmentManager;
        private String cancelButtonTitle = "取消";
        private String[] otherButtonTitles;
        private boolean cancelableOnTouchOutside = true;
        private ActionSheetListener listener;

        public Builder(Context context, FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            cancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            otherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet();
            Bundle args = new Bundle();
            args.putString(CANCEL_TITLE, cancelButtonTitle);
            args.putStringArray(OTHER_TITLES, otherButtonTitles);
            args.putBoolean(CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside);
            sheet.setArguments(args);
            // The listener bypasses the arguments Bundle, so it is held only by this fragment
            // instance.
            sheet.listener = listener;
            sheet.show(fragmentManager, "actionSheet");
            return sheet;
        }
    }
}
