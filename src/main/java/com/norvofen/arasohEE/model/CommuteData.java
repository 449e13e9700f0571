/*
 * Wraps the commute JSON array as a List of Commute entries, together with three int values
 * (addmin, remainmin and usemin) and the joindt string. Gson fills the List-typed field with an
 * ArrayList. Nothing here relates the three ints to each other or to the list; they are stored
 * exactly as received. A missing commute key leaves the list null.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommuteData {

    @SerializedName("addmin")
    @Expose
    private int addmin;
    @SerializedName("joindt")
    @Expose
    private String joindt;
    @SerializedName("remainmin")
    @Expose
    private int remainmin;
    @SerializedName("usemin")
    @Expose
    private int usemin;
    @SerializedName("commute")
    @Expose
    private List<Commute> commute = null;

    public int getAddmin() {
        return addmin;
    }

    public void setAddmin(int addmin) {
        this.addmin = addmin;
    }

    public String getJoindt() {
        return joindt;
    }

    public void setJoindt(String joindt) {
        this.joindt = joindt;
    }

    public int getRemainmin() {
        return remainmin;
    }

    public void setRemainmin(int remainmin) {
        this.remainmin = remainmin;
    }

    public List<Commute> getCommute() {
        return commute;
    }

    public void setCommute(List<Commute> commute) {
        this.commute = commute;
    }

    public int getUsemin() {
        return usemin;
    }

    public void setUsemin(int usemin) {
        this.usemin = usemin;
    }

}
