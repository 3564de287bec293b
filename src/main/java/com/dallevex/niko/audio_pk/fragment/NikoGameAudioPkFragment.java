/*
 * Shows the PK entry icon in the game panel and opens the PK setting dialog when it is tapped. The
 * icon's look comes from combining the PK status stream with the game-starting stream: it shows as
 * enabled only when no game is starting and the status is PK_NONE or PK_END. A tap repeats the
 * same test on the current values and shows a toast instead of the dialog when the test fails.
 * After the dialog is shown through the parent fragment's manager, a DismissZilchRuleEvent is
 * posted and the click is tracked.
 */
package com.dallevex.niko.audio_pk.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.audio_pk.manager.AudioPkMgr;
import com.dallevex.niko.audio_pk.manager.PKStatus;
import com.dallevex.niko.audio_pk.widget.NikoAudioPkSettingDialog;
import com.dallevex.niko.livingroom.game.event.DismissZilchRuleEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class NikoGameAudioPkFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.iv_game_audio_pk_icon)
    ImageView mIvIcon;

    /**
     * Attaches an empty arguments bundle.
     */
    public static NikoGameAudioPkFragment newInstance() {
        Bundle args = new Bundle();
        NikoGameAudioPkFragment fragment = new NikoGameAudioPkFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_layout_game_audio_pk;
    }

    @Override
    protected void initViewsAndEvents() {
        // combineLatest emits only after both streams have emitted once, then on every change of
        // either, so until then the icon keeps its layout image.
        addDisposable(Observable.combineLatest(AudioPkMgr.getInstance().getPKStatusSubject(),
                LivingRoomManager.getInstance().getIsGameZilchStarting(),
                (pkStatus, isGameZilchStarting) -> {
                    // A game that is starting wins over any PK status.
                    if (isGameZilchStarting) {
                        return false;
                    }
                    if (pkStatus == PKStatus.PK_NONE || pkStatus == PKStatus.PK_END) {
                        return true;
                    }
                    return false;
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        canPK -> mIvIcon.setImageResource(canPK ? R.drawable.niko_cross_room_pk_icon : R.drawable.niko_gam_audio_pk_disable),
                        throwable -> KLog.error(throwable.getMessage())
                )
        );
    }

    @OnClick({R.id.iv_game_audio_pk_icon})
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_game_audio_pk_icon) {
            // True means a toast already explained why the PK can't be opened now.
            if (showToast()) {
                return;
            }

            NikoAudioPkSettingDialog dialog = new NikoAudioPkSettingDialog();
            Fragment parentFragment = getParentFragment();
            // Without a parent fragment the tap ends here, before the dialog, the event and the
            // tracking.
            if (parentFragment == null) {
                return;
            }
            dialog.show(parentFragment.getFragmentManager(), NikoAudioPkSettingDialog.class.getSimpleName());
            EventBusManager.post(new DismissZilchRuleEvent());
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_USR_CLICK_PK_ENTRANCE_CHAT_ROOM, "result", "success");
        }
    }

    /**
     * Applies the icon stream's test to current values: a starting game shows one toast, and a PK
     * status other than PK_NONE or PK_END shows another. Returns true exactly when a toast was
     * shown.
     */
    private boolean showToast() {
        if (LivingRoomManager.getInstance().getIsGameZilchStarting().getPropertiesValue()) {
            ToastUtil.show(R.string.niko_audio_game_tips_zilching, Toast.LENGTH_SHORT);
            return true;
        }
        PKStatus propertiesValue = AudioPkMgr.getInstance().getPKStatusSubject().getPropertiesValue();
        if (propertiesValue == PKStatus.PK_NONE
                || propertiesValue == PKStatus.PK_END) {
            return false;
        }
        ToastUtil.show(R.string.niko_audio_game_tips_pking2, Toast.LENGTH_SHORT);
        return true;
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

}
