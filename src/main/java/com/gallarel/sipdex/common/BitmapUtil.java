/*
 * Decodes an image from a content Uri in two passes: first its size only, then its pixels at a
 * power-of-two sample size.
 */
package com.gallarel.sipdex.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * 按不小于 maxWidth x maxHeight 的最小 2 的幂缩放读取图片
     *
     * @return 图片；读不出时为 null
     */
    public static Bitmap decodeUri(Context context, Uri uri, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sampleSize = 1;
            // For a 4000x3000 image with limits 1000x800, 2 passes (2000 and 1500) but 4 fails
            // (750 < 800), so it decodes at 2000x1500; a failed bounds pass leaves outWidth at -1
            // and sampleSize at 1.
            while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            Log.e(Const.LOG_TAG, "[BitmapUtil]decodeUri", e);
            return null;
        }
    }
}
