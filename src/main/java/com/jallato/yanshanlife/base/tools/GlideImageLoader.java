package com.jallato.yanshanlife.base.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jallato.yanshanlife.base.util.GlideUtils;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads the banner images (full URLs) with Glide.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(GlideUtils.imageUrl(String.valueOf(path))).into(imageView);
    }
}
