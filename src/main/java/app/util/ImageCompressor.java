/*
 * Turns an image file into a smaller JPEG in the app's external cache. decodeSampledBitmap reads
 * the image size, decodes at a reduced sample rate, and re-encodes through compressBitmap to bring
 * the data near 100 KB. compressToTempFile then rotates the result by the EXIF angle from
 * readExifRotation and writes it at quality 80. The single INSTANCE keeps no state, so its methods
 * can be called in any order.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.blankj.utilcode.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩工具：按尺寸采样解码、按 EXIF 方向旋转，
 * 并以 JPEG 格式输出到外部缓存目录下的 temp 目录。
 */
public final class ImageCompressor {
    public static final ImageCompressor INSTANCE = new ImageCompressor();

    /**
     * Returns null when decoding fails. On a write failure the error is printed and null is
     * returned as well.
     */
    public final String compressToTempFile(Context context, String srcPath) {
        // Decoding, downscaling and the quality loop all happen in this call, before any rotation.
        Bitmap bitmap = decodeSampledBitmap(srcPath);
        if (bitmap == null) {
            return null;
        }

        // The EXIF tag is read from the original file, because the decoded bitmap carries no
        // orientation.
        int rotateDegrees = readExifRotation(srcPath);
        if (rotateDegrees > 0) {
            bitmap = rotateBitmap(bitmap, rotateDegrees);
        }

        String dir = context.getExternalCacheDir() + File.separator + "temp" + File.separator;
        File cacheFile = new File(dir);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        // The file name is the current time in milliseconds. Two calls within the same millisecond
        // get the same path, and the second write replaces the first.
        String cacheName = String.valueOf(System.currentTimeMillis());
        String cachePath = dir + cacheName + ".jpg";
        try {
            if (!FileUtils.isFileExists(cachePath)) {
                FileUtils.createOrExistsFile(cachePath);
                new File(cachePath).createNewFile();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cachePath));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return cachePath;
    }

    /**
     * 逐步降低 JPEG 质量，直到数据不超过 100KB 或质量降到 0，再解码回 Bitmap。
     */
    public final Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // After the first pass at quality 100, the loop tries 99, 89, 79 and so on down to 9. The
        // next step gives -1, which fails the quality > 0 test, so 9 is the lowest quality used.
        // The size test uses whole kilobytes: 102,400 bytes (100 KB) stops the loop, but 103,424
        // bytes (101 KB) does not.
        for (int quality = 99; baos.toByteArray().length / 1024 > 100 && quality > 0; quality -= 10) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The returned bitmap is a fresh decode of the last JPEG bytes, so it carries that quality
        // loss.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }

    /**
     * 先只读取尺寸，横图按宽 480、竖图按高 800 计算采样率后解码，再压缩。
     */
    public final Bitmap decodeSampledBitmap(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this first decode fills only outWidth and outHeight and
        // returns no pixels. The flag must be cleared before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inJustDecodeBounds = false;
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        int sampleSize;
        // A 4000×3000 image is landscape: 4000 / 480 = 8.33, so the sample size is 8. A 1080×1920
        // image is portrait: 1920 / 800 = 2.4, giving 2. A square image, or one within the limits,
        // uses 1. If the bounds decode fails, both sizes are -1, so 1 is chosen and the second
        // decode returns null.
        if (outWidth > outHeight && outWidth > 480.0F) {
            sampleSize = (int) (outWidth / 480.0F);
        } else if (outWidth < outHeight && outHeight > 800.0F) {
            sampleSize = (int) (outHeight / 800.0F);
        } else {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        Bitmap decoded = BitmapFactory.decodeFile(srcPath, options);
        if (decoded == null) {
            return null;
        }
        return compressBitmap(decoded);
    }

    /**
     * 读取 EXIF 方向并返回需要旋转的角度（0/90/180/270）。
     * 这里使用 android.media.ExifInterface，若读取失败则返回 0。
     */
    public final int readExifRotation(String srcPath) {
        // Only IOException is caught, and on that failure the angle stays 0.
        int deg = 0;
        try {
            ExifInterface exif = new ExifInterface(srcPath);
            // A missing tag counts as normal orientation. Mirrored orientations fall to the
            // default case and give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    deg = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    deg = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    deg = 270;
                    break;
                default:
                    deg = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return deg;
    }

    public final Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Rotating by 90 or 270 swaps width and height in the new bitmap. Passing true for filter
        // smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

}
