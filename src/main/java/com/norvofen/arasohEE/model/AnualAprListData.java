/*
 * Carries a list of AnualAprList records together with an int aprkey and a String nextkey. When
 * their keys are missing, the list is null and nextkey is null, while aprkey reads 0 because it is
 * a primitive int.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AnualAprListData {

    @SerializedName("aprkey")
    @Expose
    private int aprkey;
    @SerializedName("anualaprlist")
    @Expose
    private ArrayList<AnualAprList> anualaprlist = null;
    @SerializedName("nextkey")
    @Expose
    private String nextkey;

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

    public ArrayList<AnualAprList> getAnualaprlist() {
        return anualaprlist;
    }

    public void setAnualaprlist(ArrayList<AnualAprList> anualaprlist) {
        this.anualaprlist = anualaprlist;
    }


}
