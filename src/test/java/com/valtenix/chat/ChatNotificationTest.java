/*
 * Launches the app from its launcher intent to the main screen, waits for the IM connection, then
 * stops the main screen so that incoming messages find the app in the background. Messages are
 * posted straight into the server store, and notifications are read from Robolectric's shadow
 * NotificationManager. One message must give one notification that contains its text and whose
 * content intent opens the chat. With two senders, the older notification's intent must name its
 * own sender as targetId, and with the hide setting saved, a stored message must show nothing. The
 * main screen's controller is kept in a field so that @After can destroy it.
 */
package com.valtenix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valtenix.activity.loading.ActivityLoading;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;
import com.valtenix.util_pack.system.ToolCommon;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.store.User;

/**
 * Messages that arrive while the app is in the background: the push receiver of the manifest
 * (SealNotificationReceiver) shows them, unless the user hid notifications; a tap opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatNotificationTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void messageInTheBackgroundIsNotifiedAndOpensTheChat() throws Exception {
        User me = backend.signIn("13800000081", 1, "Li");
        User her = backend.store().addMember("13800000082", 2, "Mei");
        inTheBackground();

        Chat.text(backend, her, me, "晚上有空吗");
        // Delivery is asynchronous, so the test polls for the notification rather than checking at
        // once.
        Backend.waitUntil("the notification", () -> notifications().size() == 1);
        Notification shown = notifications().get(0);
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("晚上有空吗"));

        // Sending the PendingIntent queues an activity start; idling the main looper lets it run
        // before the started intent is read.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent is resolved through the package manager rather than read from its component,
        // so an implicit intent also passes.
        assertEquals(ActivityChatNew.class.getName(),
                Backend.context().getPackageManager().resolveActivity(open, 0).activityInfo.name);
        final ActivityChatNew chat = Backend.open(open, ActivityChatNew.class);
        Backend.waitUntil("her message in the chat", () -> Chat.shows(chat, "晚上有空吗"));
    }

    @Test
    public void theOlderOfTwoNotificationsOpensTheChatWithItsSender() throws Exception {
        User me = backend.signIn("13800000085", 1, "Li");
        User mei = backend.store().addMember("13800000086", 2, "Mei");
        User lan = backend.store().addMember("13800000087", 2, "Lan");
        inTheBackground();

        Chat.text(backend, mei, me, "晚上有空吗");
        Backend.waitUntil("the first notification", () -> notifications().size() == 1);
        Chat.text(backend, lan, me, "明天见");
        Backend.waitUntil("the second notification", () -> notifications().size() == 2);
        // The older notification is picked by its text, not by position, so the order of
        // getAllNotifications does not matter.
        Notification older = notifications().stream()
                .filter(n -> n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("晚上有空吗"))
                .findFirst().get();

        older.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // targetId must be Mei's id, not that of Lan, who sent the later message.
        assertEquals(String.valueOf(mei.id), open.getData().getQueryParameter("targetId"));
        final ActivityChatNew chat = Backend.open(open, ActivityChatNew.class);
        Backend.waitUntil("Mei's message in the chat", () -> Chat.shows(chat, "晚上有空吗"));
    }

    @Test
    public void hiddenNotificationsShowNothing() {
        User me = backend.signIn("13800000083", 1, "Li");
        User her = backend.store().addMember("13800000084", 2, "Mei");
        // The hide setting is saved before the app starts, so it is already in place when the
        // message arrives.
        ConfigInfo.getInstance().saveHideMessageNotifyEnable(Backend.context(), true);
        inTheBackground();

        Chat.text(backend, her, me, "晚上有空吗");
        // Waiting until the message is stored ensures the zero below is not checked before
        // delivery.
        Backend.waitUntil("the message stored", () -> ToolRongYun.getInstance().getLastMsg().size() == 1);
        assertEquals(0, notifications().size());
    }

    /**
     * Null only if inTheBackground did not reach its assignment; otherwise it is destroyed after
     * each test.
     */
    private ActivityController<ActivityMainNewWorld> main;

    @After
    public void closeTheApp() {
        if (main != null) {
            main.destroy();
        }
    }

    /** Starts the app signed in, then leaves it: the splash has finished and the main screen stops. */
    private void inTheBackground() {
        // This preference is written before the splash is built, so it is in place when the
        // splash's setup runs.
        ToolCommon.setPreferencesValue(Backend.context(), "loading", "guide", "1");
        Intent launch = Backend.context().getPackageManager().getLaunchIntentForPackage(Backend.context().getPackageName());
        ActivityController<ActivityLoading> loading = Robolectric.buildActivity(ActivityLoading.class, launch).setup();
        // The main screen is built from the intent the splash started, as the app itself would
        // start it.
        main = Robolectric.buildActivity(ActivityMainNewWorld.class, Backend.nextScreen(loading.get())).setup();
        loading.pause().stop().destroy();
        // Waits for the connection before stopping, so that messages come in through it while the
        // main screen is stopped.
        Backend.waitUntil("the IM connected", () -> ToolRongYun.getInstance().getConnectRongyYunSucc());
        // Paused and stopped but not destroyed: the app is in the background, not closed.
        main.pause().stop();
    }

    /**
     * Returns every notification posted so far, as the shadow manager records them.
     */
    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) Backend.context().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }
}
