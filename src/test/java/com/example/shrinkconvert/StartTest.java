package com.example.shrinkconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.shrinkconvert.fragment.HomeFragment;
import com.example.shrinkconvert.fragment.TextToPdfFragment;
import com.example.shrinkconvert.model.CardView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void emptyAccountIsRefused() {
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
        assertEquals("文本转PDF", ((CardView) mHome.findViewById(R.id.text_to_pdf)).getText().getText().toString());

        assertTrue(openCard(R.id.text_to_pdf) instanceof TextToPdfFragment);
        assertEquals("文本转PDF", title());

        mHome.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content() instanceof HomeFragment);
        assertEquals("ShrinkConvert", title());

        mHome.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(mHome.isFinishing());
    }
}
