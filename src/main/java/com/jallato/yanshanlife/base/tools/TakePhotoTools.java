package com.jallato.yanshanlife.base.tools;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TakePhotoOptions;

/**
 * The one set of TakePhoto options the photo screens use.
 */
public class TakePhotoTools {

    /**
     * Every picked image also gets a compressed copy (TImage.getCompressPath) of at most 200 KB
     * and 800 px on its longer side, which is what gets uploaded.
     */
    public static void configCompress(TakePhoto takePhoto) {
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(200 * 1024)
                .setMaxPixel(800)
                .create();
        takePhoto.onEnableCompress(config, false);
    }

    /**
     * Picks from the gallery app.
     */
    public static void configTakePhotoOption(TakePhoto takePhoto) {
        takePhoto.setTakePhotoOptions(new TakePhotoOptions.Builder().setWithOwnGallery(true).create());
    }

    /**
     * A square crop scaled to 800 x 800.
     */
    public static CropOptions getCropOptions() {
        return new CropOptions.Builder()
                .setAspectX(1)
                .setAspectY(1)
                .setOutputX(800)
                .setOutputY(800)
                .create();
    }
}
