package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 배너 하나: 이미지 URL 과 눌렀을 때 열 링크.
 */
public class Banner {
    @SerializedName("img")
    @Expose
    private String img;
    @SerializedName("link")
    @Expose
    private String link;

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }
}
