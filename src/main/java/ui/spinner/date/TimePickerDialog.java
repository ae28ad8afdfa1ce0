/*
 * Builds a dialog with a date picker, a 24-hour time picker and an OK button stacked vertically,
 * and limits it to the range between begin and end, which are parsed once in the constructor. show
 * sets both pickers from a time string and then shows the dialog. On OK, the picked date and time
 * are rebuilt in a Calendar, clamped into the range and passed to the listener. The dialog then
 * closes unless auto-dismiss has been turned off. The remaining setters either forward to the
 * Dialog or hide a picker.
 */
package ui.spinner.date;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Picks a date and time between begin and end ("yyyy-MM-dd HH:mm"); the choice goes to the
 * listener in epoch milliseconds. The framework pickers always wrap, so setCyclic and
 * setScrollLoop change nothing.
 */
public class TimePickerDialog {
    public interface OnTimeSelectListener {
        void onTimeSelect(long milliseconds);
    }

    private final Dialog dialog;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final long begin;
    private final long end;
    /**
     * Starts true; with false, OK only reports the time and leaves the dialog open, so the caller
     * must close it.
     */
    private boolean autoDismiss = true;

    public TimePickerDialog(Context context, final OnTimeSelectListener listener, String begin, String end) {
        this.begin = DateUtils.parseDateWithFlag(begin, true);
        this.end = DateUtils.parseDateWithFlag(end, true);
        dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        datePicker.setMinDate(this.begin);
        // Keeps the maximum date from falling below the minimum, so an end parsed earlier than
        // begin leaves a one-day range at begin.
        datePicker.setMaxDate(Math.max(this.begin, this.end));
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        Button okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getHour(), timePicker.getMinute(), 0);
                // Calendar.getInstance carries the current milliseconds, so without this line the
                // result would be off by up to 999 ms from the whole minute.
                calendar.set(Calendar.MILLISECOND, 0);
                // Clamps into the range by taking the larger of the value and begin, then the
                // smaller of that and end; for example, with begin 10:00 and end 18:00 on one day,
                // picking 20:30 yields 18:00.
                long time = Math.min(Math.max(calendar.getTimeInMillis(), TimePickerDialog.this.begin), TimePickerDialog.this.end);
                listener.onTimeSelect(time);
                // The listener has already run by this point, so it sees the dialog still showing.
                if (autoDismiss) {
                    dialog.dismiss();
                }
            }
        });
        layout.addView(datePicker);
        layout.addView(timePicker);
        layout.addView(okButton);
        dialog.setContentView(layout);
    }

    /**
     * Sets the pickers to the given time, or to the end when it cannot be read.
     */
    public void setDate(String time) {
        long value = DateUtils.parseDateWithFlag(time, true);
        Calendar calendar = Calendar.getInstance();
        // A parse result of 0 counts as unreadable, and end is used in its place.
        calendar.setTimeInMillis(value == 0 ? end : value);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // setHour takes 0 to 23 whatever the display mode, so HOUR_OF_DAY is passed directly.
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
    }

    public void show(String time) {
        setDate(time);
        dialog.show();
    }

    /**
     * Has no effect, as does setScrollLoop.
     */
    public void setCyclic(boolean cyclic) {
    }

    public void setScrollLoop(boolean loop) {
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Same as setCanceledOnTouchOutside.
     */
    public void setOutsideTouchable(boolean touchable) {
        setCanceledOnTouchOutside(touchable);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setShowDate(boolean show) {
        datePicker.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowTime(boolean show) {
        timePicker.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The time picker has no separate minute or second column, so this and setShowSecond show or
     * hide the whole time picker, hours included.
     */
    public void setShowMinute(boolean show) {
        setShowTime(show);
    }

    public void setShowSecond(boolean show) {
        setShowTime(show);
    }
}
