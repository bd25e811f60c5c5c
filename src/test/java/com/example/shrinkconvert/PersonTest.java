/*
 * Tests the person screen. It shows the user name and reloads the user from StubServer on resume.
 * Points and membership show only once set, and the screen opens the agreement link, lists linked
 * apps and six recharge plans, and reports payment failures. On exit it clears saved credentials
 * and returns to login. mPerson holds the open fragment, and the helpers text, shown and
 * tapAndWaitToast read its view, so they work only after openCard has set it. A second test checks
 * that a reload answering no user leaves the screen as it was.
 */
package com.example.shrinkconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shrinkconvert.activity.LoginActivity;
import com.example.shrinkconvert.fragment.PersonFragment;
import com.example.shrinkconvert.model.DataCollectionCenter;
import com.example.shrinkconvert.model.RetrofitManager;
import com.example.shrinkconvert.model.User;
import com.example.shrinkconvert.util.DateUtil;

import java.net.URI;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class PersonTest extends AppTestBase {
    /**
     * Set by each test from openCard and read by the helpers below.
     */
    PersonFragment mPerson;

    String text(int id) {
        return ((TextView) mPerson.getView().findViewById(id)).getText().toString();
    }

    int shown(int id) {
        return mPerson.getView().findViewById(id).getVisibility();
    }

    /**
     * The toast record is cleared first, so an identical earlier toast cannot satisfy the wait.
     */
    void tapAndWaitToast(int id, String toast) {
        ShadowToast.reset();
        mPerson.getView().findViewById(id).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void accountScreen() throws Exception {
        signIn("personacc01");
        User signedIn = DataCollectionCenter.getInstance().getUser();
        givePoints(30);
        mPerson = (PersonFragment) openCard(R.id.persion);
        assertEquals("个人中心", title());
        // For the account personacc01 the label shows SONACC01, which is its last eight characters
        // in upper case; the second test checks the same for personacc02.
        assertEquals("用户名：       SONACC01", text(R.id.persionname));

        // onResume reloads the user from the server, where the account has 0 points and no membership
        waitFor(() -> DataCollectionCenter.getInstance().getUser() != signedIn);
        // The reload replaced the local user, so the 30 points given before opening are gone, and
        // both labels are hidden.
        assertEquals(View.GONE, shown(R.id.remiand_times));
        assertEquals(View.GONE, shown(R.id.expiration_time));
        // points and a membership given by test code show on the next update
        long until = DateUtil.getCurrentDate() + 86400 * 10;
        // These changes go to the reloaded user in memory, and UpdateView redraws from it without
        // another server call.
        givePoints(30);
        DataCollectionCenter.getInstance().getUser().setExpiration_time(until);
        mPerson.UpdateView();
        assertEquals("剩余点券数：30点券", text(R.id.remiand_times));
        assertEquals("会员有效期：" + DateUtil.getDateToString(until), text(R.id.expiration_time));
        assertEquals(View.VISIBLE, shown(R.id.remiand_times));
        assertEquals(View.VISIBLE, shown(R.id.expiration_time));

        mPerson.getView().findViewById(R.id.useragreement).performClick();
        Intent link = shadowOf(mHome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().endsWith("/agreement.html"));

        // applinkedid 6 lists the apps with id 2 and 4, in the two first slots
        LinearLayout apps = mPerson.getView().findViewById(R.id.applinklist);
        // Slot 0 is not checked; slots 1 and 2 hold the two listed apps, and slot 3 is hidden
        // because nothing more is listed.
        assertEquals("PDF阅读器", ((TextView) apps.getChildAt(1)).getText().toString());
        assertEquals("图片压缩", ((TextView) apps.getChildAt(2)).getText().toString());
        assertEquals(View.GONE, apps.getChildAt(3).getVisibility());

        // the six plans with data.json's prices
        mPerson.getView().findViewById(R.id.recharge).performClick();
        // The recharge button reveals rechargeLayout, whose radio texts and price labels are
        // checked pairwise by index.
        assertEquals(View.VISIBLE, shown(R.id.rechargeLayout));
        int[] radios = {R.id.RechargeRadio0, R.id.RechargeRadio1, R.id.RechargeRadio2, R.id.RechargeRadio3, R.id.RechargeRadio4, R.id.RechargeRadio5};
        int[] prices = {R.id.Rechargetex0, R.id.Rechargetex1, R.id.Rechargetex2, R.id.Rechargetex3, R.id.Rechargetex4, R.id.Rechargetex5};
        String[] plans = {"100点券(消耗使用)", "500点券(消耗使用)", "100点券(消耗使用)", "30天(无限使用)", "180天(无限使用)", "365天(无限使用)"};
        String[] yuan = {"￥5", "￥20", "￥30", "￥18", "￥68", "￥98"};
        for (int i = 0; i < 6; i++) {
            assertEquals(plans[i], text(radios[i]));
            assertEquals(yuan[i], text(prices[i]));
        }

        // The czzfb payment fails here, and serverPoints shows the server balance for the account
        // is still 0; czwx answers with its own toast instead.
        tapAndWaitToast(R.id.czzfb, "支付失败");
        assertEquals(0, ConsumeTest.serverPoints(signedIn));
        tapAndWaitToast(R.id.czwx, "您还未安装微信客户端");

        SharedPreferences sp = mHome.getSharedPreferences("shrinkconvertconfig", Context.MODE_PRIVATE);
        // Signing in stored pdf_acc in the shrinkconvertconfig preferences. Exit must remove both
        // pdf_acc and pdf_pwd, start LoginActivity and finish the home activity.
        assertTrue(sp.contains("pdf_acc"));
        mPerson.getView().findViewById(R.id.Exit).performClick();
        assertFalse(sp.contains("pdf_acc") || sp.contains("pdf_pwd"));
        assertEquals(LoginActivity.class.getName(), shadowOf(mHome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mHome.isFinishing());
    }

    @Test
    public void aReloadWithNoUserKeepsTheScreen() throws Exception {
        signIn("personacc02");
        User signedIn = DataCollectionCenter.getInstance().getUser();
        mPerson = (PersonFragment) openCard(R.id.persion);
        waitFor(() -> DataCollectionCenter.getInstance().getUser() != signedIn);
        // a restarted server no longer knows the account: the reloads on resume answer no user
        sServer.stop();
        // The restarted server takes the port of BASE_URL so the app's requests reach it.
        sServer = StubServer.start(URI.create(RetrofitManager.BASE_URL).getPort());
        // Each pause and resume triggers a reload, and awaitNetwork with an idle lets each answer
        // arrive. The unchanged name label shows that a reload returning no user is not applied to
        // the screen.
        for (int i = 0; i < 2; i++) {
            mHomeController.pause().resume();
            awaitNetwork();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("用户名：       SONACC02", text(R.id.persionname));
    }
}
