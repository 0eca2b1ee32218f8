/*
 * Exercises the rules of roam messages and the message centre end to end. Members, posts, likes,
 * comments and notices are put into the backend's store, the app is driven through Robolectric,
 * and the store is read back to check the outcome. Each test waits on a condition instead of
 * assuming the app's requests have already finished. The private helpers share the path from the
 * message tab through the message centre to the roam message list, and the check that a user's
 * unread roam count reaches zero.
 */
package com.valtenix.roam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.valtenix.R;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.message.ActivityMessageCenter;
import com.valtenix.activity.roam.ActivityRoamDetail;
import com.valtenix.activity.roam.ActivityRoamMessageList;
import com.valtenix.support.Backend;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.RoamStore;
import server.store.Store;
import server.store.User;

/** The rules of the roam messages and the message centre: who a reply reaches, and marking everything read. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void aReplyReachesTheCommenter() throws Exception {
        Store store = backend.store();
        User mei = backend.signIn("13800000473", 2, "Mei");
        User li = store.addMember("13800000474", 1, "Li");
        RoamStore.Post post = store.roam().addPost(mei.id, "tea time", "", "上海市",
                java.util.Collections.<Integer>emptyList(), java.util.Collections.<Integer>emptyList());
        // Li's comment gives the reply something to answer; clicking its row below is what makes
        // the reply go to Li, as the replyToId assert checks.
        store.roam().addComment(post, null, li.id, "looks good");

        ActivityMainNewWorld main = Roam.openTab(backend, R.id.main_tab_mine);
        Roam.clickRow(main, "tea time");
        ActivityRoamDetail detail = Backend.open(Backend.nextScreen(main), ActivityRoamDetail.class);
        Roam.clickRow(detail, "looks good");
        EditText input = (EditText) detail.findViewById(R.id.et_input);
        input.setText("thanks");
        // Sending goes through the editor's send action, as the keyboard's send key would, rather
        // than through a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);

        Backend.waitUntil("Li told of the reply", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !backend.store().roam().messages(li.id, 0).isEmpty();
            }
        });
        // The first of Li's messages is taken as the reply; the asserts check its type, its text
        // and that it names Li as the one replied to.
        RoamStore.Message reply = store.roam().messages(li.id, 0).get(0);
        assertEquals(RoamStore.MESSAGE_REPLY, reply.typeId);
        assertEquals("thanks", reply.content);
        assertEquals(li.id, reply.replyToId);
        // Mei keeps exactly one message, so her own reply added none for her.
        assertEquals("the author is not told of her own reply", 1, store.roam().messages(mei.id, 0).size());
    }

    @Test
    public void readAllInTheRoamListMarksEveryMessage() throws Exception {
        Store store = backend.store();
        User mei = backend.signIn("13800000475", 2, "Mei");
        User li = store.addMember("13800000476", 1, "Li");
        RoamStore.Post post = Roam.post(store, mei, "my cat");
        store.roam().like(post, li.id, 1, 3);
        store.roam().addComment(post, null, li.id, "so cute");

        ActivityRoamMessageList messages = openRoamMessages();
        // The toolbar text acts as the read-all control on this list.
        messages.findViewById(R.id.tv_toolbar_text).performClick();
        waitAllRead(mei);
    }

    @Test
    public void readAllInTheCentreMarksNoticesAndRoamMessages() throws Exception {
        Store store = backend.store();
        User mei = backend.signIn("13800000477", 2, "Mei");
        User li = store.addMember("13800000478", 1, "Li");
        store.notices().send(mei.id, 1, 600, "房间已创建", 0, 0, "", "");
        store.notices().send(mei.id, 2, 210, "想加你为好友", li.id, 0, "", "");
        store.roam().like(Roam.post(store, mei, "my dog"), li.id, 1, 3);

        final ActivityMessageCenter centre = openCentre();
        Roam.waitShown(centre, "想加你为好友");
        // At least one unread count must be visible before read-all, otherwise the later check
        // that none is shown would prove nothing.
        assertTrue(countShown(centre.getWindow().getDecorView()));
        centre.findViewById(R.id.tv_toolbar_text).performClick();
        waitAllRead(mei);
        // After read-all the -1 query still returns the notices while the 0 query finds none, so
        // read-all changes them rather than deleting them.
        assertFalse(store.notices().notices(mei.id, 0, -1).isEmpty());
        assertEquals(0, store.notices().notices(mei.id, 0, 0).size());
        // The centre's counts may lag behind the store, so this waits for them to vanish rather
        // than checking once.
        Backend.waitUntil("no unread count shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !countShown(centre.getWindow().getDecorView());
            }
        });
    }

    /** Whether a row's unread count is shown under view. */
    private static boolean countShown(View view) {
        // isShown also needs every ancestor visible, so a count inside a hidden row is not
        // counted; the walk is depth first and stops at the first match.
        if (view.getId() == R.id.tv_count && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (countShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the store's unread count for the user, so a single check covers every roam message
     * rather than testing them one by one.
     */
    private void waitAllRead(final User user) {
        Backend.waitUntil("every roam message read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.store().roam().unread(user.id) == 0;
            }
        });
    }

    private ActivityMessageCenter openCentre() {
        ActivityMainNewWorld main = Roam.openTab(backend, R.id.main_tab_message);
        Roam.view(main, R.id.item_chat_noti_center_layout).performClick();
        return Backend.open(Backend.nextScreen(main), ActivityMessageCenter.class);
    }

    private ActivityRoamMessageList openRoamMessages() {
        // Reaches the list through the centre's roam row, the way a user would, rather than
        // starting it directly.
        ActivityMessageCenter centre = openCentre();
        Roam.clickRow(centre, "动态消息");
        return Backend.open(Backend.nextScreen(centre), ActivityRoamMessageList.class);
    }
}
