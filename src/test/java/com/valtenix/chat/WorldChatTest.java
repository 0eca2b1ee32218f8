/*
 * Starts the app and builds the main screen from the launch intent, then builds the floating
 * world-chat service from the intent the app started. Another member's text is posted to the world
 * room and must appear on the bubble. With every screen counted as stopped, a tap on the bubble
 * must start the world chat screen. There the member's typed answer is checked in the store, and
 * the voice button is held through a small move. The service and main controllers are destroyed at
 * the end.
 */
package com.valtenix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.chat_world.ActivityWorldChat;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.service.FloatWorldChatService;
import com.valtenix.service.SimpleActivityLifecycle;
import com.valtenix.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import server.store.ImMessage;
import server.store.ImState;
import server.store.User;

/**
 * The floating bubble the main screen starts shows what is said in the world chat; tapped
 * while the app is in the background it opens the world chat, where the member answers.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldChatTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void bubbleShowsTheWorldAndOpensIt() {
        final User me = backend.signIn("13800000071", 1, "Li");
        User her = backend.store().addMember("13800000072", 2, "Mei");
        // The recipient list for the post below is taken from the world room's members, so the
        // other member must be in it.
        backend.store().im().join(ImState.WORLD_ROOM, her.id);
        Intent launched = Backend.nextScreen(backend.startApp());
        ActivityController<ActivityMainNewWorld> main = Robolectric.buildActivity(ActivityMainNewWorld.class, launched).setup();
        // The service is built from the intent the app itself started, so it receives the same
        // extras; started() fails the test if no such intent was queued.
        ServiceController<FloatWorldChatService> floating = Robolectric.buildService(FloatWorldChatService.class,
                started(FloatWorldChatService.class)).create().startCommand(0, 1);
        FloatWorldChatService service = floating.get();
        final TextView bubble = bubble(service).findViewById(R.id.pop_world_txt_1);

        // Posting before the signed-in member is in the room would leave them out of the recipient
        // list passed to post, and the bubble would never get the text.
        Backend.waitUntil("me in the world room", () -> backend.store().im().roomMembers(ImState.WORLD_ROOM).contains(me.id));
        backend.store().im().post(String.valueOf(her.id), "chatroom", ImState.WORLD_ROOM, "RC:TxtMsg",
                Chat.content("content", "有人一起看电影吗"), null, backend.store().im().roomMembers(ImState.WORLD_ROOM));
        Backend.waitUntil("her words on the bubble", () -> "有人一起看电影吗".equals(bubble.getText().toString()) && bubble.isShown());

        // Home: every screen of the app stops (screens that earlier tests of this sandbox left
        // started are counted stopped too).
        main.pause().stop();
        // Each call reports one more stop. The loop ends as soon as the tracker reports the app in
        // the background, however many screens were left counted as started.
        while (SimpleActivityLifecycle.getInstance().isForeground()) {
            SimpleActivityLifecycle.getInstance().onActivityStopped(main.get());
        }
        tap(bubble(service));
        // The bubble lives in a service, so the screen it starts is read from the application's
        // shadow rather than from an activity's.
        Intent world = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(world);
        assertEquals(ActivityWorldChat.class.getName(), world.getComponent().getClassName());
        final ActivityWorldChat chat = Backend.open(world, ActivityWorldChat.class);

        // The world's notice opens as a dialog, so it is searched in the latest dialog's window
        // rather than on the chat screen.
        Backend.waitUntil("the world's notice", () -> ShadowDialog.getLatestDialog() != null
                && Chat.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "世界公告"));
        Backend.waitUntil("her words in the world chat", () -> Chat.shows(chat, "有人一起看电影吗"));
        ((EditText) chat.findViewById(R.id.edit_msg)).setText("我");
        chat.findViewById(R.id.send_msg_to_ta).performClick();
        // Only the first chat-room message from this member among those after 0 for the other
        // member is judged. It passes when its content text is "我", and the wait keeps polling
        // while no such message exists.
        Backend.waitUntil("my answer in the world room", () -> {
            for (ImMessage m : backend.store().im().after(0, her.id)) {
                if ("chatroom".equals(m.conversationType) && m.senderId.equals(String.valueOf(me.id))) {
                    return "我".equals(m.content.getAsJsonObject().get("content").getAsString());
                }
            }
            return false;
        });

        // Held, the voice button keeps recording through a slight upward jitter.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        chat.findViewById(R.id.inputType).performClick();
        TextView voice = chat.findViewById(R.id.button_send_voice);
        // The move goes from y 50 to y 45, 5 pixels up. The label still reading "松开 发送" afterwards
        // shows that the jitter did not end the hold.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 45, 0));
        assertEquals("松开 发送", voice.getText().toString());
        // The release at the moved point ends the hold before both controllers are destroyed.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 45, 0));
        floating.destroy();
        main.destroy();
    }

    /** The intent the app started a service of this type with. */
    private static Intent started(Class<?> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** The service's floating window. */
    private static View bubble(FloatWorldChatService service) {
        // Robolectric's window manager shadow records every added view. The bubble is the one
        // holding the world text field, and no match fails the test.
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.pop_world_txt_1) != null) {
                return v;
            }
        }
        throw new AssertionError("no bubble on the screen");
    }

    /**
     * Sends a down and then an up 50 ms later at one point, then idles the main looper so that
     * work posted by the touch runs before this returns.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
