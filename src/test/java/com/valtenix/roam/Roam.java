package com.valtenix.roam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.support.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowToast;

import server.store.Media;
import server.store.RoamStore;
import server.store.Store;
import server.store.User;

/** Steps the roam and message tests share. */
public final class Roam {

    private Roam() {
    }

    /** Where the location stand-in says the device is. */
    public static void placeDevice(String lat, String lng, String city, String district) {
        Backend.context().getSharedPreferences("baidu_location", Context.MODE_PRIVATE).edit()
                .putString("lat", lat).putString("lng", lng).putString("country", "中国")
                .putString("city", city).putString("district", district).commit();
    }

    /** Starts the app with the signed-in account, opens the main screen and taps a tab. */
    public static ActivityMainNewWorld openTab(Backend backend, int tabId) {
        Intent next = Backend.nextScreen(backend.startApp());
        ActivityMainNewWorld main = Backend.open(next, ActivityMainNewWorld.class);
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** From the app's start to the profile of the person on the home tab's first card. */
    static ActivityUserProfile openFirstCard(Backend backend) {
        ActivityMainNewWorld main = openTab(backend, R.id.main_tab_home);
        final RecyclerView cards = (RecyclerView) main.findViewById(R.id.recyclerView);
        Backend.waitUntil("the first card", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards.findViewHolderForAdapterPosition(0) != null;
            }
        });
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.userInfoLayout).performClick();
        return Backend.open(Backend.nextScreen(main), ActivityUserProfile.class);
    }

    /** Waits until the activity shows a view with the id and returns it. */
    public static View view(final Activity activity, final int id) {
        final View[] found = new View[1];
        Backend.waitUntil("view " + activity.getResources().getResourceEntryName(id), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = activity.findViewById(id);
                return found[0] != null && found[0].isShown();
            }
        });
        return found[0];
    }

    /** Waits until the text view with the id shows some text and returns it. */
    static String waitText(final Activity activity, final int id) {
        final String[] text = new String[1];
        Backend.waitUntil("text in " + activity.getResources().getResourceEntryName(id), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = activity.findViewById(id);
                text[0] = v instanceof TextView && v.isShown() ? ((TextView) v).getText().toString() : "";
                return !text[0].isEmpty();
            }
        });
        return text[0];
    }

    /** Waits for the list row showing this text (scrolling the lists on) and taps the row. */
    public static void clickRow(Activity activity, String text) {
        row(activity, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the list row showing this text, scrolling the lists on, and returns it. */
    static View row(final Activity activity, final String text) {
        final View[] row = new View[1];
        Backend.waitUntil("a row \"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                row[0] = rowOf(find(activity.getWindow().getDecorView(), text));
                if (row[0] == null) {
                    scrollLists(activity.getWindow().getDecorView());
                }
                return row[0] != null;
            }
        });
        return row[0];
    }

    /** The list row (the child of a RecyclerView) holding view, or null. */
    public static View rowOf(View view) {
        while (view != null && view.getParent() instanceof View) {
            if (view.getParent() instanceof RecyclerView) {
                return view;
            }
            view = (View) view.getParent();
        }
        return null;
    }

    /** Scrolls the shown lists on by half their height, as a finger would. */
    private static void scrollLists(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            ((RecyclerView) view).scrollBy(0, view.getHeight() / 2);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The first shown text view under view whose text contains text, or null. */
    static View find(View view, String text) {
        return find(view, text, false);
    }

    /** The first shown text view under view whose text is (exact) or contains text, or null. */
    private static View find(View view, String text, boolean exact) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the activity shows this text somewhere (scrolling its lists on). */
    static void waitShown(final Activity activity, final String text) {
        Backend.waitUntil("the text \"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (find(activity.getWindow().getDecorView(), text) != null) {
                    return true;
                }
                scrollLists(activity.getWindow().getDecorView());
                return false;
            }
        });
    }

    /** Waits for a shown dialog (of the activity or a fragment of it) holding a view with the id; returns its root. */
    static View dialog(final FragmentActivity activity, final int id) {
        final View[] root = new View[1];
        Backend.waitUntil("a dialog with " + activity.getResources().getResourceEntryName(id), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (View r : dialogs(activity.getSupportFragmentManager().getFragments(), new ArrayList<View>())) {
                    if (r.findViewById(id) != null) {
                        root[0] = r;
                    }
                }
                return root[0] != null;
            }
        });
        return root[0];
    }

    /** The root views of the shown dialog fragments, in the order they were added. */
    private static List<View> dialogs(List<Fragment> fragments, List<View> found) {
        for (Fragment f : fragments) {
            if (f == null || !f.isAdded()) {
                continue;
            }
            if (f instanceof DialogFragment) {
                Dialog d = ((DialogFragment) f).getDialog();
                if (d != null && d.isShowing()) {
                    found.add(d.getWindow().getDecorView());
                }
            }
            dialogs(f.getChildFragmentManager().getFragments(), found);
        }
        return found;
    }

    /** Waits for a shown dialog with this text and taps it (or the list row holding it). */
    static void clickInDialog(final FragmentActivity activity, final String text) {
        final View[] found = new View[1];
        Backend.waitUntil("a dialog with \"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (View root : dialogs(activity.getSupportFragmentManager().getFragments(), new ArrayList<View>())) {
                    View v = find(root, text, true);
                    if (v != null) {
                        found[0] = v;
                    }
                }
                return found[0] != null;
            }
        });
        View row = rowOf(found[0]);
        (row != null ? row : found[0]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A post of the account with its text and one stored photo, as if published earlier. */
    static RoamStore.Post post(Store store, User owner, String content) throws Exception {
        byte[] jpeg = java.nio.file.Files.readAllBytes(photoFile().toPath());
        String key = store.newObjectKey(String.valueOf(owner.id), ".jpg");
        store.putObject("wdapp-image", key, "image/jpeg", jpeg, "");
        Media m = store.addMedia(owner.id, false, key, "", 64, 48, 0);
        return store.roam().addPost(owner.id, content, "121.47,31.23", "上海市 黄浦区",
                Collections.singletonList(m.id), Collections.<Integer>emptyList());
    }

    /** A small JPEG on the device. */
    static File photoFile() throws Exception {
        File file = File.createTempFile("roam", ".jpg", Backend.context().getCacheDir());
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Waits until the screen closes; on a timeout says which toast it showed last. */
    public static void waitClosed(final Activity activity) {
        try {
            Backend.waitUntil(activity.getClass().getSimpleName() + " to close", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return activity.isFinishing();
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")", e);
        }
    }

    /** A short "video" file on the device (the player never reads it here). */
    static File videoFile() throws Exception {
        File file = File.createTempFile("roam", ".mp4", Backend.context().getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[2048]);
        out.close();
        return file;
    }

    /** What the media picker hands back for one picked video with its cover. */
    static Intent pickedVideo(File video, File cover, int width, int height, long durationMs) {
        ImageBean bean = new ImageBean();
        bean.setPath(video.getAbsolutePath());
        bean.setMime("video/mp4");
        bean.setWidth(width);
        bean.setHeight(height);
        bean.setDuration(durationMs);
        bean.setSize(video.length());
        bean.setVideoThumbnail(cover.getAbsolutePath());
        ArrayList<ImageBean> images = new ArrayList<>();
        images.add(bean);
        return new Intent().putParcelableArrayListExtra("key_images", images);
    }

    /** What the media picker hands back for one picked photo. */
    static Intent picked(File photo, int width, int height) {
        ImageBean bean = new ImageBean();
        bean.setPath(photo.getAbsolutePath());
        bean.setMime("image/jpeg");
        bean.setWidth(width);
        bean.setHeight(height);
        bean.setSize(photo.length());
        ArrayList<ImageBean> images = new ArrayList<>();
        images.add(bean);
        return new Intent().putParcelableArrayListExtra("key_images", images);
    }
}
