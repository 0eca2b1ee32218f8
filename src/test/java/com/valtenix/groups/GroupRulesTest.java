/*
 * These tests check the group rules end to end. Each test sets up accounts and groups straight in
 * the backend's store. It then either calls the server as another phone would, through post, or
 * drives the app's screens under Robolectric. Every check looks at both the JSON reply and the
 * store's state. Level changes are made inside synchronized(backend.store()), the same lock
 * GroupScreens.club takes when it creates groups.
 */
package com.valtenix.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtenix.R;
import com.valtenix.activity.circle_detail.ActivityCircleDetail;
import com.valtenix.activity.find_sub_list_circle.ActivityCircleSortListNew;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.wd_detail.ActivityWDDetail;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.store.GroupStore;
import server.store.User;

/** The circle and roof rules: level tiers, the owner's switches, invitations, who may do what. */
@RunWith(RobolectricTestRunner.class)
public class GroupRulesTest {

    /**
     * JUnit builds a fresh test instance for each test method, so every test gets its own Backend
     * rule, with its own store and server.
     */
    @Rule public Backend backend = new Backend();

    /**
     * Circles one may create follow the level tiers (2-18..2-20): the circle list counts the own
     * circles of the user object and stops at the tier, and the server refuses past it.
     */
    @Test
    public void circlesStopAtTheLevelTier() {
        // signIn makes the account the app itself runs as; accounts made with addMember act only
        // through post.
        User me = backend.signIn("13800008101", 1, "Wang");
        synchronized (backend.store()) {
            // At level 1 the server allows exactly one circle: the first add replies code 0, and
            // the second replies -1 with the tier message.
            me.level = 1;
        }
        assertEquals(0, post(me, "/home/api/community/add", circle("读书会")).optInt("code"));
        JSONObject refused = post(me, "/home/api/community/add", circle("第二个圈子"));
        assertEquals(-1, refused.optInt("code"));
        assertEquals("你当前的等级最多可创建1个圈子", refused.optString("msg"));
        // The newcomer gets no level set, and even a one-letter title is refused with the VIP1
        // message rather than the tier message.
        User newcomer = backend.store().addMember("13800008102", 1, "Li");
        assertEquals("VIP1及以上才能创建圈子", post(newcomer, "/home/api/community/add", circle("x")).optString("msg"));

        // From the app, the circle list's create button answers with its own level-10 toast. The
        // count below shows that the server still holds just the one circle made by post.
        ActivityMainNewWorld main = GroupScreens.openMain(backend);
        GroupScreens.view(GroupScreens.tab(main, 1), R.id.rl_more2).performClick();
        ActivityCircleSortListNew list = GroupScreens.next(main, ActivityCircleSortListNew.class);
        list.findViewById(R.id.circie_create).performClick();
        // waitUntil polls, so the check holds once the latest toast carries that text, however
        // long the app takes to show it.
        Backend.waitUntil("the level message", () -> "等级达到10才能创建圈子".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.store().groups().created(GroupStore.CIRCLE, me.id).size());
    }

    /** Roofs follow tiers 2-21/2-22: below VIP5 none, from VIP5 one. */
    @Test
    public void roofsStopAtTheLevelTier() {
        // No sign-in is needed here, because this test only talks to the server.
        User me = backend.store().addMember("13800008111", 1, "Wang");
        synchronized (backend.store()) {
            // Level 4 is one below the roof tier, so the add is refused with the VIP5 message.
            me.level = 4;
        }
        // The circle() body doubles as a roof body, since both add calls take the same fields.
        assertEquals("VIP5及以上才能创建屋顶", post(me, "/home/api/housetop/add", circle("屋顶")).optString("msg"));
        synchronized (backend.store()) {
            // At level 5 the first roof succeeds and a second gets -1, so the tier allows exactly
            // one roof.
            me.level = 5;
        }
        assertEquals(0, post(me, "/home/api/housetop/add", circle("屋顶")).optInt("code"));
        assertEquals(-1, post(me, "/home/api/housetop/add", circle("第二个屋顶")).optInt("code"));
    }

    /** The invitation card's detail page of a circle lets him accept; he joins and its chat opens. */
    @Test
    public void circleInvitationAcceptedFromItsCard() {
        User me = backend.signIn("13800008121", 1, "Wang");
        User her = backend.store().addMember("13800008122", 2, "Mei");
        GroupStore.Group circle = GroupScreens.club(backend, GroupStore.CIRCLE, her, "美食圈");
        // She invites him through the server before the app opens, so the detail page finds an
        // invitation waiting for him.
        post(her, "/home/api/community/invite", "{\"community_id\":\"" + circle.id + "\",\"invitee\":[{\"customer_id\":\"" + me.id + "\"}]}");

        ActivityMainNewWorld main = GroupScreens.openMain(backend);
        // The true flag is what opens the page in its invitation form, which offers to_join_sure.
        ActivityCircleDetail.startToDetail(main, String.valueOf(circle.id), true);
        ActivityCircleDetail detail = GroupScreens.next(main, ActivityCircleDetail.class);
        GroupScreens.view(detail, R.id.to_join_sure).performClick();
        // nextScreen reads the intent the detail page started: accepting leads straight to the
        // chat screen.
        assertEquals(ActivityChatNew.class.getName(), Backend.nextScreen(detail).getComponent().getClassName());
        // Joining must show in two places: the group's member state and the chat relay's member
        // list for the circle's imId.
        assertEquals(GroupStore.MEMBER, circle.state(me.id));
        assertTrue(backend.store().im().groupMembers(circle.imId()).contains(me.id));
    }

