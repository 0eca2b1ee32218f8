package com.valtenix.challenge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.challenge.ActivitySubmitChallenge;
import com.valtenix.activity.localimage.ActivityLocalImage;
import com.valtenix.activity.localimage.ActivityPickVideoThumbnail;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.sc_img.ActivityScImage;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Steps through the app's screens that the challenge tests share. */
final class Chats {

    private Chats() {
    }

    /**
     * From the app's start: Main, the Messages tab, the first conversation (the newest), its chat
     * screen.
     */
    static ActivityChatNew openFirstConversation(Backend backend) {
        ActivityMainNewWorld main = Backend.open(Backend.nextScreen(backend.startApp()), ActivityMainNewWorld.class);
        Backend.runStartedServices(main);
        return openFirstConversation(main);
    }

    /** The Messages tab of the main screen, its first conversation, its chat screen. */
    static ActivityChatNew openFirstConversation(final ActivityMainNewWorld main) {
        main.findViewById(R.id.main_tab_message).performClick();
        Backend.waitUntil("the conversation list", () -> {
            ListView list = main.findViewById(R.id.rc_list);
            return list != null && list.getChildCount() > 0;
        });
        ListView list = main.findViewById(R.id.rc_list);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        return Backend.open(Backend.nextScreen(main), ActivityChatNew.class);
    }

    /** Waits for a shown view with this text on the screen or one of its dialog windows and taps it. */
    static void tapText(final Activity screen, final String text) {
        Backend.waitUntil("\"" + text + "\" on " + screen.getClass().getSimpleName(), () -> onScreen(screen, text) != null);
        tap(onScreen(screen, text));
    }

    /** The shown view with this text in the screen or in a dialog window it shows, or null. */
    static View onScreen(Activity screen, String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && activityOf(d.getContext()) == screen) {
                View found = find(d.getWindow().getDecorView(), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return find(screen.getWindow().getDecorView(), text);
    }

    private static Context activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    /** Scrolls the screen's lists (RecyclerViews) row by row until a view with this text shows, then taps it. */
    static void scrollToAndTap(Activity screen, String text) {
        tap(scrollTo(screen, text));
    }

    /** Scrolls the screen's lists (RecyclerViews) row by row until a view with this text shows. */
    static View scrollTo(final Activity screen, final String text) {
        Backend.waitUntil("\"" + text + "\" in a list of " + screen.getClass().getSimpleName(), () -> {
            if (find(screen.getWindow().getDecorView(), text) != null) {
                return true;
            }
            for (RecyclerView list : lists(screen.getWindow().getDecorView(), new ArrayList<RecyclerView>())) {
                RecyclerView.Adapter adapter = list.getAdapter();
                for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                    list.scrollToPosition(i);
                    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                    if (find(screen.getWindow().getDecorView(), text) != null) {
                        return true;
                    }
                }
            }
            return false;
        });
        return find(screen.getWindow().getDecorView(), text);
    }

    private static List<RecyclerView> lists(View root, List<RecyclerView> found) {
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (root instanceof RecyclerView) {
            found.add((RecyclerView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                lists(((ViewGroup) root).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Opens the input bar's "+" panel (the bar's fourth icon) and taps the plugin of this title. */
    static void plugin(final Activity chat, String title) {
        Backend.waitUntil("the input bar", () -> {
            View bar = chat.findViewById(R.id.rc_extension);
            return bar != null && bar.isShown();
        });
        ViewGroup icons = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.rc_extension)).getChildAt(0);
        icons.getChildAt(3).performClick();
        tapText(chat, title);
    }

    /** Clicks the view or, when it has no click listener, its nearest ancestor that has one. */
    static void tap(View view) {
        View v = view;
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown TextView under root whose text is exactly this, or null. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The video answer the screen started (ImagePicker.useToChallenge): the device's video is
     * picked in the local picker, confirmed in the preview, its cover taken from the timeline and
     * submitted; each screen's result goes back to the one that opened it, as the system would.
     */
    static void answerWithVideo(Activity from) {
        Intent pickIntent = Backend.nextScreen(from);
        final ActivityLocalImage local = Backend.open(pickIntent, ActivityLocalImage.class);
        Backend.waitUntil("the device's video in the picker", () -> {
            RecyclerView grid = local.findViewById(R.id.rv_images);
            return grid.getChildCount() > 0;
        });
        ((RecyclerView) local.findViewById(R.id.rv_images)).getChildAt(0).performClick();
        Intent previewIntent = Backend.nextScreen(local);
        final ActivityScImage preview = Backend.open(previewIntent, ActivityScImage.class);
        preview.findViewById(R.id.btn_ok).performClick();
        Backend.waitUntil("the preview to return the video", preview::isFinishing);
        returnResult(local, previewIntent, preview);

        Intent thumbIntent = Backend.nextScreen(local);
        final ActivityPickVideoThumbnail thumb = Backend.open(thumbIntent, ActivityPickVideoThumbnail.class);
        thumb.findViewById(R.id.btn_submit).performClick();
        Intent submitIntent = Backend.nextScreen(thumb);
        final ActivitySubmitChallenge submit = Backend.open(submitIntent, ActivitySubmitChallenge.class);
        submit.findViewById(R.id.btn_submit).performClick();
        Backend.waitUntil("the answer to be submitted", submit::isFinishing);
        returnResult(thumb, submitIntent, submit);
        returnResult(local, thumbIntent, thumb);
        returnResult(from, pickIntent, local);
    }

    /**
     * Clicks a button that sends a request behind the app's waiting dialog. The app shows its
     * success on that dialog, which must be on screen when the reply comes, as it is on a phone
     * (a reply takes longer than a frame); the in-process server would answer within the same
     * frame, so it is held until the dialog is up.
     */
    static void clickAndWaitForReply(Backend backend, View button) {
        synchronized (backend.store()) {
            button.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Hands the finished screen's result to the screen that started it. */
    static void returnResult(Activity caller, Intent request, Activity finished) {
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
