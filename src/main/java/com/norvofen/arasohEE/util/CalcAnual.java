package com.norvofen.arasohEE.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 입사일 기준 오늘 현재의 법정 연차일수 (근로기준법 제60조)
 * - 1년 미만: 1개월 개근마다 1일 (최대 11일)
 * - 1년 이상: 15일, 최초 1년을 넘는 2년마다 1일 가산 (15 + (근속연수 - 1) / 2), 최대 25일
 */
public class CalcAnual {

    public static int getAnualDay(String joinDt) {
        Calendar join = Calendar.getInstance();
        try {
            join.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(joinDt));
        } catch (ParseException | NullPointerException e) {
            Logs.Debug("CalcAnual ParseException : " + joinDt);
            return 0;
        }

        Calendar today = Calendar.getInstance();

        // 만 개월 수 (오늘 날짜가 입사한 날보다 앞이면 그 달은 아직 다 채우지 못함)
        int months = (today.get(Calendar.YEAR) - join.get(Calendar.YEAR)) * 12
                + (today.get(Calendar.MONTH) - join.get(Calendar.MONTH));
        if (today.get(Calendar.DAY_OF_MONTH) < join.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        if (months <= 0) return 0;

        int years = months / 12;
        if (years < 1) {
            return Math.min(months, 11);
        }
        return Math.min(15 + (years - 1) / 2, 25);
    }
}
