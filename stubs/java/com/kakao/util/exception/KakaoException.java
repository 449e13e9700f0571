/*
 * Stand-in for the Kakao SDK v1 (not served by the registry): the error of a Kakao call
 * (a failed or cancelled login, a channel chat nothing can open).
 */
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {

    public KakaoException(String message) {
        super(message);
    }
}
