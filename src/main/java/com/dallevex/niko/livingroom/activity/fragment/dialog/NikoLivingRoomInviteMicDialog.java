/*
 * Shows a dialog inviting the user onto the microphone by a named anchor, with a ten-second
 * countdown on the accept button. showInviteMicDialog sets the name and listener, then shows the
 * dialog. onCreate subscribes to the player state, and initView starts a once-per-second countdown
 * on a main-looper handler. Button taps, the timeout, a pause and a player STOP all end in
 * sendEvent, which notifies the listener, marks mHasAction, stops the countdown and dismisses.
 */
package com.dallevex.niko.livingroom.activity.fragment.dialog;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.LivingRoomPlayerStateMgr;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;
import com.dallevex.niko.livingroom.manager.audio_room.AudioRoomEventHelper;
import com.dallevex.niko.multimedia_chat.util.NikoMediaCallPermissionHelper;
import com.yy.androidlib.util.sdk.DimensionUtil;

import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NikoLivingRoomInviteMicDialog extends FixedDialogFragment {
  /**
   * Event codes for sendEvent; EVENT_CANCEL triggers no listener call and only closes the dialog.
   */
  static final int EVENT_ALLOW = 1;
  static final int EVENT_REJECT = 2;
  static final int EVENT_CANCEL = 3;

  //超过9字，改成3/4字号
  static final int TEXT_ADJUST_LIMIT = 9;
  //超过15字，改成2/3字号
  static final int TEXT_ADJUST_BIG_LIMIT = 15;
  //超时dissmiss的时间 单位：秒
  static final int AUTO_DISSMISS_TIMEOUT = 10;
  //倒数间隔
  static final int REFRESH_TIMEOUT_GAP = 1000;

  @BindView(R.id.tv_invite_info)
  TextView mTvInviteInfo;
  @BindView(R.id.tv_allow)
  TextView mTvAllow;
  @BindView(R.id.tv_reject)
  TextView mTvReject;

  NikoLivingRoomInviteMicDialog.OnEventListener mOnEventListener;
  /**
   * Set by sendEvent, so onPause does not report a rejection after the user, the timer or a STOP
   * already ended the dialog.
   */
  boolean mHasAction = false;
  String mAnchorName;

  //超时dismiss主播邀请框相关
  int mDissmissCountDown = AUTO_DISSMISS_TIMEOUT;

  /**
   * Main-looper handler, so the countdown runnable updates views on the UI thread.
   */
  Handler mHandler = new Handler(Looper.getMainLooper());
  /**
   * Ticks every REFRESH_TIMEOUT_GAP ms: starting from 10, the label shows 9, 8 and on down to 0
   * over ten ticks, and the eleventh tick, about 11 s after initView, takes the timeout branch.
   */
  Runnable mRefreshTimeRunnable = new Runnable() {
    @Override public void run() {
      if (mDissmissCountDown > 0) {
        mDissmissCountDown--;
        mTvAllow.setText(mTvInviteInfo.getContext().getString(R.string.niko_cross_room_accept, "" + mDissmissCountDown));
        mHandler.postDelayed(mRefreshTimeRunnable, REFRESH_TIMEOUT_GAP);
      } else {
        // A timeout counts as allow with value false, so onAllow runs only if microphone
        // permission is already held, with no prompt.
        AudioRoomEventHelper.onInviteMsgboxDisapperEvent(3);
        sendEvent(EVENT_ALLOW, false);
      }
    }
  };

  NikoMediaCallPermissionHelper mPermissionHelper;

  Disposable streamStateDisposable;


  /**
   * Both values must be set before show, because initView reads mAnchorName when the view is
   * built.
   */
  public static void showInviteMicDialog(FragmentManager fm, String anchorName, OnEventListener onEventListener) {
    NikoLivingRoomInviteMicDialog nikoLivingRoomInviteMicDialog = new NikoLivingRoomInviteMicDialog();
    nikoLivingRoomInviteMicDialog.mAnchorName = anchorName;
    nikoLivingRoomInviteMicDialog.mOnEventListener = onEventListener;
    nikoLivingRoomInviteMicDialog.show(fm, "NikoLivingRoomInviteMicDialog");
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setStyle(STYLE_NO_TITLE, R.style.Dialog_Transparent_FullScreen);
    // Created here because the allow path in sendEvent needs it.
    mPermissionHelper = new NikoMediaCallPermissionHelper(getActivity(), getFragmentManager());

    // Subscribed before the view exists; onPause disposes it.
    listenStreamState();
  }

  private void listenStreamState() {
    streamStateDisposable = MediaSDKWrapper.getInstance().getLivingRoomPlayerState().
        observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<LivingRoomPlayerStateMgr.State>() {
          @Override public void accept(LivingRoomPlayerStateMgr.State state) throws Exception {
            // Only STOP is handled; other states are ignored.
            switch (state) {
              //主播断连时，取消邀请
              case STOP:
                // Cancel goes through sendEvent so the countdown stops and the dialog dismisses
                // without any listener call.
                sendEvent(EVENT_CANCEL, false);
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            throwable.printStackTrace();
          }
        });
  }

  @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.living_room_dialog_invite_mic, container, false);
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    ButterKnife.bind(this, view);
    initView();
  }

  @Override public void onStart() {
    super.onStart();
    Window window = getDialog().getWindow();
    if (window == null) {
      return;
    }
    // Width comes from a dimension resource; the height is fixed at 230 dp converted to pixels.
    int dialogWidth = getResources().getDimensionPixelOffset(R.dimen.dp295);
    int dialogHeght = DimensionUtil.dipToPx(getContext(), 230);
    window.setLayout(dialogWidth, dialogHeght);

    //window背景变暗
    final WindowManager.LayoutParams params = window.getAttributes();
    // Dims the content behind the dialog to half.
    params.dimAmount = 0.5f;
    window.setAttributes(params);
  }

  @Override public void onPause() {
    super.onPause();
    // A pause before any action, such as the app going to the background, is reported as a
    // rejection and dismisses the dialog.
    if (!mHasAction) {
      AudioRoomEventHelper.onInviteMsgboxDisapperEvent(1);
      sendEvent(EVENT_REJECT, false);
    }
    // Ends the player-state subscription when the dialog pauses.
    if (!streamStateDisposable.isDisposed()) {
      streamStateDisposable.dispose();
    }
  }

  private void initView() {
    // Back presses and outside taps do not close the dialog, so only the buttons, the timeout, a
    // STOP or a pause end it.
    setCancelable(false);

    mTvInviteInfo.setText(getInviteSpan(mAnchorName));
    // Shows the full count of 10 before the first tick.
    mTvAllow.setText(mTvInviteInfo.getContext().getString(R.string.niko_cross_room_accept, "" + mDissmissCountDown));

    mHandler.postDelayed(mRefreshTimeRunnable, REFRESH_TIMEOUT_GAP);

    mTvReject.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        AudioRoomEventHelper.onInviteMsgboxDisapperEvent(1);
        sendEvent(EVENT_REJECT, false);
      }
    });
    mTvAllow.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        AudioRoomEventHelper.onInviteMsgboxDisapperEvent(2);
        sendEvent(EVENT_ALLOW, true);
      }
    });

    // Runs after the labels are set so the length check sees the final text; the allow label is
    // measured while it still shows the starting count.
    adjustTextSize(mTvAllow);
    adjustTextSize(mTvReject);
  }

  /**
   * Shrinks the font by character count: 16 or more characters get two thirds of the current size,
   * and 10 to 15 get three quarters. A 24 px label with 12 characters becomes 18 px, while shorter
   * or empty text is left alone.
   */
  private void adjustTextSize(TextView textView) {
    if (!TextUtils.isEmpty(textView.getText())) {
      int wordCount = textView.getText().length();
      float textSize = textView.getTextSize();
      if (wordCount > TEXT_ADJUST_BIG_LIMIT) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 2 / 3);
      } else if (wordCount > TEXT_ADJUST_LIMIT) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 3 / 4);
      }
    }
  }

  @SuppressLint("WrongConstant")
  private void sendEvent(@Event int event, boolean value) {
    // Without a listener the dialog still closes, because the steps after this block always run.
    if (mOnEventListener != null) {
      switch (event) {
        case EVENT_ALLOW:
          // True means a tap: ask for microphone permission, allow only if granted, otherwise show
          // a toast. False is the timeout path and never prompts.
          if (value) {
            mPermissionHelper.checkAudioPermission(new NikoMediaCallPermissionHelper.PermissionCallBack() {
              @Override public void onPermissionState(boolean isMicophoneAGranted) {
                if (isMicophoneAGranted) {
                  mOnEventListener.onAllow();
                } else {
                  ToastUtil.show(R.string.niko_audio_call_no_permission, 0);
                }
              }
            });
          } else {
            if (mPermissionHelper.hasMicrophonePermission()) {
              mOnEventListener.onAllow();
            }
          }
          break;
        case EVENT_REJECT:
          mOnEventListener.onReject();
          break;
        default:
      }
    }
    // Set before dismiss so the pause that follows dismissal does not send a second, rejecting
    // event.
    mHasAction = true;
    mHandler.removeCallbacks(mRefreshTimeRunnable);
    dismiss();
  }

  /**
   * Fills the invite format string with the anchor name and colors the first place that name
   * occurs in the result.
   */
  private Spannable getInviteSpan(String anchorName) {
    Resources resources = mTvInviteInfo.getResources();
    String deleteMsg = resources.getString(R.string.niko_livingroom_invite_mic_from_anchor, anchorName);
    SpannableString spannableString = new SpannableString(deleteMsg);
    int startIndex = deleteMsg.indexOf(anchorName);
    spannableString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.color_ff5364)), startIndex, startIndex + anchorName.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannableString;
  }

  @IntDef(value = { EVENT_ALLOW, EVENT_REJECT })
  @Retention(RetentionPolicy.SOURCE)
  public @interface Event {
  }

  public interface OnEventListener {
    void onAllow();

    void onReject();
  }
}
