/*
 * Seeds a woman whose submission is in review and checks that the result screen's title reads
 * auth_ing. The store then records a failed review, and the app is started again. On that second
 * start the result screen must arrive with state 0, and re_commit must send her back to the image
 * form with her status REJECTED.
 */
package com.valtenix.onboarding;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.auth_result.ActivityGirlAuthResultNew;
import com.valtenix.activity.chose_image.ActivityChoseImage;
import com.valtenix.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.User;

/**
 * A woman follows the review of her photos and video: while it waits the result screen
 * says so; once staff turned her photos down she is sent back to choose new ones.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewResultTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void rejectedPhotosAreChosenAgain() {
        User woman = Onboarding.womanInReview(backend, "13900000011");
        ActivityGirlAuthResultNew waiting = Backend.open(Backend.nextScreen(backend.startApp()), ActivityGirlAuthResultNew.class);
        assertEquals(waiting.getString(R.string.auth_ing), ((TextView) waiting.findViewById(R.id.title_auth_result)).getText().toString());

        // The arguments fail the review with reason "1" and a lock of 0 seconds, so re-committing
        // is not held back.
        backend.store().decideReview(woman.id, false, "1", "照片不清晰", "", 0);
        // The status change is only seen on a new start; the splash passes state 0 for the failed
        // review.
        Intent toResult = Backend.nextScreen(backend.startApp());
        assertEquals(0, toResult.getIntExtra("state", -1));
        // openAnswered opens the screen from that intent once it has the server's answer, so the
        // re_commit click acts on the decided review.
        ActivityGirlAuthResultNew rejected = Onboarding.openAnswered(backend, toResult, ActivityGirlAuthResultNew.class);
        Backend.clickText(rejected, rejected.getString(R.string.re_commit));

        Intent next = Backend.nextScreen(rejected);
        assertEquals(ActivityChoseImage.class.getName(), next.getComponent().getClassName());
        assertEquals(User.REJECTED, woman.status);
    }
}
