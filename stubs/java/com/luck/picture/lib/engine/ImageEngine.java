/*
 * Stand-in for InsGallery/PictureSelector (com.luck.picture.lib), not served by the registry:
 * the image loader a picker screen draws its thumbnails with (the app's gallery.GlideEngine).
 */
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {

    void loadImage(Context context, String url, ImageView imageView);

    void loadGridImage(Context context, String url, ImageView imageView);
}
