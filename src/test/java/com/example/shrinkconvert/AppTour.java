/*
 * Signs in with the account from the system property "account" (demo01 by default), then opens
 * each listed home card in turn. For the login screen, the home screen and each card, it saves a
 * PNG of the window and the text of its visible TextViews under target/tour. After opening a card
 * it lets six seconds of looper time pass, captures the screen under its title-bar name, and
 * presses back to return home.
 */
package com.example.shrinkconvert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The README's start command: signs in with -Daccount against the stand-in server, opens every home card
 * and writes what each screen shows (its text and a PNG) under target/tour/.
 */
public class AppTour extends AppTestBase {
    private final File mDir = new File("target/tour");
    private int mCount;

    @Test
    public void tour() throws Exception {
        mDir.mkdirs();
        startLogin(new android.content.Intent(android.content.Intent.ACTION_MAIN));
        show(mLogin, "login");
        signIn(System.getProperty("account", "demo01"));
        show(mHome, "home");
        int[] cards = {R.id.images_to_pdf, R.id.pdf_to_images, R.id.water_to_pdf, R.id.text_to_pdf, R.id.merge_pdf,
                R.id.split_pdf, R.id.compress_pdf, R.id.compress_img, R.id.compress_video, R.id.word_to_pdf,
                R.id.excel_to_pdf, R.id.ppt_to_pdf, R.id.files, R.id.help, R.id.persion};
        for (int card : cards) {
            openCard(card);
            // Lets delayed messages such as timed dialogs run, so the capture shows the screen
            // after they settle.
            passTime();
            show(mHome, title());
            mHome.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void show(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since its width and height size the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The running counter prefixes names with two digits in visit order; for example, the
        // third capture of a screen titled X is 03-X.
        String file = String.format("%02d-%s", ++mCount, name);
        try (FileOutputStream out = new FileOutputStream(new File(mDir, file + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder();
        texts(root, text);
        Files.write(new File(mDir, file + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("== " + file + "\n" + text);
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is invisible or gone is skipped along with all its children, so only text a
        // user could see is written.
        if (view.getVisibility() != View.VISIBLE) return;
        // Text is gathered depth-first in child order, one line per non-empty TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
