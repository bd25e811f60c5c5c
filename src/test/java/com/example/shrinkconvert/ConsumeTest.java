/*
 * Checks the points gate behind Text to PDF's save button, and login refusal for a wrong password.
 * pointsCheckBranches walks one signed-in user through three branches in order: enough points, a
 * live membership, then too few points. Each state builds on the last, and the test compares
 * dialog text with the balance the server reports. wrongPasswordIsRefused reopens login after a
 * successful sign-in and checks that a wrong password keeps the user there.
 */
package com.example.shrinkconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.example.shrinkconvert.fragment.PersonFragment;
import com.example.shrinkconvert.fragment.TextToPdfFragment;
import com.example.shrinkconvert.model.DataCollectionCenter;
import com.example.shrinkconvert.model.RetrofitManager;
import com.example.shrinkconvert.model.User;
import com.example.shrinkconvert.util.DateUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The points check (DataCollectionCenter.Consume) as Text to PDF's save button calls it: 10 points x 1. */
public class ConsumeTest extends AppTestBase {

    static int serverPoints(User user) throws Exception {
        // A blocking execute asks the server directly, so the balance read is the server's rather
        // than the cached user's.
        return RetrofitManager.getInstance().GetUserCall(user.getDbid()).execute().body().getRemaind_times();
    }

    static boolean saveDialogShown() {
        // Tells the save-name dialog apart from others by its custom view being an EditText.
        return ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof EditText;
    }

    @Test
    public void pointsCheckBranches() throws Exception {
        signIn("consume01");
        TextToPdfFragment screen = (TextToPdfFragment) openCard(R.id.text_to_pdf);
        User user = DataCollectionCenter.getInstance().getUser();

        // enough points: the confirm dialog, 保存, the server's balance drops by 10
        givePoints(25);
        screen.saveFile();
        AlertDialog consume = latestDialog();
        assertEquals("保存将扣除10点点券当前剩余25点,确认保存！", shadowOf(consume).getMessage().toString());
        assertEquals("保存", consume.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        clickButton(consume, AlertDialog.BUTTON_POSITIVE);
        waitFor(ConsumeTest::saveDialogShown);
        // 25 - 10 = 15: the server's balance reflects exactly one charge of 10.
        assertEquals(15, serverPoints(user));
        latestDialog().dismiss();

        // a member: no dialog, straight to the save-name dialog; no points taken
        ShadowAlertDialog.reset();
        // An expiration 86400 ahead of DateUtil's current date makes the user a member; the
        // balance check below shows nothing is charged.
        DataCollectionCenter.getInstance().getUser().setExpiration_time(DateUtil.getCurrentDate() + 86400);
        screen.saveFile();
        waitFor(ConsumeTest::saveDialogShown);
        assertEquals(15, serverPoints(user));
        latestDialog().dismiss();

        // too few points: the dialog, 前去充值 opens Person
        givePoints(5);
        screen.saveFile();
        AlertDialog few = latestDialog();
        assertEquals("保存需扣除10点点券当前剩余5点已不足,可充值后再保存", shadowOf(few).getMessage().toString());
        assertEquals("前去充值", few.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        clickButton(few, AlertDialog.BUTTON_POSITIVE);
        // The charge button swaps the content to PersonFragment in place, without starting another
        // activity.
        assertTrue(content() instanceof PersonFragment);
        assertEquals("个人中心", title());
    }

    @Test
    public void wrongPasswordIsRefused() {
        signIn("consume02");
        startLogin(new Intent(Intent.ACTION_MAIN));
        // Reopening login shows the last signed-in account already filled in.
        assertEquals("consume02", ((EditText) mLogin.findViewById(R.id.login_account)).getText().toString());
        ((EditText) mLogin.findViewById(R.id.login_password)).setText("other");
        mLogin.findViewById(R.id.login_button).performClick();
        waitFor(() -> "登录失败,账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No next activity and not finishing means the refusal keeps the user on the login screen.
        assertNull(shadowOf(mLogin).getNextStartedActivity());
        assertFalse(mLogin.isFinishing());
    }
}
