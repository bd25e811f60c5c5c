/*
 * Re-encodes an image file as JPEG at one of three quality levels and writes the result into the
 * temp folder from FileUtils. It also takes a single frame from a video with
 * MediaMetadataRetriever. Both methods return null instead of throwing when the input cannot be
 * decoded or read.
 */
package com.example.shrinkconvert.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩和视频缩略图
 */
public class ImageUtils {

    /**
     * Each constant's name goes into the output file name through string concatenation, for
     * example "_Good".
     */
    public enum Sample { Nomal, Good, Bad }

    /**
     * 按档次重新编码为 JPEG, 写入临时目录: 名字(去扩展名) + "_" + 档次 + ".jpg".
     * 无法解码时返回 null. size 为原文件大小 (未用).
     */
    public static File compressQuality(Context context, String path, String name, Sample sample, long size)
            throws FileNotFoundException {
        // Decodes at full resolution, so a large photo needs its full pixel memory here.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int quality;
        // Good maps to 50 and Bad to 20, and every other level, including Nomal, maps to 80.
        switch (sample) {
            case Good:
                quality = 50;
                break;
            case Bad:
                quality = 20;
                break;
            default:
                quality = 80;
                break;
        }
        // Example: name "photo.png" at level Good gives temp/photo_Good.jpg. The same name and
        // level overwrite an earlier result.
        File out = new File(FileUtils.getTempExternalLocation(context)
                + FileUtils.getFileNameWithoutExtension(name) + "_" + sample + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bitmap.recycle();
        }
        return out;
    }

    /**
     * 视频的一帧; 取不到时返回 null
     */
    public static Bitmap getVideoThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // With no time argument, the retriever picks the frame itself.
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            // Any failure, such as a missing or unsupported file, returns null rather than
            // throwing.
            return null;
        } finally {
            try {
                // The retriever is released on every path, including after a successful return.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
