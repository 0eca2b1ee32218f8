/*
 * Creates a party from the Find tab. A stored location is seeded first. Then a party type, a time
 * a year ahead, the member count, the money and one option are set through their dialogs and
 * fields. A place is picked on the map screen, whose result is delivered back by hand. Once the
 * location text and next button are ready, creating opens the party chat. The test then checks the
 * stored fields, the diamonds taken and the creator's place in the party's chat group.
 */
package com.valtenix.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valtenix.R;
import com.valtenix.activity.create_party.ActivityCreatePartyInfo;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.map.ActivityPickMapPlace;
import com.valtenix.people.People;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.store.GroupStore;
import server.store.User;

/** A party made on the Find tab, its place picked on the map; the diamonds go, its chat opens. */
@RunWith(RobolectricTestRunner.class)
public class CreatePartyTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void createPartyWithPlaceOnMap() {
        User me = backend.signIn("13800007101", 1, "Wang");
        synchronized (backend.store()) {
            // The balance is set while holding the store's monitor; 2000 is enough for the party's
            // 1500.
            me.diamond = 2000;
        }
        // The location preferences are written before any screen opens, so the create and map
        // screens start from these values; the lat 31.2304 is asserted at the end.
        Backend.context().getSharedPreferences("baidu_location", Context.MODE_PRIVATE).edit()
                .putString("lat", "31.2304").putString("lng", "121.4737").putString("city", "上海市")
                .putString("address", "黄浦区人民大道200号").putString("describe", "人民广场").commit();

        ActivityMainNewWorld main = GroupScreens.openMain(backend);
        GroupScreens.view(GroupScreens.tab(main, 1), R.id.to_create_party).performClick();
        final ActivityCreatePartyInfo create = GroupScreens.next(main, ActivityCreatePartyInfo.class);

        final ViewPager types = create.findViewById(R.id.viewPagerType);
        // Paging waits for all six types, so setCurrentItem(2) lands on a real page; page 2 is
        // stored as typeId 2.
        Backend.waitUntil("the party types", () -> types.getAdapter() != null && types.getAdapter().getCount() == 6);
        types.setCurrentItem(2);
        ((EditText) create.findViewById(R.id.txt_party_name)).setText("周末KTV");
        // The time picker's last month, a year ahead, is taken too.
        create.findViewById(R.id.selectTime).performClick();
        // The first wheel found in the dialog is set to item 12. A label containing "月 "
        // afterwards shows that a month was written.
        People.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelView.class).setCurrentItem(12);
        Backend.clickInDialog("确定");
        assertTrue(((TextView) create.findViewById(R.id.selectTime)).getText().toString().contains("月 "));
        // The time is opened again and confirmed as the picker shows it.
        create.findViewById(R.id.selectTime).performClick();
        Backend.clickInDialog("确定");
        // The member-count and money dialogs are confirmed as shown, which gives the needNum 2 and
        // money 1500 asserted below.
        create.findViewById(R.id.inputUserNumb).performClick();
        Backend.clickInDialog("确定");
        create.findViewById(R.id.txt_create_money).performClick();
        GroupScreens.confirmDialogWith(R.id.input_money, "确定");
        ((CompoundButton) create.findViewById(R.id.locatin_mianfei_jipiao)).setChecked(true);

        create.findViewById(R.id.txt_create_party_location).performClick();
        create.findViewById(R.id.dialog_button_layout).performClick();
        Intent pickIntent = Backend.nextScreen(create);
        final ActivityPickMapPlace pick = Backend.open(pickIntent, ActivityPickMapPlace.class);
        final RecyclerView nearby = pick.findViewById(R.id.rv_nearby_results);
        // The wait needs exactly one nearby result in the adapter and at least one laid-out row,
        // so getChildAt(0) below exists.
        Backend.waitUntil("the nearby place", () -> ((BaseQuickAdapter) nearby.getAdapter()).getData().size() == 1 && nearby.getChildCount() >= 1);
        // A swipe up the list folds the map; touching the folded map unfolds it.
        final View folded = pick.findViewById(R.id.iv_tip_hide);
        ViewGroup list = pick.findViewById(R.id.rl_bottom);
        // The list's interceptor sees a down at y 400 and an up at y 100, a 300-pixel upward
        // swipe, which must show the folded tip.
        list.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        list.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
        Backend.waitUntil("the map folded", () -> folded.getVisibility() == View.VISIBLE);
        // A down on the map view must hide the tip again.
        pick.findViewById(R.id.map_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Backend.waitUntil("the map unfolded", () -> folded.getVisibility() == View.GONE);
        nearby.getChildAt(0).performClick();
        pick.findViewById(R.id.tv_ok).performClick();
        Backend.waitUntil("the picked place", pick::isFinishing);
        // The picker's own result code and intent are delivered back to the create screen by hand.
        shadowOf(create).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        final TextView place = create.findViewById(R.id.txt_create_party_location);
        // Clicking next waits for the picked place name, a live screen and a shown button, which
        // the wait ties to the map picture upload.
        Backend.waitUntil("the map picture uploaded", () -> "人民广场".equals(place.getText().toString())
                && !create.isFinishing() && create.findViewById(R.id.next_party_btn).isShown());

        create.findViewById(R.id.next_party_btn).performClick();
        Intent chat = Backend.nextScreen(create);
        assertEquals(ActivityChatNew.class.getName(), chat.getComponent().getClassName());
        GroupStore.Group party = backend.store().groups().created(GroupStore.PARTY, me.id).get(0);
        assertEquals("周末KTV", party.title);
        assertEquals(2, party.typeId);
        assertEquals(2, party.needNum);
        assertEquals(1500, party.money);
        assertEquals("1", party.ifTicket);
        assertEquals("0", party.ifHotel);
        assertEquals("人民广场", party.address);
        assertEquals(31.2304, party.lat, 1e-6);
        assertTrue(party.locationPicId != 0);
        // 2000 less 1500, the party's money, leaves 500.
        assertEquals(500, me.diamond);
        // The party's chat group id is "m_" followed by the party id, and the creator must be
        // among its members.
        assertTrue(backend.store().im().groupMembers("m_" + party.id).contains(me.id));
        assertTrue(create.isFinishing());
    }
}
