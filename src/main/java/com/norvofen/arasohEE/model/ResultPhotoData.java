package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 프로필 사진 업로드 결과. photourl 은 업로드된 사진의 전체 URL.
 */
public class ResultPhotoData {
    @SerializedName("photourl")
    @Expose
    private String photourl;

    public String getPhotourl() {
        return photourl;
    }
}
