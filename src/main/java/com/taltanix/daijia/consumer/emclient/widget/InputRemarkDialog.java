package com.taltanix.daijia.consumer.emclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
            this.editStr = editStr == null ? "" : editStr;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public String getEditStr() {
            return editText == null ? editStr : editText.getText().toString();
        }

        public InputRemarkDialog create() {
            final InputRemarkDialog dialog = new InputRemarkDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (16 * density);

            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setPadding(pad, pad, pad, pad);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(8 * density);
            panel.setBackground(background);

            editText = new EditText(context);
            editText.setHint("请输入备注信息");
            editText.setMinLines(3);
            editText.setGravity(Gravity.TOP | Gravity.START);
            editText.setText(editStr);
            editText.setSelection(editStr.length());
            panel.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView positive = new TextView(context);
            positive.setText(positiveText == null ? "确定" : positiveText);
            positive.setTextColor(Color.rgb(0xFA, 0x6D, 0x25));
            positive.setTextSize(16);
            positive.setGravity(Gravity.CENTER);
            positive.setPadding(pad, pad / 2, pad, pad / 2);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.END;
            panel.addView(positive, lp);

            dialog.setContentView(panel);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            return dialog;
        }
    }
}
