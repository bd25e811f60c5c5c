/*
 * Drives the help chat screen through the home activity set up by AppTestBase. Opening the help
 * card clears the new-message flag and shows a greeting item followed by a menu of auto-reply
 * lines. Taps on those lines append further menus, open the app settings page or switch to the
 * person screen. shownLines and tap reach views inside a chat item by its index, and tap idles the
 * main looper so an appended item exists before the next assertion.
 */
package com.example.shrinkconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.shrinkconvert.fragment.FragmentManagement;
import com.example.shrinkconvert.fragment.HelpFragment;
import com.example.shrinkconvert.fragment.PersonFragment;

import org.junit.Test;

public class HelpTest extends AppTestBase {

    /** The indexes of the shown lines of the chat's item i, e.g. "0123". */
    static String shownLines(ViewGroup chat, int i) {
        // Only the children of the chat_left_auto_Scrol block count. Each visible child's index is
        // appended as decimal digits, so the result reads unambiguously only while the block has
        // at most ten children.
        ViewGroup block = chat.getChildAt(i).findViewById(R.id.chat_left_auto_Scrol);
        String shown = "";
        for (int j = 0; j < block.getChildCount(); j++) {
            if (block.getChildAt(j).getVisibility() == View.VISIBLE) shown += j;
        }
        return shown;
    }

    static void tap(ViewGroup chat, int i, int id) {
        chat.getChildAt(i).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chatScreen() {
        signIn("helper01");
        // The flag is set first so the later assertion shows that opening the help card is what
        // clears it.
        FragmentManagement.getInstance().setHasnewmsg(true);
        assertTrue(openCard(R.id.help) instanceof HelpFragment);
        assertEquals("帮助", title());
        assertFalse(FragmentManagement.getInstance().isHasnewmsg());

        ViewGroup chat = content().getView().findViewById(R.id.ChatScrollViewLayout);
        assertEquals(2, chat.getChildCount());
        assertEquals("如保存失败，请检查应用存储权限或联系Q:100000000",
                ((TextView) chat.getChildAt(0).findViewById(R.id.left_chat_item_msg)).getText().toString());
        assertEquals(View.GONE, chat.getChildAt(0).findViewById(R.id.left_msg_time).getVisibility());
        assertEquals("0123", shownLines(chat, 1));

        // Each tap on a menu line appends exactly one chat item, so the child count rises by one
        // and the new last item shows its own set of lines.
        tap(chat, 1, R.id.left_auto_msg1);
        assertEquals(3, chat.getChildCount());
        assertEquals("456", shownLines(chat, 2));

        tap(chat, 1, R.id.left_auto_msg2);
        assertEquals(4, chat.getChildCount());
        assertEquals("78", shownLines(chat, 3));

        tap(chat, 1, R.id.left_auto_msg3);
        // The msg3 line appends no item; it starts the application details settings page for this
        // package, read from the shadow's record of started intents.
        Intent settings = shadowOf(mHome).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.shrinkconvert", settings.getDataString());

        // Item 3 was appended by the msg2 tap, and its msg21 line navigates to the person screen.
        tap(chat, 3, R.id.left_auto_msg21);
        assertTrue(content() instanceof PersonFragment);
        assertEquals("个人中心", title());
    }
}
