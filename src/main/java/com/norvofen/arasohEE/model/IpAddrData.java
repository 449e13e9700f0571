/*
 * Holds the public IP address parsed by Gson from a {"ip": ...} response; it is null when the key
 * is missing.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 공인 IP 조회결과 ({"ip":"a.b.c.d"}).
 */
public class IpAddrData {
    @SerializedName("ip")
    @Expose
    private String ip;

    public String getIp() {
        return ip;
    }
}
