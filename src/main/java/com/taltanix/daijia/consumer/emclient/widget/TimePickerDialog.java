/*
 * Builds a dialog with a title, three side-by-side NumberPickers for day, hour and minute, and
 * cancel and confirm buttons that pass their listeners to DialogPanel. The hour picker's values
 * depend on the day: today lists 现在 then the remaining whole hours, any other day lists all 24,
 * and every day change resets the hour to its first entry. The minute picker is hidden while 现在 is
 * chosen. The getters map the pickers' current indexes back to texts, and before create they
 * return 今天, 现在 and an empty minute.
 */
package com.taltanix.daijia.consumer.emclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Picks an order time as three texts: the day ("今天", "明天" or "后天"), the hour ("现在" or
 * "N点", today only the hours still to come) and the minute ("00" to "50" in steps of ten; ""
 * with "现在"). The button listeners read them from the builder with getDayStr, getHourStr and
 * getMinStr.
 */
public class TimePickerDialog extends Dialog {
    private static final String[] DAYS = {"今天", "明天", "后天"};
    private static final String[] MINUTES = {"00", "10", "20", "30", "40", "50"};
    private static final String NOW = "现在";

    public TimePickerDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String negativeText;
        private String positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;
        private NumberPicker dayPicker;
        private NumberPicker hourPicker;
        private NumberPicker minPicker;
        /**
         * Starts as just 现在 and is replaced by setHours together with the hour picker's range, so
         * getHourStr indexes the same values the picker shows.
         */
        private String[] hours = {NOW};

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public String getDayStr() {
            return dayPicker == null ? DAYS[0] : DAYS[dayPicker.getValue()];
        }

        public String getHourStr() {
            return hourPicker == null ? NOW : hours[hourPicker.getValue()];
        }

        public String getMinStr() {
            // With 现在 there is no minute, whatever the hidden minute picker holds.
            if (NOW.equals(getHourStr())) {
                return "";
            }
            return minPicker == null ? MINUTES[0] : MINUTES[minPicker.getValue()];
        }

        public TimePickerDialog create() {
            final TimePickerDialog dialog = new TimePickerDialog(context);
            LinearLayout panel = DialogPanel.panel(dialog, context);

            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(17);
            titleView.setGravity(Gravity.CENTER);
            panel.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout pickers = new LinearLayout(context);
            pickers.setOrientation(LinearLayout.HORIZONTAL);
            dayPicker = picker(DAYS);
            hourPicker = picker(hours);
            minPicker = picker(MINUTES);
            // Weight 1 with zero width splits the row into equal thirds; each view gets its own
            // copy of these params.
            LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            pickers.addView(dayPicker, plp);
            pickers.addView(hourPicker, new LinearLayout.LayoutParams(plp));
            pickers.addView(minPicker, new LinearLayout.LayoutParams(plp));
            panel.addView(pickers);
            dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Day index 0 is 今天; switching between 明天 and 后天 still rebuilds the hours and
                    // resets to 0点.
                    setHours(newVal == 0);
                }
            });
            hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // INVISIBLE rather than GONE keeps the minute column's space, so the other
                    // pickers do not shift.
                    minPicker.setVisibility(NOW.equals(hours[newVal]) ? View.INVISIBLE : View.VISIBLE);
                }
            });
            // Fills the hour picker for today, since the day picker starts at index 0.
            setHours(true);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.addView(DialogPanel.button(dialog, context, negativeText == null ? "取消" : negativeText, Color.GRAY,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE), new LinearLayout.LayoutParams(plp));
            buttons.addView(DialogPanel.button(dialog, context, positiveText == null ? "确定" : positiveText, DialogPanel.ORANGE,
                    positiveListener, DialogInterface.BUTTON_POSITIVE), new LinearLayout.LayoutParams(plp));
            panel.addView(buttons);

            return dialog;
        }

        /**
         * Today offers "现在" and the hours after the current one; other days offer 0点 to 23点.
         */
        private void setHours(boolean today) {
            List<String> list = new ArrayList<String>();
            int from = 0;
            if (today) {
                list.add(NOW);
                // Hours start after the current one: at 14:35 today offers 现在 and 15点 to 23点, ten
                // entries; from 23:00 only 现在 remains.
                from = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1;
            }
            for (int h = from; h < 24; h++) {
                list.add(h + "点");
            }
            hours = list.toArray(new String[list.size()]);
            // Displayed values are cleared before the range changes, because NumberPicker rejects
            // a range longer than its displayed array; a new hour list longer than the old one
            // would otherwise fail.
            hourPicker.setDisplayedValues(null);
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(hours.length - 1);
            hourPicker.setDisplayedValues(hours);
            // The selection returns to the first entry, and since setting the value does not fire
            // the change listener, the minute picker's visibility is updated here.
            hourPicker.setValue(0);
            minPicker.setVisibility(NOW.equals(hours[0]) ? View.INVISIBLE : View.VISIBLE);
        }

        private NumberPicker picker(String[] values) {
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(0);
            picker.setMaxValue(values.length - 1);
            picker.setDisplayedValues(values);
            // No wrapping, so scrolling stops at the first and last entries; blocking descendant
            // focus keeps the picker's text field from taking focus and opening the keyboard.
            picker.setWrapSelectorWheel(false);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            return picker;
        }
    }
}
