package com.valtenix.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valtenix.R;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.robolectric.RuntimeEnvironment;

import server.store.GroupStore;
import server.store.ImMessage;
import server.store.User;

/** Steps the chat tests share: the other person's side through the server, and the app's way to a chat. */
final class Chat {

    private Chat() {
    }

    /** The other person sends a text to the account (their client posts it through the relay). */
    static ImMessage text(Backend backend, User from, User to, String text) {
        return backend.store().im().post(String.valueOf(from.id), "private", String.valueOf(to.id), "RC:TxtMsg",
                content("content", text), null, Collections.singleton(to.id));
    }

    /** The other person writes in a group chat. */
    static ImMessage groupText(Backend backend, User from, String groupId, String text) {
        return backend.store().im().post(String.valueOf(from.id), "group", groupId, "RC:TxtMsg",
                content("content", text), null, backend.store().im().groupMembers(groupId));
    }

    /** A circle the creator made, with these members in it (its IM group c_<id> follows). */
    static GroupStore.Group circle(Backend backend, User creator, String title, User... members) {
        GroupStore groups = backend.store().groups();
        GroupStore.Group g = groups.create(GroupStore.CIRCLE, creator);
        g.title = title;
        for (User m : members) {
            groups.setState(g, m.id, GroupStore.MEMBER);
        }
        return g;
    }

    static JsonObject content(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    /** A call of the app's API as another account's app makes it; returns the reply envelope. */
    static JsonObject api(Backend backend, User as, String path, JsonObject body) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(ConfigRoof.getServiceHost() + path.substring(1)).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            http.setRequestProperty("access-token", backend.store().tokenOf(as.id));
            http.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = http.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** From the app's start with the signed-in account to the Messages tab of the main screen. */
    static ActivityMainNewWorld messagesTab(Backend backend) {
        ActivityMainNewWorld main = Backend.open(Backend.nextScreen(backend.startApp()), ActivityMainNewWorld.class);
        main.findViewById(R.id.main_tab_message).performClick();
        return main;
    }

    /** Waits for the conversation row whose last message reads content, and taps it: the chat opens. */
    static ActivityChatNew openConversation(final ActivityMainNewWorld main, final String content) {
        final View[] row = new View[1];
        Backend.waitUntil("a conversation row with \"" + content + "\"", () -> {
            ListView list = (ListView) main.findViewById(R.id.rc_list);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                if (content.equals(((TextView) child.findViewById(R.id.content)).getText().toString())) {
                    row[0] = child;
                    return true;
                }
            }
            return false;
        });
        ((SwipeLayout) row[0].findViewById(R.id.sample1)).getSurfaceView().performClick();
        Intent chat = Backend.nextScreen(main);
        assertEquals(ActivityChatNew.class.getName(), chat.getComponent().getClassName());
        return Backend.open(chat, ActivityChatNew.class);
    }

    /** The "+" of the chat's input bar (the kit's bar: voice, input, emoticons, plugins, send). */
    static View plugins(Activity chat) {
        ViewGroup bar = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.rc_extension)).getChildAt(0);
        return bar.getChildAt(3);
    }

    /** Taps the shown text (or the nearest clickable view holding it), as a finger on it would. */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Whether a shown view under root has exactly this text. */
    static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    private static View find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** The popup window shown last (the chat's red packet panel and card). */
    static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window == null ? null : window.getContentView();
    }
}
