/*
 * Stand-in for material-calendarview 2.x: a decorator is asked for every day cell shown;
 * when shouldDecorate(day) is true, decorate(facade) sets that cell's look.
 */
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
