/*
 * Fills in the profile form of a woman at FILL_PROFILE. Three text fields are typed, and five
 * pickers are each opened and confirmed with the sure label without changing their selection. The
 * stored height, measurements and education therefore come from the pickers' starting choices,
 * which the asserts pin down. Pressing next and then no_problem must move her to FACE_CHECK and
 * open the video check screen.
 */
package com.valtenix.onboarding;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.valtenix.R;
import com.valtenix.activity.chose_video.ActivityAuthVideo;
import com.valtenix.activity.set_user_info.ActivitySetUserInfo;
import com.valtenix.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.User;

/** A woman fills in her profile with the screen's fields and pickers; the face check is next. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void womanFillsInHerProfile() {
        User user = backend.signInAt("13900000006", 2, User.FILL_PROFILE);
        ActivitySetUserInfo form = Backend.open(Backend.nextScreen(backend.startApp()), ActivitySetUserInfo.class);
        // The label is read from resources, so the clicks match whatever language the app's
        // strings are in.
        String sure = form.getString(R.string.sure);

        ((EditText) form.findViewById(R.id.inputUserNick)).setText("Lin");
        ((EditText) form.findViewById(R.id.edt_occupation)).setText("设计师");
        ((EditText) form.findViewById(R.id.edt_like)).setText("旅行");
        form.findViewById(R.id.birthday_layout).performClick();
        // Each picker is confirmed right after it is opened and before the next one is opened.
        Backend.clickInDialog(sure);
        form.findViewById(R.id.education_layout).performClick();
        Backend.clickInDialog(sure);
        form.findViewById(R.id.userheight).performClick();
        Backend.clickInDialog(sure);
        form.findViewById(R.id.three_circles_layout).performClick();
        Backend.clickInDialog(sure);
        form.findViewById(R.id.quality_layout).performClick();
        Backend.clickInDialog(sure);
        form.findViewById(R.id.next_select_img).performClick();
        // After next, the no_problem choice must also be clicked before the form moves on.
        Backend.clickText(form, form.getString(R.string.no_problem));

        Intent next = Backend.nextScreen(form);
        assertEquals(ActivityAuthVideo.class.getName(), next.getComponent().getClassName());
        assertEquals(User.FACE_CHECK, user.status);
        assertEquals("Lin", user.nickname);
        assertEquals("160cm", user.height);
        assertEquals("80/60/80", user.bwh);
        // Education is compared by index against the same array the app reads, not by literal
        // text; the starting choice is entry 1.
        assertEquals(form.getResources().getStringArray(R.array.educationals)[1], user.educational);
    }
}
