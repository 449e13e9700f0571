/*
 * Holds one scanned beacon's MAC, UUID, distance, major and minor; only the distance can change
 * after construction, so an item can be updated as new readings arrive.
 */
package com.norvofen.arasohEE.model;

/**
 * 스캔된 비콘 하나 (JSON 모델 아님).
 */
public class BeaconItem {
    private String mac;
    private String uuid;
    private double distance;
    private int major;
    private int minor;

    public BeaconItem(String mac, String uuid, double distance, int major, int minor) {
        this.mac = mac;
        this.uuid = uuid;
        this.distance = distance;
        this.major = major;
        this.minor = minor;
    }

    public String getMac() {
        return mac;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The only setter, so a repeat sighting of the same beacon updates only the distance.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }
}
