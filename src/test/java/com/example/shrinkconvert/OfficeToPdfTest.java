/*
 * Tests the Word, Excel and presentation to PDF screens, which upload the picked file to
 * StubServer and wait for the converted PDF. Source documents are generated with the soffice
 * command, so it must be runnable on the test machine. CARDS, EXT and each test's arrays share the
 * index i, and each test loops over the three screens, pressing back to return home between
 * rounds. The checks cover conversion and a paid save, a second conversion, leaving
 * mid-conversion, refusal of the wrong file kind, and uploads that fail on a damaged file or a
 * stopped server.
 */
package com.example.shrinkconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.example.shrinkconvert.fragment.HomeFragment;
import com.example.shrinkconvert.model.DataCollectionCenter;
import com.example.shrinkconvert.model.RetrofitManager;
import com.example.shrinkconvert.util.FileUtils;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Word, Excel and PPT to PDF: upload to the stand-in server, which converts with LibreOffice. */
public class OfficeToPdfTest extends AppTestBase {
    /**
     * Entry i of CARDS, EXT, texts and refusals all belong to the same screen.
     */
    private static final int[] CARDS = {R.id.word_to_pdf, R.id.excel_to_pdf, R.id.ppt_to_pdf};
    private static final String[] EXT = {"docx", "xlsx", "pptx"};
    /**
     * A flat presentation document whose single frame holds %s; String.format fills it in before
     * soffice turns it into pptx.
     */
    private static final String SLIDE = "<?xml version=\"1.0\"?><office:document"
            + " xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
            + " xmlns:draw=\"urn:oasis:names:tc:opendocument:xmlns:drawing:1.0\""
            + " xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\""
            + " xmlns:svg=\"urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0\""
            + " office:mimetype=\"application/vnd.oasis.opendocument.presentation\"><office:body>"
            + "<office:presentation><draw:page><draw:frame svg:width=\"20cm\" svg:height=\"3cm\"><draw:text-box>"
            + "<text:p>%s</text:p></draw:text-box></draw:frame></draw:page></office:presentation></office:body>"
            + "</office:document>";

    /** Download/name.ext made by LibreOffice from a source file (.txt, .csv or flat .fodp) holding body. */
    private static File makeDoc(String name, String ext, String src, String body) throws Exception {
        // under "Android/", which the file search skips; Robolectric drops its storage after the run
        Path dir = Files.createDirectories(new File(Environment.getExternalStorageDirectory(), "Android/lo").toPath());
        Path in = dir.resolve(name + src);
        Files.write(in, body.getBytes(StandardCharsets.UTF_8));
        File out = storage(name + "." + ext);
        // soffice names its output after the input's base name, so for memo with .txt the result
        // is memo.docx, and --outdir set to out's parent puts it exactly at out. The private
        // profile under dir is passed as a file URI, and the process output is merged and
        // discarded.
        Process p = new ProcessBuilder("soffice", "-env:UserInstallation=" + dir.resolve("profile").toUri(),
                "--headless", "--convert-to", ext, "--outdir", out.getParent(), in.toString())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Checking both the exit code and the file stops the test here when generation fails,
        // instead of later at the pick.
        assertEquals(0, p.waitFor());
        assertTrue(out.isFile());
        return out;
    }

