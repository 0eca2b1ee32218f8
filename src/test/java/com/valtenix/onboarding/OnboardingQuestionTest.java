/*
 * Drives the party question screen for three men seeded at given statuses and checks both the
 * screen each is sent to and the fields the store recorded. The User that signInAt returns is the
 * store's own record. Setting entryPaid or the invite fields on it changes what the server sees,
 * and its status and truthId can be read back after the clicks. For that reason every field change
 * is made before Onboarding.openQuestion opens the screen.
 */
package com.valtenix.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valtenix.R;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.party_question.ActivityPartyQuestion;
import com.valtenix.activity.pay.ActivityPay;
import com.valtenix.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.User;

/**
 * A man sends the onboarding question; without the entry recharge the server answers -9 and
 * the app opens the payment screen, with it he enters the app. An experience member sets his
 * friend question straight away.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingQuestionTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own Backend
     * and store.
     */
    @Rule public Backend backend = new Backend();

    @Test
    public void unpaidQuestionLeadsToPayment() {
        User man = backend.signInAt("13900000012", 1, User.QUESTION);
        ActivityPartyQuestion question = Onboarding.openQuestion(backend);

        // For a man at QUESTION, toNextStep alone does not send; the sendTo choice clicked next
        // completes it. The experience member below needs only the first click.
        question.findViewById(R.id.toNextStep).performClick();
        Backend.clickText(question, question.getString(R.string.sendTo));

        Intent next = Backend.nextScreen(question);
        assertEquals(ActivityPay.class.getName(), next.getComponent().getClassName());
        // Without entryPaid the account moves to PAY and truthId stays 0, while the paid test
        // expects it above 0.
        assertEquals(User.PAY, man.status);
        assertEquals(0, man.truthId);
    }

    @Test
    public void paidManSendsHisQuestionAndEnters() {
        User man = backend.signInAt("13900000014", 1, User.QUESTION);
        // Set before the screen opens, so the send is accepted and he goes on to the main screen.
        man.entryPaid = true;
        ActivityPartyQuestion question = Onboarding.openQuestion(backend);

        question.findViewById(R.id.toNextStep).performClick();
        Backend.clickText(question, question.getString(R.string.sendTo));

        assertEquals(ActivityMainNewWorld.class.getName(), Backend.nextScreen(question).getComponent().getClassName());
        assertEquals(User.VERIFIED, man.status);
        assertTrue(man.truthId > 0);
    }

    @Test
    public void experienceMemberSetsHisFriendQuestionWithoutConfirming() {
        User man = backend.signInAt("13900000015", 1, User.PICK_OR_UPLOAD);
        // inviteTypeId "1" with a limitTime one day ahead of the store's clock (24 * 3600 * 1000L
        // = 86,400,000 ms) makes him a current experience member.
        man.inviteTypeId = "1";
        man.limitTime = backend.store().now() + 24 * 3600 * 1000L;
        ActivityPartyQuestion question = Onboarding.openQuestion(backend);

        question.findViewById(R.id.toNextStep).performClick();

        assertEquals(ActivityMainNewWorld.class.getName(), Backend.nextScreen(question).getComponent().getClassName());
        assertTrue(man.truthId > 0);
        // Sending the friend question also records friendMoney, stored as the string "50".
        assertEquals("50", man.friendMoney);
    }
}
