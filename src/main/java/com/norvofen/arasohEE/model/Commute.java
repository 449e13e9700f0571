/*
 * Holds one entry of CommuteData's commute list, bound by Gson through @SerializedName. The string
 * fields startdt, enddt, dayweek and dtday stay raw strings with no parsing. The int fields sid,
 * type, aprtype and workmin read 0 when their keys are absent.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Commute {

    @SerializedName("sid")
    @Expose
    private int sid;
    @SerializedName("startdt")
    @Expose
    private String startdt;
    @SerializedName("enddt")
    @Expose
    private String enddt;
    @SerializedName("dayweek")
    @Expose
    private String dayweek;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("dtday")
    @Expose
    private String dtday;
    @SerializedName("aprtype")
    @Expose
    private int aprtype;
    @SerializedName("workmin")
    @Expose
    private int workmin;

    public int getWorkmin() {
        return workmin;
    }

    public void setWorkmin(int workmin) {
        this.workmin = workmin;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getStartdt() {
        return startdt;
    }

    public void setStartdt(String startdt) {
        this.startdt = startdt;
    }

    public String getEnddt() {
        return enddt;
    }

    public void setEnddt(String enddt) {
        this.enddt = enddt;
    }

    public String getDayweek() {
        return dayweek;
    }

    public void setDayweek(String dayweek) {
        this.dayweek = dayweek;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDtday() {
        return dtday;
    }

    public void setDtday(String dtday) {
        this.dtday = dtday;
    }

    /**
     * The accessor pair uses the name AprType while the field and JSON key are aprtype. Gson binds
     * by the annotated key, so renaming these methods does not change decoding.
     */
    public int getAprType() {
        return aprtype;
    }

    public void setAprType(int aptype) {
        this.aprtype = aptype;
    }


}
