// Stand-in for com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener as the
// app's modified Applandeo Material-Calendar-View has it (not served by the registries): told the
// newly shown month as a Calendar on its first day.
package com.applandeo.materialcalendarview.listeners;

import java.util.Calendar;

public interface OnCalendarPageChangeListener {
    void onChange(Calendar month);
}
