package com.valtenix.groups;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import server.store.GroupStore;
import server.store.GroupStore.Group;
import server.store.User;

/**
 * Steps the group tests share: the main screen from the app's start and one of its tabs, views
 * found once shown, texts of a list, the popup shown last, and parties made as their creators'
 * phones would.
 */
final class GroupScreens {

    static final long HOUR = 3600_000L;

    private GroupScreens() {
    }

    /**
     * Starts the app with the signed-in account, opens the main screen it goes to and runs the
     * services it starts (they load the server's settings).
     */
    static ActivityMainNewWorld openMain(Backend backend) {
        ActivityMainNewWorld main = Backend.open(Backend.nextScreen(backend.startApp()), ActivityMainNewWorld.class);
        Backend.runStartedServices(main);
        Backend.waitUntil("the server's settings", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return com.valtenix.util_pack.app_config.ConfigRoof.getConfigValue("2-21") != null;
            }
        });
        return main;
    }

    /** Taps a tab of the main screen (0 home, 1 find, 2 messages, 3 mine) and returns its view. */
    static View tab(ActivityMainNewWorld main, int index) {
        int[] ids = {R.id.main_tab_home, R.id.main_tab_find, R.id.main_tab_message, R.id.main_tab_mine};
        main.findViewById(ids[index]).performClick();
        final ActivityMainNewWorld m = main;
        final int i = index;
        Backend.waitUntil("tab " + index, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return m.getSupportFragmentManager().findFragmentByTag("main_tab_" + i) != null
                        && m.getSupportFragmentManager().findFragmentByTag("main_tab_" + i).getView() != null;
            }
        });
        return main.getSupportFragmentManager().findFragmentByTag("main_tab_" + index).getView();
    }

    /** Waits until a view with the id is shown under root and returns it. */
    @SuppressWarnings("unchecked")
    static <T extends View> T view(final View root, final int id) {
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

    static <T extends View> T view(Activity activity, int id) {
        return view(activity.getWindow().getDecorView(), id);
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

    /** Every text shown under the view, in order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Waits until the list shows exactly these texts in its rows' view with the id, in order. */
    static void waitForRows(final RecyclerView list, final int textId, final String... expected) {
        try {
            Backend.waitUntil("rows " + java.util.Arrays.toString(expected), new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return rows(list, textId).equals(java.util.Arrays.asList(expected));
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", shown " + rows(list, textId));
        }
    }

    /** The texts of the view with the id in each row of the list, each row bound as the list would. */
    @SuppressWarnings("unchecked")
    static List<String> rows(RecyclerView list, int textId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView t = holder.itemView.findViewById(textId);
            out.add(t == null ? null : t.getText().toString());
        }
        return out;
    }

    /** The view with the id in the dialog shown last. */
    @SuppressWarnings("unchecked")
    static <T extends View> T inDialog(int viewId) {
        return (T) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(viewId);
    }

    /** Waits until the dialog shown last holds a view with the id. */
    static void waitForDialogWith(final int viewId) {
        Backend.waitUntil("a dialog with " + viewId, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(viewId) != null;
            }
        });
    }

    /** Waits until the dialog shown last has a button with the text and taps it. */
    static void confirmDialog(final String button) {
        Backend.waitUntil("a dialog with " + button, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(button);
            }
        });
        Backend.clickInDialog(button);
    }

    /** Waits until the dialog shown last holds a view with the id, then taps its button with the text. */
    static void confirmDialogWith(final int viewId, String button) {
        waitForDialogWith(viewId);
        Backend.clickInDialog(button);
    }

    /** The popup window shown last. */
    static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView();
    }

    /** The screen the activity opened next, opened. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Backend.nextScreen(from);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("opened " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return Backend.open(intent, type);
    }

    /** What another person's phone sends: a JSON POST with that account's token; returns the reply. */
    static org.json.JSONObject post(Backend backend, User user, String path, String json) {
        try {
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(com.valtenix.util_pack.app_config.ConfigRoof.getServiceHost() + path)
                    .header("access-token", backend.store().tokenOf(user.id))
                    .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json))
                    .build();
            try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
                return new org.json.JSONObject(response.body().string());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The messages the relay keeps for the account, oldest first. */
    static List<server.store.ImMessage> messagesTo(Backend backend, int userId) {
        return backend.store().im().after(0, userId);
    }

    /** A circle or roof as its creator's phone makes it. */
    static Group club(Backend backend, char kind, User creator, String title) {
        synchronized (backend.store()) {
            Group g = backend.store().groups().create(kind, creator);
            g.title = title;
            g.remark = "每天发红包";
            g.redbagTime = "20:00";
            g.redbagMoney = "100";
            g.fightTime = "12:00";
            g.fightMoney = "50";
            return g;
        }
    }

    /** Binds row i of the list as the list would and taps the view with the id in it (0: the row). */
    @SuppressWarnings("unchecked")
    static void clickRow(RecyclerView list, int i, int viewId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        (viewId == 0 ? holder.itemView : holder.itemView.findViewById(viewId)).performClick();
    }

    /** The Mine tab's profile list. */
    static RecyclerView profileList(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof com.valtenix.activity.roam.adapter.AdapterRoamBaseFeed) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = profileList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Position of the roof card in the profile list, -1 when none. */
    @SuppressWarnings("unchecked")
    static int roofCard(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            if (holder.itemView instanceof com.valtenix.activity.user_info.view.UserInfoItemRoofView) {
                return i;
            }
        }
        return -1;
    }

    /** A party as its creator's phone makes it: type, a start a day ahead, a deadline before it. */
    static Group party(Backend backend, User creator, String title, int typeId, int needNum, int money) {
        synchronized (backend.store()) {
            Group g = backend.store().groups().create(GroupStore.PARTY, creator);
            g.title = title;
            g.typeId = typeId;
            g.startTime = backend.store().now() + 24 * HOUR;
            g.endTime = g.startTime - 2 * HOUR;
            g.address = "人民广场";
            g.needNum = needNum;
            g.money = money;
            return g;
        }
    }
}
