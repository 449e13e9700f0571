/*
 * Holds one entry that Gson decodes from a JSON object, with each field bound to the key in its
 * @SerializedName annotation. Keys missing from the JSON leave String fields null and int fields
 * 0, so a real 0 cannot be told apart from a missing key here. Each method only reads or writes
 * its own field.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnualApr {
    @SerializedName("aprspot")
    @Expose
    private String aprspot;
    @SerializedName("aprname")
    @Expose
    private String aprname;
    @SerializedName("spot")
    @Expose
    private String spot;
    @SerializedName("diffmin")
    @Expose
    private int diffmin;
    @SerializedName("aprstatus")
    @Expose
    private int aprstatus;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("tname")
    @Expose
    private String tname;
    @SerializedName("profimg")
    @Expose
    private String profimg;
    @SerializedName("enname")
    @Expose
    private String enname;


    public int getAprstatus() {
        return aprstatus;
    }

    public void setAprstatus(int aprstatus) {
        this.aprstatus = aprstatus;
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

    public int getType() {
        return type;
    }

    /**
     * Takes an Integer that is unboxed into the int field, so passing null throws
     * NullPointerException before the field changes. Gson sets the field directly by reflection
     * and does not call this setter.
     */
    public void setType(Integer type) {
        this.type = type;
    }

    public int getDiffmin() {
        return diffmin;
    }

    /**
     * Unboxes like setType, so a null argument throws NullPointerException and diffmin keeps its
     * old value.
     */
    public void setDiffmin(Integer diffmin) {
        this.diffmin = diffmin;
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

    public String getAprname() {
        return aprname;
    }

    public void setAprname(String aprname) {
        this.aprname = aprname;
    }

    public String getAprspot() {
        return aprspot;
    }

    public void setAprspot(String aprspot) {
        this.aprspot = aprspot;
    }
}
