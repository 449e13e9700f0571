/*
 * Loads images into the photo picker's views with Glide, as one lazily created shared instance.
 * Full images load at their natural size, while grid thumbnails are decoded at a fixed small size
 * to save memory.
 */
package com.norvofen.arasohEE.gallery;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * 사진 선택 화면의 이미지 로더 (Glide).
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Grid cells are decoded at 200 by 200 px and center-cropped, so every thumbnail fills its
        // square cell without distortion.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }
}
