package com.norvofen.arasohEE.customwidget;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;

/**
 * 연차 신청 불가일: 회색 글씨. 날짜는 눌러도 되도록 막지 않는다 (눌리면 화면이 안내 토스트를 띄운다).
 */
public class NotDayDecorator extends HoliDayDecorator {

    public NotDayDecorator(ArrayList<CalendarDay> dates, CalendarDay selected) {
        super(dates, "#9E9E9E");
    }
}
