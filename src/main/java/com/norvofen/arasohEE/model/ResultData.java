package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 서버 처리결과 (정수). 의미는 호출마다 다르다: 1 성공, 0 실패, 음수 오류코드, 또는 새 sid / 남은 분.
 */
public class ResultData {
    @SerializedName("result")
    @Expose
    private int result;

    public int getResult() {
        return result;
    }
}
