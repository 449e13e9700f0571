/*
 * Marks morning half-day leave dates with a light green circle, reusing the full-day decorator's
 * set lookup and drawing with only the colour changed.
 */
package com.norvofen.arasohEE.customwidget;

import android.content.Context;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;

/**
 * 오전 반차: 연두색 원.
 */
public class AmAnualDecorator extends AllAnualDecorator {

    public AmAnualDecorator(ArrayList<CalendarDay> dates, CalendarDay selected, Context context) {
        super(dates, "#A5D6A7");
    }
}
