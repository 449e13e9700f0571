/*
 * Maps one holiday from JSON, its holinm and holidt, both kept as plain strings exactly as
 * received, with no parsing or validation.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HoliDay {
    @SerializedName("holinm")
    @Expose
    private String holinm;
    @SerializedName("holidt")
    @Expose
    private String holidt;

    public String getHolidt() {
        return holidt;
    }
    public void setHolidt(String holidt) {
        this.holidt = holidt;
    }

    public String getHolinm() {
        return holinm;
    }
    public void setHolinm(String holinm) {
        this.holinm = holinm;
    }

}
