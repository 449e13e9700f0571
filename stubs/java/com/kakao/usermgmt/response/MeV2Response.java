/*
 * Stand-in for the Kakao SDK v1: the Kakao user (id, e-mail, nickname).
 */
package com.kakao.usermgmt.response;

public class MeV2Response {

    private final long id;
    private final String email;
    private final String nickname;

    public MeV2Response(long id, String email, String nickname) {
        this.id = id;
        this.email = email;
        this.nickname = nickname;
    }

    public long getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getNickname() {
        return nickname;
    }
}
