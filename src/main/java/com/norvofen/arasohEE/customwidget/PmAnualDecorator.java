package com.norvofen.arasohEE.customwidget;

import android.content.Context;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;

/**
 * 오후 반차: 연보라색 원.
 * (My afternoon half-day leave: a light purple disc. It is also this day's selection look: the screen adds a
 * SelectDecorator after it when such a day is tapped. The selected-day argument is not needed.)
 */
public class PmAnualDecorator extends AllAnualDecorator {

    public PmAnualDecorator(ArrayList<CalendarDay> dates, CalendarDay selected, Context context) {
        super(dates, "#CE93D8");
    }
}
