/*
 * Holds one entry of the message and notice lists that EmpMsgService returns inside EmpMsgData.
 * Gson fills each field from the JSON key named in its @SerializedName, and @Expose keeps the
 * field when Gson is set to skip unannotated fields. Keys absent from the reply leave int fields
 * at 0 and String fields null, so a 0 cannot be told apart from a missing value.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the JVM computes one from the class shape;
 * adding, removing or retyping a field changes it and makes earlier serialized instances
 * unreadable.
 */
public class EmpMsg implements Serializable {
    @SerializedName("sid")
    @Expose
    private int sid;
    @SerializedName("mbrsid")
    @Expose
    private int mbrsid;
    /**
     * regdt is kept as the raw JSON string; no date parsing or checking happens here, so its
     * format is whatever the reply holds.
     */
    @SerializedName("regdt")
    @Expose
    private String regdt;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("empsid")
    @Expose
    private int empsid;
    @SerializedName("tname")
    @Expose
    private String tname;
    @SerializedName("type")
    @Expose
    private int type;
    /**
     * read is an int, not a boolean, so Gson expects a JSON number under "read"; a JSON true or
     * false there makes parsing fail.
     */
    @SerializedName("read")
    @Expose
    private int read;

    @SerializedName("msg")
    @Expose
    private String msg;

    @SerializedName("extsid")
    @Expose
    private int extsid;

    @SerializedName("profimg")
    @Expose
    private String profimg;

    @SerializedName("enname")
    @Expose
    private String enname;

    @SerializedName("spot")
    @Expose
    private String spot;

    @SerializedName("title")
    @Expose
    private String title;

    /**
     * viewtype is filled from "viewtype" like every other field and can also be overwritten later
     * through setViewtype.
     */
    @SerializedName("viewtype")
    @Expose
    private int viewtype; // view type

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public int getSid() {
        return sid;
    }
    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getMbrsid() {
        return mbrsid;
    }
    public void setMbrsid(int mbrsid) {
        this.mbrsid = mbrsid;
    }

    public String getRegdt() {
        return regdt;
    }
    public void setRegdt(String regdt) {
        this.regdt = regdt;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getTname() {
        return tname;
    }
    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getProfimg() {
        return profimg;
    }
    public void setProfimg(String profimg) {
        this.profimg = profimg;
    }

    public int getEmpsid() {
        return empsid;
    }
    public void setEmpsid(int empsid) {
        this.empsid = empsid;
    }

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }

    public int getRead() {
        return read;
    }
    public void setRead(int read) {
        this.read = read;
    }

    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getExtsid() {
        return extsid;
    }
    public void setExtsid(int extsid) {
        this.extsid = extsid;
    }

    public String getEnname() {
        return enname;
    }
    public void setEnname(String enname) {
        this.enname = enname;
    }

    public String getSpot() {
        return spot;
    }
    public void setSpot(String spot) {
        this.spot = spot;
    }
    public int getViewtype() {
        return viewtype;
    }
    public void setViewtype(int viewtype) {
        this.viewtype = viewtype;
    }
}