    @Test
    public void eachJobConvertsThePickedDocumentAndSavesItForPoints() throws Exception {
        String[] texts = {"WordText41", "ExcelText42", "SlideText43"};
        File[] docs = {makeDoc("memo", "docx", ".txt", texts[0]), makeDoc("sheet", "xlsx", ".csv", texts[1]),
                makeDoc("slides", "pptx", ".fodp", String.format(SLIDE, texts[2]))};
        signIn("office01");
        for (int i = 0; i < 3; i++) {
            Fragment screen = openCard(CARDS[i]);
            pickInSheet(screen, docs[i]);
            View save = screen.getView().findViewById(R.id.saveFile);
            waitFor(save::isEnabled);
            passTime();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(mHome.getString(R.string.transform_sucess), ShadowToast.getTextOfLatestToast());
            // The temporary PDF keeps the document's base name with the extension swapped, for
            // example memo.docx becomes memo.pdf.
            File temp = new File(FileUtils.getTempExternalLocation(mHome),
                    docs[i].getName().replace("." + EXT[i], ".pdf"));
            assertTrue(pageText(temp, 1).contains(texts[i]));

            // Ten points are given and none remain after the save, so one save costs exactly 10
            // here.
            givePoints(10);
            save.performClick();
            confirmAndSave("office" + i);
            assertTrue(pageText(saved("office" + i + ".pdf"), 1).contains(texts[i]));
            assertEquals(0, DataCollectionCenter.getInstance().getUser().getRemaind_times());

            // a second document keeps its dialog past the five seconds until its own download
            pickInSheet(screen, docs[i]);
            // The second pick opens a new progress dialog; passTime fires delayed callbacks, and
            // the dialog still showing afterwards proves it waits for this job's own download.
            Dialog progress = ShadowDialog.getLatestDialog();
            passTime();
            assertTrue(progress.isShowing());
            waitFor(() -> !progress.isShowing());
            assertEquals(mHome.getString(R.string.transform_sucess), ShadowToast.getTextOfLatestToast());
            // Going back home lets the next round open a fresh card.
            mHome.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void leavingDuringAConversionReturnsHome() throws Exception {
        File slides = makeDoc("leave", "pptx", ".fodp", String.format(SLIDE, "Leave"));
        signIn("office03");
        Fragment screen = openCard(R.id.ppt_to_pdf);
        pickInSheet(screen, slides);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Back is pressed while the upload is still running. The job still finishes afterwards,
        // writes leave.pdf, closes its dialog and shows the success toast.
        mHome.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content() instanceof HomeFragment);
        File temp = new File(FileUtils.getTempExternalLocation(mHome), "leave.pdf");
        waitFor(temp::isFile);
        passTime();
        assertFalse(progress.isShowing());
        assertEquals(mHome.getString(R.string.transform_sucess), ShadowToast.getTextOfLatestToast());
    }

    /** Picks x.ext holding content; the conversion fails and the dialog closes. */
    private void failsToConvert(Fragment screen, String ext, String content) throws Exception {
        File doc = storage("x." + ext);
        // ISO_8859_1 writes each character as one byte, so "PK\003\004" starts the file with the
        // zip signature that docx, xlsx and pptx files begin with, followed by bytes that are no
        // valid archive.
        Files.write(doc.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
        int shown = ShadowDialog.getShownDialogs().size();
        screen.getView().findViewById(R.id.selectFile).performClick();
        chooseFile(doc);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Exactly one new dialog, the progress dialog, must have been shown for this pick.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        waitFor(() -> !progress.isShowing());
        assertEquals(mHome.getString(R.string.transform_faild), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.getView().findViewById(R.id.saveFile).isEnabled());
    }

    @Test
    public void wrongKindIsRefusedAndADamagedFileOrAStoppedServerFailsTheConversion() throws Exception {
        int[] refusals = {R.string.need_chose_doc, R.string.need_chose_ecl, R.string.need_chose_ppt};
        File wrong = storage("notes.txt");
        Files.write(wrong.toPath(), "notes".getBytes(StandardCharsets.UTF_8));
        signIn("office02");
        for (int i = 0; i < 3; i++) {
            Fragment screen = openCard(CARDS[i]);
            int shown = ShadowDialog.getShownDialogs().size();
            screen.getView().findViewById(R.id.selectFile).performClick();
            chooseFile(wrong);
            // A .txt file is refused with the screen's own message, and the unchanged dialog count
            // shows that no conversion started.
            assertEquals(mHome.getString(refusals[i]), ShadowToast.getTextOfLatestToast());
            assertEquals(shown, ShadowDialog.getShownDialogs().size());

            // the server answers a damaged document with an error status
            failsToConvert(screen, EXT[i], "PK\003\004damaged");
            // With the server stopped, the upload itself fails. The server is then restarted on
            // the port of BASE_URL so the following rounds and tests reach it again.
            sServer.stop();
            failsToConvert(screen, EXT[i], "x");
            sServer = StubServer.start(URI.create(RetrofitManager.BASE_URL).getPort());
            mHome.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
