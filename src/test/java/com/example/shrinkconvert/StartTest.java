/*
 * Covers login and the home flow. Empty credentials are refused without leaving the login screen,
 * and a signed-in user sees the card grid. A card opens its screen and asks for storage read
 * permission. Back presses unwind first the file sheet, then the screen, and at home only warn
 * before exit. A separate test restarts the stub server with a data file whose version is raised,
 * and checks that sign-in offers an update which opens the download link.
 */
package com.example.shrinkconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.example.shrinkconvert.fragment.HomeFragment;
import com.example.shrinkconvert.fragment.TextToPdfFragment;
import com.example.shrinkconvert.model.CardView;
import com.example.shrinkconvert.model.RetrofitManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class StartTest extends AppTestBase {

    @Test
    public void emptyAccountIsRefused() {
        // With no account or password typed, the click must end at the "account or password cannot
        // be empty" toast and start no activity.
        startLogin(new Intent(Intent.ACTION_MAIN));
        mLogin.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mLogin).getNextStartedActivity());
    }

    @Test
    public void signInShowsTheGridAndACardOpensItsScreen() {
        signIn("starter01");
        assertTrue(content() instanceof HomeFragment);
        // Each home card exposes its label view, and the text-to-PDF card must read "文本转PDF".
        assertEquals("文本转PDF", ((CardView) mHome.findViewById(R.id.text_to_pdf)).getText().getText().toString());

        // The permission is denied, so opening the card must make a fresh request, which the
        // shadow activity records as the last requested permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Fragment screen = openCard(R.id.text_to_pdf);
        assertTrue(screen instanceof TextToPdfFragment);
        assertEquals("文本转PDF", title());
        assertTrue(Arrays.asList(shadowOf(mHome).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));

        // back first closes the open file sheet, then returns home
        screen.getView().findViewById(R.id.viewFiles).performClick();
        passTime();
        mHome.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After one press the same text screen is still shown, and the sheet is collapsed rather
        // than gone.
        assertTrue(content() instanceof TextToPdfFragment);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED,
                BottomSheetBehavior.from(screen.getView().findViewById(R.id.bottom_sheet)).getState());
        mHome.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content() instanceof HomeFragment);
        // The second press returns to the home fragment, and the toolbar title goes back to the
        // app name.
        assertEquals("ShrinkConvert", title());

        // A single press at home only shows the "press again to exit" toast, and the activity is
        // not finishing.
        mHome.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(mHome.isFinishing());
    }

    @Test
    public void aNewerVersionOnTheServerIsOffered() throws Exception {
        File data = File.createTempFile("data", ".json");
        // A temp copy of the stub server's data file is written with its first "version": "1.0"
        // entry changed to 2.0. replaceFirst treats the pattern as a regex, and the dot in 1.0
        // also matches itself.
        Files.write(data.toPath(), new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)
                .replaceFirst("\"version\": \"1.0\"", "\"version\": \"2.0\"").getBytes(StandardCharsets.UTF_8));
        // The shared server is stopped and restarted on the port of the app's base URL, so the app
        // reaches the edited data at its usual address.
        sServer.stop();
        sServer = StubServer.start(URI.create(RetrofitManager.BASE_URL).getPort(), data.getPath());
        try {
            signIn("starter02");
            AlertDialog offer = latestDialog();
            assertEquals("发现新版本,是否更新?", shadowOf(offer).getMessage().toString());
            clickButton(offer, AlertDialog.BUTTON_POSITIVE);
            Intent view = shadowOf(mHome).getNextStartedActivity();
            // Accepting the offer starts a view intent for the APK path under the same base URL.
            assertEquals(RetrofitManager.BASE_URL + "download/shrinkconvert.apk", view.getDataString());
        } finally {
            sServer.stop();
            sServer = null;
        }
    }
}
