/*
 * Tests turning picked images into a PDF. Two solid-colour PNGs are picked, and the screen builds
 * a temporary PDF with one page per image and shows it. Saving asks for a name, refuses an empty
 * one and writes album.pdf for points. A damaged image ends the job with a toast and leaves saving
 * disabled, and the SELECT_IMAGES intent action opens this screen directly.
 */
package com.example.shrinkconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.example.shrinkconvert.fragment.ImageToPdfFragment;
import com.example.shrinkconvert.util.FileUtils;
import com.wlf.mediapick.MediaPickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class ImageToPdfTest extends AppTestBase {

    static void makeImage(String name, int color) throws Exception {
        // Plain 300×200 fills are enough here, because only page counts are checked, never page
        // content.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(storage(name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void twoPickedImagesBecomeATwoPageSavedPdf() throws Exception {
        signIn("imgpdf01");
        Fragment screen = openCard(R.id.images_to_pdf);
        makeImage("red.png", Color.RED);
        makeImage("green.png", Color.GREEN);

        screen.getView().findViewById(R.id.addImages).performClick();
        // Unlike ImageCompressTest.pick, the picker is driven inline here so the test can also
        // check that it lists exactly the two images.
        Intent pick = shadowOf(mHome).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(MediaPickerActivity.class, pick).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        assertEquals(2, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            list.performItemClick(null, i, i);
        }
        root.getChildAt(0).performClick();
        shadowOf(mHome).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The temporary folder is expected to hold only the generated PDF, so listFiles()[0] is
        // that file.
        File temp = new File(FileUtils.getTempExternalLocation(mHome));
        waitFor(() -> screen.getView().findViewById(R.id.pdfView).getVisibility() == View.VISIBLE);
        passTime();
        assertEquals(2, pageCount(temp.listFiles()[0]));

        givePoints(100);
        screen.getView().findViewById(R.id.pdfSave).performClick();
        // An empty name is refused with a toast while the name dialog stays open, so typeSaveName
        // can enter a valid name in the same dialog.
        confirmAndSave("");
        assertEquals("文件名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(latestDialog().isShowing());
        typeSaveName("album");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, pageCount(saved("album.pdf")));
    }

    @Test
    public void aDamagedImageFailsAndClosesTheDialog() throws Exception {
        signIn("imgpdf03");
        Fragment screen = openCard(R.id.images_to_pdf);
        Files.write(storage("damaged.jpg").toPath(), "not an image".getBytes());
        // With AsyncTasks run inline, the conversion and its failure happen within pick, so the
        // assertions need no waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        screen.getView().findViewById(R.id.addImages).performClick();
        ImageCompressTest.pick(mHome, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The dialog is closed, the toast shown for this failure is checked, and the save button
        // stays disabled because no PDF was made.
        assertEquals("文件夹创建失败", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.getView().findViewById(R.id.pdfSave).isEnabled());
    }

    @Test
    public void selectImagesActionOpensImagesToPdf() {
        signIn("imgpdf02", new Intent("android.intent.action.SELECT_IMAGES"));
        assertTrue(content() instanceof ImageToPdfFragment);
        assertEquals("图片转PDF", title());
    }
}
