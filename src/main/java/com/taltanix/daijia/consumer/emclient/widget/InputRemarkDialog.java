/*
 * Builds a remark dialog holding a multi-line text box, pre-filled with the text given to
 * setEditStr, and a single confirm button aligned to the right that calls the caller's listener.
 * Before create the builder returns the preset text; afterwards it returns whatever is in the box.
 */
package com.taltanix.daijia.consumer.emclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog for typing a free-text remark. The builder keeps the text box, so the positive
 * button's listener reads the text with getEditStr().
 */
public class InputRemarkDialog extends Dialog {

    public InputRemarkDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String editStr = "";
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private EditText editText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setEditStr(String editStr) {
            // Null becomes empty, so create can always place the cursor with editStr.length().
            this.editStr = editStr == null ? "" : editStr;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public String getEditStr() {
            // The text box is made in create, so this reads the live box once the dialog exists;
            // each call to create replaces it, so only the last dialog built is read.
            return editText == null ? editStr : editText.getText().toString();
        }

        public InputRemarkDialog create() {
            final InputRemarkDialog dialog = new InputRemarkDialog(context);
            LinearLayout panel = DialogPanel.panel(dialog, context);

            editText = new EditText(context);
            editText.setHint("请输入备注信息");
            editText.setMinLines(3);
            editText.setGravity(Gravity.TOP | Gravity.START);
            editText.setText(editStr);
            // Puts the cursor after the pre-filled text.
            editText.setSelection(editStr.length());
            panel.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // A null label falls back to 确定; the listener, which may be null, is handed to
            // DialogPanel with the positive button id.
            TextView positive = DialogPanel.button(dialog, context, positiveText == null ? "确定" : positiveText,
                    DialogPanel.ORANGE, positiveListener, DialogInterface.BUTTON_POSITIVE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.END;
            panel.addView(positive, lp);

            return dialog;
        }
    }
}
