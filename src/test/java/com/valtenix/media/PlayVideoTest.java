/*
 * Drives the app end to end against the test backend: the friend's sight message is posted into
 * the store, the signed-in user opens it from the message tab, and the chat's play control must
 * start the player with the uploaded video's URL. The stored objects and the message come first so
 * that they are already in the backend when the app starts and the conversation list loads.
 */
package com.valtenix.media;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonObject;
import com.valtenix.R;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.video.ActivityPlayVideo;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;
import com.valtenix.wallet.Screens;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.User;

/** A short video someone sent in a chat opens full screen in the player. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {

    /**
     * A fresh backend for each test; every store call and screen step below goes through it.
     */
    @Rule public Backend backend = new Backend();

    @Test
    public void playsAVideoFromAChat() {
        User me = backend.signIn("13800000059", 1, "Ma");
        User friend = backend.store().addMember("13800000159", 2, "Luo");
        // The friend's app uploaded the video and its cover to the backend's storage first.
        backend.store().putObject("wdapp-video", "walk.mp4", "video/mp4", new byte[64 * 1024], "");
        backend.store().putObject("wdapp-image", "walk.jpg", "image/jpeg", new byte[1024], "");
        // The URL the player must receive later, built from the service host so that the assertion
        // on the intent extra can compare it exactly.
        String video = ConfigRoof.getServiceHost() + "walk.mp4";
        JsonObject sight = new JsonObject();
        sight.addProperty("sightUrl", video);
        sight.addProperty("thumbUrl", ConfigRoof.getServiceHost() + "walk.jpg");
        sight.addProperty("duration", 8);
        // A private message from the friend to the signed-in user, so the conversation shows in
        // his list once the app starts.
        backend.store().im().post(String.valueOf(friend.id), "private", String.valueOf(me.id), "RC:SightMsg",
                sight, null, Collections.singleton(me.id));

        final ActivityMainNewWorld main = Backend.open(Backend.nextScreen(backend.startApp()), ActivityMainNewWorld.class);
        main.findViewById(R.id.main_tab_message).performClick();
        // A one-slot array, because the anonymous Callable cannot assign a local variable; it
        // carries the row it finds out of the wait.
        final View[] row = new View[1];
        Backend.waitUntil("the conversation", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) main.findViewById(R.id.rc_list);
                // The list may not exist or be filled yet while the app is loading, so a null list
                // counts as not ready and the wait goes on.
                for (int i = 0; list != null && i < list.getChildCount(); i++) {
                    View child = list.getChildAt(i);
                    if ("❲短视频❳".equals(((TextView) child.findViewById(R.id.content)).getText().toString())) {
                        row[0] = child;
                        return true;
                    }
                }
                return false;
            }
        });
        ((SwipeLayout) row[0].findViewById(R.id.sample1)).getSurfaceView().performClick();
        ActivityChatNew chat = Backend.open(Backend.nextScreen(main), ActivityChatNew.class);
        Screens.view(chat, R.id.play_view).performClick();
        Intent play = Backend.nextScreen(chat);
        assertEquals(ActivityPlayVideo.class.getName(), play.getComponent().getClassName());
        // The extra must equal exactly the URL built from the service host above.
        assertEquals(video, play.getStringExtra("video"));
        Backend.open(play, ActivityPlayVideo.class);
    }
}
