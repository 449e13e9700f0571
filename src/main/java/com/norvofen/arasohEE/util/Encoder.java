package com.norvofen.arasohEE.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 서버로 보내는 값의 인코딩. null 은 그대로 null 을 돌려준다 (Retrofit 이 그 파라미터를 뺀다).
 */
public class Encoder {

    /**
     * UTF-8 바이트의 표준 Base64 (줄바꿈 없음, NO_WRAP)
     */
    public static String base64Encode(String str) {
        if (str == null) return null;
        return Base64.encodeBytes(str.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * URLEncoder.encode(str, "UTF-8") (공백은 '+')
     */
    public static String urlEncode(String str) {
        if (str == null) return null;
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 은 항상 지원된다
            return str;
        }
    }
}
