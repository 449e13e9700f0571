/*
 * Holds the banner list parsed by Gson; the list is null when the response has no banner key, so
 * callers must check before iterating.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 배너 목록. banner 키가 없으면 null 이다.
 */
public class BannerData {
    @SerializedName("banner")
    @Expose
    private ArrayList<Banner> banner = null;

    public ArrayList<Banner> getBanner() {
        return banner;
    }
}
