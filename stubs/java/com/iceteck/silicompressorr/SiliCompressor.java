// Stand-in for com.iceteck.silicompressorr.SiliCompressor (video compressor library, served by no
// registry): hands the work to Debian's ffmpeg, scaling to width x height at the given bitrate.
package com.iceteck.silicompressorr;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

public class SiliCompressor {
    private Context mContext;

    private SiliCompressor(Context context) {
        mContext = context;
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor(context);
    }

    /**
     * Parameters in the order the app passes them: height before width. Returns the output path;
     * when ffmpeg fails, no file is left there.
     */
    public String compressVideo(String videoFilePath, String destinationDir, int outHeight, int outWidth, int bitrate)
            throws URISyntaxException {
        File dir = new File(destinationDir);
        dir.mkdirs();
        File out = new File(dir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        // libx264 wants even sizes
        int width = Math.max(2, outWidth - outWidth % 2);
        int height = Math.max(2, outHeight - outHeight % 2);
        ProcessBuilder builder = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-loglevel", "error",
                "-i", videoFilePath, "-vf", "scale=" + width + ":" + height,
                "-b:v", String.valueOf(bitrate), "-c:a", "copy", out.getAbsolutePath());
        builder.redirectErrorStream(true);
        try {
            Process process = builder.start();
            InputStream log = process.getInputStream();
            byte[] buffer = new byte[4096];
            while (log.read(buffer) != -1) {
                // 丢弃 ffmpeg 的输出
            }
            if (process.waitFor() != 0) {
                out.delete();
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            out.delete();
        }
        return out.getAbsolutePath();
    }
}
