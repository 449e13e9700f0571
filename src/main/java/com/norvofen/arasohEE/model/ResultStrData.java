package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 서버 처리결과 (문자열). 찾은 이메일이나 회사/팀 이름이며, 없으면 "" 이다.
 */
public class ResultStrData {
    @SerializedName("result")
    @Expose
    private String result = "";

    public String getResult() {
        return result;
    }
}
