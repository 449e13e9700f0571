/*
 * Holds one record that Gson binds to JSON keys through @SerializedName. It implements
 * Serializable so it can pass whole through Java object serialization. Every field is a String
 * except cmtarea and locscope, which are ints and read 0 when their keys are absent.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Cmtarea implements Serializable {
    @SerializedName("wifiip")
    @Expose
    private String wifiip;
    /**
     * loclat and loclong are kept as strings exactly as sent, so any numeric use needs parsing by
     * the caller. A null from a missing key must be handled before that parse.
     */
    @SerializedName("loclat")
    @Expose
    private String loclat;
    @SerializedName("wifimac")
    @Expose
    private String wifimac;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("cmtarea")
    @Expose
    private int cmtarea;
    @SerializedName("loclong")
    @Expose
    private String loclong;
    @SerializedName("beacon")
    @Expose
    private String beacon;
    @SerializedName("wifinm")
    @Expose
    private String wifinm;
    /**
     * locscope is an int, so a JSON value with a fraction, such as 1.5, makes Gson's int
     * conversion throw instead of being stored.
     */
    @SerializedName("locscope")
    @Expose
    private int locscope;

    public String getWifiip() {
        return wifiip;
    }

    public void setWifiip(String wifiip) {
        this.wifiip = wifiip;
    }

    public String getLoclat() {
        return loclat;
    }

    public void setLoclat(String loclat) {
        this.loclat = loclat;
    }

    public String getWifimac() {
        return wifimac;
    }

    public void setWifimac(String wifimac) {
        this.wifimac = wifimac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCmtarea() {
        return cmtarea;
    }

    public void setCmtarea(int cmtarea) {
        this.cmtarea = cmtarea;
    }

    public String getLoclong() {
        return loclong;
    }

    public void setLoclong(String loclong) {
        this.loclong = loclong;
    }

    public String getBeacon() {
        return beacon;
    }

    public void setBeacon(String beacon) {
        this.beacon = beacon;
    }

    public String getWifinm() {
        return wifinm;
    }

    public void setWifinm(String wifinm) {
        this.wifinm = wifinm;
    }

    public int getLocscope() {
        return locscope;
    }

    public void setLocscope(int locscope) {
        this.locscope = locscope;
    }
}
