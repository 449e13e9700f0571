/*
 * Holds one nested row of an AnualAprList record. It is Serializable so it can travel inside that
 * record's list through Java serialization.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnualAprSub implements Serializable {
    @SerializedName("subsid")
    @Expose
    private int subsid;
    @SerializedName("subaprdt")
    @Expose
    private String subaprdt;
    private String substarttm;
    private String subendtm;
    @SerializedName("subwd")
    @Expose
    private String subwd;
    @SerializedName("subtype")
    @Expose
    private int subtype;
    @SerializedName("subddctn")
    @Expose
    private int subddctn;

    public int getSubddctn() {
        return subddctn;
    }

    public void setSubddctn(int subddctn) {
        this.subddctn = subddctn;
    }

    public String getSubwd() {
        return subwd;
    }

    public void setSubwd(String subwd) {
        this.subwd = subwd;
    }

    public String getSubaprdt() {
        return subaprdt;
    }

    public void setSubaprdt(String subaprdt) {
        this.subaprdt = subaprdt;
    }


    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public int getSubsid() {
        return subsid;
    }

    public void setSubsid(int subsd) {
        this.subsid = subsd;
    }

    public String getSubstarttm() {
        return substarttm;
    }

    public void setSubstarttm(String substarttm) {
        this.substarttm = substarttm;
    }

    public String getSubendtm() {
        return subendtm;
    }

    public void setSubendtm(String subendtm) {
        this.subendtm = subendtm;
    }
}
