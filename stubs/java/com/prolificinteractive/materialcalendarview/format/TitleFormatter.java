/*
 * Stand-in for material-calendarview 2.x: formats the title row from the shown month
 * (day = first day of that month).
 */
package com.prolificinteractive.materialcalendarview.format;

import com.prolificinteractive.materialcalendarview.CalendarDay;

public interface TitleFormatter {

    CharSequence format(CalendarDay day);
}
