/*
 * Holds the state and observers that both roles share: the host fragment, the container, the
 * fragment-scoped view model, the current layout and its game id. Observers added in
 * observeZilchEvent close the game on a successful close response, log API errors, pass rule
 * clicks on, and show the round-result and final-result dialogs, but only for the id of the game
 * on screen. Subclasses call init, then observeZilchEvent, and later destroyZilchObserver, which
 * they extend to detach their own observers and which also unregisters from the event bus.
 */
package com.dallevex.niko.livingroom.game.zilch.service;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.duowan.Show.CloseZilchRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.game.zilch.ZilchModule;
import com.dallevex.niko.livingroom.game.zilch.ui.ResultDialog;
import com.dallevex.niko.livingroom.game.zilch.ui.RoundResultDialog;
import com.dallevex.niko.livingroom.game.zilch.ui.ZilchLayout;

import huya.com.libcommon.eventbus.EventBusManager;

public class ZilchBase implements ZilchModule {

    protected Fragment hostFragment;
    protected FrameLayout vZilchContainer;
    protected ZilchViewModel zilchViewModel;

    protected ZilchLayout zilchLayout;     //游戏界面
    /**
     * -1 means no game is shown; history and end results whose id differs from this value are
     * dropped.
     */
    protected long lZilchId = -1;
    protected ZilchListner mZilchListner;

    protected Observer<ZilchArgs> historyObserver;
    protected Observer<ZilchArgs> endObserver;
    protected Observer<Long> ruleObserver;
    protected Observer<ApiError> apiErrorObserver;
    private Observer<CloseZilchRsp> closeZilchRspObserver;

    protected void init(Fragment hostFragment, FrameLayout vZilchContainer, ZilchListner mZilchListner) {
        this.hostFragment = hostFragment;
        this.vZilchContainer = vZilchContainer;
        // Scoped to the host fragment, so repeated lookups from the same fragment return the same
        // view model instance.
        zilchViewModel = ViewModelProviders.of(hostFragment).get(ZilchViewModel.class);
        zilchViewModel.init();
        this.mZilchListner = mZilchListner;
    }

    protected void observeZilchEvent() {
        // observeForever is bound to no lifecycle, so each observer is kept in a field for removal
        // in destroyZilchObserver.
        zilchViewModel.getCloseZilchVM().observeForever(closeZilchRspObserver = closeZilchRsp -> {
            if (closeZilchRsp == null || closeZilchRsp.iStatus != 1)
                return;

            removeZilchLayout();//关闭游戏
            if (mZilchListner != null)
                mZilchListner.onGameState(false);
            // Reset after removal, so late history or end results for the closed game no longer
            // match and are dropped.
            lZilchId = -1;
        });

        zilchViewModel.getApiErrorVM().observeForever(apiErrorObserver = e -> {
            if (e == null)
                return;
            KLog.error("ZilchViewModel ApiError error=" + e);
            e.apiCode.ordinal();
        });

        zilchViewModel.getOnClickRuleVM().observeForever(ruleObserver = aLong -> {
            if (aLong == -100)
                return;
            if (mZilchListner != null) {//规则点击了
                mZilchListner.showZilchRule();
            }
        });

        zilchViewModel.getShowHistoryDialogVM().observeForever(historyObserver = args -> {
            if (args == null)
                return;
            // For example, with lZilchId 42 a result for game 41 is ignored.
            if (args.zilchId != lZilchId)
                return;
            // isAdded guards the dialog, since a fragment that is not added has no fragment
            // manager to show it with.
            if (hostFragment != null && hostFragment.isAdded()) {
                Bundle data = new Bundle();
                data.putSerializable("dialog_data", args);
                RoundResultDialog dialog = RoundResultDialog.newInstance(data);
                // The current layout receives the dialog's play-again callback.
                dialog.setOnAgainListener(zilchLayout);
                dialog.show(hostFragment.getFragmentManager(), RoundResultDialog.class.getName());
            }
        });

        zilchViewModel.getEndVM().observeForever(endObserver = args -> {
            if (args == null)
                return;
            if (args.zilchId != lZilchId)
                return;
            if (hostFragment != null && hostFragment.isAdded()) {
                Bundle data = new Bundle();
                data.putSerializable("dialog_data", args);
                ResultDialog dialog = ResultDialog.newInstance(data);
                dialog.show(hostFragment.getFragmentManager(), RoundResultDialog.class.getName());
            }
        });
    }

    /**
     * remove zilch layout from the container and reset view model data
     */
    protected void removeZilchLayout() {
        // The parent check makes repeated calls harmless: once removed, the layout no longer has
        // this parent, so the view model is not reset a second time.
        if (vZilchContainer != null && zilchLayout != null && zilchLayout.getParent() == vZilchContainer) {
            vZilchContainer.removeView(zilchLayout);
            zilchViewModel.setNull();
        }
    }


    public void destroyZilchObserver() {
        if (zilchViewModel != null) {
            if (closeZilchRspObserver != null)
                zilchViewModel.getCloseZilchVM().removeObserver(closeZilchRspObserver);
            if (apiErrorObserver != null)
                zilchViewModel.getApiErrorVM().removeObserver(apiErrorObserver);
            if (ruleObserver != null)
                zilchViewModel.getOnClickRuleVM().removeObserver(ruleObserver);
            if (historyObserver != null)
                zilchViewModel.getShowHistoryDialogVM().removeObserver(historyObserver);
            if (endObserver != null)
                zilchViewModel.getEndVM().removeObserver(endObserver);
        }
        // Unregisters this object from the event bus that the host subclass registers with in its
        // initZilch.
        EventBusManager.unregister(this);
    }


    public boolean isZilching() {
        if (zilchLayout != null) {
            // Only game status 2 counts as in progress; with no layout the answer is false.
            return zilchLayout.getGameStatus() == 2;
        }
        return false;
    }

    /**
     * Callbacks to the embedding screen: onGameState(true) after a layout is added, and false
     * after a close response removes it.
     */
    public interface ZilchListner {

        void onGameState(boolean isOpenGame);

        void showZilchRule();
    }


}
