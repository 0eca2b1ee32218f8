/*
 * Checks that text, a sticker and a picture sent from a private chat between two friends each
 * reach the other member at the relay. Each part enters content through the UI (the input bar, the
 * emoticon panel, the photo plugin with a faked picker result) and then polls the relay through
 * last, which finds the newest message of a given object name held for the receiver.
 */
package com.valtenix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.valtenix.R;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import io.rong.imkit.RongExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.ImMessage;
import server.store.User;

/** Two friends write to each other: text, a sticker and a picture reach the other side. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void textStickerAndPictureReachTheOtherPerson() throws Exception {
        User me = backend.signIn("13800000041", 1, "Li");
        final User her = backend.store().addMember("13800000042", 2, "Mei");
        // Befriending first matters: without it the chat hides the input bar, as the non-friend
        // case in ChatRulesTest shows.
        backend.store().friends().befriend(me, her);
        Chat.text(backend, her, me, "在吗");
        final ActivityChatNew chat = Chat.openConversation(Chat.messagesTab(backend), "在吗");
        Backend.waitUntil("the chat with her", () -> Chat.shows(chat, "Mei") && Chat.shows(chat, "在吗"));

        // text
        final RongExtension bar = chat.findViewById(R.id.rc_extension);
        Backend.waitUntil("the input bar for a friend", bar::isShown);
        bar.getInputEditText().setText("你好呀");
        Chat.tap(bar, "发送");
        Backend.waitUntil("the text at her side", () -> last(her, "RC:TxtMsg") != null);
        assertEquals("你好呀", last(her, "RC:TxtMsg").content.getAsJsonObject().get("content").getAsString());

        // sticker: the text-emoticon tab, first sticker
        chat.findViewById(R.id.rc_emoticon_toggle).performClick();
        // The panel is reached by child positions inside the extension bar, so a change to the
        // bar's layout breaks this path.
        ViewGroup panel = (ViewGroup) ((ViewGroup) bar.getChildAt(1)).getChildAt(0);
        ((ViewGroup) panel.getChildAt(1)).getChildAt(1).performClick();
        final RecyclerView stickers = panel.findViewById(R.id.recyclerEmoticon);
        Backend.waitUntil("the stickers", () -> stickers.getChildCount() > 0);
        stickers.getChildAt(0).findViewById(R.id.imageView).performClick();
        Backend.waitUntil("the sticker at her side", () -> last(her, "WD:EmoticonMsg") != null);
        // The first sticker of that tab is expected to arrive with imageName "1".
        assertEquals("1", last(her, "WD:EmoticonMsg").content.getAsJsonObject().get("imageName").getAsString());

        // picture: the photo plugin opens the picker, which hands back the picked file
        Chat.plugins(chat).performClick();
        Chat.tap(chat, "照片");
        // Robolectric records the picker launch instead of starting it; handing back RESULT_OK
        // with a key_images list plays the user's choice of one photo.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("key_images", picked()));
        Backend.waitUntil("the picture at her side", () -> last(her, "RC:ImgMsg") != null);
        String url = last(her, "RC:ImgMsg").content.getAsJsonObject().get("imageUri").getAsString();
        // The picture travels as a URL on the local server, and the last path segment of that URL
        // names the stored object, which must hold bytes.
        assertTrue(url, url.startsWith("http://localhost:"));
        assertTrue(backend.store().object(url.substring(url.lastIndexOf('/') + 1)).data.length > 0);
    }

    /** The newest message of that kind the relay holds for her. */
    private ImMessage last(User her, String objectName) {
        // Keeps overwriting found, so the result is the last match in the order after(0, ...)
        // yields them, or null when nothing matches.
        ImMessage found = null;
        for (ImMessage m : backend.store().im().after(0, her.id)) {
            if (objectName.equals(m.objectName)) {
                found = m;
            }
        }
        return found;
    }

    /** A photo file as the picker returns it. */
    private static ArrayList<ImageBean> picked() throws Exception {
        // Writes a real 40x30 JPEG at quality 90 into the cache directory so the send has bytes to
        // upload; the bean's width, height and mime match that file.
        File file = new File(Backend.context().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageBean bean = new ImageBean();
        bean.setPath(file.getAbsolutePath());
        bean.setMime("image/jpeg");
        bean.setWidth(40);
        bean.setHeight(30);
        ArrayList<ImageBean> list = new ArrayList<>();
        list.add(bean);
        return list;
    }
}
