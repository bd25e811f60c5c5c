/*
 * Exercises the saved-files list and the file chooser. The first test places two PDFs in the
 * ShrinkConvert folder and checks that the list shows them in order. It then checks that the view
 * button opens the in-screen PDF view, that back closes it without leaving the screen, and that
 * export starts an ACTION_VIEW with a content URI from the app's file provider. The second test
 * follows a split screen's chooser launch into FileChooserActivity, picks a three-page PDF and
 * hands the result back, checking that the screen fills its page list.
 */
package com.example.shrinkconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shrinkconvert.activity.FileChooserActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FilesTest extends AppTestBase {

    /**
     * Lays the list out by hand at 480x2000 so rows are bound. The index i counts laid-out
     * children, which match adapter positions only while the list sits at its top.
     */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(i);
    }

    @Test
    public void savedPdfsAreListedViewedAndHandedOn() throws Exception {
        signIn("files01");
        for (String name : new String[] {"a.pdf", "b.pdf"}) {
            saved(name).getParentFile().mkdirs();
            // makePdf writes under Download; renaming moves the file into the save folder, which
            // must exist first.
            makePdf(name, 1).renameTo(saved(name));
        }
        Fragment screen = openCard(R.id.files);
        RecyclerView list = screen.getView().findViewById(R.id.files);
        View pdfView = screen.getView().findViewById(R.id.pdfView);
        // Exactly the two placed files are listed, a before b.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("a.pdf", ((TextView) row(list, 0).findViewById(R.id.fileName)).getText().toString());
        assertEquals("b.pdf", ((TextView) row(list, 1).findViewById(R.id.fileName)).getText().toString());

        row(list, 0).findViewById(R.id.chakan).performClick();
        assertEquals(View.VISIBLE, pdfView.getVisibility());
        // Back first closes the PDF view instead of leaving the files screen.
        mHome.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, pdfView.getVisibility());
        assertSame(screen, content());

        row(list, 1).findViewById(R.id.daochu).performClick();
        Intent view = shadowOf(mHome).getNextStartedActivity();
        Uri uri = view.getData();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", uri.getScheme());
        assertEquals("com.example.shrinkconvert.shareFile", uri.getAuthority());
        // The shared URI ends with the file name itself.
        assertEquals("b.pdf", uri.getLastPathSegment());
    }

    @Test
    public void theChooserReturnsThePickedPathToTheScreen() throws Exception {
        signIn("files02");
        File pdf = makePdf("three.pdf", 3);
        Fragment screen = openCard(R.id.split_pdf);
        screen.getView().findViewById(R.id.selectFile).performClick();
        Intent ask = shadowOf(mHome).getNextStartedActivity();
        Activity chooser = Robolectric.buildActivity(FileChooserActivity.class, ask).setup().get();
        ViewGroup shown = chooser.findViewById(android.R.id.content);
        // The chooser fills its content view asynchronously, so this waits until a ListView is its
        // first child.
        waitFor(() -> shown.getChildAt(0) instanceof ListView);
        ListView files = (ListView) shown.getChildAt(0);
        for (int i = 0; i < files.getCount(); i++) {
            // Items are bare file names; clicking the match sets the chooser's result to the full
            // path.
            if (pdf.getName().equals(files.getItemAtPosition(i))) files.performItemClick(null, i, i);
        }
        assertEquals(pdf.getPath(), shadowOf(chooser).getResultIntent().getStringExtra("path"));
        // Delivers the chooser's result code and intent to the home screen against the original
        // request, as the system would.
        shadowOf(mHome).receiveResult(ask, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The split config lists every page, each followed by a comma, so three pages give
        // "1,2,3,".
        assertEquals("1,2,3,", ((EditText) screen.getView().findViewById(R.id.split_config)).getText().toString());
    }
}
