/*
 * Carries three int values that Gson maps from the JSON keys "cmpuser", "anluser" and "apruser";
 * each is 0 when its key is missing, and the accessors only read and write the fields.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MbrPush {
    @SerializedName("cmpuser")
    @Expose
    private int cmpuser;
    @SerializedName("anluser")
    @Expose
    private int anluser;
    @SerializedName("apruser")
    @Expose
    private int apruser;

    public int getCmpuser() {
        return cmpuser;
    }

    public void setCmpuser(int cmpuser) {
        this.cmpuser = cmpuser;
    }

    public int getAnluser() {
        return anluser;
    }

    public void setAnluser(int anluser) {
        this.anluser = anluser;
    }

    public int getApruser() {
        return apruser;
    }

    public void setApruser(int apruser) {
        this.apruser = apruser;
    }
}
