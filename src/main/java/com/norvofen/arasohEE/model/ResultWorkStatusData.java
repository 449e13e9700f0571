/*
 * Holds a two-field JSON reply that Gson maps from "result" and "startdt": result is an int that
 * reads 0 when absent, and startdt stays the raw String or null.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultWorkStatusData {
    @SerializedName("result")
    @Expose
    private int result;
    @SerializedName("startdt")
    @Expose
    private String startdt;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getStartdt() {
        return startdt;
    }

    public void setStartdt(String startdt) {
        this.startdt = startdt;
    }
}
