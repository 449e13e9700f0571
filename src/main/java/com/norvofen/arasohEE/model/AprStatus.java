package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 결재 진행상태. name 이 null 이면 결재자가 없다. apr 은 R.array.apr_status_view 의 index.
 */
public class AprStatus {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("spot")
    @Expose
    private String spot;
    @SerializedName("apr")
    @Expose
    private int apr;

    public String getName() {
        return name;
    }

    public String getSpot() {
        return spot;
    }

    public int getApr() {
        return apr;
    }
}
