/*
 * Shows a viewer the game already running in the room. initZilch sets up the base observers and
 * its own, then queries the current game. A query response whose extras say "need", with status 1
 * or 604, rebuilds the layout from the response's dice count, amount and round and fills it with
 * the response's state. Mic requests raised through the view model are passed to the audience
 * listener, and mic success callbacks from the screen are forwarded to the current layout.
 */
package com.dallevex.niko.livingroom.game.zilch.service;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.duowan.Show.QueryZilchRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.game.zilch.ZilchModule;
import com.dallevex.niko.livingroom.game.zilch.ui.ZilchLayout;

public class ZilchAudience extends ZilchBase implements ZilchModule {
    private Observer<QueryZilchRsp> queryZilchRspObserver;
    private Observer<Integer> getOnReqUpMicObserver;
    /**
     * Narrower-typed copy of the listener the base also stores, so onReqUpMic can be called
     * without a cast.
     */
    private ZilchAudienceListner mZilchListner;

    public void initZilch(Fragment hostFragment, FrameLayout vZilchContainer, ZilchAudienceListner mZilchListner) {
        super.init(hostFragment, vZilchContainer, mZilchListner);
        this.mZilchListner = mZilchListner;
        observeZilchEvent();
        // The query runs only after the observers are attached, so its response already has a
        // receiver.
        queryGame();
    }

    private void queryGame() {
        zilchViewModel.queryGame();
    }

    @Override
    protected void observeZilchEvent() {
        super.observeZilchEvent();
        zilchViewModel.getQueryZilchVM().observeForever(queryZilchRspObserver = queryZilchRsp -> {
            if (queryZilchRsp == null)
                return;
            // Calling equalsIgnoreCase on the literal means a null sExtras is skipped rather than
            // throwing.
            if (!"need".equalsIgnoreCase(queryZilchRsp.sExtras))
                return;
            // Both statuses rebuild the layout the same way; any other status is ignored.
            if (queryZilchRsp.iStatus == 1 || queryZilchRsp.iStatus == 604) {
                KLog.info("Zilch NikoLivingRoomFragmentForAudio lZilchId=" + queryZilchRsp.lZilchId);
                removeZilchLayout();
                lZilchId = queryZilchRsp.lZilchId;
                zilchLayout = new ZilchLayout(hostFragment.getActivity(), hostFragment);
                ZilchSetting zilchSetting = new ZilchSetting(queryZilchRsp.iDiceNum, queryZilchRsp.iAmount);
                // Unlike the host side, the round comes from the response, so a viewer who joins
                // mid-game starts at the current round.
                zilchLayout.init(zilchSetting, queryZilchRsp.lZilchId, queryZilchRsp.iRound);
                vZilchContainer.addView(zilchLayout, 0);
                // The layout is filled from the same response right after init, so it shows the
                // game's present state at once.
                zilchLayout.update(queryZilchRsp);

                if (mZilchListner != null)
                    mZilchListner.onGameState(true);
            }
        });

        zilchViewModel.getOnReqUpMicVM().observeForever(getOnReqUpMicObserver = mic -> {
            if (mic == -100)
                return;
            if (mZilchListner != null) {//发消息上麦
                mZilchListner.onReqUpMic(mic);
            }
        });
    }

    @Override
    public void destroyZilchObserver() {
        super.destroyZilchObserver();
        if (zilchViewModel != null) {
            if (queryZilchRspObserver != null)
                zilchViewModel.getQueryZilchVM().removeObserver(queryZilchRspObserver);
            if (getOnReqUpMicObserver != null)
                zilchViewModel.getOnReqUpMicVM().removeObserver(getOnReqUpMicObserver);
        }
    }

    //上麦成功
    public void onUpMicSuccess() {
        // Mic callbacks that arrive while no layout exists are ignored.
        if (zilchLayout != null) {
            zilchLayout.onUpMicSuccess();
        }
    }

    //下麦成功
    public void onDownMicSuccess() {
        if (zilchLayout != null) {
            zilchLayout.onDownMicSuccess();
        }
    }

    /**
     * Adds the mic request to the base callbacks, so one object handles game state, rule clicks
     * and mic requests.
     */
    public interface ZilchAudienceListner extends ZilchListner {
        void onReqUpMic(Integer mic);
    }

}
