/*
 * Stand-in for material-calendarview 2.x: called when the user taps a day cell (not for
 * selections made from code).
 */
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {

    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
