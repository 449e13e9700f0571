/*
 * Stand-in for material-calendarview 2.x: the display mode given to state().edit().
 * This stand-in draws months only.
 */
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    MONTHS
}
