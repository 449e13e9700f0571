/*
 * Static helpers shared by the screens: input checks by regular expression, date and time
 * formatting, comparing a date with the start of today, opening the app's store page, and logging
 * out. No state is kept between calls. Each formatter is created per call with Locale.US, so
 * digits and AM/PM markers do not follow the device locale. Both date comparisons go through
 * parseDate and getTodayStart, so a date equal to today never counts as past.
 */
package com.norvofen.arasohEE.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;
import android.widget.Toast;

import com.norvofen.arasohEE.model.MainData;
import com.norvofen.arasohEE.model.MemberData;
import com.norvofen.arasohEE.model.SharedPrefData;
import com.norvofen.arasohEE.page_login.SignUpActivity;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 화면 공통 도우미 (입력값 검사, 날짜/시간, 마켓 이동, 로그아웃)
 */
public class AppHelper {

    // 휴대폰 번호 (010, 011, 016~019), '-' 는 있어도 없어도 된다
    private static final Pattern PHONE_PATTERN = Pattern.compile("^01[016789]-?\\d{3,4}-?\\d{4}$");
    // 이름 / 닉네임: 한글, 영문, 숫자, 공백
    private static final Pattern NAME_PATTERN = Pattern.compile("^[가-힣a-zA-Z0-9 ]+$");

    public static boolean isEmailPattern(String email) {
        if (email == null) return false;
        return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * After trimming, "010-1234-5678" and "01012345678" both match, while "02-123-4567" fails on
     * the 01 prefix.
     */
    public static boolean isPhoneNum(String phoneNum) {
        if (phoneNum == null) return false;
        return PHONE_PATTERN.matcher(phoneNum.trim()).matches();
    }

    /**
     * Leading and trailing spaces are dropped before the check, but inner spaces are allowed; an
     * empty or all-space name fails because the pattern needs at least one character.
     */
    public static boolean isNamePattern(String name) {
        if (name == null) return false;
        return NAME_PATTERN.matcher(name.trim()).matches();
    }

    /**
     * 플레이스토어의 앱 페이지로 이동 (마켓 앱이 없으면 웹 페이지)
     */
    public static void goToMarket(Activity activity) {
        // The link is built from the running package's name, so the page opened is the listing of
        // whichever package is installed.
        String packageName = activity.getPackageName();
        // The market: scheme needs a store app; if none can handle it, ActivityNotFoundException
        // sends the user to the web page instead.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void showToast(Activity activity, String msg) {
        // A null activity shows nothing instead of throwing.
        if (activity == null) return;
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 로그아웃: 저장된 로그인정보를 지우고 로그인 선택 화면(SignUpActivity)을 새 태스크로 띄운다.
     */
    public static void logOut(Activity activity) {
        SharedPrefData.createSharedPrefData(activity);
        SharedPrefData.setInt("autologin", 0);
        SharedPrefData.initLoginData();
        SharedPrefData.setMemberData(new MemberData());
        SharedPrefData.setMainData(new MainData());

        Intent intent = new Intent(activity, SignUpActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the current task, so Back from the
        // sign-up screen cannot return to a logged-in screen; NO_ANIMATION drops the transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 날짜(yyyy-MM-dd)가 오늘 이전이면 true (지난 날짜)
     */
    public static boolean DateNowCompare(String date) {
        // True only for a date strictly before today's midnight: yesterday gives true and today
        // gives false. Null, blank or unreadable text gives false.
        Date target = parseDate(date);
        if (target == null) return false;
        return target.before(getTodayStart());
    }

    /**
     * 날짜(yyyy-MM-dd)가 오늘 이후(오늘 포함)면 true (아직 유효한 날짜). null, "" 은 false
     */
    public static boolean dateNowCompare(String date) {
        // For readable dates this is the opposite of DateNowCompare. Unreadable input gives false
        // in both, so they are not plain negations: "abc" is false in each.
        Date target = parseDate(date);
        if (target == null) return false;
        return !target.before(getTodayStart());
    }

    /**
     * "HH:mm" -> 오늘 날짜의 그 시각 (초, 밀리초 0). 읽을 수 없으면 null
     */
    public static Time getStrToTime(String time) {
        if (time == null) return null;
        try {
            // Parsing "HH:mm" alone yields a Date on 1 January 1970; only its hour and minute are
            // copied below.
            Date date = new SimpleDateFormat("HH:mm", Locale.US).parse(time.trim());
            Calendar src = Calendar.getInstance();
            src.setTime(date);

            // Starting from now and overwriting hour, minute, second and millisecond turns "09:30"
            // into today at 09:30:00.000 in the device's time zone.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, src.get(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, src.get(Calendar.MINUTE));
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            return new Time(cal.getTimeInMillis());
        } catch (ParseException e) {
            Logs.Debug("getStrToTime ParseException : " + time);
            return null;
        }
    }

    // 오늘 yyyy-MM-dd
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    // 이번 달 yyyy-MM
    public static String getNowMonth() {
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
    }

    // 현재 AM / PM
    public static String getNowAmPm() {
        // Locale.US gives "AM" or "PM" rather than a localized marker.
        return new SimpleDateFormat("a", Locale.US).format(new Date());
    }

    // 현재 시각 hh:mm (12시간제, AM/PM 과 함께 표시)
    public static String getNowTime() {
        // hh is 12-hour, so 13:05 becomes "01:05" and 00:30 becomes "12:30"; only getNowAmPm tells
        // morning from afternoon.
        return new SimpleDateFormat("hh:mm", Locale.US).format(new Date());
    }

    // 두 자리로 0 채우기 (3 -> "03")
    public static String setTimeZero(int value) {
        // Values of two or more digits pass unchanged (12 gives "12"), and -3 gives "-3".
        return String.format(Locale.US, "%02d", value);
    }

    private static Date parseDate(String date) {
        // Null or blank input returns null without logging; only text that fails to parse is
        // logged. The parser is lenient, so "2024-02-30" rolls over to 1 March rather than being
        // rejected.
        if (date == null || date.trim().equals("")) return null;
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.trim());
        } catch (ParseException e) {
            Logs.Debug("parseDate ParseException : " + date);
            return null;
        }
    }

    /**
     * Midnight at the start of today in the device's time zone; parsed dates are also midnight in
     * that zone, so a date of today compares equal, not before.
     */
    private static Date getTodayStart() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
