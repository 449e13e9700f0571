/*
 * Marks afternoon half-day leave dates with a light purple circle, reusing the full-day
 * decorator's set lookup and drawing with only the colour changed.
 */
package com.norvofen.arasohEE.customwidget;

import android.content.Context;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;

/**
 * 오후 반차: 연보라색 원.
 */
public class PmAnualDecorator extends AllAnualDecorator {

    public PmAnualDecorator(ArrayList<CalendarDay> dates, CalendarDay selected, Context context) {
        super(dates, "#CE93D8");
    }
}
