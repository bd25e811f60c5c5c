/*
 * Shared Robolectric base for the app's end-to-end tests. Each test starts at LoginActivity, signs
 * in against a StubServer on the port of RetrofitManager.BASE_URL, and drives real views by
 * clicks. Background work and network replies arrive on other threads, so the helpers poll:
 * waitFor idles the main looper until a condition holds, awaitNetwork drains OkHttp's dispatcher,
 * and passTime advances looper time by six seconds. signIn must run before the helpers that use
 * mHome, such as openCard, content, title, chooseFile and givePoints. Other static helpers write
 * PDFs into external storage and read pages back.
 */
package com.example.shrinkconvert;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.shrinkconvert.activity.HomeActivity;
import com.example.shrinkconvert.activity.LoginActivity;
import com.example.shrinkconvert.model.DataCollectionCenter;
import com.example.shrinkconvert.model.RetrofitManager;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * Runs the app from its launcher activity against the stand-in server, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * It is static so that one server outlives each test instance: the first test to run starts it
     * and later ones reuse it.
     */
    static StubServer sServer;
    protected LoginActivity mLogin;
    protected HomeActivity mHome;
    protected ActivityController<HomeActivity> mHomeController;

    @Before
    public void startServer() throws IOException {
        if (sServer == null) {
            try {
                sServer = StubServer.start(URI.create(RetrofitManager.BASE_URL).getPort());
            } catch (BindException e) {
                // a server from an earlier sandbox already answers on the port
            }
        }
        // This runs before every test, ahead of any activity being built, so the app sees storage
        // read and write permission as already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Waits on the main looper until cond holds: AsyncTasks and Retrofit answer on other threads. */
    public static void waitFor(BooleanSupplier cond) {
        // The two-minute limit turns a condition that never holds into a test failure instead of a
        // hang.
        long end = System.currentTimeMillis() + 120_000;
        while (true) {
            // Idling on each pass runs whatever other threads have posted to the main thread,
            // which is how their results reach the views that cond inspects.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                // The 20ms sleep gives other threads time to post work between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits, without running the main looper, until the app's requests have answered. */
    public static void awaitNetwork() throws InterruptedException {
        // This works only while Retrofit's call factory is an OkHttpClient. The loop ends when
        // nothing is running or queued, and callbacks already posted to the main looper are left
        // for the caller to run.
        Dispatcher dispatcher = ((OkHttpClient) RetrofitManager.getRetrofit().callFactory()).dispatcher();
        while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) {
            Thread.sleep(10);
        }
    }

    /** Lets the progress dialogs' minimum time pass. */
    public static void passTime() {
        // idleFor moves the looper clock forward and runs every message that falls due within
        // those six seconds, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    public LoginActivity startLogin(Intent intent) {
        mLogin = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Login counts as ready only once DataCollectionCenter's applist and configlist are both
        // non-empty.
        waitFor(() -> !DataCollectionCenter.getInstance().applist.isEmpty()
                && !DataCollectionCenter.getInstance().configlist.isEmpty());
        return mLogin;
    }

    /** Signs in from the launcher and opens the home screen the login hands on to. */
    public HomeActivity signIn(String account, Intent intent) {
        startLogin(intent);
        ((EditText) mLogin.findViewById(R.id.login_account)).setText(account);
        ((EditText) mLogin.findViewById(R.id.login_password)).setText("pw123");
        mLogin.findViewById(R.id.login_button).performClick();
        waitFor(() -> mLogin.isFinishing());
        // A finished login has only recorded the intent it started, so the home activity is built
        // from that intent by hand.
        Intent next = shadowOf(mLogin).getNextStartedActivity();
        mHomeController = Robolectric.buildActivity(HomeActivity.class, next).setup();
        mHome = mHomeController.get();
        return mHome;
    }

    public HomeActivity signIn(String account) {
        return signIn(account, new Intent(Intent.ACTION_MAIN));
    }

    /** Taps a home card and returns the screen it opened. */
    public Fragment openCard(int cardId) {
        mHome.findViewById(cardId).performClick();
        // Idling once lets the fragment transaction from the click run, so content() returns the
        // new screen.
        shadowOf(Looper.getMainLooper()).idle();
        return content();
    }

    public Fragment content() {
        return mHome.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    public String title() {
        return ((TextView) mHome.findViewById(R.id.titlebar_text)).getText().toString();
    }

    /** Opens the screen's bottom sheet and taps the file of that name once the search has listed it. */
    public void pickInSheet(Fragment screen, File file) {
        screen.getView().findViewById(R.id.viewFiles).performClick();
        RecyclerView list = screen.getView().findViewById(R.id.recyclerViewFiles);
        // Rows appear only after the app's file search answers, hence the wait. findRow lays the
        // list out again on each poll so that new rows become children.
        waitFor(() -> findRow(list, file.getName()) != null);
        findRow(list, file.getName()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View findRow(RecyclerView list, String name) {
        // The list is measured and laid out by hand at 480x4000 so that rows are bound. Only rows
        // that fit in that height become children and can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.fileName);
            // Returns the fileName TextView rather than the row root. Returns null when no
            // laid-out row shows exactly that name.
            if (row != null && name.equals(row.getText().toString())) return row;
        }
        return null;
    }

    /** Hands the screen the chooser's answer, as HomeActivity does with the picked file's "path". */
    public void chooseFile(File file) {
        // Answers the last activity the home screen started, so a chooser launch must come before
        // this call.
        shadowOf(mHome).receiveResult(shadowOf(mHome).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putExtra("path", file.getAbsolutePath()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives the signed-in user points, as only test code may. */
    public void givePoints(int points) {
        // Only changes the field on the cached User object; no request is sent.
        DataCollectionCenter.getInstance().getUser().setRemaind_times(points);
    }

    public static AlertDialog latestDialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }

    public static void clickButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the points check (the user has points) and types the name into the save dialog. */
    public void confirmAndSave(String name) {
        AlertDialog consume = latestDialog();
        clickButton(consume, AlertDialog.BUTTON_POSITIVE);
        // The save dialog appears only after the points request answers, so this waits until a
        // newer dialog than the confirm one is the latest.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != consume);
        typeSaveName(name);
    }

    public static void typeSaveName(String name) {
        // The save dialog's custom view is cast straight to EditText, so this works only while
        // that view is a bare EditText.
        AlertDialog save = latestDialog();
        ((EditText) shadowOf(save).getView()).setText(name);
        clickButton(save, AlertDialog.BUTTON_POSITIVE);
    }

    public static File storage(String name) {
        // Parent folders are created so callers can write the file at once.
        File file = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
        file.getParentFile().mkdirs();
        return file;
    }

    public static File saved(String name) {
        // Only builds the path under ShrinkConvert where saves are expected. Nothing is created,
        // so the file exists only if the app wrote it.
        return new File(Environment.getExternalStorageDirectory(), "ShrinkConvert/" + name);
    }

    /** A PDF whose page i holds the text "Page i". */
    public static File makePdf(String name, int pages) throws Exception {
        File file = storage(name);
        Document document = new Document(PageSize.A4);
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (int i = 1; i <= pages; i++) {
            // newPage comes before every page but the first, so pages=3 gives three PDF pages
            // holding Page 1, Page 2 and Page 3.
            if (i > 1) document.newPage();
            document.add(new Paragraph("Page " + i));
        }
        document.close();
        return file;
    }

    public static int pageCount(File pdf) throws IOException {
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        int count = reader.getNumberOfPages();
        reader.close();
        return count;
    }

    public static String pageText(File pdf, int page) throws IOException {
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        // Page numbers start at 1, as in PdfReader.
        String text = new PdfTextExtractor(reader).getTextFromPage(page);
        reader.close();
        return text;
    }
}
