/*
 * Stand-in for material-calendarview 2.x: the display mode given to state().edit().
 * Only MONTHS is drawn by this stand-in; WEEKS is accepted and shown as a month as well.
 */
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    MONTHS,
    WEEKS
}
