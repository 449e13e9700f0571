/*
 * Stand-in for InsGallery (com.luck.picture.lib.instagram), not served by the registry.
 * openGalleryImage starts the system's image picker (ACTION_GET_CONTENT, type image/*) for a
 * result with the caller's request code; the engines are kept for nothing (no own screen).
 * The result is read with PictureSelector.obtainMultipleResult(data).
 */
package com.luck.picture.lib.instagram;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.engine.CacheResourcesEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class InsGallery {

    public static void openGalleryImage(Activity activity, ImageEngine imageEngine, CacheResourcesEngine cacheEngine,
                                        List<LocalMedia> selectionData, int requestCode) {
        PictureSelector.setContext(activity);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }
}
