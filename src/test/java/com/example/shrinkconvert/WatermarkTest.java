/*
 * Tests the PDF watermark screen. pickAndType makes a two-page PDF, signs in, picks the file and
 * answers the text prompt. The watermarked output goes to the temp folder as the stem plus
 * _water.pdf, and each page keeps its own text beside the watermark. That output is saved under a
 * new name. A 400-page file then checks that the progress dialog stays open until its own job
 * ends. An empty watermark text is refused with a toast and writes nothing.
 */
package com.example.shrinkconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.example.shrinkconvert.util.FileUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WatermarkTest extends AppTestBase {

    private Fragment pickAndType(String account, String text) throws Exception {
        File pdf = makePdf("two.pdf", 2);
        signIn(account);
        Fragment screen = openCard(R.id.water_to_pdf);
        pickInSheet(screen, pdf);
        AlertDialog ask = latestDialog();
        ((EditText) shadowOf(ask).getView()).setText(text);
        clickButton(ask, AlertDialog.BUTTON_POSITIVE);
        return screen;
    }

    @Test
    public void bothPagesCarryTheTextAndItIsSaved() throws Exception {
        // Created up front alongside the two-page file that pickAndType makes, and picked only
        // after the first save.
        File longer = makePdf("long.pdf", 400);
        Fragment screen = pickAndType("water01", "SECRET");
        waitFor(() -> screen.getView().findViewById(R.id.saveFile).isEnabled());
        passTime();
        File out = new File(FileUtils.getTempExternalLocation(mHome), "two_water.pdf");
        for (int page = 1; page <= 2; page++) {
            String text = pageText(out, page);
            // Every page must carry both the watermark text and its own "Page n" label.
            assertTrue(text, text.contains("SECRET") && text.contains("Page " + page));
        }

        givePoints(100);
        screen.getView().findViewById(R.id.saveFile).performClick();
        confirmAndSave("marked");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pageText(saved("marked.pdf"), 2).contains("SECRET"));

        // a second, longer file keeps its dialog past the five seconds until its own watermark is done
        pickInSheet(screen, longer);
        AlertDialog ask = latestDialog();
        ((EditText) shadowOf(ask).getView()).setText("AGAIN");
        clickButton(ask, AlertDialog.BUTTON_POSITIVE);
        Dialog progress = ShadowDialog.getLatestDialog();
        passTime();
        // The check comes after passTime and before any waiting, so a dialog closed by a timer
        // alone would fail here.
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        // The last page, 400, carries the new text, so the whole file was processed.
        assertTrue(pageText(new File(out.getParent(), "long_water.pdf"), 400).contains("AGAIN"));
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        Fragment screen = pickAndType("water02", "");
        // An empty entry is refused with "watermark text cannot be empty".
        assertEquals("水印文字不能为空", ShadowToast.getTextOfLatestToast());
        passTime();
        // The refused text must write nothing to the temp folder and leave save disabled.
        assertEquals(0, new File(FileUtils.getTempExternalLocation(mHome)).list().length);
        assertTrue(!screen.getView().findViewById(R.id.saveFile).isEnabled());
    }
}
