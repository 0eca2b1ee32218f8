/*
 * Each test drives one check on the login or invitation screens against the test backend and
 * asserts both what the screen shows and what the store then holds. Sign-in tests start from a
 * number and the SMS code screen. Invitation tests start from an account parked at INVITATION, and
 * read back its status, invite type or code application after the screen's answer.
 */
package com.valtenix.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.valtenix.R;
import com.valtenix.activity.chose_image.ActivityChoseImage;
import com.valtenix.activity.invitation.ActivityInvitation;
import com.valtenix.activity.login.ActivityLogin;
import com.valtenix.activity.login.ActivitySMSCode;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.party_question.ActivityPartyQuestion;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.app_config.ConfigInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.store.CodeApplication;
import server.store.User;

/** The checks of the numbers and codes typed at sign-in and at the invitation step. */
@RunWith(RobolectricTestRunner.class)
public class CodeChecksTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void numberThatIsNoMobileIsRefusedByTheApp() {
        ActivityLogin login = Onboarding.openLogin(backend);
        ((EditText) login.findViewById(R.id.inputUserPhone)).setText("12345678901");

        login.findViewById(R.id.btnLogin).performClick();

        assertEquals("请输入正确的手机号", Backend.dialogMessage(login));
        // No code may have been sent for the number, which shows the app refused it before asking
        // the server.
        assertNull(backend.store().lastSmsCode("86", "12345678901"));
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        backend.store().addMember("13800000031", 1, "Kai");
        ActivitySMSCode sms = Onboarding.requestCode(backend, "13800000031", R.string.get_phone_code);
        String sent = backend.store().lastSmsCode("86", "13800000031");

        // Picks a code that cannot match: if the sent code were 1234 the test types 4321,
        // otherwise it types 1234.
        Onboarding.enterSmsCode(sms, sent.equals("1234") ? "4321" : "1234");
        sms.findViewById(R.id.btnLogin).performClick();

        Backend.waitForMessage(sms, "验证码错误");
        // A refused code must leave no token behind and must start no screen.
        assertFalse(ConfigInfo.getInstance().hasToken());
        assertNull(shadowOf(sms).getNextStartedActivity());
    }

    @Test
    public void copiedSmsCodeIsOfferedForPasting() {
        backend.store().addMember("13800000036", 1, "Kai");
        ActivitySMSCode sms = Onboarding.requestCode(backend, "13800000036", R.string.get_phone_code);
        ((ClipboardManager) sms.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("sms", backend.store().lastSmsCode("86", "13800000036")));

        sms.findViewById(R.id.intputCode).findViewById(R.id.edit_text_view).performLongClick();
        // The popup is shown through the main looper, so the looper is run until idle before the
        // popup is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View paste = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A popup with no size would give nothing to tap, so its measured size is checked before
        // it is clicked.
        assertTrue("the paste popup has a size", paste.getWidth() > 0 && paste.getHeight() > 0);
        paste.performClick();
        sms.findViewById(R.id.btnLogin).performClick();

        // Reaching the main screen shows that the pasted code was the one the server sent.
        assertEquals(ActivityMainNewWorld.class.getName(), Backend.nextScreen(sms).getComponent().getClassName());
    }

    @Test
    public void unknownInvitationCodeIsClearedForANewTry() {
        User man = backend.signInAt("13800000032", 1, User.INVITATION);
        ActivityInvitation invitation = Backend.open(Backend.nextScreen(backend.startApp()), ActivityInvitation.class);

        // enterCode sets the text of the VerifyCodeView's inner edit text, the same field the
        // assertion below reads back.
        Onboarding.enterCode(invitation, R.id.phone_code, "999999");

        Backend.waitForMessage(invitation, "邀请码无效");
        // The code boxes must be emptied for a new attempt while the account stays at INVITATION.
        assertEquals("", ((EditText) invitation.findViewById(R.id.edit_text_view)).getText().toString());
        assertEquals(User.INVITATION, man.status);
    }

    @Test
    public void experienceCodeLeadsToTheQuestion() {
        User man = backend.signInAt("13800000033", 1, User.INVITATION);
        ActivityInvitation invitation = Backend.open(Backend.nextScreen(backend.startApp()), ActivityInvitation.class);

        Onboarding.enterCode(invitation, R.id.phone_code, "660002");
        Backend.clickText(invitation, invitation.getString(R.string.sure));

        Intent next = Backend.nextScreen(invitation);
        assertEquals(ActivityPartyQuestion.class.getName(), next.getComponent().getClassName());
        assertEquals("1", man.inviteTypeId);
        // The account's limit time must lie after the store's current clock.
        assertTrue(man.limitTime > backend.store().now());
    }

    @Test
    public void rewardCodeShowsItsRewardThenTheNextStep() {
        backend.signInAt("13800000034", 2, User.INVITATION);
        ActivityInvitation invitation = Backend.open(Backend.nextScreen(backend.startApp()), ActivityInvitation.class);

        Onboarding.enterCode(invitation, R.id.phone_code, "660003");
        // The text is the congratulations string resource filled in with these two arguments; the
        // next step is reached by tapping the dialog's button below.
        Backend.waitForMessage(invitation, invitation.getString(R.string.congratulationsInfo, "官方", "1500"));
        Backend.clickText(invitation, "进入");

        assertEquals(ActivityChoseImage.class.getName(), Backend.nextScreen(invitation).getComponent().getClassName());
    }

    @Test
    public void askingForACodeFilesOneRequestForStaff() {
        User man = backend.signInAt("13800000035", 1, User.INVITATION);
        ActivityInvitation invitation = Backend.open(Backend.nextScreen(backend.startApp()), ActivityInvitation.class);

        invitation.findViewById(R.id.txt_get_invitation).performClick();
        Backend.waitForMessage(invitation, invitation.getString(R.string.invication_code_result));
        Backend.clickText(invitation, "确定");
        // A second tap while the first request is still pending must not file another request.
        invitation.findViewById(R.id.txt_get_invitation).performClick();

        Backend.waitForMessage(invitation, "-2 您的邀请码申请正在审核中，请耐心等待");
        // The store holds the man's application in the PENDING state.
        assertEquals(CodeApplication.PENDING, backend.store().application(man.id).state);
    }
}
