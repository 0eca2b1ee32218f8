package com.valtenix.people;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.service.ServiceGetUserInfo;
import com.valtenix.support.Backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valtenix.util_pack.app_config.ConfigRoof;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.store.User;

/** Steps several people-and-friends tests take. */
public final class People {

    private People() {
    }

    /** From the app's start with the signed-in account to the main screen. */
    static ActivityMainNewWorld openMain(Backend backend) {
        return Backend.open(Backend.nextScreen(backend.startApp()), ActivityMainNewWorld.class);
    }

    /**
     * Runs the background services the app has started (as the system would), e.g. the main
     * screen's ServiceGetUserInfo, which loads the server's settings.
     */
    static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (ServiceGetUserInfo.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(ServiceGetUserInfo.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** From the app's start to the profile of the user on the Home tab's first card. */
    static ActivityUserProfile openProfileFromCard(Backend backend, String nickname) {
        ActivityMainNewWorld main = openMain(backend);
        RecyclerView cards = (RecyclerView) main.findViewById(R.id.recyclerView);
        waitForFirstCard(cards, nickname);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.userInfoLayout).performClick();
        return Backend.open(Backend.nextScreen(main), ActivityUserProfile.class);
    }

    /**
     * Scrolls the list until a row holding a view of this id is laid out, and returns that view
     * (null when no row has one).
     */
    static View scrollToRowWith(RecyclerView list, int id) {
        return scrollToRowWith(list, View.class, id);
    }

    /** The same, for a row that is (or holds) a view of the given type. */
    static View scrollToRowWith(RecyclerView list, Class<? extends View> row, int id) {
        int count = list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            View rowView = holder == null ? null : find(holder.itemView, row);
            View found = rowView == null ? null : rowView.findViewById(id);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    /** The nicknames on the home tab's cards, in order, each once (the list repeats at its end). */
    static Set<String> cardNames(RecyclerView cards) {
        Set<String> names = new LinkedHashSet<>();
        int count = cards.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            cards.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = cards.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                TextView name = (TextView) holder.itemView.findViewById(R.id.userName);
                if (name != null && name.isShown()) {
                    names.add(name.getText().toString());
                }
            }
        }
        cards.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return names;
    }

    /** Waits until the home tab's first card shows this nickname. */
    static void waitForFirstCard(final RecyclerView cards, final String nickname) {
        Backend.waitUntil("the first card of " + nickname, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.ViewHolder holder = cards.findViewHolderForAdapterPosition(0);
                if (holder == null) {
                    return false;
                }
                TextView name = (TextView) holder.itemView.findViewById(R.id.userName);
                return name.isShown() && nickname.equals(name.getText().toString());
            }
        });
    }

    /** The window of the dialog shown last (a picker or a dialog fragment). */
    static View latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog.getWindow().getDecorView();
    }

    /** Touches a letter on an A-Z side bar, whose 27 letters are "#" and A to Z from the top. */
    static void touchLetter(View bar, char letter) {
        int index = letter == '#' ? 0 : letter - 'A' + 1;
        float y = bar.getPaddingTop() + (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) * (index + 0.5f) / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a shown view under root has exactly this text. */
    static boolean showsText(View root, String text) {
        return findText(root, text) != null;
    }

    /** The first view of this type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A call of the app's API as another account's app makes it; returns the reply envelope. */
    static JsonObject api(Backend backend, User as, String path, String... keyValues) {
        JsonObject body = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            body.addProperty(keyValues[i], keyValues[i + 1]);
        }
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

    /** Taps the shown text (or the nearest clickable view holding it), as a finger on it would. */
    static void tap(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View findText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
