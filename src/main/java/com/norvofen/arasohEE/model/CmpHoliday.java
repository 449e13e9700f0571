/*
 * Holds one decoded entry: an int sid, the strings holinm and holidt, and an int rptsetting, each
 * bound to the JSON key of the same name. holidt is kept as the raw string from the JSON with no
 * parsing or validation, so any format checks fall to the caller.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CmpHoliday {
    @SerializedName("sid")
    @Expose
    private int sid;
    @SerializedName("holinm")
    @Expose
    private String holinm;
    @SerializedName("holidt")
    @Expose
    private String holidt;



    @SerializedName("rptsetting")
    @Expose
    private int rptsetting;
    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getHolinm() {
        return holinm;
    }

    public void setHolinm(String holinm) {
        this.holinm = holinm;
    }

    public int getRptsetting() {
        return rptsetting;
    }

    public void setRptsetting(int rptsetting) {
        this.rptsetting = rptsetting;
    }

    public String getHolidt() {
        return holidt;
    }

    public void setHolidt(String holidt) {
        this.holidt = holidt;
    }
}
