/*
 * Wraps the "holiday" array that ApplyAprService.getHoliDayList returns; the list is null when the
 * key is absent, and Gson binds it through the annotation, not the getHoliDay accessor name.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HoliDayMonthData {
    @SerializedName("holiday")
    @Expose
    private ArrayList<HoliDay> holiday = null;

    public ArrayList<HoliDay> getHoliDay() {
        return holiday;
    }
    public void setHoliDay(ArrayList<HoliDay> holday) {
        this.holiday = holday;
    }
}
