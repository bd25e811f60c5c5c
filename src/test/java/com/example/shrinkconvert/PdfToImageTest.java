/*
 * Tests rendering PDF pages to images. A three-page A4 PDF made with the com.lowagie classes is
 * picked, its pages appear in a RecyclerView, and saving for points writes one PNG per page to
 * Pictures. A pixel in the box area tells page 2 apart from the others. Leaving while the progress
 * dialog shows still ends the job with its success toast, and a text file is refused.
 */
package com.example.shrinkconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shrinkconvert.fragment.HomeFragment;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PdfToImageTest extends AppTestBase {

    /** Three pages; page 2 holds a blue box over x 100..300, y 400..600 (points from the bottom). */
    static File makeBoxPdf() throws Exception {
        File file = storage("three.pdf");
        Document document = new Document(PageSize.A4);
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        // Pages are numbered from 1, matching the saved names three_1 to three_3.
        for (int i = 1; i <= 3; i++) {
            if (i > 1) document.newPage();
            document.add(new Paragraph("Page " + i));
            if (i == 2) {
                PdfContentByte canvas = writer.getDirectContent();
                canvas.setColorFill(java.awt.Color.BLUE);
                // rectangle takes x, y, width and height in points from the bottom-left, so the
                // box spans x 100..300 and y 400..600.
                canvas.rectangle(100, 400, 200, 200);
                canvas.fill();
            }
        }
        document.close();
        return file;
    }

    /**
     * A4 is 595 by 842 points, so y 500 from the bottom is 842 − 500 = 342 from the top, doubled
     * to 684, and x 200 doubles to 400. Only page 2's pixel there is blue.
     */
    static int pixelInBox(File dir, String name) {
        // page images are twice the page size: the box's middle (200, 500) is at (400, 684)
        return BitmapFactory.decodeFile(new File(dir, name).getPath()).getPixel(400, 684);
    }

    @Test
    public void pdfPagesBecomeSavedImages() throws Exception {
        signIn("pdfimg01");
        File pdf = makeBoxPdf();
        Fragment screen = openCard(R.id.pdf_to_images);
        pickInSheet(screen, pdf);
        RecyclerView images = screen.getView().findViewById(R.id.pdfToimages_images);
        // The adapter appears once rendering is done, so a non-null adapter marks the end of the
        // work.
        waitFor(() -> images.getAdapter() != null);
        passTime();
        assertEquals(3, images.getAdapter().getItemCount());

        givePoints(100);
        screen.getView().findViewById(R.id.saveImages).performClick();
        clickButton(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        // Saving runs off the main thread, so the test waits for the success toast before reading
        // the folder.
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertEquals(3, pictures.list().length);
        assertEquals(Color.WHITE, pixelInBox(pictures, "three_1.png"));
        assertEquals(Color.BLUE, pixelInBox(pictures, "three_2.png"));
        assertEquals(Color.WHITE, pixelInBox(pictures, "three_3.png"));
    }

    @Test
    public void leavingBeforeTheDialogEndsReturnsHome() throws Exception {
        signIn("pdfimg03");
        File pdf = makeBoxPdf();
        Fragment screen = openCard(R.id.pdf_to_images);
        pickInSheet(screen, pdf);
        RecyclerView images = screen.getView().findViewById(R.id.pdfToimages_images);
        waitFor(() -> images.getAdapter() != null);
        // The latest dialog right after rendering is the progress dialog, and back is pressed
        // while it still shows.
        Dialog progress = ShadowDialog.getLatestDialog();
        mHome.onBackPressed();
        passTime();
        assertTrue(content() instanceof HomeFragment);
        // Even though the screen is already home, the job's end still closes the dialog and shows
        // the success toast.
        assertFalse(progress.isShowing());
        assertEquals("转换成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTextFileIsRefused() throws Exception {
        signIn("pdfimg02");
        File txt = storage("notes.txt");
        try (FileWriter out = new FileWriter(txt)) {
            out.write("notes");
        }
        Fragment screen = openCard(R.id.pdf_to_images);
        screen.getView().findViewById(R.id.selectFile).performClick();
        // The text file is refused by its type, with a toast and no conversion.
        chooseFile(txt);
        assertEquals("请选择PDF文件", ShadowToast.getTextOfLatestToast());
    }
}
