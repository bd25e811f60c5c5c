/*
 * Tests video compression against real ffmpeg and ffprobe on the host. A one-second 320x240 test
 * clip is generated into storage, then picked, compressed, played and saved. A file that is not a
 * video must fail and leave the screen open to a new import. The static run and probe helpers
 * create the input and read the output's size and bitrate, while ImageCompressTest's pick and row
 * helpers choose media and fetch list rows. Saving is checked twice: once while the copy is still
 * in progress, right after the points answer, and again after the list empties.
 */
package com.example.shrinkconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shrinkconvert.activity.PlayerActivity;
import com.example.shrinkconvert.model.DataCollectionCenter;
import com.example.shrinkconvert.model.User;
import com.wlf.mediapick.entity.MediaEntity;
import com.wlf.mediapick.utils.MediaUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VideoTest extends AppTestBase {

    /** Runs a command and returns what it printed. */
    static String run(String... command) throws Exception {
        // Error output is merged into standard output, so one read drains both and ffmpeg cannot
        // block on a full stderr pipe. The printed text becomes the assertion message when the
        // exit code is not zero.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /** width,height,bitrate of the first video stream. */
    static String[] probe(String path) throws Exception {
        // csv=p=0 prints bare values without a section prefix. Splitting on commas then gives
        // width, height and bitrate in that order, for example 320 and 240 first for the input
        // clip.
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height,bit_rate", "-of", "csv=p=0", path).split(",");
    }

    @Test
    public void videoIsCompressedPlayedAndSaved() throws Exception {
        signIn("video01");
        View screen = openCard(R.id.compress_video).getView();
        String path = storage("clip.mp4").getAbsolutePath();
        // lavfi's testsrc draws a coloured pattern, so the decoded first frame is not all black.
        // Ten frames per second for one second, in yuv420p.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10", "-t", "1",
                "-pix_fmt", "yuv420p", path);

        screen.findViewById(R.id.addVideoSize).performClick();
        ImageCompressTest.pick(mHome, 0);
        ListView list = screen.findViewById(R.id.video_list);
        MediaEntity item = (MediaEntity) list.getAdapter().getItem(0);
        assertEquals(path, item.getPath());
        // the row shows the clip's first frame
        Bitmap frame = ((BitmapDrawable) ((ImageView) ImageCompressTest.row(list, 0)
                .findViewById(R.id.video_old)).getDrawable()).getBitmap();
        assertEquals(320, frame.getWidth());
        // An opaque black pixel here would mean no real frame was decoded for the thumbnail.
        assertNotEquals(0xFF000000, frame.getPixel(100, 20));

        // nothing compressed yet: nothing to save
        screen.findViewById(R.id.SaveVideo).performClick();
        assertEquals("请先进行压缩", ShadowToast.getTextOfLatestToast());

        ImageCompressTest.row(list, 0).findViewById(R.id.video_compressor).performClick();
        // Compression runs off the main thread, and the item's output path being set marks it as
        // done.
        waitFor(() -> item.getAfterpath() != null);
        passTime();
        File out = new File(item.getAfterpath());
        String[] outMeta = probe(out.getPath());
        // The stub compressor scales to the sizes the app passes, so a 320x240 input coming out at
        // 160x120 shows that each side was halved.
        assertEquals("160", outMeta[0]);
        assertEquals("120", outMeta[1]);
        // The item's reported size must match the output file's length exactly.
        assertEquals(out.length(), item.getAftersize());
        int inRate = Integer.parseInt(probe(path)[2]);
        // The output bitrate must fall below three quarters of the input's. Integer division
        // truncates, so an input of 1000 allows at most 749.
        assertTrue(outMeta[2] + " of " + inRate, Integer.parseInt(outMeta[2]) < inRate * 3 / 4);

        ImageCompressTest.row(list, 0).findViewById(R.id.video_new).performClick();
        // Tapping the compressed thumbnail starts PlayerActivity with the output path in the "url"
        // extra.
        Intent play = shadowOf(mHome).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(out.getPath(), play.getStringExtra("url"));
        String size = MediaUtils.formatFileSize(out.length(), false);
        // The player is built from that same intent, and its size label must use the same
        // formatting the list applies to the file length.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        assertEquals("视频大小:" + size, ((TextView) player.findViewById(R.id.player_size)).getText().toString());

        givePoints(100);
        screen.findViewById(R.id.SaveVideo).performClick();
        AlertDialog consume = latestDialog();
        // The confirmation must state the ten-point charge, "保存将扣除10点", before anything is copied.
        assertTrue(shadowOf(consume).getMessage().toString().startsWith("保存将扣除10点"));
        User before = DataCollectionCenter.getInstance().getUser();
        consume.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // up to the server's answer alone: the copy has started and has not reported back
        while (DataCollectionCenter.getInstance().getUser() == before) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        screen.findViewById(R.id.addVideoSize).performClick();
        // While the copy runs, a new import is refused with "saving, please wait", and the list
        // still holds the item.
        assertEquals("正在保存，请稍后", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
        // The saved file lands in the public Movies folder under the output's name and size, and
        // the temp output is gone, so the copy was a move.
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        assertEquals(item.getAftersize(), new File(movies, out.getName()).length());
        assertFalse(out.exists());
    }

    @Test
    public void aDamagedClipFailsAndFreesTheScreen() throws Exception {
        signIn("video02");
        View screen = openCard(R.id.compress_video).getView();
        // Plain text under an .mp4 name makes ffmpeg exit with an error, and the stub compressor
        // then deletes its output.
        Files.write(storage("damaged.mp4").toPath(), "not a video".getBytes());
        screen.findViewById(R.id.addVideoSize).performClick();
        ImageCompressTest.pick(mHome, 0);
        ListView list = screen.findViewById(R.id.video_list);
        ImageCompressTest.row(list, 0).findViewById(R.id.video_compressor).performClick();
        // Right after the compress click, the latest dialog is the progress dialog, and it must
        // close when compression fails.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals("压缩失败", ShadowToast.getTextOfLatestToast());
        // a new import is taken again
        screen.findViewById(R.id.addVideoSize).performClick();
        // This time the import click is accepted, and once the looper is idle the list is empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
    }
}
