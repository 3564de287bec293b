/*
 * Menu tile for the dice game. On setup it shows the exchange button only to the anchor and asks
 * the presenter for the current dice count. That count comes back through onDiceNum, which picks
 * the icon for one, three or five dice. Tapping the icon rolls that many dice through the
 * presenter, logs a tracking event and shows a three-second countdown; tapping exchange cycles the
 * count and passes it to the presenter.
 */
package com.dallevex.niko.livingroom.game.dice;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.view.ui.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class NikoGameDiceFragment extends BaseFragment<INikoGameDiceView, NikoGameDicePresenter> implements View.OnClickListener, INikoGameDiceView {
    @BindView(R.id.iv_game_dice_icon)
    ImageView mIvGameDice;
    @BindView(R.id.tv_game_dice_title)
    TextView mTvGameDiceTitle;
    @BindView(R.id.tv_game_dice_exchange)
    TextView mTvGameDiceExchange;
    @BindView(R.id.tv_game_dice_count_down)
    TextView mTvGameDiceCountDown;

    /**
     * Icons for one, three and five dice, indexed by (count - 1) / 2.
     */
    private int[] mResIcon = {R.drawable.niko_game_dice_one, R.drawable.niko_game_dice_three, R.drawable.niko_game_dice_five};
    /**
     * Dice count for the next roll; it stays 1 until the presenter reports otherwise.
     */
    private int mNumDice = 1;

    public static NikoGameDiceFragment newInstance() {
        Bundle args = new Bundle();
        NikoGameDiceFragment fragment = new NikoGameDiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public NikoGameDicePresenter createPresenter() {
        return new NikoGameDicePresenter();
    }

    @Override
    protected void initViewsAndEvents() {
        mTvGameDiceExchange.setVisibility(LivingRoomManager.getInstance().isMeAnchor() ? View.VISIBLE : View.GONE);
        mTvGameDiceCountDown.setOnClickListener(this);
        presenter.queryDiceNum();
    }

    @Override
    public void onDiceNum(int num) {
        KLog.info("onDiceNum num is " + num);
        // Counts 1, 3 and 5 map to indices 0, 1 and 2. A count of 7 gives index 3 and is ignored,
        // which keeps the previous count and icon.
        int index = (num - 1) / 2;
        if (index >= mResIcon.length || index < 0) {
            return;
        }
        mNumDice = num;
        mIvGameDice.setImageResource(mResIcon[index]);
    }

    private void startCountDown() {
        KLog.info("startCountDown");
        mTvGameDiceCountDown.setVisibility(View.VISIBLE);
        NikoGameDiceFragment pThis = this;
        // Emits 0 to 3 on a background scheduler, the first value at once and the rest one a
        // second, and handles them on the main thread. The subscription joins the fragment's
        // disposables.
        addDisposable(Observable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    // Skips the tick once the fragment has no context.
                    if (pThis.getContext() == null) {return;}
                    // Ticks 0 to 3 show "3s", "2s", "1s" and "0s", with only the trailing "s" set
                    // to 14sp; completion then hides the view.
                    SpannableStringBuilder in = new SpannableStringBuilder(3 - tick + "s");
                    in.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(pThis.getContext(), 14)), in.length() - 1, in.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    pThis.mTvGameDiceCountDown.setText(in);
                }, throwable -> {
                    KLog.error(throwable.getMessage());
                }, () -> pThis.mTvGameDiceCountDown.setVisibility(View.GONE)));
    }

    private static final int MAX_DICE_NUM = 6;

    @SuppressLint("NonConstantResourceId")
    @Override
    @OnClick({R.id.iv_game_dice_icon, R.id.tv_game_dice_exchange})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_game_dice_icon: {
                startCountDown();
                presenter.goDice(mNumDice);
                //菜单页骰子按钮点击事件
                NikoTrackerManager.getInstance().onEvent(EventEnum.ROOM_DICE_CLICK, "dice", String.valueOf(((mNumDice - 1) / 2) + 1));
            }
            break;
            case R.id.tv_game_dice_exchange: {
                // Cycles the count 1 to 3 to 5 and back to 1: (5 + 2) % 6 is 1.
                mNumDice = (mNumDice + 2) % MAX_DICE_NUM;
                onDiceNum(mNumDice);
                presenter.setAnchorDiceNum(mNumDice);
            }
            break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_layout_game_dice;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }
}
