/*
 * Full-width dialog that shows the final result of one game, identified by the zilchId in the
 * ZilchArgs passed under the "dialog_data" argument. Once the view exists, it subscribes to the
 * living-room player state and closes itself when playback stops. It also requests the result from
 * ZilchService. A successful reply fills the max value and puts a ZilchResultFragment, built from
 * the winner list and the per-round history list, into the vRoundResult container. A failure puts
 * an error layout there instead.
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

import com.duowan.Show.QueryZilchResultReq;
import com.duowan.Show.QueryZilchResultRsp;
import com.duowan.Show.ZilchPlayer;
import com.duowan.Show.ZilchPlayerHistory;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.livingroom.game.zilch.ZilchModule;
import com.dallevex.niko.livingroom.game.zilch.service.ZilchArgs;
import com.dallevex.niko.livingroom.game.zilch.service.ZilchService;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ResultDialog extends NikoBaseDialogFragment implements View.OnClickListener, ZilchModule {
  public static final String TAG = "RoundResultDialog";

  /**
   * Last successful reply; it stays null until the request returns.
   */
  private QueryZilchResultRsp mQueryZilchResultRsp;
  private ZilchArgs mArgs;
  private Disposable mRoomStatusDisposable;
  @BindView(R.id.vRoundResult)
  FrameLayout mFlRoundResult;
  private View mErrorLayout;
  @BindView(R.id.tvMax)
  TextView tvMax;

  /**
   * The bundle should carry a ZilchArgs under "dialog_data", since observeEvent reads
   * mArgs.zilchId.
   */
  public static ResultDialog newInstance(Bundle bundle) {
    ResultDialog fragment = new ResultDialog();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // No title bar, using the R.style.Dialog_HalfBlackBg_FullScreen theme; the window size itself
    // is set in onStart.
    setStyle(STYLE_NO_TITLE, R.style.Dialog_HalfBlackBg_FullScreen);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return LayoutInflater.from(getActivity()).inflate(R.layout.niko_result_dialog, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Views must be bound and the arguments read before observeEvent, which uses tvMax,
    // mFlRoundResult and mArgs.
    ButterKnife.bind(this, view);
    if (getArguments() != null) {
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
        // Only STOP is acted on. isAdded guards against dismissing a fragment that is no longer
        // attached, and the state-loss variant avoids an exception once state has been saved.
        switch (playerState) {
          case STOP:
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
                // Either list may be null in the reply; here they are only logged, then passed
                // unchanged to the fragment.
                if (result.vZilchWinnerList != null) {
                  KLog.info("Zilch: vZilchWinnerList=" + result.vZilchWinnerList.size());
                }
                if (result.vZilchPlayerHistoryList != null) {
                  KLog.info("Zilch: vZilchPlayerHistoryList=" + result.vZilchPlayerHistoryList.size());
                }
                mQueryZilchResultRsp = result;
                // iMax is shown through String.valueOf with no further formatting.
                tvMax.setText(String.valueOf(mQueryZilchResultRsp.iMax));
                // Replacing by container id means a repeated reply swaps the fragment instead of
                // stacking a second one.
                replaceFragment(R.id.vRoundResult,
                  ZilchResultFragment.newInstance(result.vZilchWinnerList, result.vZilchPlayerHistoryList),
                  ZilchResultFragment.class.getSimpleName());
              },
        e -> {
          KLog.error(e.getMessage());

          // On failure the error view takes the place of the result, and tvMax keeps whatever text
          // the layout gave it.
          showErrorLayout();
        }));
  }

  private void showErrorLayout() {
    // Inflated once with no root, so the XML root's layout attributes are dropped and FrameLayout
    // defaults apply on addView.
    if (mErrorLayout == null) {
      mErrorLayout = LayoutInflater.from(getContext()).inflate(R.layout.niko_layout_zilch_result_error, null);
    }
    // A view can have only one parent; detaching it first stops a second error from making addView
    // throw.
    ViewGroup parent = (ViewGroup) mErrorLayout.getParent();
    if (parent != null) {
      parent.removeView(mErrorLayout);
    }
    mFlRoundResult.addView(mErrorLayout);
  }

  private Observable<QueryZilchResultRsp> queryZilchHistory(long lZilchId) {
    // Builds the request from a fresh user id object, the current anchor's id and the given game
    // id.
    QueryZilchResultReq queryZilchHistoryReq = new QueryZilchResultReq();
    queryZilchHistoryReq.tId = UdbUtil.createRequestUserId();
    queryZilchHistoryReq.lAnchorId = LivingRoomManager.getInstance().getAnchorId();
    queryZilchHistoryReq.lZilchId = lZilchId;

    return RetrofitManager.getInstance().get(ZilchService.class)
      .queryZilchResult(queryZilchHistoryReq);
  }


  @Override
  protected AbsBasePresenter createPresenter() {
    return null;
  }

  private void initView() {

  }


  private void mock(List<ZilchPlayer> list) {
    ZilchPlayer p = new ZilchPlayer();
    p.setSAvatarUrl(UserMgr.getInstance().getUserAvatarUrl());
    p.setIRoll(123);
    p.setSResult("98765");
    p.setIRewardDiamond(123456);
    list.add(p);
    list.add(p);
    list.add(p);
    list.add(p);
    list.add(p);
    list.add(p);
    list.add(p);
    list.add(p);
    list.add(p);

  }

  private void mockHistory(List<ZilchPlayerHistory> list) {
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
    // commitAllowingStateLoss lets the swap happen even after the host has saved its state. Any
    // exception from the transaction is printed and dropped, leaving the container unchanged.
    try {
      getChildFragmentManager().beginTransaction().replace(containerViewId, fragment, fragmentTag)
        .commitAllowingStateLoss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

    }
  }


  @Override
  public void onStart() {
    super.onStart();
    // Runs on every start. The width fills the screen, the height wraps the content, the dialog is
    // centred and the area behind it is dimmed to half.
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
    // Only the player-state subscription is disposed here; the request subscription was handed to
    // addDisposable.
    if (mRoomStatusDisposable != null && !mRoomStatusDisposable.isDisposed()) {
      mRoomStatusDisposable.dispose();
    }
  }

}
