/*
 * Wraps a JSON response that holds a list of AnualApr under the key anualapr and the int
 * remaincnt. When anualapr is missing, the list stays null rather than empty, so callers must
 * check for null before iterating; a missing remaincnt reads 0.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AnualAprData {

    @SerializedName("anualapr")
    @Expose
    private ArrayList<AnualApr> anualapr = null;
    @SerializedName("remaincnt")
    @Expose
    private int remaincnt;

    public ArrayList<AnualApr> getAnualapr() {
        return anualapr;
    }

    public void setAnualapr(ArrayList<AnualApr> anualapr) {
        this.anualapr = anualapr;
    }


    public int getRemaincnt() {
        return remaincnt;
    }

    public void setRemaincnt(int remaincnt) {
        this.remaincnt = remaincnt;
    }


}
