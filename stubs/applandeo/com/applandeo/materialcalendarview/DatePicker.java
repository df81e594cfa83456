// Stand-in for com.applandeo.materialcalendarview.DatePicker (the app's modified Applandeo
// Material-Calendar-View, not served by the registries): a dialog with a month grid between the
// minimum and maximum dates, disabled days greyed out, previous/next month buttons, OK and Cancel.
// OK hands the picked day to the listener.
package com.applandeo.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DatePicker {

    private final Context context;
    private final OnSelectDateListener onSelectDateListener;
    private final OnCalendarPageChangeListener forwardPageChangeListener;
    private final Calendar minimumDate;
    private final Calendar maximumDate;
    private final int headerColor;
    private final Set<Integer> disabledDays = new HashSet<>();
    // First day of the month on show.
    private final Calendar shownMonth;
    private Calendar selectedDay;
    private AlertDialog dialog;
    private TextView header;
    private TextView monthTitle;
    private Button previous;
    private Button next;
    private TableLayout table;

    public DatePicker(Context context, OnSelectDateListener onSelectDateListener,
                      OnCalendarPageChangeListener forwardPageChangeListener, Calendar date,
                      Calendar minimumDate, Calendar maximumDate, int headerColor, List<Calendar> disabledDays) {
        this.context = context;
        this.onSelectDateListener = onSelectDateListener;
        this.forwardPageChangeListener = forwardPageChangeListener;
        this.minimumDate = minimumDate;
        this.maximumDate = maximumDate;
        this.headerColor = headerColor;
        for (Calendar day : disabledDays) this.disabledDays.add(key(day));
        shownMonth = (Calendar) date.clone();
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        if (isSelectable(date)) selectedDay = (Calendar) date.clone();
    }

    public DatePicker show() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(8);

        header = new TextView(context);
        header.setBackgroundColor(headerColor);
        header.setTextColor(Color.WHITE);
        header.setTextSize(22);
        header.setPadding(dp(16), dp(16), dp(16), dp(16));
        root.addView(header);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, 0);
        previous = new Button(context);
        previous.setText("<");
        previous.setOnClickListener(v -> {
            shownMonth.add(Calendar.MONTH, -1);
            drawMonth();
        });
        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        monthTitle.setTextSize(16);
        next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> {
            shownMonth.add(Calendar.MONTH, 1);
            drawMonth();
            if (forwardPageChangeListener != null)
                forwardPageChangeListener.onChange((Calendar) shownMonth.clone());
        });
        bar.addView(previous);
        bar.addView(monthTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(next);
        root.addView(bar);

        table = new TableLayout(context);
        table.setStretchAllColumns(true);
        table.setPadding(pad, pad, pad, pad);
        root.addView(table);

        drawMonth();
        dialog = new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (selectedDay != null)
                        onSelectDateListener.onSelect(new ArrayList<>(Collections.singletonList((Calendar) selectedDay.clone())));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /** Greys out the given days as well (for example the holidays of a month paged to) and redraws. */
    public void reloadTable(List<Calendar> days) {
        for (Calendar day : days) disabledDays.add(key(day));
        if (selectedDay != null && !isSelectable(selectedDay)) selectedDay = null;
        if (table != null) drawMonth();
    }

    private void drawMonth() {
        header.setText(selectedDay == null ? " " : DateFormat.getDateInstance(DateFormat.FULL).format(selectedDay.getTime()));
        monthTitle.setText(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(shownMonth.getTime()));
        previous.setEnabled(minimumDate == null || monthKey(shownMonth) > monthKey(minimumDate));
        next.setEnabled(maximumDate == null || monthKey(shownMonth) < monthKey(maximumDate));

        table.removeAllViews();
        int firstDayOfWeek = shownMonth.getFirstDayOfWeek();
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        TableRow row = new TableRow(context);
        for (int i = 0; i < 7; i++) {
            TextView label = cell(weekdays[(firstDayOfWeek - 1 + i) % 7 + 1]);
            label.setTextColor(Color.GRAY);
            row.addView(label);
        }
        table.addView(row);

        Calendar day = (Calendar) shownMonth.clone();
        int lead = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        row = new TableRow(context);
        for (int i = 0; i < lead; i++) row.addView(cell(""));
        int month = shownMonth.get(Calendar.MONTH);
        while (day.get(Calendar.MONTH) == month) {
            final Calendar thisDay = (Calendar) day.clone();
            TextView cell = cell(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            if (!isSelectable(thisDay)) {
                cell.setEnabled(false);
                cell.setTextColor(Color.LTGRAY);
            } else if (selectedDay != null && key(selectedDay) == key(thisDay)) {
                cell.setBackgroundColor(headerColor);
                cell.setTextColor(Color.WHITE);
            } else {
                cell.setOnClickListener(v -> {
                    selectedDay = thisDay;
                    drawMonth();
                });
            }
            row.addView(cell);
            if (row.getChildCount() == 7) {
                table.addView(row);
                row = new TableRow(context);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (row.getChildCount() > 0) {
            while (row.getChildCount() < 7) row.addView(cell(""));
            table.addView(row);
        }
    }

    private TextView cell(String text) {
        TextView cell = new TextView(context);
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.BLACK);
        cell.setPadding(0, dp(10), 0, dp(10));
        return cell;
    }

    private boolean isSelectable(Calendar day) {
        int key = key(day);
        return (minimumDate == null || key >= key(minimumDate))
                && (maximumDate == null || key <= key(maximumDate))
                && !disabledDays.contains(key);
    }

    // Orders days and months by date alone, ignoring the time of day.
    private static int key(Calendar day) {
        return day.get(Calendar.YEAR) * 1000 + day.get(Calendar.DAY_OF_YEAR);
    }

    private static int monthKey(Calendar day) {
        return day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH);
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
