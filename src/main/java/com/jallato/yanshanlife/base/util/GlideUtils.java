package com.jallato.yanshanlife.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.jallato.yanshanlife.base.http.HttpNewRequest;

/**
 * Image loading with Glide. The string is a full image URL or a local file path. URLs on the
 * placeholder hosts (*.example) of the app's code are served by the backend, so they are
 * redirected to the server setting like every request.
 */
public class GlideUtils {

    public static void squareImageViewLoding(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(imageUrl(url))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(imageView);
    }

    public static void circularImageViewLoding(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(imageUrl(url))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleTransform(context))
                .into(imageView);
    }

    /**
     * Points a URL on a placeholder host at the server; other strings are returned unchanged.
     */
    public static String imageUrl(String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            String host = Uri.parse(url).getHost();
            if (host != null && host.endsWith(".example")) {
                return HttpNewRequest.toServer(url);
            }
        }
        return url;
    }

    /**
     * Crops the image to the largest centred circle.
     */
    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            return "GlideUtils.CircleTransform";
        }
    }
}
