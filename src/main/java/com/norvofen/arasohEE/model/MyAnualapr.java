package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 내 연차 신청일. aprdt 는 yyyy-MM-dd, type 0: 종일, 1: 오전반차, 2: 오후반차.
 */
public class MyAnualapr {
    @SerializedName("aprdt")
    @Expose
    private String aprdt;
    @SerializedName("type")
    @Expose
    private int type;

    public String getAprdt() {
        return aprdt;
    }

    public int getType() {
        return type;
    }
}
