/*
 * Drives the free-style PK panel: cancel and start controls, red and blue team buttons, and a
 * full-mic notice, all backed by the presenter created here. Every click first passes a fast-click
 * guard. Team taps then pass a 5-second cooldown and a login check, and a tap on the team the user
 * is already on asks in a confirm dialog before leaving. joinTeam sends leaves, the anchor and
 * users already on mic straight to the presenter, while anyone else must first grant RECORD_AUDIO
 * and then goes up on mic and joins. The view methods at the end redraw the same team buttons, so
 * a count update and a joined-state update overwrite each other's text.
 */
package com.dallevex.niko.audio_pk.fragment;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.audio_pk.presenter.NikoAudioPkFreeStylePresenter;
import com.dallevex.niko.audio_pk.view.INikoAudioPkFreeStyleView;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.widget.NikoNormalDialog;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.audio_room.AudienceAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.AudioRoomEventHelper;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.permission.PermissionValue;
import huya.com.libcommon.permission.RxPermissionHelper;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class NikoAudioPkFreeStyleFragment extends BaseFragment<INikoAudioPkFreeStyleView, NikoAudioPkFreeStylePresenter> implements View.OnClickListener, INikoAudioPkFreeStyleView {

    /**
     * Cooldown between accepted team taps, in milliseconds; operationCD turns what remains of it
     * into whole seconds for the wait toast.
     */
    private static final int TIME_OPERATION_CD = 5 * 1000;

    @BindView(R.id.iv_free_style_cancel)
    ImageView mIvCancel;
    @BindView(R.id.tv_free_style_start)
    ImageView mIvStart;
    /**
     * Red team button; its text is either the join count, the full text or the joined text,
     * whichever view method ran last.
     */
    @BindView(R.id.tv_free_style_red_tips)
    TextView mIvRed;
    @BindView(R.id.tv_free_style_blue_tips)
    TextView mIvBlue;
    @BindView(R.id.tv_free_style_full_tips)
    TextView mIvFull;

    /**
     * Most recent confirm dialog; each showConfirmDialog call replaces the reference, and
     * onDestroy closes it if it is still showing.
     */
    private NikoNormalDialog mNikoNormalDialog;
    private RxPermissionHelper mPermissionHelper;

    /**
     * Wall-clock time of the last team tap that passed the cooldown; it starts at 0, so the first
     * tap always passes.
     */
    private long mLastOperationTime;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_audio_pk_free_style;
    }

    @Override
    protected void initViewsAndEvents() {
        // The permission helper needs the host activity, so without one it is left unset.
        if (getActivity() == null) {
            return;
        }

        mPermissionHelper = new RxPermissionHelper(getActivity());
    }

    @Override
    protected void onFirstUserVisible() {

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
    public NikoAudioPkFreeStylePresenter createPresenter() {
        return new NikoAudioPkFreeStylePresenter();
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a dialog that is still visible is dismissed, so no dialog window is left open after
        // the fragment is destroyed.
        if (mNikoNormalDialog != null && mNikoNormalDialog.isShowing()) {
            mNikoNormalDialog.dismissDialog();
            mNikoNormalDialog = null;
        }
    }

    @OnClick({R.id.iv_free_style_cancel, R.id.tv_free_style_blue_tips, R.id.tv_free_style_red_tips,R.id.tv_free_style_start,R.id.tv_free_style_full_tips})
    public void onClick(View v) {
        // This guard covers every button, including cancel and start, before any branch runs.
        if (RxClickUtils.isFastClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.iv_free_style_cancel:
                // The consumer receives true for the sure button and false for cancel; both
                // results are tracked, but only true cancels the PK.
                showConfirmDialog(R.string.niko_audio_pk_free_style_cancel_tips
                        , b -> {
                            if (b) {
                                presenter.cancelPk();
                            }
                            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_USR_CLICK_TEAM_UP_CANCEL_CHAT_ROOM, "result", b ? "close" : "cancel");
                        });
                break;
            case R.id.tv_free_style_blue_tips:
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_USR_CLICK_JOIN_PK_CHAT_ROOM);
                // The cooldown runs before the login check, so a guest's tap that opens the login
                // screen still starts a new 5-second window.
                if (operationCD()) {
                    return;
                }
                if (isNeedLogin()) {
                    return;
                }
                // The join state is compared with team ids, blue being 2 and red 1.
                int blueTeam = 2;
                // Already on blue means this tap is a leave, so the user confirms first;
                // joinBlueTeam then sees the same state and sends isJoin false.
                if (presenter.getJoinStateSubject().getPropertiesValue() == blueTeam){
                    if(getActivity() == null){
                        return;
                    }
                    showConfirmDialog(R.string.niko_audio_pk_free_style_out_tips_blue
                            , b -> {
                                if (b) {
                                    joinBlueTeam();
                                }
                            });
                } else {
                    // Any other join state joins right away, because joinBlueTeam will pass isJoin
                    // true.
                    joinBlueTeam();
                }
                break;
            case R.id.tv_free_style_red_tips:
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_USR_CLICK_JOIN_PK_CHAT_ROOM);
                if (operationCD()) {
                    return;
                }
                if (isNeedLogin()) {
                    return;
                }
                int redTeam = 1;
                // Same rule as blue: already on red means the tap is a leave and needs confirming.
                if (presenter.getJoinStateSubject().getPropertiesValue() == redTeam){

                    if(getActivity() == null){
                        return;
                    }

                    showConfirmDialog(R.string.niko_audio_pk_free_style_out_tips_red
                            , b -> {
                                if (b) {
                                    joinRedTeam();
                                }
                            });
                } else {
                    joinRedTeam();
                }
                break;
            case R.id.tv_free_style_start:
                // Start skips the cooldown and login checks; only the fast-click guard applies.
                presenter.startPk();
                break;
        }
    }

    /**
     * Returns true and shows a wait toast when less than TIME_OPERATION_CD has passed since the
     * last accepted tap; otherwise it records now and returns false. Example: 1.2 s after the last
     * tap, 5 - 1 = 4 seconds are shown; at 4.9 s, 5 - 4 = 1.
     */
    private boolean operationCD() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - mLastOperationTime < TIME_OPERATION_CD) {
            int time = TIME_OPERATION_CD / 1000 - (int) ((currentTimeMillis - mLastOperationTime) / 1000);
            // Keeps the shown wait at 1 second or more.
            if (time <= 0) {
                time = 1;
            }
            ToastUtil.show(getString(R.string.niko_audio_pk_operation_too_frequent_tips, String.valueOf(time)), Toast.LENGTH_SHORT);
            return true;
        }
        mLastOperationTime = currentTimeMillis;
        return false;
    }


    /**
     * A guest is sent to the login screen and true stops the caller; logged-in users get false and
     * carry on.
     */
    private boolean isNeedLogin() {
        if (!UserMgr.getInstance().isLogged()) {
            LoginActivity.launch(this, -1, null);
            return true;
        }
        return false;
    }

    /**
     * Shows a sure/cancel dialog with the given message and reports the choice to the consumer as
     * true or false. With no activity nothing is shown and the consumer is never called. Each call
     * catches exceptions from the consumer, because Rx's Consumer.accept declares throws
     * Exception.
     */
    private void showConfirmDialog(int tips, Consumer<Boolean> consumer){

        if (getActivity() == null) {
            return;
        }
        mNikoNormalDialog = new NikoNormalDialog(getActivity())
                .setMessage(getString(tips))
                .setPositiveButtonText(getString(R.string.button_sure_default))
                .setNegativeButtonText(getString(R.string.cancel))
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onNegativeButtonClick(View view) {
                        try {
                            consumer.accept(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPositiveButtonClick(View view) {
                        try {
                            consumer.accept(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDismiss() {
                    }
                });

        mNikoNormalDialog.show();

    }



    /**
     * Toggles red membership: a join state of 1 (already red) sends a leave, and any other state
     * sends a join.
     */
    private void joinRedTeam() {
        boolean isJoin = true;
        int redTeam = 1;
        if (presenter.getJoinStateSubject().getPropertiesValue() == redTeam) {
            isJoin = false;
        }
        KLog.info("joinRedTeam isJoin is " + isJoin);
        joinTeam(redTeam,isJoin);
    }

    /**
     * Toggles blue membership the same way, with join state 2 meaning already blue.
     */
    private void joinBlueTeam() {
        boolean isJoin = true;
        int blueTeam = 2;
        if (presenter.getJoinStateSubject().getPropertiesValue() == blueTeam) {
            isJoin = false;
        }
        KLog.info("joinBlueTeam isJoin is " + isJoin);
        joinTeam(blueTeam,isJoin);
    }

    /**
     * Leaving, the anchor, and a user already on mic go straight to joinTeamRequest, since none of
     * them needs a new mic. Anyone else must first grant RECORD_AUDIO, and then upMicAndJoin takes
     * the mic and joins the team.
     */
    private void joinTeam(int team, boolean isJoin) {
        if (LivingRoomManager.getInstance().isMeAnchor()
                || AudienceAudioRoomMgr.getInstance().isOnMic(UserMgr.getInstance().getUserUdbId())
                || !isJoin) {
            presenter.joinTeamRequest(team,isJoin);
        } else {
            // The permission result is reduced to granted or not and handled on the main thread,
            // because the branch shows a toast or calls the presenter.
            addDisposable(mPermissionHelper.requestNoRationale(Manifest.permission.RECORD_AUDIO)
                    .map(permission -> permission.type == PermissionValue.TYPE_GRANTED)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(isOk -> {
                                KLog.info("isOk is " + String.valueOf(isOk));
                                if (isOk) {
                                    // Called with the anchor id and 1 just before upMicAndJoin.
                                    AudioRoomEventHelper.setJoinAsAuestEventFrom(LivingRoomManager.getInstance().getAnchorId(), 1);
                                    presenter.upMicAndJoin(team);
                                } else {
                                    // A denied permission only shows a toast; no join request is
                                    // sent.
                                    ToastUtil.show(R.string.niko_audio_call_no_permission, Toast.LENGTH_SHORT);
                                }
                            },
                            e -> KLog.error(e.getMessage())
                    ));
        }
    }

    @Override
    public void showAnchorUi() {
        // Cancel and start are visible only for the anchor; showAudienceUi hides them again.
        mIvCancel.setVisibility(View.VISIBLE);
        mIvStart.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAudienceUi() {
        mIvCancel.setVisibility(View.GONE);
        mIvStart.setVisibility(View.GONE);
    }

    @Override
    public void showJoinRedAlready() {
        // Replaces the count text that updateRedTeamNum set; the next count update puts the count
        // back.
        mIvRed.setText(R.string.niko_audio_pk_free_style_joined);
        mIvRed.setBackgroundResource(R.drawable.niko_shape_audio_pk_free_style_red_disable);
        // A member taps it to leave, even when a count update disabled it as full.
        mIvRed.setEnabled(true);
    }

    @Override
    public void showJoinBlueAlready() {
        mIvBlue.setText(R.string.niko_audio_pk_free_style_joined);
        mIvBlue.setBackgroundResource(R.drawable.niko_shape_audio_pk_free_style_blue_disable);
        // Stays clickable so a member can tap it to leave, as with the red button.
        mIvBlue.setEnabled(true);
    }

    @Override
    public void updateRedTeamNum(int currentNum, int maxNum) {
        KLog.info("updateRedTeamNum num is " + currentNum + ",total is " + maxNum);
        // Float division decides full. Example: 3 of 4 gives 0.75, so the join text plus "(3/4)",
        // the red background and an enabled button; 4 of 4 gives 1.0, so the full text and a
        // disabled button. With maxNum 0 and currentNum 0 the ratio is NaN, which fails both >= 1
        // and < 1, giving "(0/0)" text on a disabled button.
        if ((float)currentNum / maxNum >= 1){
            mIvRed.setText(R.string.niko_audio_pk_free_style_full);
        }else {
            mIvRed.setText(String.format(ResourceUtils.getString(R.string.niko_audio_pk_free_style_join)
                    + "(%s/%s)", String.valueOf(currentNum), String.valueOf(maxNum)));
        }

        mIvRed.setBackgroundResource(((float)currentNum / maxNum < 1) ? R.drawable.niko_shape_audio_pk_free_style_red : R.drawable.niko_shape_audio_pk_free_style_red_disable);
        mIvRed.setEnabled(((float)currentNum / maxNum < 1) ? true : false);
    }

    @Override
    public void updateBlueTeamNum(int currentNum, int maxNum) {
        KLog.info("updateBlueTeamNum num is " + currentNum + ",total is " + maxNum);
        // Same rules and example as updateRedTeamNum, with the blue drawables.
        if ((float)currentNum / maxNum >= 1){
            mIvBlue.setText(R.string.niko_audio_pk_free_style_full);
        }else {
            mIvBlue.setText(String.format(ResourceUtils.getString(R.string.niko_audio_pk_free_style_join)
                    + "(%s/%s)", String.valueOf(currentNum), String.valueOf(maxNum)));
        }
        mIvBlue.setBackgroundResource(((float)currentNum / maxNum < 1) ? R.drawable.niko_shape_audio_pk_free_style_blue : R.drawable.niko_shape_audio_pk_free_style_blue_disable);
        mIvBlue.setEnabled(((float)currentNum / maxNum < 1) ? true : false);
    }

    @Override
    public void showMiceUserFull() {
        // The notice only changes visibility; onClick has no case for its id, so a tap on it does
        // nothing beyond the fast-click check.
        mIvFull.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissMiceUserFull() {
        mIvFull.setVisibility(View.GONE);
    }
}
