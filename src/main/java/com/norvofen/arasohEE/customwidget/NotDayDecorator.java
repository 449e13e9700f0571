package com.norvofen.arasohEE.customwidget;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 연차 신청 불가일: 회색 글씨. 날짜는 눌러도 되도록 막지 않는다 (눌리면 화면이 안내 토스트를 띄운다).
 * (Days on which leave may not be requested: grey text. They stay tappable, because the screen
 * answers a tap on them with its own message.)
 */
public class NotDayDecorator implements DayViewDecorator {

    private final HashSet<CalendarDay> mDates;

    public NotDayDecorator(ArrayList<CalendarDay> dates, CalendarDay selected) {
        mDates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return mDates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(Color.parseColor("#9E9E9E")));
    }
}
