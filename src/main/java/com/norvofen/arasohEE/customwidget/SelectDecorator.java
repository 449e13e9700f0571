/*
 * Shows the one selected date as a light orange filled circle with a thin darker orange outline.
 * The drawable is built once in the constructor from the screen density, and shouldDecorate
 * matches only the single stored day.
 */
package com.norvofen.arasohEE.customwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * 선택한 날짜: 연주황 원 (오늘/오전/오후 표시 위에 선택 상태를 다시 보이게 한다).
 */
public class SelectDecorator implements DayViewDecorator {

    private final CalendarDay mDate;
    private final GradientDrawable mDrawable;

    public SelectDecorator(CalendarDay date, Context context) {
        mDate = date;
        mDrawable = new GradientDrawable();
        mDrawable.setShape(GradientDrawable.OVAL);
        mDrawable.setColor(Color.parseColor("#FFC7B3"));
        // The outline is 1dp in pixels: density 3.0 gives 3 px, and the int cast truncates, so
        // density 1.5 gives 1 px.
        mDrawable.setStroke((int) (1 * context.getResources().getDisplayMetrics().density), Color.parseColor("#F06A3A"));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // With a null date nothing is decorated, so no selection circle appears.
        return mDate != null && mDate.equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Setting the selection drawable as well keeps the calendar's own selection highlight from
        // replacing this circle.
        view.setBackgroundDrawable(mDrawable);
        view.setSelectionDrawable(mDrawable);
    }
}
