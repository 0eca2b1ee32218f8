/*
 * Two Robolectric tests of the profile editor against the in-process backend. The avatar test adds
 * a gallery photo and hands the picker screen's result to the editor. The editor then opens the
 * crop screen, whose result is handed back in the same way. After that the nickname is changed,
 * the profile saved, and the server's user record and stored avatar object checked. The birthday
 * test turns the month wheel with a touch and checks that a 31st becomes the last day of the
 * shorter month, both on screen and on the server. The helpers carry the shared steps: man() fills
 * the profile, openEditor() reaches the loaded editor, save() waits for the editor to close, and
 * result() (also used by ChangeNumberTest) collects a finished screen's result.
 */
package com.valtenix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.valtenix.R;
import com.valtenix.activity.localimage.ActivityCropImage;
import com.valtenix.activity.localimage.ActivityLocalImage;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.self_info.ActivitySelfInfoEdit;
import com.valtenix.media.Gallery;
import com.valtenix.support.Backend;
import com.valtenix.wallet.Screens;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.StoredObject;
import server.store.User;

/**
 * Mine ▸ avatar opens the profile editor; the user picks a photo from the gallery, crops it,
 * changes the nickname and saves: the cropped avatar is uploaded and the profile stored.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void picksCropsAndSavesTheAvatar() {
        // Birthdays are year-month-day strings without zero padding, the form tv_birthday shows
        // and the server stores.
        final User man = man("13800000050", "1990-5-20");
        // The one photo added here is what the grid's second cell shows below.
        Gallery.addPhoto("beach.jpg", 400, 300, 1000L);

        final ActivitySelfInfoEdit edit = openEditor();
        edit.findViewById(R.id.rl_avatar).performClick();
        Intent pickIntent = Backend.nextScreen(edit);
        ActivityLocalImage picker = Backend.open(pickIntent, ActivityLocalImage.class);
        final RecyclerView grid = Screens.view(picker, R.id.rv_images);
        Backend.waitUntil("the photo in the grid", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The photo sits at index 1, after a first cell, so a count of 2 means it has
                // loaded.
                return grid.getChildCount() == 2;
            }
        });
        grid.getChildAt(1).findViewById(R.id.iv_pick).performClick();
        // upPicList confirms the pick; result(picker) then waits for the picker to close with
        // RESULT_OK.
        picker.findViewById(R.id.upPicList).performClick();
        Intent picked = result(picker);
        shadowOf(edit).receiveResult(pickIntent, Activity.RESULT_OK, picked);

        // Once it has the picked photo, the editor starts the crop screen by itself.
        Intent cropIntent = Backend.nextScreen(edit);
        ActivityCropImage crop = Backend.open(cropIntent, ActivityCropImage.class);
        Backend.waitUntil("the photo to crop", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The crop is confirmed only after the image view holds the photo.
                return ((ImageView) crop.findViewById(R.id.cropImageView)).getDrawable() != null;
            }
        });
        // On the crop screen the toolbar text confirms the crop.
        Screens.view(crop, R.id.tv_toolbar_text).performClick();
        shadowOf(edit).receiveResult(cropIntent, Activity.RESULT_OK, result(crop));

        ((EditText) Screens.view(edit, R.id.et_nickname)).setText("Feng2");
        save(edit);
        assertEquals("Feng2", man.nickname);
        // man.avatar holds the key of the object the upload stored; non-empty data shows that
        // bytes arrived.
        StoredObject avatar = backend.store().object(man.avatar);
        assertNotNull(avatar);
        assertTrue(avatar.data.length > 0);
        Screens.toast(edit.getString(R.string.self_tip_update_info_success));
    }

    /** Turning the month of a 31st to June picks 30 June, not the 1 July it rolled over to. */
    @Test
    public void aBirthdayOnThe31stTurnedToJuneStaysInJune() {
        User man = man("13800000051", "1990-5-31");

        ActivitySelfInfoEdit edit = openEditor();
        TextView birthday = Screens.view(edit, R.id.tv_birthday);
        assertEquals("1990-5-31", birthday.getText().toString());
        edit.findViewById(R.id.rl_birthday).performClick();
        View picker = Screens.dialog(edit, "");
        final WheelView month = Screens.view(picker, R.id.wheel_month);
        // A tap a row below the centre turns the wheel on by one month, from May to June.
        float below = month.getHeight() * 3 / 4f;
        // Down and up share the down time t and the same point, so the wheel gets a tap with no
        // movement, the up coming 50 ms after the down.
        long t = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, below, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, below, 0));
        Backend.waitUntil("June", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Month items count from 0, so index 5 is June.
                return month.getCurrentItem() == 5;
            }
        });
        picker.findViewById(R.id.btn_ok).performClick();
        // Leaving day 31 in June would have rolled over to 1 July; the screen shows 30 June
        // instead.
        assertEquals("1990-6-30", birthday.getText().toString());

        save(edit);
        // The saved profile carries the clamped date to the server.
        assertEquals("1990-6-30", man.birthday);
    }

    /** Signs in a man named Feng with the rest of his profile filled in, as saving needs. */
    private User man(String phone, String birthday) {
        // Sex 1 and the nickname "Feng" are what openEditor waits to see in the nickname field.
        User man = backend.signIn(phone, 1, "Feng");
        man.birthday = birthday;
        man.occupation = "工程师";
        man.educational = "本科";
        man.height = "180cm";
        man.interest = "跑步";
        man.quality = "小康";
        return man;
    }

    /** Opens the profile editor from Mine's avatar and waits until it shows the profile. */
    private ActivitySelfInfoEdit openEditor() {
        ActivityMainNewWorld main = Screens.openMine(backend);
        Screens.view(Screens.mine(main), R.id.iv_avatar).performClick();
        // Tapping Mine's avatar starts the editor from the main screen.
        ActivitySelfInfoEdit edit = Backend.open(Backend.nextScreen(main), ActivitySelfInfoEdit.class);
        final EditText nickname = Screens.view(edit, R.id.et_nickname);
        Backend.waitUntil("the profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The nickname set at sign-in shows once the editor has loaded the profile, so
                // edits made after this are not overwritten by that load.
                return "Feng".equals(nickname.getText().toString());
            }
        });
        return edit;
    }

    /** Taps save and waits for the editor to close. */
    private static void save(final ActivitySelfInfoEdit edit) {
        // In the editor the toolbar text is the save button.
        Screens.view(edit, R.id.tv_toolbar_text).performClick();
        Backend.waitUntil("the saved profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The editor closes itself after a successful save, so finishing is the sign that
                // the server has taken the profile.
                return edit.isFinishing();
            }
        });
    }

    /** Waits for the screen to finish and returns the result it set. */
    static Intent result(final Activity screen) {
        // Package-private and static so that ChangeNumberTest, in the same package, can collect
        // its screens' results too.
        Backend.waitUntil(screen.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // Any result other than RESULT_OK fails here, at the screen that set it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }
}
