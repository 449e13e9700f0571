/*
 * Holds one JSON reply as a flat Gson-bound bean: each field carries @SerializedName with a key
 * equal to its Java name, so Gson fills and writes the fields by key with no custom adapters.
 * SharedPrefData.setMainData turns an instance into JSON and saves it under "maindata", and
 * getMainData rebuilds it from that text. Gson leaves null fields out of the saved text by
 * default, so they come back as null. The class has no logic of its own: the getters and setters
 * only copy values in and out, and nothing checks ranges or formats.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MainData {
    /**
     * The String fields such as endtm and starttm hold the JSON text exactly as sent; nothing here
     * parses them, so any format rules live with the code that reads them.
     */
    @SerializedName("endtm")
    @Expose
    private String endtm;
    @SerializedName("starttm")
    @Expose
    private String starttm;
    /**
     * The int fields keep Java's default of 0 when the JSON lacks their key, so a stored 0 and a
     * missing key read the same to callers.
     */
    @SerializedName("workmin")
    @Expose
    private int workmin;
    @SerializedName("aprdt")
    @Expose
    private String aprdt;
    @SerializedName("anual")
    @Expose
    private int anual;
    @SerializedName("displayAnualDate")
    @Expose
    private String displayAnualDate;
    @SerializedName("calFicalmin")
    @Expose
    private int calFicalmin;
    @SerializedName("wk52h")
    @Expose
    private int wk52h;
    @SerializedName("cmtnoti")
    @Expose
    private int cmtnoti;
    @SerializedName("joindt")
    @Expose
    private String joindt;
    /**
     * Starts as null and stays null when the reply has no "cmtareas" key, so callers must check
     * for null before iterating; an empty JSON array gives an empty list instead.
     */
    @SerializedName("cmtareas")
    @Expose
    private ArrayList<Cmtarea> cmtareas = null;
    @SerializedName("anualddctn3")
    @Expose
    private int anualddctn3;
    @SerializedName("anualddctn2")
    @Expose
    private int anualddctn2;
    @SerializedName("anualddctn1")
    @Expose
    private int anualddctn1;
    @SerializedName("aprtype")
    @Expose
    private int aprtype;
    @SerializedName("msgcnt")
    @Expose
    private int msgcnt;
    /**
     * multicmtarea is a single String kept apart from the cmtareas list; nothing here keeps the
     * two consistent.
     */
    @SerializedName("multicmtarea")
    @Expose
    private String multicmtarea;
    @SerializedName("hidebn")
    @Expose
    private String hidebn;
    @SerializedName("hidebnm")
    @Expose
    private String hidebnm;
    @SerializedName("ficalyear")
    @Expose
    private String ficalyear;
    /**
     * stAnual, stDAnual and anual are separate ints; no relation among them is computed or
     * enforced in this class.
     */
    @SerializedName("stAnual")
    @Expose
    private int stAnual;
    @SerializedName("usemin")
    @Expose
    private int usemin;
    @SerializedName("addmin")
    @Expose
    private int addmin;
    @SerializedName("stDAnual")
    @Expose
    private int stDAnual;
    @SerializedName("cmtLt")
    @Expose
    private int cmtLt;

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * object and in the next JSON written from it.
     */
    public ArrayList<Cmtarea> getCmtareas() {
        return cmtareas;
    }

    /**
     * Keeps the caller's list reference; passing null makes the key drop out of Gson's output,
     * since Gson skips null fields by default.
     */
    public void setCmtareas(ArrayList<Cmtarea> cmtareas) {
        this.cmtareas = cmtareas;
    }

    public int getWorkmin() {
        return workmin;
    }

    public void setWorkmin(int workmin) {
        this.workmin = workmin;
    }

    public int getAnual() {
        return anual;
    }

    public void setAnual(int anual) {
        this.anual = anual;
    }

    public int getWk52h() {
        return wk52h;
    }

    public void setWk52h(int wk52h) {
        this.wk52h = wk52h;
    }

    public int getCmtnoti() {
        return cmtnoti;
    }

    public void setCmtnoti(int cmtnoti) {
        this.cmtnoti = cmtnoti;
    }

    public String getJoindt() {
        return joindt;
    }

    public void setJoindt(String joindt) {
        this.joindt = joindt;
    }

    public int getAnualddctn3() {
        return anualddctn3;
    }

    public void setAnualddctn3(int anualddctn3) {
        this.anualddctn3 = anualddctn3;
    }

    public int getAnualddctn2() {
        return anualddctn2;
    }

    public void setAnualddctn2(int anualddctn2) {
        this.anualddctn2 = anualddctn2;
    }

    public int getAnualddctn1() {
        return anualddctn1;
    }

    public void setAnualddctn1(int anualddctn1) {
        this.anualddctn1 = anualddctn1;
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

    public String getAprdt() {
        return aprdt;
    }

    public void setAprdt(String aprdt) {
        this.aprdt = aprdt;
    }

    public int getAprtype() {
        return aprtype;
    }

    public void setAprtype(int aprtype) {
        this.aprtype = aprtype;
    }

    public int getMsgcnt() {
        return msgcnt;
    }

    public void setMsgcnt(int msgcnt) {
        this.msgcnt = msgcnt;
    }

    public String getMulticmtarea() {
        return multicmtarea;
    }

    public void setMulticmtarea(String multicmtarea) {
        this.multicmtarea = multicmtarea;
    }

    public String getHidebnm() {
        return hidebnm;
    }

    public void setHidebnm(String hidebnm) {
        this.hidebnm = hidebnm;
    }

    public String getHidebn() {
        return hidebn;
    }

    public void setHidebn(String hidebn) {
        this.hidebn = hidebn;
    }

    public String getFicalyear() {
        return ficalyear;
    }

    public void setFicalyear(String ficalyear) {
        this.ficalyear = ficalyear;
    }

    public int getStAnual() {
        return stAnual;
    }

    public void setStAnual(int stAnual) {
        this.stAnual = stAnual;
    }

    public int getUsemin() {
        return usemin;
    }

    public void setUsemin(int usemin) {
        this.usemin = usemin;
    }

    public int getAddmin() {
        return addmin;
    }

    public void setAddmin(int addmin) {
        this.addmin = addmin;
    }

    public int getCalFicalmin() {
        return calFicalmin;
    }

    public void setCalFicalmin(int calFicalmin) {
        this.calFicalmin = calFicalmin;
    }

    public int getStDAnual() {
        return stDAnual;
    }

    public void setStDAnual(int stDAnual) {
        this.stDAnual = stDAnual;
    }

    public String getDisplayAnualDate() {
        return displayAnualDate;
    }

    public void setDisplayAnualDate(String displayAnualDate) {
        this.displayAnualDate = displayAnualDate;
    }

    public int getCmtLt() {
        return cmtLt;
    }

    public void setCmtLt(int cmtLt) {
        this.cmtLt = cmtLt;
    }
}
