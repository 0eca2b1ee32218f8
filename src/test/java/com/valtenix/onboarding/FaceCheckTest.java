/*
 * Takes an account at FACE_CHECK from the identity screen into the face check, then follows the
 * cancelled result back. It asserts the dialogs on both screens and that the status is unchanged.
 */
package com.valtenix.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valtenix.R;
import com.valtenix.activity.chose_video.ActivityAuthVideo;
import com.valtenix.activity.face_live_check.ActivityFaceLiveCheck;
import com.valtenix.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.User;

/**
 * The face check runs on the device; its SDK's licence is refused, so the check fails, the
 * identity screen shows its "verification failed" and the account stays at the face check (1).
 */
@RunWith(RobolectricTestRunner.class)
public class FaceCheckTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void refusedLicenceFailsTheCheck() {
        User user = backend.signInAt("13900000007", 2, User.FACE_CHECK);
        ActivityAuthVideo auth = Backend.open(Backend.nextScreen(backend.startApp()), ActivityAuthVideo.class);

        auth.findViewById(R.id.button_to_select).performClick();
        Intent check = Backend.nextScreen(auth);
        assertEquals(ActivityFaceLiveCheck.class.getName(), check.getComponent().getClassName());
        ActivityFaceLiveCheck face = Backend.open(check, ActivityFaceLiveCheck.class);
        // The licence dialog shows the refusal text formatted with -1.
        assertEquals(face.getString(R.string.face_check_license_refused, -1), Backend.dialogMessage(face));
        Backend.clickText(face, face.getString(R.string.sure));
        assertTrue(face.isFinishing());
        // Confirming the dialog must close the check with RESULT_CANCELED, which the identity
        // screen then answers with its error dialog.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(face).getResultCode());

        // Robolectric does not pass a finished activity's result back to its caller, so the test
        // delivers the face check's result code and intent to the identity screen itself.
        shadowOf(auth).receiveResult(check, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        assertEquals(auth.getString(R.string.video_auth_err), Backend.dialogMessage(auth));
        // After the failure no further screen is started.
        assertNull(shadowOf(auth).getNextStartedActivity());
        assertEquals(User.FACE_CHECK, user.status);
    }
}
