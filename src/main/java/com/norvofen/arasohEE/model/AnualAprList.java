/*
 * Holds one decoded record made of scalar fields and a nested list of AnualAprSub rows under the
 * key anualaprsub. It implements Serializable, so a whole record, nested rows included, can go
 * through Java object serialization; this works because String, int, ArrayList and AnualAprSub are
 * all serializable. No serialVersionUID is declared, so the JVM computes one from the class shape.
 * Adding, removing or retyping a field changes that id, and forms serialized before the change can
 * no longer be read.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AnualAprList implements Serializable {
    @SerializedName("aprdt")
    @Expose
    private String aprdt;
    @SerializedName("sid")
    @Expose
    private int sid;
    @SerializedName("anlsid")
    @Expose
    private int anlsid;
    @SerializedName("aprwd")
    @Expose
    private String aprwd;
    @SerializedName("aprstatus")
    @Expose
    private int aprstatus;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("diffmin")
    @Expose
    private int diffmin;
    @SerializedName("ddctn")
    @Expose
    private int ddctn;
    @SerializedName("aprreason")
    @Expose
    private String aprreason;
    @SerializedName("batch")
    @Expose
    private int batch;
    @SerializedName("batchdiff")
    @Expose
    private int batchdiff;
    /**
     * Stays null when the JSON has no anualaprsub key. When the key holds an array, Gson fills the
     * field with a new ArrayList, and an empty JSON array gives an empty list rather than null.
     */
    @SerializedName("anualaprsub")
    @Expose
    private ArrayList<AnualAprSub> anualaprsub = null;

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

    public int getAnlsid() {
        return anlsid;
    }

    public void setAnlsid(int anlsid) {
        this.anlsid = anlsid;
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

    public int getDdctn() {
        return ddctn;
    }

    public void setDdctn(int ddctn) {
        this.ddctn = ddctn;
    }

    public String getAprreason() {
        return aprreason;
    }

    public void setAprreason(String aprreason) {
        this.aprreason = aprreason;
    }

    public int getBatch() {
        return batch;
    }

    public void setBatch(int batch) {
        this.batch = batch;
    }

    public int getBatchdiff() {
        return batchdiff;
    }

    public void setBatchdiff(int batchdiff) {
        this.batchdiff = batchdiff;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes rows changes this record.
     */
    public ArrayList<AnualAprSub> getAnualaprsub() {
        return anualaprsub;
    }

    public void setAnualaprsub(ArrayList<AnualAprSub> anualaprsub) {
        this.anualaprsub = anualaprsub;
    }

}
