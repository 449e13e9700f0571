package com.norvofen.arasohEE.util;

/**
 * 생성만 되고 쓰이지 않는다 (ActivityTimeCheck, ActivityTimeChanger).
 */
public class Utf8Encoder {
}
