/*
 * Hashes a password with SHA-1 over its UTF-8 bytes and returns lowercase hex; null is hashed as
 * the empty string rather than rejected.
 */
package com.norvofen.arasohEE.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 비밀번호 SHA-1 해시 (UTF-8 바이트, 소문자 16진수 40자)
 */
public class SHA1Password {

    public static String SHA1PasswordEncoding(String password) {
        if (password == null) password = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digest = md.digest(password.getBytes(StandardCharsets.UTF_8));

            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed "ff"; each
                // byte adds exactly two characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 은 항상 지원된다
            throw new IllegalStateException(e);
        }
    }
}
