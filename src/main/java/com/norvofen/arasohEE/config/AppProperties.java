package com.norvofen.arasohEE.config;

/**
 * 앱 전역 설정. IsDebug 는 StartActivity 가 FLAG_DEBUGGABLE 로 정한다.
 */
public class AppProperties {

    // 디버그 빌드 여부 (Logs.Debug 출력 여부)
    public static boolean IsDebug = false;
}
