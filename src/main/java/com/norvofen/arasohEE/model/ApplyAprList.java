/*
 * Holds one record that Gson binds to JSON keys through @SerializedName. It implements
 * Serializable so it can pass through Java object serialization, and all its fields are Strings or
 * ints, which serialize directly. Compared with AnualAprList it has starttm and endtm strings and
 * an aplsid id, and it lacks anlsid, ddctn, batch, batchdiff and a nested list.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApplyAprList implements Serializable {
    @SerializedName("aprdt")
    @Expose
    private String aprdt;
    @SerializedName("sid")
    @Expose
    private int sid;
    @SerializedName("aplsid")
    @Expose
    private int aplsid;
    @SerializedName("aprwd")
    @Expose
    private String aprwd;
    @SerializedName("aprstatus")
    @Expose
    private int aprstatus;
    @SerializedName("starttm")
    @Expose
    private String starttm;
    @SerializedName("endtm")
    @Expose
    private String endtm;
    @SerializedName("type")
    @Expose
    private int type;
    /**
     * diffmin reads 0 both when the JSON sends 0 and when the key is absent.
     */
    @SerializedName("diffmin")
    @Expose
    private int diffmin;
    @SerializedName("aprreason")
    @Expose
    private String aprreason;

    public String getAprdt() {
        return aprdt;
    }

    public void setAprdt(String aprdt) {
        this.aprdt = aprdt;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getAplsid() {
        return aplsid;
    }

    /**
     * Writes aplsid even though its name is shorter than the field's, so code that expects
     * setAplsid must call this method. Gson does not use it, because it sets the field directly.
     */
    public void setApl(int aplsid) {
        this.aplsid = aplsid;
    }

    public String getAprwd() {
        return aprwd;
    }

    public void setAprwd(String aprwd) {
        this.aprwd = aprwd;
    }

    public int getAprstatus() {
        return aprstatus;
    }

    public void setAprstatus(int aprstatus) {
        this.aprstatus = aprstatus;
    }

    public String getStarttm() {
        return starttm;
    }

    public void setStarttm(String starttm) {
        this.starttm = starttm;
    }

    public String getEndtm() {
        return endtm;
    }

    public void setEndtm(String endtm) {
        this.endtm = endtm;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDiffmin() {
        return diffmin;
    }

    public void setDiffmin(int diffmin) {
        this.diffmin = diffmin;
    }

    public String getAprreason() {
        return aprreason;
    }

    public void setAprreason(String aprreason) {
        this.aprreason = aprreason;
    }

}
