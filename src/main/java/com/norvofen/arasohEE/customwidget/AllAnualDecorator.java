/*
 * Marks full-day leave dates on the calendar with a light blue filled circle. The dates are copied
 * into a hash set once, and shouldDecorate only checks whether a day is in it. The morning and
 * afternoon half-day decorators reuse this lookup and drawing through the protected constructor,
 * passing only another colour.
 */
package com.norvofen.arasohEE.customwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 종일 연차: 하늘색 원.
 */
public class AllAnualDecorator implements DayViewDecorator {

    private final HashSet<CalendarDay> mDates;
    private final GradientDrawable mDrawable;

    public AllAnualDecorator(ArrayList<CalendarDay> dates, CalendarDay selected, Context context) {
        this(dates, "#81D4FA");
    }

    protected AllAnualDecorator(ArrayList<CalendarDay> dates, String color) {
        // Copying into a HashSet gives constant-time lookups and keeps later changes to the
        // caller's list from changing the marks.
        mDates = new HashSet<>(dates);
        mDrawable = new GradientDrawable();
        mDrawable.setShape(GradientDrawable.OVAL);
        // Color.parseColor throws IllegalArgumentException on a malformed string, so subclasses
        // must pass a valid "#RRGGBB" value.
        mDrawable.setColor(Color.parseColor(color));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return mDates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // One drawable serves as both background and selection, so a selected leave day keeps its
        // circle.
        view.setBackgroundDrawable(mDrawable);
        view.setSelectionDrawable(mDrawable);
    }
}
