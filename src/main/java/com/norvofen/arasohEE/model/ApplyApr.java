/*
 * Holds one entry that Gson decodes from a JSON object, with each field bound to its
 * @SerializedName key. Missing keys leave String fields null and int fields 0. Each method only
 * reads or writes its own field.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApplyApr {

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

    /**
     * place is the one field here that AnualApr lacks, while AnualApr's int type has no
     * counterpart in this class; the other nine keys are the same.
     */
    @SerializedName("place")
    @Expose
    private String place;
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



    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }


    public int getDiffmin() {
        return diffmin;
    }

    /**
     * Unlike AnualApr, this setter takes a plain int, so no null can reach diffmin through it.
     */
    public void setDiffmin(int diffmin) {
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
