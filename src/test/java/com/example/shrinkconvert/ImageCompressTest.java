/*
 * Tests the image compression screen end to end. Photos written to storage are picked through the
 * media picker, compressed in the background and listed largest first with their new sizes. They
 * are then recompressed at the lower setting, viewed before and after in a dialog, and saved for
 * points to the public Pictures folder, where a damaged file is skipped. The static helpers pick,
 * row and photo are shared with other tests, and waitFor with passTime from AppTestBase let
 * background work and delayed callbacks finish before each assertion.
 */
package com.example.shrinkconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shrinkconvert.activity.HomeActivity;
import com.wlf.mediapick.MediaPickerActivity;
import com.wlf.mediapick.entity.MediaEntity;
import com.wlf.mediapick.utils.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ImageCompressTest extends AppTestBase {

    /** Ticks the picker's rows in order and presses 确定; hands its result to the home screen. */
    static void pick(HomeActivity home, int... rows) {
        // pick has to follow the click that launches the picker, because it takes the next
        // activity started for a result and requires request code 11.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(11, started.requestCode);
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, started.intent).setup().get();
        // The picker's layout root is read by position: child 0 is the confirm button and child 1
        // is the list.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        // Rows are ticked in the order given, with a null view and the row index passed as both
        // position and id.
        for (int row : rows) list.performItemClick(null, row, row);
        root.getChildAt(0).performClick();
        // The picker's result code and intent are handed back to the home activity as its activity
        // result, and idling the main looper lets it handle them.
        shadowOf(home).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and returns its row i. */
    static View row(ListView list, int i) {
        // Robolectric runs no layout pass by itself, so the list is measured and laid out at 480
        // by 2000 px to create its row views. getChildAt(i) then indexes visible rows, which match
        // item indexes only while the list is scrolled to the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(i);
    }

    static File photo(String name, int w, int h) throws Exception {
        // Seeding with the width makes each size's noise repeatable. Random pixels compress
        // poorly, so file size follows pixel count, which the test later checks: 400×300 gives a
        // larger file than 200×150.
        Random random = new Random(w);
        int[] pixels = new int[w * h];
        // OR with 0xFF000000 makes every pixel opaque, while nextInt supplies the colour bits.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        File file = storage(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** The 4:3 photo the viewer shows once Glide has loaded it (not the error icon). */
    static Bitmap shown(ImageView image) {
        // The shape check separates the photo from any drawable of other proportions. For example,
        // 400×300 passes because 400*3 and 300*4 are both 1200.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && image.getDrawable().getIntrinsicWidth() * 3 == image.getDrawable().getIntrinsicHeight() * 4);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private MediaEntity item(ListView list, int i) {
        return (MediaEntity) list.getAdapter().getItem(i);
    }

    @Test
    public void photosAreCompressedComparedAndSaved() throws Exception {
        signIn("imgzip01");
        View screen = openCard(R.id.compress_img).getView();
        File small = photo("small.jpg", 200, 150);
        File big = photo("big.jpg", 400, 300);
        screen.findViewById(R.id.addImageSize).performClick();
        pick(mHome, 0, 1);
        ListView list = screen.findViewById(R.id.img_list);
        // Compression runs off the main thread, so the test waits until both entries have an
        // output path and then passTime runs the pending delayed callbacks.
        waitFor(() -> item(list, 0).getAfterpath() != null && item(list, 1).getAfterpath() != null);
        passTime();
        // ordered by size: the big one first
        assertTrue(small.length() < big.length());
        assertEquals(big.getAbsolutePath(), item(list, 0).getPath());
        long[] nomal = new long[2];
        // nomal keeps each normal-quality output size so the lower-quality pass can be compared
        // against it.
        for (int i = 0; i < 2; i++) {
            File out = new File(item(list, i).getAfterpath());
            nomal[i] = out.length();
            assertTrue(nomal[i] < item(list, i).getSize());
            // The row's size label must show the compressed size, formatted the way the picker
            // library formats sizes.
            assertEquals(MediaUtils.formatFileSize(nomal[i], false),
                    ((TextView) row(list, i).findViewById(R.id.item_size)).getText().toString());
        }

        // Choosing radiobad recompresses every entry, and the new outputs are recognised by their
        // _Bad.jpg suffix.
        screen.findViewById(R.id.radiobad).performClick();
        waitFor(() -> item(list, 0).getAfterpath().endsWith("_Bad.jpg") && item(list, 1).getAfterpath().endsWith("_Bad.jpg"));
        passTime();
        for (int i = 0; i < 2; i++) assertTrue(new File(item(list, i).getAfterpath()).length() < nomal[i]);

        MediaEntity first = item(list, 0);
        // Tapping the first row, which is the big photo, opens the viewer dialog on that entry
        // with its original size in the label.
        list.performItemClick(row(list, 0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        TextView label = viewer.findViewById(R.id.overimagesize);
        assertEquals("原始图大小:" + MediaUtils.formatFileSize(first.getSize(), false), label.getText().toString());
        // the viewer: the image, the overlay, then 上一张/下一张
        ViewGroup root = (ViewGroup) ((ViewGroup) label.getRootView().findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) root.getChildAt(0);
        // original is the first image shown; pressing the second button of the bar should replace
        // it with the compressed image and switch the label to the compressed size.
        Bitmap original = shown(image);
        ((ViewGroup) root.getChildAt(2)).getChildAt(1).performClick();
        assertFalse(shown(image).sameAs(original));
        assertEquals("压缩后大小:" + MediaUtils.formatFileSize(first.getAftersize(), false), label.getText().toString());
        viewer.dismiss();

        // givePoints(100) covers the 20-point charge that the confirm dialog announces.
        givePoints(100);
        screen.findViewById(R.id.SaveImage).performClick();
        AlertDialog consume = latestDialog();
        assertTrue(shadowOf(consume).getMessage().toString().startsWith("保存将扣除20点"));
        clickButton(consume, AlertDialog.BUTTON_POSITIVE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The save is over once the list is emptied. Each file is saved under its own name plus
        // the quality suffix, and exactly two files land in Pictures.
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(first.getAftersize(), new File(pictures, "big_Bad.jpg").length());
        assertTrue(new File(pictures, "small_Bad.jpg").length() > 0);
        assertEquals(2, pictures.list().length);
    }

    @Test
    public void aDamagedImageIsLeftOutOfTheSave() throws Exception {
        signIn("imgzip02");
        View screen = openCard(R.id.compress_img).getView();
        photo("good.jpg", 200, 150);
        // These bytes are no image, so decoding fails for this entry only.
        Files.write(storage("damaged.jpg").toPath(), "not an image".getBytes());
        screen.findViewById(R.id.addImageSize).performClick();
        pick(mHome, 0, 1);
        ListView list = screen.findViewById(R.id.img_list);
        // The latest dialog right after picking is the progress dialog. passTime inside the wait
        // keeps firing delayed callbacks until the dialog closes.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> {
            passTime();
            return !progress.isShowing();
        });
        // Entries are ordered by size, so the short damaged file is entry 1, and it never gets an
        // output path.
        assertNull(item(list, 1).getAfterpath());

        givePoints(100);
        screen.findViewById(R.id.SaveImage).performClick();
        clickButton(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Only the good photo is written, with the _Nomal suffix of the default quality, and the
        // save still reports success.
        assertEquals("[good_Nomal.jpg]", Arrays.toString(pictures.list()));
    }
}
