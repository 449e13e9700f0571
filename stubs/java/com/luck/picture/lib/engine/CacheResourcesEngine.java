/*
 * Stand-in for InsGallery/PictureSelector: gives the local cache file of a remote picture
 * (the app's gallery.GlideCacheEngine).
 */
package com.luck.picture.lib.engine;

import android.content.Context;

public interface CacheResourcesEngine {

    String onCachePath(Context context, String url);
}
