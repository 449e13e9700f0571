/*
 * Marks today's date with bold text and a transparent orange ring. Whether today is also the
 * selected day is worked out once in the constructor, and decorate uses it to decide whether to
 * touch the selection drawable. shouldDecorate matches only the stored day, and a null day matches
 * nothing.
 */
package com.norvofen.arasohEE.customwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * 오늘 날짜: 굵은 글씨와 주황색 테두리.
 */
public class TodayDecorator implements DayViewDecorator {

    private final CalendarDay mToday;
    private final boolean mTodaySelected;
    private final GradientDrawable mRing;

    public TodayDecorator(CalendarDay today, CalendarDay selected, Context context) {
        mToday = today;
        // Computed once, because decorate cannot see which day is selected; a null today counts as
        // not selected.
        mTodaySelected = today != null && today.equals(selected);
        mRing = new GradientDrawable();
        mRing.setShape(GradientDrawable.OVAL);
        // The transparent fill leaves only the outline, so the day cell shows through the ring.
        mRing.setColor(Color.TRANSPARENT);
        // The ring is 2dp thick: density 2.75 gives 5.5, truncated to 5 px.
        mRing.setStroke((int) (2 * context.getResources().getDisplayMetrics().density), Color.parseColor("#F06A3A"));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return mToday != null && mToday.equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        view.setBackgroundDrawable(mRing);
        // When today is the selected day the selection drawable is not set here, so the ring does
        // not replace the selection look given by another decorator such as SelectDecorator's
        // filled circle.
        if (!mTodaySelected) {
            view.setSelectionDrawable(mRing);
        }
    }
}
