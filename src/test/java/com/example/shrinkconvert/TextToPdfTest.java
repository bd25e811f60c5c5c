/*
 * Exercises the text-to-PDF screen. A picked text file of three lines and a blank line must become
 * a temp PDF whose first page holds every line. Saving it under a new name must keep the text. A
 * PDF chosen in its place, or an empty text file, must leave the save button disabled and report
 * the refusal or failure with a toast.
 */
package com.example.shrinkconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.example.shrinkconvert.util.FileUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class TextToPdfTest extends AppTestBase {

    @Test
    public void pickedTextBecomesAPdfAndIsSaved() throws Exception {
        File txt = storage("notes.txt");
        Files.write(txt.toPath(), "First line\nSecond line\n\nLast line".getBytes("UTF-8"));
        signIn("text01");
        Fragment screen = openCard(R.id.text_to_pdf);
        pickInSheet(screen, txt);
        File out = new File(FileUtils.getTempExternalLocation(mHome), "notes.pdf");
        // The output is read only after the save button turns enabled, which marks the end of the
        // conversion.
        waitFor(() -> screen.getView().findViewById(R.id.saveFile).isEnabled());
        passTime();
        String text = pageText(out, 1);
        for (String line : new String[]{"First line", "Second line", "Last line"}) {
            // The page text is passed as the message, so a failure shows what was actually
            // extracted.
            assertTrue(text, text.contains(line));
        }

        givePoints(100);
        screen.getView().findViewById(R.id.saveFile).performClick();
        confirmAndSave("myNotes");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The saved copy takes the typed name plus .pdf.
        assertTrue(pageText(saved("myNotes.pdf"), 1).contains("Last line"));
    }

    @Test
    public void aPdfIsRefusedAndAnEmptyTextFails() throws Exception {
        File pdf = makePdf("doc.pdf", 1);
        signIn("text02");
        Fragment screen = openCard(R.id.text_to_pdf);
        screen.getView().findViewById(R.id.selectFile).performClick();
        chooseFile(pdf);
        // A non-TXT pick is refused with "please choose a TXT file" before any conversion starts.
        assertEquals("请选择TXT文件", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.getView().findViewById(R.id.saveFile).isEnabled());
        // The refused pick must write nothing to the temp folder.
        assertEquals(0, new File(FileUtils.getTempExternalLocation(mHome)).list().length);

        File empty = storage("empty.txt");
        Files.write(empty.toPath(), new byte[0]);
        // Paused AsyncTasks now run inline, so converting the empty file finishes inside the pick.
        // The closed dialog and the "conversion failed" toast can then be checked without waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        screen.getView().findViewById(R.id.selectFile).performClick();
        chooseFile(empty);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("转换失败", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.getView().findViewById(R.id.saveFile).isEnabled());
    }
}
