/*
 * Checks the screen the splash opens for each account status and sex, and how an experience
 * membership changes that. Each case signs a new user into the test's store under its own number,
 * taken from the accounts counter. It then makes that user the signed-in one and starts the app
 * again, so one test method covers many accounts in turn. assertRoute returns the started intent
 * so that callers can also check its extras.
 */
package com.valtenix.onboarding;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.valtenix.activity.auth_result.ActivityGirlAuthResultNew;
import com.valtenix.activity.chose_girl.girlfliview_three.ActivityFliGrilV2;
import com.valtenix.activity.chose_image.ActivityChoseImage;
import com.valtenix.activity.chose_sex.ActivityChoseSex;
import com.valtenix.activity.chose_video.ActivityAuthVideo;
import com.valtenix.activity.invitation.ActivityInvitation;
import com.valtenix.activity.login.ActivityLogin;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.party_question.ActivityPartyQuestion;
import com.valtenix.activity.pay.ActivityPay;
import com.valtenix.activity.set_user_info.ActivitySetUserInfo;
import com.valtenix.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.User;

/** The splash screen's routing by the account the server reports. */
@RunWith(RobolectricTestRunner.class)
public class StatusRoutingTest {

    @Rule public Backend backend = new Backend();

    /**
     * Starts at 0 in each test instance and is increased for every account, so no two accounts in
     * a test share a number.
     */
    private int accounts;

    @Test
    public void everyStatusOpensItsStep() {
        assertRoute(User.CHOOSE_SEX, 0, ActivityChoseSex.class);
        assertRoute(User.FILL_PROFILE, 2, ActivitySetUserInfo.class);
        assertRoute(User.FACE_CHECK, 2, ActivityAuthVideo.class);
        assertRoute(User.INVITATION, 1, ActivityInvitation.class);
        // The same status can route differently by sex: PICK_OR_UPLOAD and REDO_UPLOAD open the
        // card stack for sex 1 and the image form for sex 2.
        assertRoute(User.PICK_OR_UPLOAD, 1, ActivityFliGrilV2.class);
        assertRoute(User.REDO_UPLOAD, 1, ActivityFliGrilV2.class);
        assertRoute(User.PICK_OR_UPLOAD, 2, ActivityChoseImage.class);
        assertRoute(User.REDO_UPLOAD, 2, ActivityChoseImage.class);
        assertRoute(User.QUESTION, 1, ActivityPartyQuestion.class);
        // PAY must also carry tomain as true; with the extra missing, the default false fails the
        // check.
        assertEquals(true, assertRoute(User.PAY, 1, ActivityPay.class).getBooleanExtra("tomain", false));
        assertRoute(User.MEMBER, 1, ActivityMainNewWorld.class);
        // The result screen's state extra is 1 for IN_REVIEW and IN_REREVIEW and 0 for REJECTED.
        assertEquals(1, assertRoute(User.IN_REVIEW, 2, ActivityGirlAuthResultNew.class).getIntExtra("state", -1));
        assertEquals(0, assertRoute(User.REJECTED, 2, ActivityGirlAuthResultNew.class).getIntExtra("state", -1));
        assertEquals(1, assertRoute(User.IN_REREVIEW, 2, ActivityGirlAuthResultNew.class).getIntExtra("state", -1));
        assertRoute(User.VERIFIED, 2, ActivityMainNewWorld.class);
        // Status 12 has no named status here; the splash sends it to login.
        assertRoute(12, 2, ActivityLogin.class);
    }

    @Test
    public void experienceMembershipRoutesByItsTimeAndQuestion() {
        User fresh = experienceMember();
        // A fresh experience member whose truthId is still unset goes to the question; once
        // truthId is set, he goes to main.
        assertEquals(ActivityPartyQuestion.class.getName(), routeOf(fresh).getComponent().getClassName());

        User answered = experienceMember();
        answered.truthId = 101;
        assertEquals(ActivityMainNewWorld.class.getName(), routeOf(answered).getComponent().getClassName());

        User lapsed = experienceMember();
        // Four days pass against a three-day limit, so the membership has lapsed and the
        // invitation screen opens instead.
        backend.store().advanceClock(4 * 24 * 3600 * 1000L);
        assertEquals(ActivityInvitation.class.getName(), routeOf(lapsed).getComponent().getClassName());
    }

    /** A man who joined with the staff's 3-day experience code (type 1). */
    private User experienceMember() {
        // Uses a different prefix from assertRoute, drawn from the same counter.
        User user = backend.signInAt("1360000010" + (accounts++), 1, User.PICK_OR_UPLOAD);
        user.inviteTypeId = "1";
        // 3 * 24 * 3600 * 1000L = 259,200,000 ms, counted from the store's clock, which
        // advanceClock moves.
        user.limitTime = backend.store().now() + 3 * 24 * 3600 * 1000L;
        return user;
    }

    private Intent assertRoute(int status, int sex, Class<? extends Activity> screen) {
        User user = backend.signInAt("1360000000" + (accounts++), sex, status);
        Intent next = routeOf(user);
        assertEquals("status " + status + ", sex " + sex, screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private Intent routeOf(User user) {
        // Makes this account the signed-in one before each start, so successive calls route
        // different users.
        backend.signIn(user);
        return Backend.nextScreen(backend.startApp());
    }
}
