/*
 * Gives the photo picker a local file path for a remote image by downloading it through Glide's
 * disk cache. A single instance is created lazily and shared; onCachePath blocks until the
 * download ends, so it must run off the main thread.
 */
package com.norvofen.arasohEE.gallery;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.CacheResourcesEngine;

import java.io.File;

/**
 * 원격 이미지의 Glide 디스크 캐시 파일 경로를 돌려준다 (메인 스레드가 아닌 곳에서 호출).
 */
public class GlideCacheEngine implements CacheResourcesEngine {

    private static GlideCacheEngine instance;

    private GlideCacheEngine() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static GlideCacheEngine createCacheEngine() {
        if (instance == null) {
            synchronized (GlideCacheEngine.class) {
                if (instance == null) {
                    instance = new GlideCacheEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public String onCachePath(Context context, String url) {
        try {
            // submit().get() waits for the download to finish, which is why this call blocks its
            // thread.
            File file = Glide.with(context).downloadOnly().load(url).submit().get();
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure, including interruption or a bad URL, gives an empty string instead of
            // an exception.
            return "";
        }
    }
}
