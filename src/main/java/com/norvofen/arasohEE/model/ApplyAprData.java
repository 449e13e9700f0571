/*
 * Wraps the applyapr JSON array as a list of ApplyApr entries. The list is null, not empty, when
 * the key is missing, so check it before iterating.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ApplyAprData {

    @SerializedName("applyapr")
    @Expose
    private ArrayList<ApplyApr> applyapr = null;

    public ArrayList<ApplyApr> getApplyapr() {
        return applyapr;
    }

    public void setApplyapr(ArrayList<ApplyApr> applyapr) {
        this.applyapr = applyapr;
    }
}
