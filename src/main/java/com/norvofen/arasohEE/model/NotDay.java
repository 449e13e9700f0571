/*
 * Holds one date, parsed by Gson, on which leave cannot be requested, as a yyyy-MM-dd string.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 연차 사용불가 날짜 (yyyy-MM-dd).
 */
public class NotDay {
    @SerializedName("day")
    @Expose
    private String day;

    public String getDay() {
        return day;
    }
}
