/*
 * Turns loose values into display strings and formats numbers, durations, dates and Korean
 * particles, all as static helpers. The only shared state is one number formatter, built on first
 * use and reused by both withObject overloads. The duration helpers count a day as 480 minutes or
 * 8 hours, not 24 hours. The date helpers parse fixed patterns and fall back to the current time
 * when parsing fails. The tokenizing helpers split on any of the delimiter characters and drop
 * empty tokens.
 */
package com.norvofen.arasohEE.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

public class StringHelper {
	/**
	 * Built on first use by getCleanDecimalFormatter and then reused, so it keeps the default
	 * locale's symbols from that first call.
	 */
	private static DecimalFormat sCleanDecimalFormatter;
	
	/**
	 * Object를 받아 String을 반환하는 함수
	 * @param obj
	 * @return
	 */
	public static String withObject(Object obj){
		// A null object yields null here, while the two-argument overload returns the given
		// default instead.
		if (obj == null) return null;
		if (obj instanceof String){
			return (String)obj;
		}else if (obj instanceof Double) {
			Double number = (Double) obj;
			// The Double is unboxed and compared with its truncation to long, so whole values
			// print with no fraction: 3.0 gives "3", while 2.5 fails the test and goes to the
			// formatter.
			if (number == (long)(double)number) {
				return Long.valueOf((long)(double)number).toString();
			}

			return getCleanDecimalFormatter().format(number);
		} else if (obj instanceof Float) {
			Float number = (Float) obj;
			if (number == (long)(float)number) {
				return Long.valueOf((long)(float)number).toString();
			}

			// The Float goes through its own string before widening, so 0.1f formats as 0.1 rather
			// than the widened 0.10000000149011612.
			return getCleanDecimalFormatter().format(Double.valueOf(number.toString()));
		}
		
		return obj.toString();
	}
	
	/**
	 * Converts the same way as the one-argument version, except that a null object returns def.
	 */
	public static String withObject(Object obj, String def){
		if (obj == null) return def;
		if (obj instanceof String){
			return (String)obj;
		}else if (obj instanceof Double) {
			Double number = (Double) obj;
			if (number == (long)(double)number) {
				return Long.valueOf((long)(double)number).toString();
			}

			return getCleanDecimalFormatter().format(number);
		} else if (obj instanceof Float) {
			Float number = (Float) obj;
			if (number == (long)(float)number) {
				return Long.valueOf((long)(float)number).toString();
			}

			return getCleanDecimalFormatter().format(Double.valueOf(number.toString()));
		}
		
		return obj.toString();
	}
	
	private static DecimalFormat getCleanDecimalFormatter() {
		if (sCleanDecimalFormatter == null) {
			final DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(Locale.getDefault());
			// Pattern "0" alone allows no fraction digits, so 2.5 would print as 2; raising the
			// fraction limit keeps the digits, and the pattern adds no grouping separators.
			final DecimalFormat df = new DecimalFormat("0", dfs);
			final int maxDigits = 340;
			df.setMaximumFractionDigits(maxDigits);

			sCleanDecimalFormatter = df;
		}

		return sCleanDecimalFormatter;
	}
	
	public static ArrayList<String> getStringTokenized(String message, String delimit){
        // StringTokenizer treats each character of delimit as a separator and skips empty runs, so
        // "a,,b" with "," gives [a, b].
        StringTokenizer tokens = new StringTokenizer( message, delimit );
        ArrayList<String> arrList = new ArrayList<String>();
       
        while (tokens.hasMoreTokens()) {
        	arrList.add(tokens.nextToken() );
        }
        
        return arrList;
	}
	
