/*
 * Colours the day numbers of holiday dates red. The dates are copied into a hash set at
 * construction and matched by equality in shouldDecorate. decorate adds a foreground colour span
 * and sets no background, so the circle decorators stay free to draw behind the same day. The grey
 * unavailable-day decorator reuses this class through the protected constructor.
 */
package com.norvofen.arasohEE.customwidget;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 공휴일/회사 휴일: 빨간 글씨. 날짜 목록은 복사해 둔다 (호출부가 목록을 비워도 표시가 남도록).
 */
public class HoliDayDecorator implements DayViewDecorator {

    private final HashSet<CalendarDay> mDates;
    private final int mColor;

    public HoliDayDecorator(ArrayList<CalendarDay> dates) {
        this(dates, "#E53935");
    }

    protected HoliDayDecorator(ArrayList<CalendarDay> dates, String color) {
        // Building the set from the list copies it, so a caller that clears or refills its list
        // afterwards leaves these marks unchanged.
        mDates = new HashSet<>(dates);
        // The colour is parsed once here instead of on every decorate call.
        mColor = Color.parseColor(color);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return mDates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Only a span is added here; any background set by another decorator for this day is left
        // in place.
        view.addSpan(new ForegroundColorSpan(mColor));
    }
}
