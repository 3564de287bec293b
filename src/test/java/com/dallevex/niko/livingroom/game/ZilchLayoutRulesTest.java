/*
 * Builds a ZilchLayout inside a FragmentActivity as the anchor (user 77, broadcast flag on),
 * hosted by a committed Fragment, and feeds it QueryZilchRsp answers through update. The state
 * helper makes answers for a game id at a given timestamp and round, with a chosen number of
 * players and optionally user 77 among them. The tests expect an answer with an older lTs or
 * another lZilchId to leave the display as it was, nine players to mark the game full, and the
 * roll to be enabled from round 2 on only when user 77 is listed.
 */
package com.dallevex.niko.livingroom.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.game.zilch.service.ZilchSetting;
import com.dallevex.niko.livingroom.game.zilch.ui.ZilchLayout;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.duowan.Show.QueryZilchRsp;
import com.duowan.Show.ZilchPlayer;

import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.udb.UserMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** How the zilch panel follows the game's state as the server answers it (ZilchLayout.update). */
@RunWith(RobolectricTestRunner.class)
public class ZilchLayoutRulesTest {
    /**
     * Placed first in the player list when state is called with withMe true.
     */
    private static final long ME = 77;
    private ZilchLayout mPanel;

    @Before
    public void openPanel() {
        UserMgr.getInstance().clearLoginInfo();
        UserInfoBean me = new UserInfoBean();
        me.udbUserId = ME;
        me.userId = ME;
        UserMgr.getInstance().saveUserInfo(me);
        // the anchor's panel: its roll needs no seat
        LivingRoomManager.getInstance().setIsBroadcast(true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The container needs an id so the fragment transaction can add host into it; commitNow
        // attaches host at once, before ZilchLayout is built with it.
        container.setId(View.generateViewId());
        activity.setContentView(container);
        Fragment host = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), host).commitNow();
        mPanel = new ZilchLayout(activity, host);
        mPanel.init(new ZilchSetting(3, 10), 42, 1);
        container.addView(mPanel);
    }

    @After
    public void idle() {
        // LivingRoomManager is a singleton, so the broadcast flag set in openPanel is reset for
        // the tests that follow.
        LivingRoomManager.getInstance().setIsBroadcast(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every answer has status 1, stake 10 and a pool of 10 per player, so 2 players give pool 20,
     * shown as x20. Player ids are 1000 + i, except index 0 is user 77 when withMe is set.
     */
    private static QueryZilchRsp state(long zilchId, long ts, int round, int players, boolean withMe) {
        QueryZilchRsp rsp = new QueryZilchRsp();
        rsp.iStatus = 1;
        rsp.lZilchId = zilchId;
        rsp.lTs = ts;
        rsp.iRound = round;
        rsp.iAmount = 10;
        rsp.iPool = 10 * players;
        rsp.sResult = "";
        rsp.vZilchPlayerList = new ArrayList<>();
        for (int i = 0; i < players; i++) {
            ZilchPlayer p = new ZilchPlayer();
            p.lUserId = withMe && i == 0 ? ME : 1000 + i;
            rsp.vZilchPlayerList.add(p);
        }
        return rsp;
    }

    private String text(int id) {
        return ((TextView) mPanel.findViewById(id)).getText().toString();
    }

    @Test
    public void aLateAnswerOrAnotherGamesAnswerChangesNothing() {
        // Round 2 at timestamp 5 with two players sets the baseline: Round2 and x20.
        mPanel.update(state(42, 5, 2, 2, true));
        assertEquals("Round2", text(R.id.tvRound));
        assertEquals("x20", text(R.id.tvPrizePool));
        // Timestamp 4 is older than 5 and game 43 is not 42; neither answer may change the round
        // or pool, though both carry round 3 and three players.
        mPanel.update(state(42, 4, 3, 3, true));
        mPanel.update(state(43, 6, 3, 3, true));
        assertEquals("Round2", text(R.id.tvRound));
        assertEquals("x20", text(R.id.tvPrizePool));
        // from the second round on, the rounds before can be looked at
        assertEquals(View.VISIBLE, mPanel.findViewById(R.id.tvHistory).getVisibility());
    }

    @Test
    public void nineAreAFullGameAndLaterRoundsAreForItsPlayersOnly() {
        // Nine players without me: the full label shows and the roll is off.
        mPanel.update(state(42, 1, 1, 9, false));
        assertEquals(View.VISIBLE, mPanel.findViewById(R.id.tvFull).getVisibility());
        assertFalse(mPanel.findViewById(R.id.vRoll).isEnabled());
        // Round 2 without me: the full label is gone, yet the roll stays off because user 77 is
        // not among the players.
        mPanel.update(state(42, 2, 2, 2, false));
        assertEquals(View.GONE, mPanel.findViewById(R.id.tvFull).getVisibility());
        assertFalse(mPanel.findViewById(R.id.vRoll).isEnabled());
        // Round 3 with me listed first enables the roll, labelled with the stake 10.
        mPanel.update(state(42, 3, 3, 2, true));
        assertTrue(mPanel.findViewById(R.id.vRoll).isEnabled());
        assertEquals("Roll (10)", text(R.id.vRoll));
    }
}
