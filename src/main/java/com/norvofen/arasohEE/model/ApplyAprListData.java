/*
 * Carries a list of ApplyAprList records with an int aprkey and a String nextkey, the same shape
 * as AnualAprListData but under the list key applyaprlist. A missing list key leaves the list
 * null, a missing nextkey leaves null, and a missing aprkey reads 0.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ApplyAprListData {

    @SerializedName("aprkey")
    @Expose
    private int aprkey;
    @SerializedName("applyaprlist")
    @Expose
    private ArrayList<ApplyAprList> applyaprlist = null;
    @SerializedName("nextkey")
    @Expose
    private String nextkey;

    public ArrayList<ApplyAprList> getApplyaprlist() {
        return applyaprlist;
    }

    public void setApplyaprlist(ArrayList<ApplyAprList> applyaprlist) {
        this.applyaprlist = applyaprlist;
    }

    public String getNextkey() {
        return nextkey;
    }

    public void setNextkey(String nextkey) {
        this.nextkey = nextkey;
    }

    public int getAprkey() {
        return aprkey;
    }

    public void setAprkey(int aprkey) {
        this.aprkey = aprkey;
    }

}
