package com.norvofen.arasohEE.customwidget;

import android.content.Context;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;

/**
 * 오전 반차: 연두색 원.
 * (My morning half-day leave: a light green disc. It is also this day's selection look: the screen adds a
 * SelectDecorator after it when such a day is tapped. The selected-day argument is not needed.)
 */
public class AmAnualDecorator extends AllAnualDecorator {

    public AmAnualDecorator(ArrayList<CalendarDay> dates, CalendarDay selected, Context context) {
        super(dates, "#A5D6A7");
    }
}
