/*
 * Stand-in for material-calendarview 2.x (com.prolificinteractive.materialcalendarview).
 * CalendarDay: one day of the calendar, held as an org.threeten.bp.LocalDate. Months are
 * 1-based as in 2.x, and getDate().toString() gives yyyy-MM-dd.
 */
package com.prolificinteractive.materialcalendarview;

import org.threeten.bp.LocalDate;

/**
 * Unlike the library's CalendarDay, this one declares no toString or isInRange, so toString gives
 * Object's default text rather than the date.
 */
public final class CalendarDay {

    private final LocalDate date;

    private CalendarDay(LocalDate date) {
        this.date = date;
    }

    public static CalendarDay today() {
        return from(LocalDate.now());
    }

    /** @param month 1..12 */
    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(LocalDate.of(year, month, day));
    }

    public static CalendarDay from(LocalDate date) {
        return date == null ? null : new CalendarDay(date);
    }

    public LocalDate getDate() {
        return date;
    }

    public int getYear() {
        return date.getYear();
    }

    /** 1..12 */
    public int getMonth() {
        return date.getMonthValue();
    }

    public int getDay() {
        return date.getDayOfMonth();
    }

    public boolean isBefore(CalendarDay other) {
        return date.isBefore(other.date);
    }

    public boolean isAfter(CalendarDay other) {
        return date.isAfter(other.date);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && date.equals(((CalendarDay) o).date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }
}