    /** Declining a roof invitation from its card's detail page leaves him out and closes the page. */
    @Test
    public void roofInvitationDeclinedFromItsCard() {
        User me = backend.signIn("13800008131", 2, "Mei");
        User him = backend.store().addMember("13800008132", 1, "Wang");
        // Here the roles are swapped: he owns the roof and the signed-in phone is hers.
        GroupStore.Group roof = GroupScreens.club(backend, GroupStore.ROOF, him, "周末屋顶");
        post(him, "/home/api/housetop/invite", "{\"housetop_id\":\"" + roof.id + "\",\"invitee\":[{\"customer_id\":\"" + me.id + "\"}]}");

        ActivityMainNewWorld main = GroupScreens.openMain(backend);
        ActivityWDDetail.startToDetail(main, String.valueOf(roof.id), true);
        ActivityWDDetail detail = GroupScreens.next(main, ActivityWDDetail.class);
        GroupScreens.view(detail, R.id.to_join_no).performClick();
        // The page finishes only after the decline is handled, so the test polls isFinishing
        // instead of checking it at once.
        Backend.waitUntil("the page closed", detail::isFinishing);
        // Declining clears the inviter to 0, so a later join with status 1 is refused and the
        // state stays NONE.
        assertEquals(0, roof.person(me.id).invitedBy);
        assertEquals(-1, post(me, "/home/api/housetop/join", "{\"housetop_id\":\"" + roof.id + "\",\"status\":1}").optInt("code"));
        assertEquals(GroupStore.NONE, roof.state(me.id));
    }

    /**
     * Only members invite, only the owner hides the member list (from VIP 15), reviews, removes and
     * sets the white list, the owner cannot leave; the roof's invite list leaves its members out.
     */
    @Test
    public void whoMayDoWhat() {
        User owner = backend.store().addMember("13800008141", 1, "Wang");
        User member = backend.store().addMember("13800008142", 2, "Mei");
        User outsider = backend.store().addMember("13800008143", 2, "Lan");
        GroupStore.Group circle = GroupScreens.club(backend, GroupStore.CIRCLE, owner, "美食圈");
        // setState makes her a member directly, skipping the invite and review steps.
        backend.store().groups().setState(circle, member.id, GroupStore.MEMBER);
        // c is the shared JSON fragment naming the circle; the id is sent as a quoted string.
        String c = "\"community_id\":\"" + circle.id + "\"";

        // A non-member inviting someone is refused.
        assertEquals(-1, post(outsider, "/home/api/community/invite", "{" + c + ",\"invitee\":[{\"customer_id\":\"" + member.id + "\"}]}").optInt("code"));
        // The owner cannot leave, and a member cannot remove the owner.
        assertEquals(-1, post(owner, "/home/api/community/leave", "{" + c + "}").optInt("code"));
        assertEquals(-1, post(member, "/home/api/community/kickout", "{" + c + ",\"invitee\":[{\"customer_id\":\"" + owner.id + "\"}]}").optInt("code"));
        // Only the owner may set the white list, and only with members: the owner's call naming
        // the outsider is refused, while the one naming the member succeeds.
        assertEquals(-1, post(member, "/home/api/community/setwhite", "{" + c + ",\"white\":[{\"customer_id\":" + member.id + "}]}").optInt("code"));
        assertEquals(-1, post(owner, "/home/api/community/setwhite", "{" + c + ",\"white\":[{\"customer_id\":" + outsider.id + "}]}").optInt("code"));
        assertEquals(0, post(owner, "/home/api/community/setwhite", "{" + c + ",\"white\":[{\"customer_id\":" + member.id + "}]}").optInt("code"));
        // The cast unboxes the stored entry, so the numeric assertEquals overload is chosen.
        assertEquals(member.id, (int) circle.white.get(0));
        // if_allow_member "0" hides the member list. The owner is refused at the level addMember
        // gives, then accepted once raised to 15, and the stored field becomes the string "0".
        assertEquals("本功能仅对VIP15以上用户开放",
                post(owner, "/home/api/community/edit", "{\"id\":\"" + circle.id + "\",\"if_allow_member\":\"0\"}").optString("msg"));
        synchronized (backend.store()) {
            owner.level = 15;
        }
        assertEquals(0, post(owner, "/home/api/community/edit", "{\"id\":\"" + circle.id + "\",\"if_allow_member\":\"0\"}").optInt("code"));
        assertEquals("0", circle.ifAllowMember);

        // Both are friends of the owner, but the member is already in the roof, so only the
        // outsider is left to invite.
        backend.store().friends().befriend(owner, member);
        backend.store().friends().befriend(owner, outsider);
        GroupStore.Group roof = GroupScreens.club(backend, GroupStore.ROOF, owner, "周末屋顶");
        backend.store().groups().setState(roof, member.id, GroupStore.MEMBER);
        // invitelist takes the roof's imId as group_id, not roof.id. Page 1 with a limit of 100
        // returns every candidate.
        JSONArray invitable = post(owner, "/home/api/friend/invitelist", "{\"group_id\":\"" + roof.imId() + "\",\"page\":1,\"limit\":100}")
                .optJSONObject("data").optJSONArray("list");
        assertEquals(1, invitable.length());
        assertEquals(String.valueOf(outsider.id), invitable.optJSONObject(0).optString("friend_id"));
    }

    /**
     * The title is pasted into the JSON unescaped, so it must hold no quote or backslash.
     */
    private static String circle(String title) {
        return "{\"title\":\"" + title + "\",\"remark\":\"\",\"redbag_time\":\"20:00\",\"redbag_money\":\"100\",\"fight_time\":\"12:00\",\"fight_money\":\"50\"}";
    }

    /**
     * GroupScreens.post sends the body with the user's token and turns any failure into an
     * AssertionError, so a broken call fails the test.
     */
    private JSONObject post(User user, String path, String json) {
        return GroupScreens.post(backend, user, path, json);
    }
}
