/*
 * Adds a staff code to the store and has an account at INVITATION enter and confirm it. Then it
 * checks the next screen, the new status, the code kept on the user and the code's remaining uses.
 */
package com.valtenix.onboarding;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.valtenix.R;
import com.valtenix.activity.chose_girl.girlfliview_three.ActivityFliGrilV2;
import com.valtenix.activity.invitation.ActivityInvitation;
import com.valtenix.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.User;

/** A man enters a staff invitation code and goes on to pick five women. */
@RunWith(RobolectricTestRunner.class)
public class InvitationCodeTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void manEntersACode() {
        User user = backend.signInAt("13900000008", 1, User.INVITATION);
        backend.store().addInviteCode("735190", 0, "官方", 0, 0, 1);
        ActivityInvitation invitation = Backend.open(Backend.nextScreen(backend.startApp()), ActivityInvitation.class);

        Onboarding.enterCode(invitation, R.id.phone_code, "735190");
        // Confirming the dialog moves the screen on; the next started screen is read right after.
        Backend.clickText(invitation, invitation.getString(R.string.sure));

        Intent next = Backend.nextScreen(invitation);
        assertEquals(ActivityFliGrilV2.class.getName(), next.getComponent().getClassName());
        assertEquals(User.PICK_OR_UPLOAD, user.status);
        assertEquals("735190", user.joinedWithCode);
        // Using the code must consume it, so its usesLeft is expected to be 0 afterwards.
        assertEquals(0, backend.store().inviteCode("735190").usesLeft);
    }
}
