/*
 * Stand-in for PictureSelector (com.luck.picture.lib), not served by the registry.
 * obtainMultipleResult(data) copies the picture(s) the picker's result Intent names (its data
 * Uri, or its ClipData) into files in the cache directory of the application context kept by
 * InsGallery.openGalleryImage, and returns one LocalMedia per copy. No data, or a Uri that
 * cannot be read, gives an empty list.
 */
package com.luck.picture.lib;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * The library reads back the LocalMedia list that its own picker screen put into the result
     * extras. This stub reads only the system picker's data Uri or ClipData and copies each
     * picture into the cache. It gives an empty list until setContext has run.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null || sContext == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        if (data.getData() != null) {
            uris.add(data.getData());
        } else if (data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        }
        for (Uri uri : uris) {
            LocalMedia media = copy(uri);
            if (media != null) {
                result.add(media);
            }
        }
        return result;
    }

    private static LocalMedia copy(Uri uri) {
        ContentResolver resolver = sContext.getContentResolver();
        String mimeType = resolver.getType(uri);
        if (mimeType == null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase());
        }
        if (mimeType == null) {
            mimeType = "image/jpeg";
        }
        String extension = mimeType.startsWith("image/") ? mimeType.substring(6) : "jpg";
        if (extension.equals("jpeg") || extension.equals("*")) {
            extension = "jpg";
        }
        File dir = new File(sContext.getCacheDir(), "picture_selector");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + "." + extension);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Log.w("PictureSelector", "cannot read " + uri, e);
            file.delete();
            return null;
        }
        return new LocalMedia(file.getAbsolutePath(), uri.toString(), mimeType, file.length());
    }
}
