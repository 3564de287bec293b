/*
 * Drives the dice game from the host's side. A ToStartZilchEvent from the event bus is handled
 * only while the host fragment is resumed, and it becomes a ZilchSetting written into the shared
 * view model. The setting observer stores that setting and asks the view model to start a game. A
 * start response with status 1 then replaces any old layout with a new ZilchLayout and reports the
 * game open to the listener. initZilch must run first, since it fetches the view model, attaches
 * observers and registers on the bus; destroyZilchObserver detaches both observers.
 */
package com.dallevex.niko.livingroom.game.zilch.service;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.StartZilchRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.game.event.ToStartZilchEvent;
import com.dallevex.niko.livingroom.game.zilch.ZilchModule;
import com.dallevex.niko.livingroom.game.zilch.ui.ZilchLayout;

import huya.com.libcommon.eventbus.EventBusManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZilchAnchor extends ZilchBase implements ZilchModule {


    /**
     * Last setting observed, reused when the start response arrives to configure the layout; null
     * until a setting has been seen.
     */
    private ZilchSetting zilchSetting;

    /**
     * Kept in fields because observeForever binds to no lifecycle, so destroyZilchObserver needs
     * these exact lambdas to detach them.
     */
    private Observer<StartZilchRsp> startZilchRspObserver;
    private Observer<ZilchSetting> zilchSettingObserver;

    public void initZilch(Fragment hostFragment, FrameLayout vZilchContainer, ZilchListner mZilchListner) {
        super.init(hostFragment, vZilchContainer, mZilchListner);
        // Observers are attached before registering on the bus, so a start event already finds a
        // setting observer waiting.
        observeZilchEvent();
        EventBusManager.register(this);
    }

    @Override
    protected void observeZilchEvent() {
        super.observeZilchEvent();
        zilchViewModel.getZilchSettingVM().observeForever(zilchSettingObserver = zilchSetting -> {
            if (zilchSetting != null) {
                ZilchAnchor.this.zilchSetting = zilchSetting;
                zilchViewModel.startZilch(zilchSetting.diceNum, zilchSetting.baseAmount);
            }
        });
        zilchViewModel.getStartZilchVM().observeForever(startZilchRspObserver = startZilchRsp -> {
            // Only status 1 counts as a started game; any other response leaves the current layout
            // as it is.
            if (startZilchRsp == null || startZilchRsp.iStatus != 1)
                return;
            KLog.debug("Zilch: observe StartZilchRsp= " + startZilchRsp);
            // The old layout goes first, and removeZilchLayout also clears view model data when it
            // actually removes one.
            removeZilchLayout();
            lZilchId = startZilchRsp.lZilchId;
            zilchLayout = new ZilchLayout(hostFragment.getActivity(), hostFragment);
            // The host starts a game here, so the round is fixed at 1 rather than read from the
            // response.
            zilchLayout.init(zilchSetting, startZilchRsp.lZilchId, 1);//主动开局时默认第一轮
            // Index 0 places the layout beneath any other children of the container.
            vZilchContainer.addView(zilchLayout, 0);
            if (mZilchListner != null)
                mZilchListner.onGameState(true);
        });
    }

    @Override
    public void destroyZilchObserver() {
        super.destroyZilchObserver();
        if (zilchViewModel != null) {
            if (zilchSettingObserver != null)
                zilchViewModel.getZilchSettingVM().removeObserver(zilchSettingObserver);
            if (startZilchRspObserver != null)
                zilchViewModel.getStartZilchVM().removeObserver(startZilchRspObserver);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toStartZilchEvent(ToStartZilchEvent event) {
        if (event == null)
            return;
        // Events that arrive while the fragment is not resumed are dropped, not queued for later.
        if (hostFragment.isResumed()) {
            LogUtils.d("Zilch: mDiceSum=%d, mDiamondSum=%d", event.mDiceSum, event.mDiamondSum);
            zilchViewModel.getZilchSettingVM().setValue(new ZilchSetting(event.mDiceSum, event.mDiamondSum));

        }
    }

}
