/*
 * Seeds eight women with one photo each and signs a man in at PICK_OR_UPLOAD. The splash screen
 * routes him to the card stack, where the add button on the top card is tapped five times. The
 * fifth pick must move him to QUESTION and open the party question screen. It must also leave
 * exactly five picks, all of them among the seeded women.
 */
package com.valtenix.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.valtenix.R;
import com.valtenix.activity.chose_girl.girlfliview_three.ActivityFliGrilV2;
import com.valtenix.activity.party_question.ActivityPartyQuestion;
import com.valtenix.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.store.User;

/** A man picks five women from the card stack; the onboarding question is next. */
@RunWith(RobolectricTestRunner.class)
public class PickFiveTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void manPicksFiveWomen() {
        List<Integer> women = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            User woman = backend.store().addMember("1370000000" + i, 2, "Girl" + i);
            backend.store().addPhoto(woman.id, new byte[]{1, 2, 3}, "image/jpeg", 600, 800);
            women.add(woman.id);
        }
        User man = backend.signInAt("13900000009", 1, User.PICK_OR_UPLOAD);
        ActivityFliGrilV2 cards = Backend.open(Backend.nextScreen(backend.startApp()), ActivityFliGrilV2.class);
        // The screen shows the 好的 choice on opening; it is clicked once, before any card is
        // touched.
        Backend.clickText(cards, "好的");
        final RecyclerView stack = (RecyclerView) cards.findViewById(R.id.recyclerView);

        // The last child is taken as the top card. The stack can be briefly empty between picks,
        // so the wait runs before every tap.
        for (int pick = 0; pick < 5; pick++) {
            Backend.waitUntil("a card on the stack", () -> stack.getChildCount() > 0);
            stack.getChildAt(stack.getChildCount() - 1).findViewById(R.id.addUser).performClick();
        }

        Intent next = Backend.nextScreen(cards);
        assertEquals(ActivityPartyQuestion.class.getName(), next.getComponent().getClassName());
        assertEquals(User.QUESTION, man.status);
        assertEquals(5, man.picks.size());
        // The picks are checked against the eight seeded ids, so none may come from outside them.
        assertTrue(women.containsAll(man.picks));
    }
}
