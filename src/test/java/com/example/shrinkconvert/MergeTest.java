/*
 * Tests merging PDFs. Files are added either through the sheet picker or through the result of the
 * activity that selectFile starts. They are merged into the temporary folder in the order they
 * were added and saved for points under a typed name. A single file is refused with a toast,
 * nothing is written, and saving stays disabled.
 */
package com.example.shrinkconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.example.shrinkconvert.util.FileUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MergeTest extends AppTestBase {

    private File temp() {
        return new File(FileUtils.getTempExternalLocation(mHome));
    }

    private void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
        // Idling the main looper lets posted UI updates land before the caller's next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoPdfsMergeInOrderAndAreSaved() throws Exception {
        File two = makePdf("two.pdf", 2);
        File three = makePdf("three.pdf", 3);
        signIn("merge01");
        Fragment screen = openCard(R.id.merge_pdf);
        pickInSheet(screen, two);
        View row = findRow(screen.getView().findViewById(R.id.selectedFiles), "two.pdf");
        click(screen, R.id.selectFile);
        // The second file comes back as a "path" extra on an OK result to the activity that
        // selectFile started.
        shadowOf(mHome).receiveResult(shadowOf(mHome).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("path", three.getAbsolutePath()));
        // a tap on a row while the list is rebuilt, before the next layout, is ignored
        row.performClick();
        // Merging is only reached with two files in the list: two.pdf from the sheet and three.pdf
        // from the result.
        click(screen, R.id.mergeFiles);
        waitFor(() -> screen.getView().findViewById(R.id.saveFile).isEnabled());
        passTime();
        File out = temp().listFiles()[0];
        // two.pdf's pages come first and then three.pdf's, so the output has 2 + 3 = 5 pages, and
        // the numbering restarts after page 2.
        String[] pages = {"Page 1", "Page 2", "Page 1", "Page 2", "Page 3"};
        assertEquals(5, pageCount(out));
        for (int i = 0; i < 5; i++) {
            assertEquals(pages[i], pageText(out, i + 1).trim());
        }

        givePoints(100);
        click(screen, R.id.saveFile);
        confirmAndSave("both");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Page 3", pageText(saved("both.pdf"), 5).trim());
    }

    @Test
    public void oneFileDoesNotMerge() throws Exception {
        File two = makePdf("two.pdf", 2);
        signIn("merge02");
        Fragment screen = openCard(R.id.merge_pdf);
        pickInSheet(screen, two);
        click(screen, R.id.mergeFiles);
        assertEquals("请至少选择两个PDF文件", ShadowToast.getTextOfLatestToast());
        passTime();
        // The temporary folder must stay empty even after delayed callbacks have run, showing that
        // no merge output was written.
        assertEquals(0, temp().list().length);
        assertFalse(screen.getView().findViewById(R.id.saveFile).isEnabled());
    }
}
