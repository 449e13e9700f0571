package com.norvofen.arasohEE.util;

/**
 * 표준 Base64 인코딩 (줄바꿈 없음). Encoder.base64Encode 와 같은 결과를 낸다.
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
