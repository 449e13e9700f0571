/*
 * Stand-in for material-calendarview 2.x: called when the shown month changes; date is the
 * first day of the new month.
 */
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {

    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
