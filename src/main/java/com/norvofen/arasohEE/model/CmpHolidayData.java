/*
 * Wraps the cmpholiday JSON array as a list of CmpHoliday entries. A missing key leaves the list
 * null rather than empty, so callers must check it.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CmpHolidayData {

    @SerializedName("cmpholiday")
    @Expose
    private ArrayList<CmpHoliday> cmpholiday = null;

    public ArrayList<CmpHoliday> getCmpholiday() {
        return cmpholiday;
    }

    public void setCmpholiday(ArrayList<CmpHoliday> cmpholiday) {
        this.cmpholiday = cmpholiday;
    }
}
