/*
 * Decodes image files into bitmaps sized for a target, scales and center-crops bitmaps, and
 * snapshots views into bitmaps. The sized decodes first read only the image bounds and pick a
 * power-of-two sample size from them. They then decode at that sample size and, where the method
 * does so, scale or crop the smaller bitmap to the exact target. scaleBitmap and cropBitmap retry
 * once after requesting garbage collection when they hit OutOfMemoryError, while the file decodes
 * catch Throwable and return null. Intermediate bitmaps are recycled only when they are a
 * different object from the returned one.
 */
package com.norbelor.launcher.theme.ic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.norbelor.launcher.theme.icon.App;
import com.norbelor.launcher.theme.icon.FileUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * 常用的位图处理封装
 */
public class BitmapUtils {


    /**
     * 将Options设置为节省内存的格式
     */
    public static BitmapFactory.Options enableLowMemoryOptions(BitmapFactory.Options options) {
        // A null argument gets a fresh instance, so callers may pass null and must use the return
        // value; otherwise the given object is changed in place and returned.
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        // 关键，在内存不足时，系统能回收Bitmap内存
        options.inPurgeable = true;
        // 格式：比较省内存的
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // 不抖动
        options.inDither = false;
        // Pairs with inPurgeable, letting a purgeable bitmap keep a reference to its input data
        // instead of a copy.
        options.inInputShareable = true;
        return options;
    }

