/*
 * Dialog shown after a round of the game. It loads the round history for the zilchId in the
 * ZilchArgs under "dialog_data" and shows it in a ZilchRoundResultFragment, or shows an error
 * layout if the request fails. Like ResultDialog, it closes when the living-room player state
 * reaches STOP. The reply also drives a win-rate label, a Roll Again button with its amount, and a
 * countdown that keeps the button enabled until it runs out. A ZilchRoundResultListener hears
 * onAgain when Roll Again is pressed, and onDismiss with the last reply on each dismissal made
 * through dismissAllowingStateLoss.
 */
package com.dallevex.niko.livingroom.game.zilch.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.duowan.Show.QueryZilchHistoryReq;
import com.duowan.Show.QueryZilchHistoryRsp;
import com.duowan.Show.ZilchPlayer;
import com.duowan.Show.ZilchPlayerHistory;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.livingroom.game.zilch.Zilch;
import com.dallevex.niko.livingroom.game.zilch.ZilchModule;
import com.dallevex.niko.livingroom.game.zilch.service.ZilchArgs;
import com.dallevex.niko.livingroom.game.zilch.service.ZilchService;
import com.dallevex.niko.livingroom.game.zilch.ui.listener.ZilchRoundResultListener;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RoundResultDialog extends NikoBaseDialogFragment implements View.OnClickListener, ZilchModule {
  public static final String TAG = "RoundResultDialog";

  /**
   * Last successful reply, passed to the listener; it is null if the dialog is dismissed before
   * the request returns.
   */
  private QueryZilchHistoryRsp mQueryZilchHistoryRsp;
  private ZilchArgs mArgs;
  private long mZilchId;
  @BindView(R.id.tvRate)
  TextView tvRate;
  @BindView(R.id.vWinRate)
  View vWinRate;
  @BindView(R.id.vRoll)
  TextView vRoll;
  @BindView(R.id.vRoundResult)
  FrameLayout mFlRoundResult;
  private Disposable mRoomStatusDisposable;
  private View mErrorLayout;
  @BindView(R.id.tvCountdown)
  TextView tvCountdown;
  @BindView(R.id.tvClose)
  TextView tvClose;
  @BindView(R.id.vBottom)
  View vBottom;
  /**
   * Optional; every use checks it for null. It is not kept in the arguments, so a dialog recreated
   * by the system has none until it is set again.
   */
  private ZilchRoundResultListener roundResultListener;

  public static RoundResultDialog newInstance(Bundle bundle) {
    RoundResultDialog fragment = new RoundResultDialog();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE, R.style.Dialog_HalfBlackBg_FullScreen);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return LayoutInflater.from(getActivity()).inflate(R.layout.niko_round_result_dialog, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    if (getArguments() != null) {
      // observeEvent and initView both read mArgs, so the bundle should carry a ZilchArgs under
      // "dialog_data".
      mArgs = (ZilchArgs) getArguments().getSerializable("dialog_data");
    }
    initView();
    observeEvent();
  }

  private void observeEvent() {
    mRoomStatusDisposable = MediaSDKWrapper.getInstance().getLivingRoomPlayerState()
      .observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
      .subscribe(playerState -> {
        KLog.info(TAG, "listenStreamState: " + playerState);
        switch (playerState) {
          case STOP:
            // STOP dismisses through the overridden dismissAllowingStateLoss, so the listener's
            // onDismiss fires here too.
            if (isAdded()) {
              dismissAllowingStateLoss();
            }
            break;
          default:
            break;
        }
      }, new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
          throwable.printStackTrace();
        }
      });


    addDisposable(queryZilchHistory(mArgs.zilchId).compose(RxThreadComposeUtil.applySchedulers())
      .subscribe(result -> {
                KLog.info("zilch: QueryZilchHistoryRsp=" + result);
                if (result.vZilchPlayerHistoryList != null) {
                  KLog.info("Zilch: vZilchPlayerHistoryList=" + result.vZilchPlayerHistoryList.size());
                }
                mQueryZilchHistoryRsp = result;
                // The win-rate row is hidden when the probability is zero or less, or when from
                // equals "click". This check is case-sensitive, while initView ignores case.
                if (mQueryZilchHistoryRsp.dProbability <= 0 || "click".equals(mArgs.from)) {
                  vWinRate.setVisibility(View.GONE);
                } else {
                  vWinRate.setVisibility(View.VISIBLE);
                  // Colour bands: 0.7 and above takes the first colour, 0.5 up to but not
                  // including 0.7 the second, and anything above zero but below 0.5 the third. A
                  // value of exactly 0.7 matches the first branch before the second is tested.
                  if (mQueryZilchHistoryRsp.dProbability >= 0.7) {
                    tvRate.setTextColor(ResourceUtils.getColor(R.color.C_F6C322));
                  } else if (mQueryZilchHistoryRsp.dProbability >= 0.5 && mQueryZilchHistoryRsp.dProbability <= 0.7) {
                    tvRate.setTextColor(ResourceUtils.getColor(R.color.C_48D18F));
                  } else {
                    tvRate.setTextColor(ResourceUtils.getColor(R.color.color_FF5364));
                  }
                  // The fraction is scaled to a percentage with at most two decimals and no
                  // trailing zeros; for example, 0.6534 gives "65.34%", 0.705 gives "70.5%" and
                  // 0.5 gives "50%".
                  DecimalFormat df = new DecimalFormat("0.##");
                  String rate = df.format(mQueryZilchHistoryRsp.dProbability * 100);
                  tvRate.setText(rate + "%");
                }

                // setOnClickListener makes the view clickable, so it has to come before
                // setRollButtomClickable, which then sets the real state. Because the listener is
                // attached only after a successful reply, onAgain never receives a null response.
                vRoll.setOnClickListener(this);
                Zilch.setRollText(getActivity(), vRoll, "Roll Again", mQueryZilchHistoryRsp.iAmount);
                // A positive iSeconds enables the button and starts a countdown whose ticks write
                // the remaining count into tvCountdown. When the countdown ends, the button is
                // disabled and the label is set to "0". With zero or less, the button starts
                // disabled and the countdown label keeps its layout text.
                if (mQueryZilchHistoryRsp.iSeconds > 0) {
                  setRollButtomClickable(true);
                  // The countdown goes through addDisposable, so it is tracked with the request
                  // subscription rather than with mRoomStatusDisposable.
                  addDisposable(Zilch.countDown(mQueryZilchHistoryRsp.iSeconds, new Zilch.CountDownListener() {
                    @Override
                    public void onCountDown(int countTime) {
                      tvCountdown.setText(String.valueOf(countTime));
                    }

                    @Override
                    public void onCountDownOver() {
                      setRollButtomClickable(false);
                      tvCountdown.setText("0");
                    }
                  }));
                } else {
                  setRollButtomClickable(false);
                }

                replaceFragment(R.id.vRoundResult, ZilchRoundResultFragment.newInstance(result.vZilchPlayerHistoryList), ZilchRoundResultFragment.class.getSimpleName());
              },
        e -> {
          KLog.error(e.getMessage());

          showErrorLayout();
        }));
  }

  private void showErrorLayout() {
    // Inflated once and reused. Detaching it from any old parent before addView avoids the
    // exception Android throws for a view that already has one.
    if (mErrorLayout == null) {
      mErrorLayout = LayoutInflater.from(getContext()).inflate(R.layout.niko_layout_zilch_result_error, null);
    }
    ViewGroup parent = (ViewGroup) mErrorLayout.getParent();
    if (parent != null) {
      parent.removeView(mErrorLayout);
    }
    mFlRoundResult.addView(mErrorLayout);
  }

  private Observable<QueryZilchHistoryRsp> queryZilchHistory(long lZilchId) {
    QueryZilchHistoryReq queryZilchHistoryReq = new QueryZilchHistoryReq();
    queryZilchHistoryReq.tId = UdbUtil.createRequestUserId();
    queryZilchHistoryReq.lAnchorId = LivingRoomManager.getInstance().getAnchorId();
    queryZilchHistoryReq.lZilchId = lZilchId;

    return RetrofitManager.getInstance().get(ZilchService.class)
      .queryZilchHistory(queryZilchHistoryReq);
  }


  @Override
  protected AbsBasePresenter createPresenter() {
    return null;
  }

  private void initView() {
    tvClose.setOnClickListener(this);

    // The bottom area is hidden when from equals "click" ignoring case, and shown otherwise.
    if ("click".equalsIgnoreCase(mArgs.from)) {
      vBottom.setVisibility(View.GONE);
    } else {
      vBottom.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Close, Roll Again, any other click and STOP all dismiss through this method, so the listener
   * hears onDismiss after each of them, with the reply or null.
   */
  @Override
  public void dismissAllowingStateLoss() {
    super.dismissAllowingStateLoss();
    if (roundResultListener != null) {
      roundResultListener.onDismiss(mQueryZilchHistoryRsp);
    }
  }


  private void mock(List<ZilchPlayerHistory> list) {
    ZilchPlayerHistory h = new ZilchPlayerHistory();
    h.iRound = 1;
    h.vZilchPlayerList = new ArrayList<>();
    ZilchPlayer p = new ZilchPlayer();
    p.setSAvatarUrl(UserMgr.getInstance().getUserAvatarUrl());
    p.setIRoll(123);
    p.setSResult("[6,5,2,1,0]");
    p.setIRewardDiamond(123456);
    h.vZilchPlayerList.add(p);
    h.vZilchPlayerList.add(p);
    h.vZilchPlayerList.add(p);
    h.vZilchPlayerList.add(p);
    h.vZilchPlayerList.add(p);
    list.add(h);
    list.add(h);
    list.add(h);
    list.add(h);
    list.add(h);
    list.add(h);
    list.add(h);

  }


  @Override
  protected View getLoadingTargetView() {
    return null;
  }

  private void replaceFragment(@IdRes int containerViewId, @NonNull Fragment fragment, String fragmentTag) {
    try {
      // commitAllowingStateLoss allows the swap after the host has saved its state; any exception
      // is printed and dropped, leaving the container unchanged.
      getChildFragmentManager().beginTransaction().replace(containerViewId, fragment, fragmentTag)
        .commitAllowingStateLoss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Background and clickability change together, so the look matches whether presses are accepted;
   * a non-clickable view does not deliver taps to its click listener.
   */
  public void setRollButtomClickable(boolean clickable) {
    if (clickable) {
      vRoll.setBackgroundResource(R.drawable.zilch_4);
      vRoll.setClickable(true);
    } else {
      vRoll.setBackgroundResource(R.drawable.zilch_1_1);
      vRoll.setClickable(false);
    }
  }

  @Override
  public void onClick(View v) {
    // Roll Again informs the listener before dismissing, so it gets onAgain and then onDismiss
    // with the same reply. Close and any other id only dismiss.
    switch (v.getId()) {
      case R.id.tvClose:
        dismissAllowingStateLoss();
        break;
      case R.id.vRoll:
        if (roundResultListener != null) {
          roundResultListener.onAgain(mQueryZilchHistoryRsp);
        }
        dismissAllowingStateLoss();
        break;
      default:
        dismissAllowingStateLoss();
        break;
    }
  }


  @Override
  public void onStart() {
    super.onStart();
    // On each start: full width, content height, centred, and the area behind dimmed to half.
    Window window = getDialog().getWindow();
    if (window == null || getContext() == null) {
      return;
    }

    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    WindowManager.LayoutParams params = window.getAttributes();
    params.gravity = Gravity.CENTER;
    params.dimAmount = 0.5f;
    window.setAttributes(params);
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mRoomStatusDisposable != null && !mRoomStatusDisposable.isDisposed()) {
      mRoomStatusDisposable.dispose();
    }
  }

  /**
   * Must be set before the user acts for the callbacks to arrive; a later call replaces the
   * earlier listener.
   */
  public void setOnAgainListener(ZilchRoundResultListener listener) {
    this.roundResultListener = listener;
  }

}
