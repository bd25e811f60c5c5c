/*
 * End-to-end checks of the PDF compression screen. The first test compresses a generated photo PDF
 * and checks that the temp output keeps its one page, shrinks below half the input size and shows
 * a size label. It then saves the result with points and reruns with AsyncTask work held back,
 * showing the progress dialog outlasting passTime. The second test checks that a non-PDF choice is
 * refused with nothing written to temp. It also checks that a PDF the reader cannot parse ends in
 * a failure toast with the save button still disabled.
 */
package com.example.shrinkconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.shrinkconvert.util.FileUtils;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class CompressPdfTest extends AppTestBase {

    /** A one-page PDF holding a noisy gradient photo stored as a JPEG of quality 100. */
    private static File photoPdf() throws Exception {
        int w = 800, h = 600;
        int[] pixels = new int[w * h];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // Each pixel mixes a left-to-right gradient g with seeded noise n below 64: red is
            // (g+n)/2, green is n and blue is 255-g. For example, at column 400 of 800, g is 127.
            // Random(1) makes the image, and so the input size, the same on every run.
            int g = (i % w) * 255 / w, n = random.nextInt(64);
            pixels[i] = 0xFF000000 | (g + n) / 2 << 16 | n << 8 | (255 - g);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Quality 100 makes the embedded JPEG large, leaving re-encoding room to cut it.
        Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        File file = storage("photo.pdf");
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        Image image = Image.getInstance(jpeg.toByteArray());
        // Fitting within 500x700 points keeps the image on the single default page.
        image.scaleToFit(500, 700);
        document.add(image);
        document.close();
        return file;
    }

    @Test
    public void photoPdfGetsSmallerAndIsSaved() throws Exception {
        File pdf = photoPdf();
        signIn("compress01");
        Fragment screen = openCard(R.id.compress_pdf);
        pickInSheet(screen, pdf);
        // The save button turning enabled marks compression as finished.
        waitFor(() -> screen.getView().findViewById(R.id.saveFile).isEnabled());
        passTime();
        // The compressed copy keeps the input's file name inside the temp folder.
        File out = new File(FileUtils.getTempExternalLocation(mHome), "photo.pdf");
        assertEquals(1, pageCount(out));
        // re-encoded at the default quality (80), the photo takes well under half its size
        assertTrue(out.length() + " of " + pdf.length(), out.length() * 2 < pdf.length());
        TextView size = screen.getView().findViewById(R.id.filesize);
        assertEquals(View.VISIBLE, size.getVisibility());
        assertTrue(size.getText().toString(), size.getText().toString().matches("文件大小:.*\\d.*"));

        givePoints(100);
        screen.getView().findViewById(R.id.saveFile).performClick();
        confirmAndSave("small");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pageCount(saved("small.pdf")));

        // a second run keeps its dialog past the five seconds until its own compression ends
        List<Runnable> held = new ArrayList<>();
        // Tasks handed to AsyncTask's executor are now only collected, so this compression stays
        // pending while time passes.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        pickInSheet(screen, pdf);
        Dialog progress = ShadowDialog.getLatestDialog();
        passTime();
        // Six seconds have passed, yet the dialog stays open because its task has not run.
        assertTrue(progress.isShowing());
        // Running the held tasks and then idling delivers the result to the main thread, which
        // closes the dialog.
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertEquals("压缩成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTextFileIsRefusedAndADamagedPdfFails() throws Exception {
        File txt = storage("notes.txt");
        Files.write(txt.toPath(), "text".getBytes());
        signIn("compress02");
        Fragment screen = openCard(R.id.compress_pdf);
        screen.getView().findViewById(R.id.selectFile).performClick();
        chooseFile(txt);
        assertEquals("请选择PDF文件", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.getView().findViewById(R.id.saveFile).isEnabled());
        // The temp folder stays empty because the refused file never reached compression.
        assertEquals(0, new File(FileUtils.getTempExternalLocation(mHome)).list().length);

        File damaged = storage("damaged.pdf");
        // The file starts with a PDF header but has no body, so reading it fails.
        Files.write(damaged.toPath(), "%PDF-1.4 damaged".getBytes());
        // Running tasks inline makes the damaged file's compression finish within chooseFile.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        screen.getView().findViewById(R.id.selectFile).performClick();
        chooseFile(damaged);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("压缩失败", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.getView().findViewById(R.id.saveFile).isEnabled());
    }
}