    /**
     * Returns null when createScaledBitmap throws an Exception. On OutOfMemoryError it requests a
     * GC and tries exactly once more, so a second OutOfMemoryError reaches the caller.
     */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height, boolean filter) {
        Bitmap result = null;
        try {
            result = Bitmap.createScaledBitmap(source, width, height, filter);
        } catch (Exception e) {
        } catch (OutOfMemoryError ooe) {
            forceGc();
            result = Bitmap.createScaledBitmap(source, width, height, filter);
        }
        return result;
    }

    /**
     * 等比缩放图片，至少一个边完全缩放至目标大小
     */
    public static Bitmap scaleBitmapToCover(Bitmap origin, int targetWidth, int targetHeight, boolean funny) {
        if (origin == null) {
            return null;
        }
        // The larger of the two shrink ratios is used, so both sides end at or below the target: a
        // 400x200 origin with a 100x100 target gives ratio 4 and a 100x50 result. A ratio below 1
        // enlarges the image, and funny is passed on as the filter flag.
        final float originWidth = origin.getWidth();
        final float originHeight = origin.getHeight();
        final float ratio = Math.max(originWidth / targetWidth, originHeight
                / targetHeight);

        final int bitmapWidth = (int) (originWidth / ratio);
        final int bitmapHeight = (int) (originHeight / ratio);

        return scaleBitmap(origin, bitmapWidth, bitmapHeight, funny);
    }

    /**
     * 裁剪算法，围绕中心点缩放图片，裁剪出中间
     */
    public static Bitmap cropToCenter(Bitmap origin, int targetWidth, int targetHeight) {
        if (origin == null) {
            return null;
        }

        final float originWidth = origin.getWidth();
        final float originHeight = origin.getHeight();
        // The smaller ratio makes the scaled image at least as large as the target on both sides:
        // 400x200 into 100x100 gives ratio 2, a 200x100 scaled bitmap, left 50, top 0, and a
        // 100x100 crop from the middle.
        final float ratio = Math.min(originWidth / targetWidth, originHeight / targetHeight);

        final int scaledWidth = (int) (originWidth / ratio);
        final int scaledHeight = (int) (originHeight / ratio);

        final int left = Math.max((scaledWidth - targetWidth) / 2, 0);
        final int top = Math.max((scaledHeight - targetHeight) / 2, 0);

        final Bitmap scaled = scaleBitmap(origin, scaledWidth, scaledHeight, true);
        // The crop size is clamped to the scaled size because the int casts can leave a side one
        // pixel short of the target.
        final Bitmap cropped = cropBitmap(scaled, left, top, Math.min(targetWidth, scaledWidth),
                Math.min(targetHeight, scaledHeight));

        // scaled is recycled only when it is a throwaway: not returned as the crop, and not the
        // caller's origin, which createScaledBitmap hands back unchanged when the sizes already
        // match.
        if (cropped != scaled && scaled != origin) {
            // ensure it's not just a reference of origin
            recycleIfUsable(scaled);
        }
        return cropped;
    }

    /**
     * Same single OutOfMemoryError retry as scaleBitmap; other exceptions, such as a region that
     * falls outside origin, propagate to the caller.
     */
    public static Bitmap cropBitmap(Bitmap origin, int x, int y, int width, int height) {
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(origin, x, y, width, height);
        } catch (OutOfMemoryError ooe) {
            forceGc();
            result = Bitmap.createBitmap(origin, x, y, width, height);
        }
        return result;
    }

    /**
     * Passing the device density as the source density makes source and target equal, so no
     * density rescaling happens.
     */
    public static Bitmap decodeFileForDisplay(String path, boolean lowMemory) {
        int deviceDensity = App.getInstance().getResources().getDisplayMetrics().densityDpi;
        return decodeFileWithDensity(path, lowMemory, deviceDensity);
    }

    /**
     * density is the density the file was made for, and the decoder scales from it to the device's
     * densityDpi: a 100-pixel-wide image at 160 decodes 200 wide on a 320 device. Returns null
     * when the path is null, the file is missing, or decoding throws.
     */
    public static Bitmap decodeFileWithDensity(String path, boolean lowMemory, int density) {
        Bitmap bitmap = null;
        try {
            if (path != null && new File(path).exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (lowMemory) {
                    options = enableLowMemoryOptions(options);
                }
                options.inDensity = density;
                options.inTargetDensity = App.getInstance().getResources().getDisplayMetrics().densityDpi;
                bitmap = BitmapFactory.decodeFile(path, options);
            }
        } catch (Throwable e) {
            bitmap = null;
        }
        return bitmap;
    }


    public static Bitmap decodeSampledFileFrom(File sourceFile,
                                               int targetWidth,
                                               int targetHeight,
                                               boolean lowMemory,
                                               boolean crop, int quality) {
        // Same decode without reporting the original bounds.
        return decodeSampledFile(sourceFile, targetWidth, targetHeight, lowMemory, crop, quality, null);
    }

    /**
     * quality is the starting inSampleSize and doubles with each halving. When outOriginBounds has
     * two slots it receives the image width, then its height, before any sampling.
     */
    public static Bitmap decodeSampledFile(File sourceFile,
                                           int targetWidth,
                                           int targetHeight,
                                           boolean lowMemory,
                                           boolean crop,
                                           int quality,
                                           int[] outOriginBounds) {
        Bitmap decodedBitmap = null;
        if (sourceFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(sourceFile);
                BitmapFactory.decodeStream(fis, null, options);
                // origH holds the image width and origW its height, and they are compared with
                // targetWidth and targetHeight in that order.
                int origH = options.outWidth;
                int origW = options.outHeight;
                if (outOriginBounds != null && outOriginBounds.length >= 2) {
                    outOriginBounds[0] = origH;
                    outOriginBounds[1] = origW;
                }

                // Bounds of 1 or less, including the -1 left when the bounds pass cannot read the
                // file, count as an unreadable file, which is deleted and gives null.
                if (origH > 1 && origW > 1) {
                    // 最优，不能再小了
                    do {
                        // Halving stops before either side drops under its target: a 1600x1200
                        // image with a 300x300 target and quality 1 goes to 800x600, then 400x300,
                        // and stops before 200x150, so inSampleSize is 4.
                        if ((origH / 2 >= targetWidth) && (origW / 2 >= targetHeight)) {
                            origH /= 2;
                            origW /= 2;
                            quality *= 2;
                            continue;
                        } else {
                            break;
                        }
                    } while (origH != 0);

                    // 缩小到0仍未满足目标尺寸，不解码
                    if (origH == 0) {
                        return null;
                    }

                    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                    decodeOptions.inSampleSize = quality;

                    if (lowMemory) {
                        decodeOptions = enableLowMemoryOptions(decodeOptions);
                    }
                    // fis has already been read by the bounds pass, so the file is opened again by
                    // path for the real decode.
                    Bitmap origin = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(),
                            decodeOptions);
                    Bitmap result = null;
                    if (crop) {
                        result = cropToCenter(origin, targetWidth, targetHeight);
                    } else {
                        result = scaleBitmapToCover(origin, targetWidth, targetHeight, true);
                    }
                    fis.close();
                    // origin is kept when cropToCenter or scaleBitmap returned it as the result; a
                    // failed decode leaves both null, so nothing is recycled.
                    if (origin != result) {
                        origin.recycle();
                    }
                    decodedBitmap = result;
                } else {
                    // else: destroyed or invalid
                    FileUtils.deleteFile(sourceFile);
                }

            } catch (Throwable e) {
                // Any failure, OutOfMemoryError included, gives null; the finally block closes fis
                // again even after the earlier close.
                decodedBitmap = null;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        return decodedBitmap;
    }

    public static Bitmap decodeScaledFile(
            File sourceFile,
            int targetWidth,
            int targetHeight,
            boolean lowMemory,
            boolean crop) {
        // A quality of 1 starts sampling from full resolution.
        return decodeSampledFileFrom(sourceFile, targetWidth,
                targetHeight, lowMemory, crop, 1/*quality*/);
    }

    /**
     * 将图片资源根据目标宽度指定的百分比进行缩放
     */
    public static Bitmap decodeFileToWidth(Context context, String contentPath, float percent, boolean lowMemory) {
        Bitmap result = null;
        try {
            if (contentPath != null && new File(contentPath).exists()) {
                // 指定为目标宽度的百分比
                float areaWidth = DisplayUtils.getShortSide(context) * percent;
                DisplayMetrics dm = App.getInstance().getResources().getDisplayMetrics();
                // The density factor is 1 above 240 dpi and densityDpi/240 otherwise, so on
                // lower-density screens the image counts as narrower: at 160 dpi a 1200-pixel
                // width counts as 800.
                float deviceDensity = dm.densityDpi > 240 ? 1.0f : dm.densityDpi / 240f;

                //将指定的path的值先读出，计算inSampleSize
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(contentPath, options);

                int scaledSize = (int) (deviceDensity * options.outWidth);
                int sampleSize = 1;
                boolean fitsTarget = false;
                // With an areaWidth of 360, 800 halves to 400 with sample 2 and stops before 200,
                // so inSampleSize is 2. fitsTarget stays false only when halving reaches 0, which
                // needs an areaWidth of 0 or less.
                do {
                    if (scaledSize / 2 >= areaWidth) {
                        scaledSize /= 2;
                        sampleSize *= 2;
                    } else {
                        fitsTarget = true;
                        break;
                    }
                } while (scaledSize != 0);

                // 缩小到0仍未满足目标宽度，不解码
                if (!fitsTarget) {
                    return null;
                }

                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inSampleSize = sampleSize;

                if (lowMemory) {
                    decodeOptions = enableLowMemoryOptions(decodeOptions);
                }

                Bitmap srcBitmap = BitmapFactory.decodeFile(contentPath, decodeOptions);

                if (srcBitmap != null) {
                    // The sampled bitmap is then scaled to exactly areaWidth, with the height
                    // taken from its decoded aspect ratio.
                    result = scaleBitmap(srcBitmap, (int) areaWidth,
                            (int) (srcBitmap.getHeight() * areaWidth / srcBitmap.getWidth()), true);
                    if (result != srcBitmap) {
                        recycleIfUsable(srcBitmap);
                    }
                }
            }
        } catch (Throwable e) {
            result = null;
        }
        return result;
    }

    /**
     * Decodes sampled by powers of two until the longer side is at most maxSize; maxSize 0 or less
     * decodes the full image. Null when the file is missing or cannot be decoded.
     */
    public static Bitmap decodeFileWithMaxSize(String path, int maxSize) {
        return decodeFileToSize(path, maxSize, 1);
    }

    /**
     * Like decodeFileWithMaxSize, with quality as the smallest sample size to start from.
     */
    public static Bitmap decodeFileToSize(String path, int maxSize, int quality) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Bounds of 0 or less mean the bounds pass could not read the file, so nothing is
            // decoded.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            // A quality below 1 is treated as 1. A 4000x3000 image with maxSize 1000 tries 1 and
            // 2, then stops at 4, since 4000/4 is not above 1000.
            int sample = Math.max(1, quality);
            while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
                sample *= 2;
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, decodeOptions);
        } catch (Throwable e) {
            return null;
        }
    }

    public static void forceGc() {
        // Only a request; the runtime may ignore it.
        System.gc();
    }

    public static Bitmap captureView(View view) {
        // Draws the view into an ARGB_8888 bitmap of its current size, and returns null before
        // layout while either side is 0.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        view.draw(canvas);
        Rect rect = null;

        // For the window's root decor view the copy is narrowed to the visible display frame,
        // leaving out areas such as the status bar; any other view is copied whole.
        if (view.getClass().getName().equals("com.android.internal.policy.impl.PhoneWindow$DecorView")) {
            rect = new Rect();
            view.getWindowVisibleDisplayFrame(rect);
        }

        Bitmap bmpWithoutTitleBar = copyBitmapRegion(bmp, rect);
        return bmpWithoutTitleBar;
    }

    public static Bitmap copyBitmapRegion(Bitmap srcBitmap, Rect rect) {
        // Copies srcBitmap whole when rect is null, otherwise the rect area with filtering; an
        // OutOfMemoryError gives null.
        Bitmap newBmp = null;
        try {
            if (rect == null) {
                newBmp = Bitmap.createBitmap(srcBitmap);
            } else {
                newBmp = Bitmap.createBitmap(srcBitmap, rect.left, rect.top, rect.width(), rect.height(), null, true);
            }
        } catch (OutOfMemoryError e) {
        }
        return newBmp;
    }

    public static boolean isUsable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static void recycleIfUsable(Bitmap bitmap) {
        // Null or already recycled bitmaps are skipped, so a second call on the same bitmap does
        // nothing.
        if (isUsable(bitmap)) {
            bitmap.recycle();
        }
    }

}
