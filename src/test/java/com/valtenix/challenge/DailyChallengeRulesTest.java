/*
 * Checks the server's daily-challenge rules, acting only through Api. circle fills the owner, her
 * and him fields, so each test calls it first. today advances the store clock one day (24 ×
 * 3,600,000 ms = 86,400,000 ms), which turns the subject set for tomorrow into today's challenge,
 * and returns that challenge's id. answer stores a video, posts it as the user's answer, and
 * returns the answer record id that auditing names. The tests show that only the owner sets and
 * audits the challenge, and that a member who lets a day pass unanswered is removed.
 */
package com.valtenix.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtenix.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.GroupStore;
import server.store.Media;
import server.store.User;

/** The daily challenge: only the creator sets and judges it, and a day let pass costs the place. */
@RunWith(RobolectricTestRunner.class)
public class DailyChallengeRulesTest {

    @Rule public Backend backend = new Backend();

    private User owner;
    private User her;
    private User him;

    private GroupStore.Group circle() {
        owner = backend.store().addMember("13800000881", 1, "Wang");
        her = backend.store().addMember("13800000882", 2, "Mei");
        him = backend.store().addMember("13800000883", 1, "Zhao");
        GroupStore.Group g = backend.store().groups().create(GroupStore.CIRCLE, owner);
        backend.store().groups().setState(g, her.id, GroupStore.MEMBER);
        backend.store().groups().setState(g, him.id, GroupStore.MEMBER);
        return g;
    }

    private int today(GroupStore.Group g) {
        backend.store().advanceClock(24 * 3600_000L);
        // Her fetch only reads the id; any member could supply it.
        return Api.ok(backend, her, "/home/api/fight/getgroupeverydayfight", "group_id", g.imId())
                .getAsJsonObject("info").get("id").getAsInt();
    }

    private int answer(User u, int daily) {
        backend.store().putObject("wdapp-video", "d" + u.id + ".mp4", "video/mp4", new byte[1024], "");
        // The empty cover key means this answer carries a video with no cover image.
        Media video = backend.store().addMedia(u.id, true, "d" + u.id + ".mp4", "", 720, 1280, 6);
        Api.ok(backend, u, "/home/api/fight/answereverydayfight", "fight_everyday_id", daily, "answer_video", video.id);
        return backend.store().challenges().daily(daily).answerOf(u.id).id;
    }

    @Test
    public void onlyTheCreatorSetsAndJudgesIt() {
        GroupStore.Group g = circle();
        // A non-owner is refused, and the owner is refused a custom title (question_id 0) at the
        // starting level; preset subject 301 is accepted.
        assertEquals("只有群主可以设置", Api.call(backend, her, "/home/api/fight/settomorrowfight",
                "group_id", g.imId(), "question_id", 301, "title", "").get("msg").getAsString());
        assertEquals("等级达到10级才可以自定义题目", Api.call(backend, owner, "/home/api/fight/settomorrowfight",
                "group_id", g.imId(), "question_id", 0, "title", "跑五公里").get("msg").getAsString());
        Api.ok(backend, owner, "/home/api/fight/settomorrowfight", "group_id", g.imId(), "question_id", 301, "title", "");

        int daily = today(g);
        int answer = answer(her, daily);
        // A member who is not the owner cannot audit her answer.
        assertEquals("只有群主可以审核", Api.call(backend, him, "/home/api/fight/auditingeverydayfight",
                "fight_everyday_detail_id", answer, "status", 1).get("msg").getAsString());
        Api.ok(backend, owner, "/home/api/fight/auditingeverydayfight", "fight_everyday_detail_id", answer, "status", 1);
        // Once her answer has passed, a second answer from her is refused as already done.
        assertEquals("每日任务已完成", Api.call(backend, her, "/home/api/fight/answereverydayfight",
                "fight_everyday_id", daily, "answer_video", 1).get("msg").getAsString());
    }

    @Test
    public void aMemberWhoLetsTheDayPassIsRemoved() {
        GroupStore.Group g = circle();
        Api.ok(backend, owner, "/home/api/fight/settomorrowfight", "group_id", g.imId(), "question_id", 302, "title", "");
        answer(her, today(g));

        // A second day passes: she answered the first one, he never did.
        backend.store().advanceClock(24 * 3600_000L);
        // After the owner's fetch, the store shows her still a member and him in the REMOVED
        // state.
        Api.ok(backend, owner, "/home/api/fight/geteverydayfight", "group_id", g.imId());
        assertTrue(g.isMember(her.id));
        assertFalse(g.isMember(him.id));
        assertEquals(GroupStore.REMOVED, g.state(him.id));
    }
}
