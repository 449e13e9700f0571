/*
 * Groups three lists decoded from one JSON object: MyAnualapr, NotDay and HoliDay entries. Gson
 * binds by field through the @SerializedName keys, so accessor names such as getMyAnualapr play no
 * part in decoding. Each list is null when its key is absent, and the three are independent, so
 * any mix of them may be null.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AnualAprMonthData {

    @SerializedName("myanualapr")
    @Expose
    private ArrayList<MyAnualapr> myanualapr = null;
    @SerializedName("notday")
    @Expose
    private ArrayList<NotDay> notday = null;
    @SerializedName("holiday")
    @Expose
    private ArrayList<HoliDay> holiday = null;

    public ArrayList<MyAnualapr> getMyAnualapr() {
        return myanualapr;
    }

    public void setMyAnualapr(ArrayList<MyAnualapr> myAnualapr) {
        this.myanualapr = myAnualapr;
    }

    public ArrayList<NotDay> getNotDay() {
        return notday;
    }

    public void setNotDay(ArrayList<NotDay> notDay) {
        this.notday = notDay;
    }

    public ArrayList<HoliDay> getHoliDay() {
        return holiday;
    }

    public void setHoliDay(ArrayList<HoliDay> holiday) {
        this.holiday = holiday;
    }


}
