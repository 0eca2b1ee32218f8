/*
 * Walks the invite flow across three screens and a second phone. The user's own code must appear
 * on the invite screen. The third tab then buys a code, costing 1000 of 5000 diamonds. A newcomer
 * redeems that code by a direct POST and gets its 1000 diamonds. The history's second tab must
 * then list her, and "my inviter" must show the inviter set on the store's user. Each screen is
 * opened by tapping its toolbar text and taking the next started intent.
 */
package com.valtenix.wallet;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.invitation.ActivityInviteCode;
import com.valtenix.activity.invitation.ActivityInviteHistory;
import com.valtenix.activity.invitation.ActivityMyInviter;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.InviteCode;
import server.store.User;

/**
 * Mine ▸ invite shows the own code; the pre-recharge tab buys a code for diamonds, which a
 * newcomer enters; the history lists her and "my inviter" shows who invited the user.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteCodesTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void buysACodeAndSeesWhoCameWithIt() {
        final User man = backend.signIn("13800000055", 1, "Qian");
        man.diamond = 5000;
        User inviter = backend.store().addMember("13800000155", 2, "Zhou");
        // Linking the inviter on the store is what gives the "my inviter" screen someone to show
        // at the end.
        man.invitorId = inviter.id;
        ActivityMainNewWorld main = Screens.openMine(backend);
        Screens.view(main, R.id.btn_invite).performClick();
        ActivityInviteCode invite = Backend.open(Backend.nextScreen(main), ActivityInviteCode.class);

        final TextView ownCode = Screens.view(invite, R.id.tv_code);
        Backend.waitUntil("the own code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The length check keeps the wait from passing while both the code and the view
                // are still empty.
                return man.inviteCode.length() > 0 && man.inviteCode.equals(ownCode.getText().toString());
            }
        });

        ((ViewPager) invite.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Share on the pre-recharge tab opens the "pick_money" dialog; OK buys with its preset
        // choice.
        Screens.view(invite, R.id.btn_share).performClick();
        Screens.clickInDialog(invite, "pick_money", R.id.btn_ok);
        Backend.waitUntil("a bought code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.store().wallet().unusedCodes(man.id).size() == 1;
            }
        });
        InviteCode bought = backend.store().wallet().unusedCodes(man.id).get(0);
        assertEquals(2, bought.type);
        assertEquals(1000, bought.money);
        // 5000 minus the code's 1000 leaves 4000.
        assertEquals(4000, man.diamond);

        User newcomer = backend.store().addMember("13800000255", 2, "Wu");
        // The newcomer is put in the invitation state before she enters a code.
        newcomer.status = User.INVITATION;
        // Sent with the newcomer's own token; reply code 0 is success, and her diamonds equal the
        // code's money.
        assertEquals(0, Screens.post(backend, newcomer, "home/api/invite/setinvitecode", "{\"code\":\"" + bought.code + "\"}"));
        assertEquals(1000, newcomer.diamond);

        Screens.view(invite, R.id.tv_toolbar_text).performClick();
        final ActivityInviteHistory history = Backend.open(Backend.nextScreen(invite), ActivityInviteHistory.class);
        ((ViewPager) history.findViewById(R.id.view_pager)).setCurrentItem(1);
        Backend.waitUntil("the newcomer among those not joined yet", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Tab 1 of the history lists those who have not joined yet.
                return Screens.shows(history, "Wu");
            }
        });

        Screens.view(history, R.id.tv_toolbar_text).performClick();
        ActivityMyInviter myInviter = Backend.open(Backend.nextScreen(history), ActivityMyInviter.class);
        final TextView name = Screens.view(myInviter, R.id.tv_nickname);
        Backend.waitUntil("the inviter", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Zhou".equals(name.getText().toString());
            }
        });
    }
}
