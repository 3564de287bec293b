/*
 * Runs the dice-game panel inside a live room. `init` builds the dice view, the roll button and
 * the player list, then `observeZilchEvent` subscribes to the fragment's ZilchViewModel streams
 * for bets, queries, history pushes, game end and API errors. Query data flows through `update`,
 * which drops stale or foreign responses and then drives the countdown, the round animation, the
 * dice result and the roll button. The latest accepted response in `mQueryZilchRsp` overrides the
 * round and amount given at init. `gameStatus` moves from 1 at init, to 2 on an accepted query, to
 * 3 on game end.
 */
package com.dallevex.niko.livingroom.game.zilch.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.BetZilchRsp;
import com.duowan.Show.QueryZilchHistoryRsp;
import com.duowan.Show.QueryZilchRsp;
import com.duowan.Show.ZilchPlayer;
import com.duowan.ark.util.KLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.bean.RespCodeEnum;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.libpayment.purchase.PayManager;
import com.dallevex.niko.livingroom.game.zilch.Zilch;
import com.dallevex.niko.livingroom.game.zilch.ZilchModule;
import com.dallevex.niko.livingroom.game.zilch.service.ApiError;
import com.dallevex.niko.livingroom.game.zilch.service.ApiStauts;
import com.dallevex.niko.livingroom.game.zilch.service.ZilchArgs;
import com.dallevex.niko.livingroom.game.zilch.service.ZilchSetting;
import com.dallevex.niko.livingroom.game.zilch.service.ZilchViewModel;
import com.dallevex.niko.livingroom.game.zilch.ui.adapter.PlayerAdapter;
import com.dallevex.niko.livingroom.game.zilch.ui.listener.ZilchRoundResultListener;
import com.dallevex.niko.livingroom.manager.audio_room.AudienceAudioRoomMgr;
import com.dallevex.niko.livingroom.utils.ConsumeVerifyUtil;
import com.dallevex.niko.livingroom.widget.dialog.NikoGoldConsumeDialog;
import com.dallevex.niko.payment_barrage.NikoPaymentBarrageLackMoneyTipsDialog;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ZilchLayout extends BaseLayout implements View.OnClickListener,
		ZilchRoundResultListener, ZilchModule{
	///////// 控件

	/** 摇 */
	@BindView(R.id.vRoll)
	TextView vRoll;

	/** 关闭 */
	@BindView(R.id.vClose)
	View vClose;

	/** 结束游戏 */
	@BindView(R.id.vEnd)
	View vEnd;

	/** 设置 */
	@BindView(R.id.ivSetting)
	View ivSetting;

	/** 再来一局 */
	@BindView(R.id.vNewGame)
	View vNewGame;

	/**
	 * Holds the single ZilchDiceLayout built by addDiceView; it is made INVISIBLE while the round
	 * is full.
	 */
	@BindView(R.id.flDiceContainter)
	FrameLayout flDiceContainter;

	/** 游戏规则说明对话框 */
	@BindView(R.id.vGameRule)
	View vGameRule;

	/** 查看历史 */
	@BindView(R.id.tvHistory)
	TextView tvHistory;

	@BindView(R.id.tvRound)
	TextView tvRound;

	@BindView(R.id.tvCountdown)
	TextView tvCountdown;

	@BindView(R.id.tvPrizePool)
	TextView tvPrizePool;

	/**
	 * Stays GONE from init until update receives the first accepted response.
	 */
	@BindView(R.id.rvPlayers)
	SnapPlayRecyclerView rvPlayers;

	@BindView(R.id.tvTips)
	TextView tvTips;

	/**
	 * Game-end controls (end and new game), which the end observer shows to the anchor in place of
	 * vZilchZone.
	 */
	@BindView(R.id.vOp)
	ViewGroup vOp;

	/** 本局已满 */
	@BindView(R.id.tvFull)
	TextView tvFull;

	/** 动画 */
	@BindView(R.id.avZilchRound)
	ZilchRoundAnimView avZilchRound;

	@BindView(R.id.vZilchZone)
	ViewGroup vZilchZone;

	@BindView(R.id.vZilchInfo)
	ViewGroup vZilchInfo;


	/////////// 数据
	private ZilchDiceLayout diceAnimResultView;

	/**
	 * Holds only the countdown subscription; the 2-second delay in onCountDownFinish is registered
	 * through addDisposable instead.
	 */
	private Disposable disposable;

	public ZilchLayout(@NonNull Context context) {
		super(context);
	}

	public ZilchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public ZilchLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Needs mFragment set, as the Fragment constructor does, because observeZilchEvent resolves
	 * the ViewModel from it. The id and round given here serve only as fallbacks until a query
	 * response arrives.
	 */
	public void init(ZilchSetting mZilchSetting, long zilchId, int round) {
		this.setting = mZilchSetting;
		this.zilchId = zilchId;
		this.round = round;

		// 默认
		gameStatus = 1;
		if (LanguageUtil.isRTL()) {
			vZilchInfo.setBackgroundResource(R.drawable.zilch_bg1_1);
			tvPrizePool.setBackgroundResource(R.drawable.zilch_2_1);
		} else {
			vZilchInfo.setBackgroundResource(R.drawable.zilch_bg1);
			tvPrizePool.setBackgroundResource(R.drawable.zilch_2);
		}

		// Audience members who are off the mic see a plain "Join". The anchor and on-mic users get
		// "Roll" through setRollButtomText, which attaches the bet amount.
		if (!isAnchor && !AudienceAudioRoomMgr.getInstance().isOnMic(udbUserId)) {
			// 加入
			vRoll.setText("Join");
		}
		else {
			setRollButtomText("Roll");
		}

		// The number of dice comes from the chosen setting.
		addDiceView(setting.diceNum);

		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
		rvPlayers.setLayoutManager(layoutManager);
		rvPlayers.setItemAnimator(null);
		mPlayerAdapter = new PlayerAdapter();
		rvPlayers.setAdapter(mPlayerAdapter);
		rvPlayers.setVisibility(GONE);

		vRoll.setOnClickListener(this);

		vClose.setOnClickListener(this);

		tvHistory.setOnClickListener(this);

		vGameRule.setOnClickListener(this);
		vEnd.setOnClickListener(this);
		ivSetting.setOnClickListener(this);
		vNewGame.setOnClickListener(this);

		// Taps on the panel background also reach onClick; they run the action only if the panel's
		// id matches one of the cases.
		setOnClickListener(this);

		observeZilchEvent();
	}

	/**
	 * Appends a fresh dice view on every call, so a caller replacing the dice must remove the old
	 * view first, as updateDiceViewTo does.
	 */
	public void addDiceView(int diceNum) {
		diceAnimResultView = new ZilchDiceLayout(mContext);
		diceAnimResultView.initDiceView(diceNum);
		flDiceContainter.addView(diceAnimResultView);

	}
	/**
	 * 展示服务器返回的骰子结果
	 */
	public void showResult(boolean result, ArrayList<Integer> diceNums) {
		if (diceAnimResultView != null) {
			diceAnimResultView.showReuslt(result, diceNums);
		}
	}

	/**
	 * Removes the old dice view only while it is still a child of the container, then builds a new
	 * one with the new count.
	 */
	public void updateDiceViewTo(int diceNum) {
		if (diceAnimResultView != null) {
			if (diceAnimResultView.getParent() == flDiceContainter) {
				flDiceContainter.removeView(diceAnimResultView);
			}
		}
		addDiceView(diceNum);
	}


	@Override
	public void onClick(View v) {
		// Drops clicks that RxClickUtils reports as fast within a 1000 ms window, which also
		// throttles repeat bets.
		if (RxClickUtils.isFastClick(1000)) {
			return;
		}

		switch (v.getId()) {
		case R.id.ivSetting:
			ZilchSettingDialog.showZilchSettingDialog(mFragment.getFragmentManager());
			NikoTrackerManager.getInstance().onEvent(EventEnum.USER_CLICK_DICE_RESULT_PAGE_ROOM,"action","1");//1.	规则设置次数
			break;

		case R.id.tvHistory:
		{
			// After the game ends (status 3), this button reopens the result through the end
			// stream rather than the history dialog. This layout's own end observer also receives
			// that post.
			if (this.gameStatus == 3) {
				sendResultMsg();
			} else {
				sendShowHistoryMsg("click");
			}
			NikoTrackerManager.getInstance().onEvent(EventEnum.USER_CLICK_DICE_HISTORY_ROOM);
		}
			break;

		// Both close buttons send the same closeZilch call; only the log text differs.
		case R.id.vClose:
		{
			LogUtils.d("Zilch：end from pannel");
			zilchViewModel.closeZilch(zilchId);
			NikoTrackerManager.getInstance().onEvent(EventEnum.USER_CLICK_DICE_RESULT_PAGE_ROOM,"action","2");//2.	结束游戏
			}
			break;

		case R.id.vEnd: {
			LogUtils.d("Zilch：end from result");
			zilchViewModel.closeZilch(zilchId);
			NikoTrackerManager.getInstance().onEvent(EventEnum.USER_CLICK_DICE_RESULT_PAGE_ROOM,"action","2");//"2.	结束游戏
		}
		break;

		case R.id.vGameRule:
			zilchViewModel.getOnClickRuleVM().setValue(zilchId);
			NikoTrackerManager.getInstance().onEvent(EventEnum.USER_CLICK_DICE_QUESTION_MARK_ROOM);
			break;

		// Reposts the current setting to the setting stream so another game can start with the
		// same options.
		case R.id.vNewGame:
			zilchViewModel.getZilchSettingVM().setValue(setting);
			NikoTrackerManager.getInstance().onEvent(EventEnum.USER_CLICK_DICE_RESULT_PAGE_ROOM,"action","3");//摇骰子结果页：3.	再来一局
			break;


		case R.id.vRoll:
			// Guards against clicks that arrive before init has built the dice view and the
			// ViewModel.
			if (diceAnimResultView == null || zilchViewModel == null) {
				break;
			}
			// The button is disabled and set to "Rolled" before any response arrives. The bet
			// observer re-enables it on most failure statuses, and the API-error observer restores
			// "Roll".
			if (isAnchor) {
				LogUtils.d("Zilch: roll zilchId="+ zilchId + " round="+round());
				zilchViewModel.betZilch(zilchId, round(), amount(), 0);
				setRollButtomClickable(false);
				setRollButtomText("Rolled");
			} else {
				if (!UserMgr.getInstance().isLogged()) {
					LoginActivity.launch(mFragment.getActivity(), 0, new Bundle());
					// Returns before the tracking event below, so a redirect to login is not
					// counted as a roll.
					return;
				} else {
					if (AudienceAudioRoomMgr.getInstance().isOnMic(udbUserId)) {
						zilchViewModel.betZilch(zilchId, round(), amount(), 0);
						setRollButtomClickable(false);
						setRollButtomText("Rolled");
					} else {
						// 请求上麦
						zilchViewModel.getOnReqUpMicVM().setValue(0);
					}
				}
			}

			NikoTrackerManager.getInstance().onEvent(EventEnum.USER_CLICK_DICE_ROLL_ROOM,"from","1");//"1.	倒计时期间roll次数
			break;



		}
	}


	ZilchViewModel zilchViewModel;
	long zilchId = -1;

	/**
	 * Fallback round that round() returns until the first query response is stored.
	 */
	int round = 1;
	/** 已经显示过本局历史 */
	private int hasShowHistoryRound = 0;

	/**
	 * A "click" source always posts the dialog; any other source posts it at most once per round.
	 */
	private void sendShowHistoryMsg(String from) {
		ZilchArgs args = new ZilchArgs();
		args.from = from;
		args.zilchId = zilchId;
		args.round = round();

		if ("click".equals(from)) {
			zilchViewModel.getShowHistoryDialogVM().setValue(args);
		} else {
			if (hasShowHistoryRound < round()) {
				LogUtils.d("zilch show History round="+round() + " from=" + from + " hasShowHistoryRound="+hasShowHistoryRound);
				zilchViewModel.getShowHistoryDialogVM().setValue(args);
				hasShowHistoryRound = round();
			}
		}
	}

	private void sendResultMsg() {
		ZilchArgs args = new ZilchArgs();
		args.zilchId = zilchId;
		zilchViewModel.getEndVM().setValue(args);
	}


	/**
	 * 订阅下注、查询、历史推送、结束和接口错误事件
	 */
	public void observeZilchEvent() {
		// The ViewModel is scoped to mFragment, so other views created with the same fragment see
		// the same streams.
		zilchViewModel = ViewModelProviders.of(mFragment).get(ZilchViewModel.class);
		zilchViewModel.init();

		// Names the view explicitly for the lambdas, the anonymous observer and the delayed timer
		// below.
		ZilchLayout layout = this;

		// observeForever ignores lifecycles. Each observer is therefore kept in a field for
		// removal on detach, and each one checks isAttachedToWindow to ignore events while
		// detached.
		zilchViewModel.getBetZilchVM().observeForever(betZilchRspObserver =  rsp -> {
			LogUtils.d("zilch: isAttachedToWindow()="+isAttachedToWindow());
			if (rsp != null && layout.isAttachedToWindow()) {
				long nowTime = System.currentTimeMillis();
				KLog.info("Zilch: BetZilchRsp rsp"+rsp + " @time: " + nowTime);
				// On success the JSON in sResult becomes the dice list to animate. The deducted
				// amount is then taken from the local balance: type 1 from diamonds, type 2 from
				// gems, and any other type is only logged.
				if (rsp.iStatus == ApiStauts.R_S_SUC.getValue()) {
					ArrayList<Integer> dices = result(rsp.sResult);
					diceAnimResultView.showReuslt(true, dices);

					if (rsp.iType == 1) {
						PayManager.getInstance().updateDiamondBalance(-rsp.iDeductAmount);
					} else if (rsp.iType == 2) {
						PayManager.getInstance().updateGemBalance(-rsp.iDeductAmount);
					} else {
						KLog.error("Zilch: error 帐户类型返回有误: BetZilchRsp= " + rsp);
					}
				}
				else if (rsp.iStatus == ApiStauts.R_S_GOLD_TO_DIAMOND.getValue()) {
					setRollButtomClickable(true);
					NikoGoldConsumeDialog.newInstance(new NikoGoldConsumeDialog.OnClickListener() {
						@Override
						public void onLeftClick() {
							zilchViewModel.betZilch(zilchId, round(), amount(), 1);
						}

						@Override
						public void onRightClick() {
							// goto wallet recharge
							WebBrowserActivity.launch(mFragment.getActivity(), NikoEnv.walletUrl(), ResourceUtils.getString(R.string.mine_center_wallet), "zilch");
						}
					}, amount()).show(mFragment.getFragmentManager(), NikoGoldConsumeDialog.class.getName());
				} else if (rsp.iStatus == ApiStauts.R_S_NO_MONEY.getValue()) {
					setRollButtomClickable(true);
					LogUtils.d("zilch: 钻石和金币都不足"+this.hashCode());
					NikoPaymentBarrageLackMoneyTipsDialog.showDialog(mFragment.getActivity());
				} else if (rsp.iStatus == ApiStauts.R_S_REPEAT.getValue()) {
					setRollButtomText("Rolled");
					// 防重复下注
					setRollButtomClickable(false);
					KLog.error("Zilch: bet error zilchId="+zilchId+" istatus="+rsp.iStatus + " @time: " + nowTime);
				} else if (rsp.iStatus == ApiStauts.R_S_DEDUCT_ERROR.getValue()) {
					setRollButtomClickable(true);
					ToastUtil.showLong(R.string.niko_validate_black_user);
				} else if (ConsumeVerifyUtil.checkWupCode(rsp.iStatus)) {
					setRollButtomClickable(true);
				} else if (rsp.iStatus == RespCodeEnum.BLACKLIST.getCode().intValue()) {
					setRollButtomClickable(true);
					ToastUtil.showLong(R.string.niko_user_account_frozen);
				}
				else {
					KLog.error("Zilch: bet error zilchId="+zilchId+" istatus="+rsp.iStatus + " @time: " + nowTime);
					setRollButtomClickable(true);
					ToastUtil.showLong(R.string.network_error);
				}
			}

		});

	   // Only responses whose sExtras equals "no_need", ignoring case, are applied here; update
	   // then filters them again by timestamp and zilchId.
	   zilchViewModel.getQueryZilchVM().observeForever(queryZilchRspObserver =   rsp -> {
			if (rsp != null && layout.isAttachedToWindow()) {
				if (rsp != null && "no_need".equalsIgnoreCase(rsp.sExtras)) {
					if (layout.isAttachedToWindow()) {
						update(rsp);
					}
				}
			}
		});

		zilchViewModel.getHistoryPushVM().observeForever(getHistoryPushObserver = zilchIdValue -> {
			// A value of -100 is ignored, as is a push carrying a different game id.
			if (zilchIdValue != -100L && layout.isAttachedToWindow()) {
				if (zilchIdValue != zilchId) {
					return;
				}
				// The history dialog is pushed only to users listed in the latest player list, and
				// among those only to the anchor or to users currently on the mic.
				if (isPlayed()) {
					if (isAnchor) {
						sendShowHistoryMsg("push");
					} else {
						if (AudienceAudioRoomMgr.getInstance().isOnMic(udbUserId)) {
							// 参与了 并且在麦上
							sendShowHistoryMsg("push");
						} else {
							KLog.info("Zilch: info 当前用户参与了，但没有在麦上，所以不弹出七秒again框 udbUserId=" + udbUserId);
						}
					}
				} else {
					KLog.info("Zilch: info 当前用户没有参与，所以不弹出七秒again框 udbUserId=" + udbUserId);
				}
			}
		});
		//game end
		zilchViewModel.getEndVM().observeForever(getEndObserver = new Observer<ZilchArgs>() {
			@Override
			public void onChanged(ZilchArgs zilchArgs) {
				if (zilchArgs != null && isAttachedToWindow()) {
					// Status 3 makes the history button open the result instead of the history
					// dialog (see onClick).
					gameStatus = 3;

					LogUtils.d("zilch: getEndVM this.hashCode" + this.hashCode());
					if (isAnchor) {
						vZilchZone.setVisibility(View.GONE);
						vOp.setVisibility(View.VISIBLE);
					} else {
						tvHistory.setVisibility(VISIBLE);
					}
				}
			}
		});

		// Only betZilch failures are handled: the button returns to "Roll" and is re-enabled.
		// Other API codes are logged and otherwise ignored.
		zilchViewModel.getApiErrorVM().observeForever(apiErrorObserver = e -> {
			if (e != null && layout.isAttachedToWindow()) {
				KLog.error("Zilch ApiError error="+e);
				switch (e.apiCode) {
					case betZilch:
						layout.setRollButtomText("Roll");
						layout.setRollButtomClickable(true);
						break;
				}
			}
		});

	}

	private Observer<BetZilchRsp> betZilchRspObserver; // 下注
	private Observer<QueryZilchRsp> queryZilchRspObserver; // 拉取服务端最新的数据
	private Observer<Long> getHistoryPushObserver; // 历史推送
	private Observer<ZilchArgs> getEndObserver; // 游戏结束


	private Observer<ApiError> apiErrorObserver;



	/**
	 * Set only by the two-argument constructor; the other constructors leave it null.
	 */
	Fragment mFragment;

	public ZilchLayout(@NonNull Context context, Fragment mFragment) {
		super(context);
		this.mFragment = mFragment;
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.niko_zilch;
	}

	ZilchSetting setting;
	// 游戏状态
	private int gameStatus = 1; // 初始化为1

	private boolean isCountDowning = false;

	/**
	 * 从服务器获取的最新数据
	 */
	private QueryZilchRsp mQueryZilchRsp;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Cancels the countdown and removes all five observers registered in observeZilchEvent, so a
	 * detached panel stops receiving stream events.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		disposeTimer();
		if (zilchViewModel != null) {
			if (betZilchRspObserver != null) {
				LogUtils.d("zilch : removeObserver(betZilchRspObserver)");
				zilchViewModel.getBetZilchVM().removeObserver(betZilchRspObserver);
			}
			if (queryZilchRspObserver != null) {
				LogUtils.d("zilch : removeObserver(queryZilchRspObserver)");
				zilchViewModel.getQueryZilchVM().removeObserver(queryZilchRspObserver);
			}

			if (getHistoryPushObserver != null) {
				LogUtils.d("zilch : removeObserver(getHistoryPushObserver)");
				zilchViewModel.getHistoryPushVM().removeObserver(getHistoryPushObserver);
			}

			if (getEndObserver != null) {
				LogUtils.d("zilch : removeObserver(getEndObserver)");
				zilchViewModel.getEndVM().removeObserver(getEndObserver);
			}
			if (apiErrorObserver != null) {
				LogUtils.d("zilch : removeObserver(apiErrorObserver)");
				zilchViewModel.getApiErrorVM().removeObserver(apiErrorObserver);
			}
		}
	}

	/**
	 * Cancels any earlier timer first so only one countdown runs. A count of zero or less finishes
	 * immediately; otherwise each tick shows the remaining time as "(Ns)".
	 */
	public void countDown(int seconds) {
		disposeTimer();
		if (seconds <= 0) {
			isCountDowning = false;
			onCountDownFinish();
			return;
		}
		disposable = Zilch.countDown(seconds, new Zilch.CountDownListener() {
            @Override
            public void onCountDown(long remains) {
                isCountDowning = true;
                tvCountdown.setText("(" +remains+ "s)");
            }

            @Override
            public void onFinish() {
                isCountDowning = false;
                onCountDownFinish();
            }
        });
	}

	/**
	 * When the countdown ends the button is disabled, because users who did not roll during the
	 * countdown cannot roll afterwards.
	 */
	private void onCountDownFinish() {
		tvCountdown.setText("");

		// 倒计时没有参与，不可以再摇
		setRollButtomClickable(false);

        // The round is captured now so the delayed check compares against the round that just
        // ended. Example: at round 4 with hasShowHistoryRound 3, if status is still 2 after 2 s,
        // "delay_query" opens the history once.
        int currentRound = round();

        ZilchLayout layout = this;

        addDisposable(Observable.timer(2, TimeUnit.SECONDS).subscribe(aLong -> {
            if (layout.gameStatus == 2
                    && layout.isAttachedToWindow()
                    && layout.hasShowHistoryRound < currentRound) {
                layout.sendShowHistoryMsg("delay_query");
            }
        }, e -> LogUtils.d("Throwable="+e)));
	}

	private void disposeTimer() {
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
	}

	@Override
	public void onDismiss(QueryZilchHistoryRsp playerResult) {

	}

	/**
	 * Bets into the next round using the game id, next round and amount carried by the history
	 * result, not this layout's own fields.
	 */
	@Override
	public void onAgain(QueryZilchHistoryRsp playerResult) {
		if (playerResult != null) {
			setRollButtomText("Rolled");
			setRollButtomClickable(false);

			zilchViewModel.betZilch(playerResult.lZilchId, playerResult.iNextRound, playerResult.iAmount, 0);
			NikoTrackerManager.getInstance().onEvent(EventEnum.USER_CLICK_DICE_ROLL_ROOM,"from","2");//2.	again页点击again的次数
		}
	}

	private void removeFromParent() {
		if (this.getParent() != null && this.getParent() instanceof  ViewGroup) {
			((ViewGroup) this.getParent()).removeView(this);
		}
	}

	/**
	 * Applies a query response in order: filter it, store it, set status, start the round
	 * animation, restart the countdown, update the labels, the dice and the button, replace the
	 * player list, and finally record the new round key.
	 */
	public void update(QueryZilchRsp data) {

		KLog.info("Zilch update data="+data);
		if (data == null) {
			return;
		}

		// 延迟消息不处理
		if (mQueryZilchRsp != null && mQueryZilchRsp.lTs >= data.lTs) {
			return;
		}

		// 只处理当前局的数据
		if (data.lZilchId != zilchId) {
			return;
		}

		// The response is stored before the 604 check, so even a 604 response updates round(),
		// amount() and the player list.
		this.mQueryZilchRsp = data;

		// On status 604 the audience loses the close button and nothing else changes; gameStatus
		// keeps its previous value.
		if (this.mQueryZilchRsp.iStatus == 604) {
			if (!isAnchor) {
				vClose.setVisibility(View.GONE);
			}
			return;
		} else {
			gameStatus = 2; // 标志为摇骰子页面
		}


		// 新一轮开始时播放动画
		ifNewRoundStart();

		// 时长
		if (data.iSeconds > 0) {
			countDown(data.iSeconds);
		}

		tvRound.setText("Round" + this.mQueryZilchRsp.iRound);
		tvPrizePool.setText("x" + this.mQueryZilchRsp.iPool);
		vClose.setVisibility(View.GONE);
		tvTips.setVisibility(View.GONE);
		rvPlayers.setVisibility(View.VISIBLE);
		// 底部tips
		if (this.mQueryZilchRsp.iRound > 1) {
			tvHistory.setVisibility(View.VISIBLE);
		} else {
			tvHistory.setVisibility(View.GONE);
		}

		// 更新结果
		ArrayList<Integer> dices = result(this.mQueryZilchRsp.sResult);
		// The list is null or empty when there is no result yet, in which case the dice view is
		// left as it is.
		if (dices != null && dices.size() > 0) {
			updateDiceResult(dices);
		}

		updateRollBtn(dices);

		// 列表信息
		mPlayerAdapter.setData(data.vZilchPlayerList);
		// Updated last so that the next update can detect a round change.
		curDataKey = getCurDataKey();
	}

	/**
	 * A non-empty result sets "Rolled" and disables the button. Otherwise the label is chosen by
	 * role and mic state, and clickability comes from checkIfFullPlayer.
	 */
	private void updateRollBtn(ArrayList<Integer> dices) {
		if (dices != null && dices.size() > 0) {
			setRollButtomText("Rolled");
			setRollButtomClickable(false);
		} else {
			// 摇或者加入游戏
			if (isAnchor) {
				setRollButtomText("Roll");
			} else {
				if (AudienceAudioRoomMgr.getInstance().isOnMic(udbUserId)) {
					setRollButtomText("Roll");
				} else {
					vRoll.setText("Join");
				}
			}

			checkIfFullPlayer();
		}
	}

	/**
	 * 最大玩家数目是9个
	 * @return
	 */
	private boolean isFull() {
		return mQueryZilchRsp != null
				&& mQueryZilchRsp.vZilchPlayerList != null
				&& mQueryZilchRsp.vZilchPlayerList.size() >= 9;
	}

	/**
	 * When not full, the button is enabled only if the user is listed or the round is 1 or less.
	 * Example: in round 2 an unlisted user gets a disabled button.
	 */
	private void checkIfFullPlayer() {
		if (isFull()) {
			tvFull.setVisibility(View.VISIBLE);
			flDiceContainter.setVisibility(View.INVISIBLE);
			setRollButtomClickable(false);
		} else {
			tvFull.setVisibility(View.GONE);
			flDiceContainter.setVisibility(View.VISIBLE);
			if (isPlayed() || round() <= 1 ) {
				setRollButtomClickable(true);
			} else {
				setRollButtomClickable(false);
			}
		}
	}

	/**
	 * "zilchId-round" key of the last applied update; it is null before the first one.
	 */
	private String curDataKey; // round

	private PlayerAdapter mPlayerAdapter;

	/**
	 * The first update plays the result directly. Later updates replay it only when the round key
	 * has changed, stopping any running animation first, so repeated queries within one round do
	 * not re-animate the dice.
	 */
	private void updateDiceResult(ArrayList<Integer> dices) {
		if (diceAnimResultView == null) {
			return;
		}
		if (TextUtils.isEmpty(curDataKey)) {
			diceAnimResultView.showReuslt(true, dices);
		} else {
			String newDataKey = getCurDataKey();
			if (!newDataKey.equals(curDataKey)) {
				if (diceAnimResultView.isAnim()) {
					diceAnimResultView.stopAnim();
				}

				diceAnimResultView.showReuslt(true, dices);
			}
		}
	}


	/**
	 * Plays the round banner on the first update and again whenever the round key changes.
	 */
	private void ifNewRoundStart() {
		if (TextUtils.isEmpty(curDataKey)) {
			avZilchRound.startRoundAnim(round());
		} else {
			String newDataKey = getCurDataKey();
			if (!newDataKey.equals(curDataKey)) {
				avZilchRound.startRoundAnim(round());
			}
		}
	}

	/**
	 * Example: game 42 in round 3 gives "42-3".
	 */
	private String getCurDataKey() {
		if (mQueryZilchRsp == null) {
			return zilchId + "-" + round();
		}
		return mQueryZilchRsp.lZilchId + "-" + round();
	}

	/**
	 * Parses a JSON integer array such as "[1,5,6]". A parse error is logged and returns the empty
	 * list, while Gson returns null for null or empty input, so callers check for both.
	 */
	private ArrayList<Integer> result(String rsp) {
		ArrayList<Integer> ret = new ArrayList<>();
		try {
			Gson gson = new Gson();
			ret = gson.fromJson(rsp, new TypeToken<ArrayList<Integer>>(){}.getType());
		} catch (Exception e) {
			KLog.error("Zilch error result="+rsp + " diceNum" + setting.diceNum);
		}
		return ret;
	}


	/**
	 * The amount comes from the latest response, then from the setting's base amount, then 0, and
	 * is passed with the text to Zilch.setRollText. The "Join" paths set vRoll text directly and
	 * show no amount.
	 */
	private void setRollButtomText(String text) {
		int amount = 0;
		if (mQueryZilchRsp == null) {
			if (setting != null) {
				amount = setting.baseAmount;
			}
		} else {
			amount = mQueryZilchRsp.iAmount;
		}

		Zilch.setRollText(mContext, vRoll, text, amount);
	}

	/**
	 * The background image changes together with the enabled and clickable flags.
	 */
	public void setRollButtomClickable(boolean clickable) {
		if (clickable) {
			vRoll.setBackgroundResource(R.drawable.zilch_1);
			vRoll.setEnabled(true);
			vRoll.setClickable(true);
		} else {
			vRoll.setBackgroundResource(R.drawable.zilch_1_1);
			vRoll.setEnabled(false);
			vRoll.setClickable(false);
		}
	}

	public void setZilchId(long zilchId) {
		this.zilchId = zilchId;
	}

	/**
	 * Matters only until a query response is stored, after which round() reads the response.
	 */
	public void setRound(int round) {
		this.round = round;
	}


	/**
	 * True only when the user's udbUserId appears in the latest player list; false with no
	 * response or an empty list.
	 */
	private boolean isPlayed() {
		if (mQueryZilchRsp == null
				|| mQueryZilchRsp.vZilchPlayerList == null
				|| mQueryZilchRsp.vZilchPlayerList.size() == 0) {
			return false;
		}
		for (int i = 0; i < mQueryZilchRsp.vZilchPlayerList.size(); i++) {
			ZilchPlayer zilchPlayer = mQueryZilchRsp.vZilchPlayerList.get(i);
			LogUtils.d("zilch playerUid=" + zilchPlayer.lUserId + " udbUserId=" + udbUserId);
			if (zilchPlayer.lUserId == udbUserId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 没有参与本局
	 * @return
	 */
	private boolean isNotPlayedThisRound() {
		if (mQueryZilchRsp == null
				|| mQueryZilchRsp.vZilchPlayerList == null
				|| mQueryZilchRsp.vZilchPlayerList.size() == 0) {
			return false;
		}
		for (int i = 0; i < mQueryZilchRsp.vZilchPlayerList.size(); i++) {
			ZilchPlayer zilchPlayer = mQueryZilchRsp.vZilchPlayerList.get(i);
			LogUtils.d("zilch playerUid=" + zilchPlayer.lUserId + " udbUserId=" + udbUserId);
			if (zilchPlayer.lUserId == udbUserId && zilchPlayer.iRoll == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the setting's base amount until a query response is stored.
	 */
	private int amount() {
		if (mQueryZilchRsp == null) {
			return setting.baseAmount;
		}
		return mQueryZilchRsp.iAmount;
	}

	private int round() {
		if (mQueryZilchRsp == null) {
			return round;
		}
		return mQueryZilchRsp.iRound;
	}


	/**
	 * Audience only. From round 2 on, "Roll" is shown only to users already listed; in round 1 it
	 * is shown only to users not yet listed. In every other case the label stays, and clickability
	 * is never changed here.
	 */
	public void onUpMicSuccess() {
		LogUtils.d("zilch: onUpMicSuccess");
		if (!isAnchor) {
			if (round() > 1) {
				if (isPlayed()) { // 之前参与了才是Roll
					setRollButtomText("Roll");
				}
			} else {
				if (!isPlayed()) {
					setRollButtomText("Roll");
				}
			}
		}
	}

	/**
	 * Mirrors onUpMicSuccess with "Join": the same cases switch the label, and clickability is
	 * left untouched.
	 */
	public void onDownMicSuccess() {
		LogUtils.d("zilch: onDownMicSuccess");
		if (!isAnchor) {
			if (round() > 1) {
				if (isPlayed()) { // 之前参与了才是Join
					vRoll.setText("Join");
				}
			} else {
				if (!isPlayed()) {
					vRoll.setText("Join");
				}
			}
		}
	}

	/**
	 * Exposes the 1/2/3 status set by init, update and the end observer.
	 */
	public int getGameStatus() {
		return gameStatus;
	}
}
