// Stand-in for com.applandeo.materialcalendarview.listeners.OnSelectDateListener (the app's modified
// Applandeo Material-Calendar-View, not served by the registries): told the picked days.
package com.applandeo.materialcalendarview.listeners;

import java.util.Calendar;
import java.util.List;

public interface OnSelectDateListener {
    void onSelect(List<Calendar> calendars);
}
