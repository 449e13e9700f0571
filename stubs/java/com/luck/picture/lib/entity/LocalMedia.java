/*
 * Stand-in for PictureSelector's LocalMedia: one picked picture. Here it is the readable copy
 * that PictureSelector.obtainMultipleResult made in the cache directory: path, cut path and
 * Android Q path all name that copy; the original path is the picked Uri. Not compressed.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;
    private final String originalPath;
    private final String mimeType;
    private final long size;

    public LocalMedia(String path, String originalPath, String mimeType, long size) {
        this.path = path;
        this.originalPath = originalPath;
        this.mimeType = mimeType;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public boolean isCut() {
        return true;
    }

    public String getCutPath() {
        return path;
    }

    public boolean isCompressed() {
        return false;
    }

    public String getCompressPath() {
        return null;
    }

    public boolean isOriginal() {
        return false;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getAndroidQToPath() {
        return path;
    }

    public String getCoverPath() {
        return null;
    }

    public long getSize() {
        return size;
    }

    public String getMimeType() {
        return mimeType;
    }
}
