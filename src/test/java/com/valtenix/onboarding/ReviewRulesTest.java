package com.valtenix.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.auth_result.ActivityGirlAuthResultNew;
import com.valtenix.activity.chose_video.ActivityAuthVideo;
import com.valtenix.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.User;

/** What the review result screen offers after staff turned a woman's submission down. */
@RunWith(RobolectricTestRunner.class)
public class ReviewRulesTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void resubmittingWaitsForTheLockStaffSet() {
        ActivityGirlAuthResultNew result = rejected("13800000041", "1", 3725);

        Backend.clickText(result, result.getString(R.string.re_commit));

        // About an hour and two minutes (3725 s less the few seconds since staff decided).
        assertTrue(Backend.dialogMessage(result), Backend.dialogMessage(result).matches("请在1：[12]:\\d+后重新提交"));
        assertNull(shadowOf(result).getNextStartedActivity());
    }

    @Test
    public void rejectedVideoGoesBackToTheIdentityCheck() {
        ActivityGirlAuthResultNew result = rejected("13800000042", "2", 0);

        Backend.clickText(result, result.getString(R.string.re_commit));

        assertEquals(ActivityAuthVideo.class.getName(), Backend.nextScreen(result).getComponent().getClassName());
    }

    @Test
    public void customerServiceShowsItsWeChat() {
        ActivityGirlAuthResultNew result = rejected("13800000043", "1", 0);

        result.findViewById(R.id.connect_waiter).performClick();

        Backend.waitUntil("the contact", () -> result.findViewById(R.id.tv_wechat) != null);
        assertEquals("微信：kefu_service", ((TextView) result.findViewById(R.id.tv_wechat)).getText().toString());
    }

    /**
     * A woman whose review staff failed (reason "1" photos, "2" video) with a lock of some
     * seconds, at her result screen once it has the server's answer.
     */
    private ActivityGirlAuthResultNew rejected(String mobile, String reason, int waitSeconds) {
        User woman = Onboarding.womanInReview(backend, mobile);
        backend.store().decideReview(woman.id, false, reason, "", "", waitSeconds);
        return Onboarding.openAnswered(backend, Backend.nextScreen(backend.startApp()), ActivityGirlAuthResultNew.class);
    }
}
