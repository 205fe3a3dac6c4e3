// Stand-in for the maker's com.ranger.timeselector.TimeSelectorDialog (not published): only the members this app calls.
package com.ranger.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ranger.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Year/month (type 2) or year/month/day/hour/minute (type 4) pickers with cancel and confirm. */
public class TimeSelectorDialog extends Dialog {
    private final NumberPicker year, month, day, hour, minute;
    private int type = 4;
    private DateListener listener;

    public TimeSelectorDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        year = picker(pickers, 1970, 2100);
        month = picker(pickers, 1, 12);
        day = picker(pickers, 1, 31);
        hour = picker(pickers, 0, 23);
        minute = picker(pickers, 0, 59);
        NumberPicker.OnValueChangeListener fixDays = (p, oldVal, newVal) -> updateDays();
        year.setOnValueChangedListener(fixDays);
        month.setOnValueChangedListener(fixDays);
        root.addView(pickers);
        LinearLayout buttons = new LinearLayout(context);
        button(buttons, "取消").setOnClickListener(v -> {
            if (listener != null) listener.onReturnDate();
        });
        button(buttons, "确定").setOnClickListener(v -> {
            if (listener != null) listener.onReturnDate(getDate(), year.getValue(), month.getValue(),
                    day.getValue(), hour.getValue(), minute.getValue(), 0);
        });
        root.addView(buttons);
        setContentView(root);
        setCurrentDate(null);
    }

    private static NumberPicker picker(LinearLayout row, int min, int max) {
        NumberPicker picker = new NumberPicker(row.getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        row.addView(picker);
        return picker;
    }

    private static TextView button(LinearLayout row, String text) {
        TextView view = new TextView(row.getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 30, 0, 30);
        row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private String getDate() {
        if (type == 2) return String.format(Locale.US, "%04d-%02d", year.getValue(), month.getValue());
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", year.getValue(), month.getValue(),
                day.getValue(), hour.getValue(), minute.getValue());
    }

    /** 2 shows year and month, 4 year, month, day, hour and minute. */
    public void setIsShowtype(int type) {
        this.type = type;
        int visibility = type == 2 ? View.GONE : View.VISIBLE;
        day.setVisibility(visibility);
        hour.setVisibility(visibility);
        minute.setVisibility(visibility);
    }

    /** Preselects the given date ("yyyy-MM", "yyyy-MM-dd HH:mm", ...), or now when it cannot be parsed. */
    public void setCurrentDate(String date) {
        Date d = DateUtil.parse(date);
        Calendar c = Calendar.getInstance();
        if (d != null) c.setTime(d);
        year.setValue(c.get(Calendar.YEAR));
        month.setValue(c.get(Calendar.MONTH) + 1);
        updateDays();
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
        hour.setValue(c.get(Calendar.HOUR_OF_DAY));
        minute.setValue(c.get(Calendar.MINUTE));
    }

    public void setDateListener(DateListener listener) {
        this.listener = listener;
    }
}
