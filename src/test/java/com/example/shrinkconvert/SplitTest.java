/*
 * Drives the PDF split screen end to end: a three-page PDF is picked, the split field is filled
 * with page groups, the split button is pressed, and the resulting file names are read back from
 * the rendered list. A group that matches no page must show a toast and leave the temp folder
 * empty. Valid groups must produce one PDF per group. After points are granted, those files are
 * saved and checked page by page.
 */
package com.example.shrinkconvert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shrinkconvert.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SplitTest extends AppTestBase {

    /**
     * The click runs its handler at once, but work it posts runs only when the paused main looper
     * is idled. After this returns, the toast and list changes can be asserted.
     */
    private void split(Fragment screen, String config) {
        ((EditText) screen.getView().findViewById(R.id.split_config)).setText(config);
        screen.getView().findViewById(R.id.splitFiles).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(RecyclerView list) {
        // A RecyclerView creates its child rows only after measure and layout, and only laid-out
        // children are read. A 480x2000 px box leaves room for every row this test expects.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.fileName)).getText().toString());
        }
        return names;
    }

    @Test
    public void groupsBecomeFilesListedAndAllSaved() throws Exception {
        File pdf = makePdf("three.pdf", 3);
        signIn("split01");
        Fragment screen = openCard(R.id.split_pdf);
        pickInSheet(screen, pdf);
        EditText config = screen.getView().findViewById(R.id.split_config);
        // Picking the file fills the field with one group per page, each followed by a comma, so
        // three pages give "1,2,3,".
        assertEquals("1,2,3,", config.getText().toString());

        // Page 9 lies outside the three-page file, so no group selects anything.
        split(screen, "9");
        assertEquals("未拆分出任何文件", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new File(FileUtils.getTempExternalLocation(mHome)).list().length);

        split(screen, "1-2,3");
        passTime();
        // Each output is named after the source stem plus the group text, so "1-2" becomes
        // three-1-2.pdf and "3" becomes three-3.pdf.
        assertEquals(Arrays.asList("three-1-2.pdf", "three-3.pdf"),
                rows(screen.getView().findViewById(R.id.splitted_files)));

        givePoints(100);
        screen.getView().findViewById(R.id.saveFiles).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickButton(latestDialog(), android.app.AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> saved("three-1-2.pdf").exists());
        // The ranged file holds two pages, and its second page is the source's page 2, so the
        // range is copied in order.
        assertEquals(2, pageCount(saved("three-1-2.pdf")));
        assertEquals("Page 2", pageText(saved("three-1-2.pdf"), 2).trim());
        assertEquals(1, pageCount(saved("three-3.pdf")));
        assertEquals("Page 3", pageText(saved("three-3.pdf"), 1).trim());
    }
}
