package com.valtenix.wallet;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.valtenix.R;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.app_config.ConfigRoof;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.store.User;

/**
 * Steps the wallet, settings and media tests share: the main screen's Mine tab reached from the
 * app's start, views found once they are shown, the app's dialogs, the last toast, and what
 * another person's phone sends.
 */
public final class Screens {

    private Screens() {
    }

    /** Starts the app with the signed-in account, opens the main screen and taps the Mine tab. */
    public static ActivityMainNewWorld openMine(Backend backend) {
        return openMineScreen(backend).get();
    }

    /** As openMine, keeping the main screen's controller to take it through its lifecycle. */
    public static ActivityController<ActivityMainNewWorld> openMineScreen(Backend backend) {
        Intent main = Backend.nextScreen(backend.startApp());
        ActivityController<ActivityMainNewWorld> controller = Robolectric.buildActivity(ActivityMainNewWorld.class, main).setup();
        controller.get().findViewById(R.id.main_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        view(mine(controller.get()), R.id.btn_my_account);
        return controller;
    }

    /** The Mine tab's own view (the tabs the main screen made before stay in the tree, hidden). */
    public static View mine(ActivityMainNewWorld main) {
        return main.getSupportFragmentManager().findFragmentByTag("main_tab_3").getView();
    }

    /** Waits until the activity shows a view with the id and returns it. */
    public static <T extends View> T view(Activity activity, int id) {
        return view(activity.getWindow().getDecorView(), id);
    }

    /** Waits until a view with the id is shown inside root and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(final View root, final int id) {
        final View[] found = new View[1];
        Backend.waitUntil("view " + root.getResources().getResourceEntryName(id), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = shown(root, id);
                return found[0] != null;
            }
        });
        return (T) found[0];
    }

    private static View shown(View v, int id) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = shown(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** True when a shown view of the screen has exactly this text. */
    public static boolean shows(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the dialog fragment of the tag (in the activity or in a fragment of it) and returns its root view. */
    public static View dialog(final FragmentActivity activity, final String tag) {
        final View[] root = new View[1];
        Backend.waitUntil("dialog " + tag, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = find(activity.getSupportFragmentManager().getFragments(), tag);
                if (f instanceof DialogFragment) {
                    Dialog d = ((DialogFragment) f).getDialog();
                    if (d != null && d.isShowing()) {
                        root[0] = d.getWindow().getDecorView();
                    } else if (f.getView() != null && f.getView().isShown()) {
                        root[0] = f.getView();
                    }
                }
                return root[0] != null;
            }
        });
        return root[0];
    }

    private static Fragment find(List<Fragment> fragments, String tag) {
        for (Fragment f : fragments) {
            if (f == null) {
                continue;
            }
            if (tag.equals(f.getTag())) {
                return f;
            }
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), tag) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Taps the button until the dialog of the tag is up (a screen may ignore taps until its data
     * has come) and returns the dialog's root view.
     */
    public static View tapForDialog(final FragmentActivity activity, final int buttonId, final String tag) {
        Backend.waitUntil("dialog " + tag + " opened", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (activity.getSupportFragmentManager().findFragmentByTag(tag) != null) {
                    return true;
                }
                view(activity, buttonId).performClick();
                return false;
            }
        });
        return dialog(activity, tag);
    }

    /** Taps a button (by id) of the dialog with the tag. */
    public static void clickInDialog(FragmentActivity activity, String tag, int buttonId) {
        View button = dialog(activity, tag).findViewById(buttonId);
        assertNotNull(button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the last toast shown has this text. */
    public static void toast(final String text) {
        Backend.waitUntil("toast \"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * What another person's phone sends: a JSON POST to the backend with that account's token.
     * Returns the reply's code.
     */
    public static int post(Backend backend, User user, String path, String json) {
        return post(backend.store().tokenOf(user.id), path, json);
    }

    /** As post, with the token a phone holds. */
    public static int post(String token, String path, String json) {
        try {
            Request request = new Request.Builder()
                    .url(ConfigRoof.getServiceHost() + path)
                    .header("access-token", token)
                    .post(RequestBody.create(MediaType.parse("application/json"), json))
                    .build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                return new JSONObject(response.body().string()).getInt("code");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
