// Stands in for the TakePhoto library (com.jph.takephoto): camera and gallery picking, crop and compression.
package com.jph.takephoto.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileUriExposedException;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {

    private static final int REQUEST_CAPTURE = 0x5101;
    private static final int REQUEST_PICK = 0x5102;

    private final Activity activity;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private boolean showCompressDialog;
    private TakePhotoOptions takePhotoOptions;
    // The pick under way, kept across a recreation of the activity.
    private Uri outPutUri;
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        capture(outPutUri, null);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        capture(outPutUri, options);
    }

    @Override
    public void onPickFromGallery() {
        pick(null, null);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        pick(outPutUri, options);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.takePhotoOptions = options;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable("takephoto_out");
            cropOptions = (CropOptions) savedInstanceState.getSerializable("takephoto_crop");
            compressConfig = (CompressConfig) savedInstanceState.getSerializable("takephoto_compress");
            showCompressDialog = savedInstanceState.getBoolean("takephoto_dialog");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("takephoto_out", outPutUri);
        outState.putSerializable("takephoto_crop", cropOptions);
        outState.putSerializable("takephoto_compress", compressConfig);
        outState.putBoolean("takephoto_dialog", showCompressDialog);
    }

    private void capture(Uri uri, CropOptions options) {
        outPutUri = uri;
        cropOptions = options;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        try {
            // If the platform refuses the file Uri, this stub retakes without EXTRA_OUTPUT and
            // keeps only the small picture the camera returns; the library instead passes the file
            // to the camera through a FileProvider Uri.
            activity.startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (FileUriExposedException e) {
            // A file Uri may not leave the app: the camera then returns its picture in the result.
            start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE, "没有可用的相机");
        } catch (ActivityNotFoundException e) {
            listener.takeFail(new TResult(null), "没有可用的相机");
        }
    }

    private void pick(Uri uri, CropOptions options) {
        outPutUri = uri;
        cropOptions = options;
        Intent intent;
        if (takePhotoOptions != null && takePhotoOptions.isWithOwnGallery()) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        start(intent, REQUEST_PICK, "没有可用的相册");
    }

    private void start(Intent intent, int requestCode, String failMsg) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(new TResult(null), failMsg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        final boolean fromCamera = requestCode == REQUEST_CAPTURE;
        // Here the dialog is dismissed in the posted message just before deliver compresses on the
        // main thread, so it is not up during the work; the library compresses on a worker thread
        // and keeps the dialog until that finishes.
        if (compressConfig != null && showCompressDialog) {
            final ProgressDialog wait = ProgressDialog.show(activity, null, "正在压缩图片…");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    wait.dismiss();
                    deliver(fromCamera, data);
                }
            });
        } else {
            deliver(fromCamera, data);
        }
    }

    private void deliver(boolean fromCamera, Intent data) {
        TImage image;
        try {
            File file = fromCamera ? readCapture(data) : readPick(data);
            if (cropOptions != null) {
                // This stub crops in-process to a centred region, where the library starts a crop
                // activity, the system's or its own, and reads its output.
                crop(file, cropOptions);
            }
            // The image gets only a compressed path, and none without compression, where the
            // library's TImage also records the original path and whether it was cropped or
            // compressed.
            image = new TImage();
            if (compressConfig != null) {
                image.setCompressPath(compress(file, compressConfig));
            }
        } catch (IOException | RuntimeException e) {
            listener.takeFail(new TResult(null), "图片读取失败");
            return;
        }
        listener.takeSuccess(new TResult(image));
    }

    private File readCapture(Intent data) throws IOException {
        File file = outPutUri != null && "file".equals(outPutUri.getScheme())
                ? new File(outPutUri.getPath()) : newCacheFile("capture");
        if (file.length() == 0 && outPutUri != null && !"file".equals(outPutUri.getScheme())) {
            copy(outPutUri, file);
        }
        if (file.length() == 0) {
            // The camera did not write the file: use the picture it returned in the result.
            Bitmap picture = data == null ? null : (Bitmap) data.getParcelableExtra("data");
            if (picture == null) {
                throw new IOException("no picture");
            }
            write(picture, file, 100);
        }
        return file;
    }

    private File readPick(Intent data) throws IOException {
        Uri source = data == null ? null : data.getData();
        if (source == null) {
            throw new IOException("no image chosen");
        }
        File file = cropOptions != null && outPutUri != null && "file".equals(outPutUri.getScheme())
                ? new File(outPutUri.getPath()) : newCacheFile("pick");
        copy(source, file);
        return file;
    }

    private void copy(Uri source, File target) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("cannot open " + source);
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Crops the centre of the image to the aspect ratio, scales it to the output size, in place. */
    private static void crop(File file, CropOptions options) throws IOException {
        Bitmap source = decode(file, 1);
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (options.getAspectX() > 0 && options.getAspectY() > 0) {
            if ((long) width * options.getAspectY() > (long) height * options.getAspectX()) {
                cropWidth = Math.max(1, height * options.getAspectX() / options.getAspectY());
            } else {
                cropHeight = Math.max(1, width * options.getAspectY() / options.getAspectX());
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
        if (options.getOutputX() > 0 && options.getOutputY() > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, options.getOutputX(), options.getOutputY(), true);
        }
        write(cropped, file, 100);
    }

    /** Returns the path of a copy within the config's pixel and byte limits (the file itself if it already is). */
    private String compress(File file, CompressConfig config) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        read(file, bounds);
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        if (longest <= 0) {
            throw new IOException("not an image");
        }
        if (longest <= config.getMaxPixel() && file.length() <= config.getMaxSize()) {
            return file.getPath();
        }
        int sample = 1;
        while (longest / (sample * 2) >= config.getMaxPixel()) {
            sample *= 2;
        }
        Bitmap bitmap = decode(file, sample);
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > config.getMaxPixel()) {
            float scale = (float) config.getMaxPixel() / side;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        int quality = 90;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > config.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File target = newCacheFile("compress");
        try (OutputStream out = new FileOutputStream(target)) {
            bytes.writeTo(out);
        }
        return target.getPath();
    }

    private static Bitmap decode(File file, int sample) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = read(file, options);
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        return bitmap;
    }

    private static Bitmap read(File file, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static void write(Bitmap bitmap, File file, int quality) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    private File newCacheFile(String prefix) {
        File dir = new File(activity.getCacheDir(), "takephoto");
        dir.mkdirs();
        return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
    }
}
