package com.tencent.ads.channeltype.adself.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawables from the SDK's own images, given as "assets/<name>.png" paths (Assets.Drawable) and
 * read through JarResLoader.
 */
public class SDKDrawableUtil {
    private static SDKDrawableUtil instance;
    private final Context context;

    private SDKDrawableUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SDKDrawableUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SDKDrawableUtil(context);
        }
        return instance;
    }

    public Drawable getDrawable(String path) {
        return getDrawable(path, 1.0f);
    }

    public Drawable getDrawable(Context context, String path) {
        return new BitmapDrawable(context.getResources(), JarResLoader.getBitmap(context, path));
    }

    /** The image scaled by scale, e.g. 2.0 doubles both sides; null when it cannot be read. */
    public BitmapDrawable getDrawable(String path, float scale) {
        Bitmap bitmap = JarResLoader.getBitmap(context, path);
        if (bitmap == null) {
            return null;
        }
        if (scale != 1.0f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
