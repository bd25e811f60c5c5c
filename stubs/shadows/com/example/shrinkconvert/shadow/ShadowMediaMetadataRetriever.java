// Stands in for the device's media retriever (android.media.MediaMetadataRetriever) under
// Robolectric, whose own retriever knows nothing of a file it was not told about. The work is
// handed on to Debian's ffprobe and ffmpeg.
package com.example.shrinkconvert.shadow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

@Implements(MediaMetadataRetriever.class)
public class ShadowMediaMetadataRetriever {

    private String mPath;

    @Implementation
    protected void setDataSource(String path) {
        mPath = path;
    }

    /**
     * The video's width and height and the file's overall bitrate; null for other keys, or where
     * ffprobe can't read the file.
     */
    @Implementation
    protected String extractMetadata(int keyCode) {
        String entry;
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                entry = "stream=width";
                break;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                entry = "stream=height";
                break;
            case MediaMetadataRetriever.METADATA_KEY_BITRATE:
                entry = "format=bit_rate";
                break;
            default:
                return null;
        }
        byte[] out = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entry,
                "-of", "default=noprint_wrappers=1:nokey=1", mPath);
        String value = out == null ? "" : new String(out).trim();
        return value.matches("\\d+") ? value : null;
    }

    /**
     * The clip's first frame, or null where ffmpeg can't decode one.
     */
    @Implementation
    protected Bitmap getFrameAtTime() {
        byte[] png = run("ffmpeg", "-nostdin", "-v", "error", "-i", mPath, "-frames:v", "1",
                "-f", "image2pipe", "-c:v", "png", "-");
        return png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Implementation
    protected void release() {
    }

    // What the command printed, or null when it failed
    private static byte[] run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            byte[] out = process.getInputStream().readAllBytes();
            return process.waitFor() == 0 && out.length > 0 ? out : null;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }
}
