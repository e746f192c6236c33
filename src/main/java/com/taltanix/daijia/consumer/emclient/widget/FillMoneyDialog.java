/*
 * Builds a dialog that asks for an amount of money. The Builder collects a message and a positive
 * button. create lays out the message, a number box and the button on a DialogPanel panel. The
 * button first checks that the box parses as a number. Only then does it call the caller's
 * listener, which reads the amount with getEditStr.
 */
package com.taltanix.daijia.consumer.emclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A dialog for entering an amount of money (a tip, a return payment). The message says what to
 * enter; the positive button's listener reads the amount with getEditStr(), and is called only
 * when the box holds a number.
 */
public class FillMoneyDialog extends Dialog {

    public FillMoneyDialog(Context context) {
        super(context);
    }

    /**
     * Setters only store values; the views exist only once create runs.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        /**
         * Created by create and kept so getEditStr can read it from inside the listener; a second
         * create replaces it with the new dialog's box.
         */
        private EditText editText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * Gives "" before create has run; otherwise the trimmed text, so " 12.5 " becomes "12.5".
         */
        public String getEditStr() {
            return editText == null ? "" : editText.getText().toString().trim();
        }

        public FillMoneyDialog create() {
            final FillMoneyDialog dialog = new FillMoneyDialog(context);
            // Sets the panel as the dialog's content, so the views added below fill the dialog.
            LinearLayout panel = DialogPanel.panel(dialog, context);

            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setTextSize(16);
            panel.addView(messageView);

            editText = new EditText(context);
            // A number keyboard that accepts a decimal point; no signed flag is set.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // Only a hint: an empty box is not read as 0.0 and fails the check below.
            editText.setHint("0.0");
            panel.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // The listener hears the click only when the box holds a number.
            TextView positive = DialogPanel.button(dialog, context, positiveText == null ? "确定" : positiveText,
                    DialogPanel.ORANGE, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            try {
                                // The result is discarded; parsing is only a check. "" or "." fail
                                // with a toast and the dialog stays open, while "5" or "5.5" pass.
                                Double.parseDouble(getEditStr());
                            } catch (NumberFormatException e) {
                                Toast.makeText(context, "请输入金额", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // When no positive listener is set, a valid amount just closes the
                            // dialog.
                            if (positiveListener != null) {
                                positiveListener.onClick(dialog, which);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }, DialogInterface.BUTTON_POSITIVE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Places the button at the end of the row instead of stretching it.
            lp.gravity = Gravity.END;
            panel.addView(positive, lp);

            // Returned without being shown; the caller calls show.
            return dialog;
        }
    }
}
