/*
 * Holds the commute area record that MoreService.getHomeCmtArea returns for an employee: sid,
 * status and cmtarea as ints, plus Wi-Fi and location details as strings. Each field is bound to
 * its JSON key by @SerializedName and kept by @Expose. Keys absent from the reply leave ints at 0
 * and strings null, so callers cannot tell a missing int from a 0 that was sent.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so adding or changing fields alters the
 * computed one and breaks reading older serialized copies.
 */
public class HomeCmtArea implements Serializable {

    @SerializedName("sid")
    @Expose
    private int sid;
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("cmtarea")
    @Expose
    private int cmtarea;
    @SerializedName("wifinm")
    @Expose
    private String wifinm;
    @SerializedName("wifimac")
    @Expose
    private String wifimac;
    @SerializedName("wifiip")
    @Expose
    private String wifiip;
    /**
     * loclat and loclong are strings, as are the LAT and LONG arguments of regHomeCmtArea; any
     * numeric use needs a parse that copes with null or malformed text.
     */
    @SerializedName("loclat")
    @Expose
    private String loclat;
    @SerializedName("loclong")
    @Expose
    private String loclong;
    @SerializedName("locaddr")
    @Expose
    private String locaddr;

    public int getSid() {
        return sid;
    }
    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }

    public int getCmtarea() {
        return cmtarea;
    }
    public void setCmtarea(int cmtarea) {
        this.cmtarea = cmtarea;
    }

    public String getWifinm() {
        return wifinm;
    }
    public void setWifinm(String wifinm) {
        this.wifinm = wifinm;
    }

    public String getWifimac() {
        return wifimac;
    }
    public void setWifimac(String wifimac) {
        this.wifimac = wifimac;
    }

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

    public String getLoclong() {
        return loclong;
    }
    public void setLoclong(String loclong) {
        this.loclong = loclong;
    }

    public String getLocaddr() {
        return locaddr;
    }
    public void setLocaddr(String locaddr) {
        this.locaddr = locaddr;
    }
}
