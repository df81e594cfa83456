// Stand-in for com.applandeo.materialcalendarview.builders.DatePickerBuilder (the app's modified
// Applandeo Material-Calendar-View, not served by the registries): collects the picker's settings
// and builds the DatePicker.
package com.applandeo.materialcalendarview.builders;

import android.content.Context;
import android.graphics.Color;

import com.applandeo.materialcalendarview.DatePicker;
import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerBuilder {

    private final Context context;
    private final OnSelectDateListener onSelectDateListener;
    private OnCalendarPageChangeListener forwardPageChangeListener;
    private Calendar date = Calendar.getInstance();
    private Calendar minimumDate;
    private Calendar maximumDate;
    private int headerColor = Color.DKGRAY;
    private List<Calendar> disabledDays = new ArrayList<>();

    public DatePickerBuilder(Context context, OnSelectDateListener onSelectDateListener) {
        this.context = context;
        this.onSelectDateListener = onSelectDateListener;
    }

    /** Only the one-day picker (type 1) is there: a tap picks one day. */
    public DatePickerBuilder setPickerType(int pickerType) {
        return this;
    }

    /** Told the month shown after each tap on the next-month button. */
    public DatePickerBuilder setForwardPageChangeListener(OnCalendarPageChangeListener listener) {
        forwardPageChangeListener = listener;
        return this;
    }

    /** The day picked at first; its month is the one shown. */
    public DatePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public DatePickerBuilder setMinimumDate(Calendar minimumDate) {
        this.minimumDate = minimumDate;
        return this;
    }

    public DatePickerBuilder setMaximumDate(Calendar maximumDate) {
        this.maximumDate = maximumDate;
        return this;
    }

    /** A colour value (ARGB) for the header and the picked day. */
    public DatePickerBuilder setHeaderColor(int headerColor) {
        this.headerColor = headerColor;
        return this;
    }

    public DatePickerBuilder setDisabledDays(List<Calendar> disabledDays) {
        this.disabledDays = disabledDays;
        return this;
    }

    public DatePicker build() {
        return new DatePicker(context, onSelectDateListener, forwardPageChangeListener, date, minimumDate,
                maximumDate, headerColor, disabledDays);
    }
}
