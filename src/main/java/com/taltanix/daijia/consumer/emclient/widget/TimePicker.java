/*
 * Shows an alert dialog with a date picker that cannot go before today, above a 24-hour time
 * picker set to the current hour and minute, all in a scroll view. Cancel does nothing; confirm
 * builds a Calendar from the chosen date and time with seconds and milliseconds zeroed, stores its
 * epoch milliseconds in the static pickedTime and writes it, formatted, into the given text view.
 * pickedTime is shared by all callers, so it holds whichever picker was confirmed last.
 */
package com.taltanix.daijia.consumer.emclient.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;

import java.util.Calendar;

/**
 * Date-and-time picker for an appointment. On 确定 it writes the chosen time as
 * "yyyy-MM-dd HH:mm" into the text view and keeps it, in epoch milliseconds, in pickedTime.
 */
public class TimePicker {
    /**
     * The last time picked; 0 until the picker has been confirmed once.
     */
    public static long pickedTime;

    public static void showDateTimePicker(Context context, final TextView textView) {
        final Calendar calendar = Calendar.getInstance();
        final DatePicker datePicker = new DatePicker(context);
        // The minimum is one second before now, so today stays selectable and earlier days do not.
        datePicker.setMinDate(calendar.getTimeInMillis() - 1000);
        final android.widget.TimePicker timePicker = new android.widget.TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);

        new AlertDialog.Builder(context)
                .setTitle("请选择预约时间")
                .setView(scrollView)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        // DatePicker's month is zero-based like Calendar's, so it is passed on
                        // unchanged.
                        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getHour(), timePicker.getMinute(), 0);
                        picked.set(Calendar.MILLISECOND, 0);
                        pickedTime = picked.getTimeInMillis();
                        textView.setText(DateFormatUtils.format(pickedTime, "yyyy-MM-dd HH:mm"));
                    }
                })
                .show();
    }
}
