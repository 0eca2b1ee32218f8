/*
 * Three tests exercise the feed's rules through the screens, using the Roam helpers. A like with
 * too few diamonds ends on the recharge screen, and both the balance and the praise count stay
 * untouched. The author deletes her own post from the detail pager, which closes, and both the
 * store and the own feed lose the post. Another user reports a post, and that account's direct
 * delete request is refused by the server, which keeps the post. Store setup always comes before
 * any screen opens.
 */
package com.valtenix.roam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountRechargeDiamond;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.roam.ActivityRoamDetail;
import com.valtenix.activity.roam.ActivityRoamDetailPager;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.pack_http.httpbase.EmptyHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.roam.RoamDeleteFeedUp;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.store.RoamStore;
import server.store.Store;
import server.store.User;

/** The rules of the feed: likes cost diamonds, only the author deletes, others report. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void likeWithTooFewDiamondsLeadsToRecharge() throws Exception {
        Store store = backend.store();
        User me = backend.signIn("13800000463", 1, "Li");
        User mei = store.addMember("13800000464", 2, "Mei");
        synchronized (store) {
            // The balance is kept this low so the like below leads to the recharge prompt instead
            // of being paid.
            me.diamond = 2;
        }
        RoamStore.Post post = Roam.post(store, mei, "rainy day");

        ActivityUserProfile profile = Roam.openFirstCard(backend);
        Roam.row(profile, "rainy day").findViewById(R.id.roam_like_user).performClick();
        View like = Roam.dialog(profile, R.id.et_count);
        ((EditText) like.findViewById(R.id.et_count)).setText("1");
        like.findViewById(R.id.btn_positive).performClick();
        // The recharge button of the dialog shown starts the recharge screen.
        Roam.clickInDialog(profile, profile.getString(R.string.dialog_recharge_diamond));

        Intent next = Backend.nextScreen(profile);
        assertEquals(ActivityAccountRechargeDiamond.class.getName(), next.getComponent().getClassName());
        // An unpaid like changes neither the balance nor the post's praise count.
        assertEquals(2, me.diamond);
        assertEquals(0, post.praiseNum);
    }

    @Test
    public void theAuthorDeletesOwnPost() throws Exception {
        Store store = backend.store();
        User me = backend.signIn("13800000465", 2, "Mei");
        final RoamStore.Post post = Roam.post(store, me, "my garden");

        // Her own post is reached from the Mine tab and opens in ActivityRoamDetailPager, while
        // another's post opens from a profile in ActivityRoamDetail.
        ActivityMainNewWorld main = Roam.openTab(backend, R.id.main_tab_mine);
        Roam.clickRow(main, "my garden");
        final ActivityRoamDetailPager pager = Backend.open(Backend.nextScreen(main), ActivityRoamDetailPager.class);
        pager.findViewById(R.id.iv_toolbar_icon).performClick();
        Roam.clickInDialog(pager, "删除");
        // Deleting takes a second confirmation.
        Roam.clickInDialog(pager, pager.getString(R.string.dialog_ok));

        // The pager closes once the delete has gone through.
        Roam.waitClosed(pager);
        assertNull(store.roam().post(post.id));
        assertNull("the own feed drops it", Roam.find(main.getWindow().getDecorView(), "my garden"));
    }

    @Test
    public void othersReportAPostButCannotDeleteIt() throws Exception {
        Store store = backend.store();
        backend.signIn("13800000466", 1, "Li");
        User mei = store.addMember("13800000467", 2, "Mei");
        // The post is created straight in the store, with empty lists and no image.
        final RoamStore.Post post = store.roam().addPost(mei.id, "hello all", "", "上海市",
                java.util.Collections.<Integer>emptyList(), java.util.Collections.<Integer>emptyList());

        ActivityUserProfile profile = Roam.openFirstCard(backend);
        Roam.clickRow(profile, "hello all");
        ActivityRoamDetail detail = Backend.open(Backend.nextScreen(profile), ActivityRoamDetail.class);
        detail.findViewById(R.id.iv_toolbar_icon).performClick();
        Roam.clickInDialog(detail, "举报");
        View report = Roam.dialog(detail, R.id.et_remark);
        ((EditText) report.findViewById(R.id.et_remark)).setText("spam");
        report.findViewById(R.id.btn_positive).performClick();
        // The report is sent in the background, so the store is polled until it holds one.
        Backend.waitUntil("the report stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store.roam().reports(post.id).size() == 1;
            }
        });
        assertEquals("spam", store.roam().reports(post.id).get(0).reason);
        assertEquals(detail.getString(R.string.roam_report_feed_success), ShadowToast.getTextOfLatestToast());

        // The same account asking the server to delete the post is refused.
        final PackHttpDown[] reply = new PackHttpDown[1];
        // The request goes out as the signed-in account, Li, who did not write the post. The
        // listener keeps the reply in a one-element array because the anonymous class can't assign
        // a local variable.
        new RoamDeleteFeedUp(post.id).start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                reply[0] = down;
            }
        });
        Backend.waitUntil("the delete refused", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply[0] != null;
            }
        });
        // The server's error text comes back, and the post stays in the store as it was.
        assertEquals("只能删除自己的动态", reply[0].errStr);
        assertEquals(post, store.roam().post(post.id));
    }
}