	public static String getStringTokenized(String message, String delimit, int loc){
		String result = "";
		// Null or empty input returns "" before any tokenizing.
		if(message == null || message.length() < 1 || message.equals("")){
			return result;
		}
        StringTokenizer tokens = new StringTokenizer( message, delimit );
        ArrayList<String> arrList = new ArrayList<String>();
       
        while (tokens.hasMoreTokens()) {
        	arrList.add(tokens.nextToken() );
        }
        
        int strSize = arrList.size();
        // Input made only of delimiters yields no tokens and returns "".
        if(strSize < 1){
        	return result;
        }
        // An index past the end is clamped to the last token, so "a,b,c" with loc 5 returns "c"; a
        // negative loc is not clamped and makes get throw.
        if(loc > strSize - 1){
        	loc = strSize - 1;
        }
        
        String str = arrList.get(loc);
        if(str != null){
        	result = str;
        }

        return result;
	}
	
	/**
	 * TXT 파일 읽기 (UTF-8)
	 * @param in
	 * @return
	 */
	public static String getTxtFileReader(InputStream in){
		// Stays null when the stream has no lines, so an empty file returns null rather than "".
		String newLine = null;
		BufferedReader reader ;
		
		try {
			// Every line, including the last, gets "\n" appended, so "\r\n" endings come back as
			// "\n". On an exception the text read so far is returned.
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			boolean newLineCheck = true;
			while(true){
				String line = reader.readLine();
				if(line == null){
					break;
				}
				if(newLineCheck){
					newLine = line+"\n";
					newLineCheck = false;
				}else{
					newLine += line+"\n";
				}
			}
			
			reader.close();
			in.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return newLine;
	}
	
	/**
	 * 세자리 단위 ,로 자르기
	 * price : int
	 * @return
	 */
	public static String getCommaPrice(int price){
		// Grouping uses the default locale's separator; 1234567 gives "1,234,567".
		DecimalFormat formatter = new DecimalFormat("#,###");
		return formatter.format(price);
	}
	
	/*
	 * input = 1, 2, 3 ->
	 * return 1st, 2nd, 3rd (그 외에는 input + "th")
	 */
	public static String getOrdinal(int input) {
	    switch (input) {
	    case 1:
	        return "1st";
	    case 2:
	        return "2nd";
	    case 3:
	        return "3rd";
	    }
	    // Every value other than 1, 2 and 3 gets "th", e.g. 4 gives "4th".
	    return input + "th";
	}

	/*
	 int to min -> day, hour, min로 변환
	 */
	public static String getMinToDay(int min){		
		 // A day here is 480 minutes: 545 gives 1 day with 65 left, which is 1 hour and 5 minutes,
		 // so "1d 1h 5m". Zero parts are left out, 0 gives "", and 480 gives "1d " with a trailing
		 // space.
		 int  day  = min/480;
		 int  hour = (min%480)/60;
		 int  min2 = (min%480)%60;
		 String str="";
		 
		 if(day>0){
			 str += (day+"d ");
		 }		 
		 if(hour>0){
			 str += (hour+"h ");
		 }
		 
		 if(min2 > 0){
			 str += (min2+"m");
		 }		
		 
		return str;
	}
	
	public static String getMinToDhm(int min) {		
		StringBuffer buf = new StringBuffer(10);
		
		// Unlike getMinToDay, all three parts are printed once min is nonzero, so 60 gives "0d 1h
		// 0m".
		if (min==0) {
			buf.append("0d 0h 0m");
		} else {
			int  day  = min/480;
			int  hour = (min%480)/60;
			int  min2 = (min%480)%60;
			 
			buf.append(day);buf.append("d ");
			buf.append(hour);buf.append("h ");
			buf.append(min2);buf.append("m");
		}
		
		return buf.toString();
	}
	
	public static String getMinToHm(int min) {
		StringBuffer buf = new StringBuffer(10);
		
		if (min==0) {
			buf.append("0h 0m");
		} else {
			// Hours are not folded into days, so 125 gives "2h 5m" and 1500 gives "25h 0m".
			int  hour = min/60;
			int  min2 = min%60;
			 
			buf.append(hour);buf.append("h ");
			buf.append(min2);buf.append("m");
		}
		
		return buf.toString();
	}
	
	public static String getHourToDh(int hour) {	
		StringBuffer buf = new StringBuffer(10);
		
		if (hour==0) {
			buf.append("");
		} else {
			// A day is 8 hours here: 10 gives "1d 2h " and 8 gives "1d ", because the hour part is
			// dropped when zero; 0 gives "".
			int  day  = hour/8;
			int  hour2 = hour%8;
			 
			buf.append(day);buf.append("d ");
			if (hour2 > 0) {
				buf.append(hour2);buf.append("h ");
			}			
		}
		
		return buf.toString();
	}
	
	/*
	 * 입력값의 AM, PM 확인 (파싱 실패 시 현재시간 기준)
	 */
	public static String getAmPm(String key){
		Calendar calendar = Calendar.getInstance();
		
		// The input is "yyyy-MM-dd HH:mm:ss". If parsing fails, the calendar keeps the current
		// time and the current marker is returned.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		
		try {
			Date date = formatter.parse(key);
			calendar.setTime(date);
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}
		
		// Locale.US keeps the marker as "AM" or "PM" whatever the device language.
		return new SimpleDateFormat("a", Locale.US).format(calendar.getTime());
	}

	/*
	 * YYYYMMDD에 연도만 현재 연도로 변경
	 */
	public static String getNowYearDt(String srcDt){	
		// 현재 년도 		
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Keeps everything after the first four characters and puts the current year in front, so
		// "20190315" becomes the current year followed by "0315"; input shorter than four
		// characters makes substring throw.
		return year+srcDt.substring(4);
	}
	
	/*
	 * yyyy-MM-dd 날짜의 한글 요일 반환
	 */
	public static String getKorDateDay(String key){
		Calendar calendar = Calendar.getInstance();
		
		// Uses the default locale; an unparseable key leaves the calendar at the current date, so
		// today's weekday is returned.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		
		try {
			Date date = formatter.parse(key);
			calendar.setTime(date);
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}
		
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the switch maps these in that
		// order to one-character Korean weekday names.
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		
		String nowDay="";
		switch ( dayOfWeek ){
			case 1:nowDay="일";break;
			case 2:nowDay="월";break;
			case 3:nowDay="화";break;
			case 4:nowDay="수";break;
			case 5:nowDay="목";break;
			case 6:nowDay="금";break;
			case 7:nowDay="토";break;
		}
		
		return nowDay;
	}

	// 한국 종성 여부 체크
	// (e.g. ...(가)각...)
	public static String getComleteWordByJongsung(String word, String ifHasJongsung, String ifNoJongsung) {
		// An empty word makes charAt throw. Only precomposed Hangul syllables U+AC00 to U+D7A3 are
		// handled; any other last character returns "" rather than the word.
		char lastChar = word.charAt(word.length() - 1);
		if (lastChar < 0xAC00 || lastChar > 0XD7A3)
			return "";

		// A syllable's offset from U+AC00 taken mod 28 is its final-consonant index, where 0 means
		// none: "가" (0xAC00) gives 0 and takes ifNoJongsung, while "각" (0xAC01) gives 1 and takes
		// ifHasJongsung.
		String josa = ((lastChar - 0xAC00) % 28 > 0) ? ifHasJongsung : ifNoJongsung;
		return word + josa;
	}
	
	// 한국 종성 여부 체크
	// (e.g. ...을/를...)
	public static String getComleteWordByJongsungOnly(String word, String ifHasJongsung, String ifNoJongsung) {
		char lastChar = word.charAt(word.length() - 1);
		if (lastChar < 0xAC00 || lastChar > 0XD7A3)
			return "";

		// Runs the same final-consonant test as getComleteWordByJongsung but returns only the
		// chosen particle, without the word.
		return ((lastChar - 0xAC00) % 28 > 0) ? ifHasJongsung : ifNoJongsung;
	}
}
