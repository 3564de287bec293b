/*
 * Shows one of four pre-inflated child layouts at a time (video invite, audio call info, video
 * call time, missing permission) and swaps them as a call moves through its states. Callers pass
 * each new state and call type through notifyStateChange, which stores both and has showView pick
 * the child for that pair. showView then fills in the peer's name, a status string and, for audio
 * and no-permission states, a circular avatar. setPvpUser must be called before any state that
 * reads the peer. Once a call connects, getTimeView hands back the text view the caller writes
 * elapsed time into.
 */
package com.dallevex.niko.multimedia_chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.Show.PvpUser;
import com.dallevex.niko.R;
import com.dallevex.niko.multimedia_chat.manager.NikoMediaCallMgr;
import com.dallevex.niko.multimedia_chat.manager.bean.CallState;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;

public class CallStateLayout extends FrameLayout implements ICallState {
    /**
     * The state most recently passed to showView or notifyStateChange.
     */
    private CallState mCallState;
    private PvpUser mPvpUser;
    /**
     * A value of 2 selects the video layouts and strings; any other value, including the initial 0
     * before notifyStateChange runs, takes the audio path.
     */
    private int mCallType;
    private View mInviteView;
    private View mCallInfoView;
    private View mCallTimeView;
    private View mNoPermissionView;
    /**
     * The one child currently attached, compared by identity in swapStateView and getTimeView;
     * null until the first swap.
     */
    private View mCurrentView;
    private View.OnClickListener mClickListener;

    public CallStateLayout(@NonNull Context context) {
        this(context,null);
    }

    public CallStateLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CallStateLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates every state layout once at construction, so later state changes reuse the same view
     * instances and none is attached until swapStateView adds it.
     */
    private void init(){
        mInviteView = inflate(R.layout.niko_call_invite_layout);
        mCallInfoView = inflate(R.layout.niko_call_info_layout);
        mCallTimeView = inflate(R.layout.niko_call_time_layout);
        mNoPermissionView = inflate(R.layout.niko_call_no_permission_layout);
    }

    /**
     * Selects the child from state and call type, then fills its texts. For example, INVITE for a
     * callee with type 2 shows the invite view with the video invite tip, while type 1 shows the
     * info view with the audio tip and the avatar.
     */
    public synchronized void showView(CallState callState) {
        this.mCallState = callState;
        switch (mCallState){
            case INVITE:
            case WAITING_FOR_RESPONSE:
            case JOIN_CHANNEL:
                String info = "";
                if(mCallState == CallState.INVITE){
                    // The caller's own side sees the dialing text; the receiving side sees an
                    // invite tip that depends on the call type.
                    if(NikoMediaCallMgr.getInstance().isInviter()){
                        info = getContext().getResources().getString(R.string.niko_call_state_dialing);
                    }else{
                        // call type 2 is a video call
                        if(mCallType == 2){
                            info = getContext().getResources().getString(R.string.niko_video_call_invite_tip);
                        }else{
                            info = getContext().getResources().getString(R.string.niko_audio_call_invite_tip);
                        }

                    }
                }else if(mCallState == CallState.WAITING_FOR_RESPONSE){
                    info = getContext().getResources().getString(R.string.niko_call_state_wait);
                }else if(mCallState == CallState.JOIN_CHANNEL){
                    info = getContext().getResources().getString(R.string.niko_call_state_connecting);
                }
                // The video invite view gets only name and status; the audio info view also loads
                // the avatar.
                if(mCallType == 2){
                    swapStateView(mInviteView);
                    TextView tvUserName = mInviteView.findViewById(R.id.tv_user_name);
                    TextView tvCallState = mInviteView.findViewById(R.id.tv_call_state);
                    tvUserName.setText(mPvpUser.sName);
                    tvCallState.setText(info);
                }else{
                    swapStateView(mCallInfoView);
                    TextView tvUserName = mCallInfoView.findViewById(R.id.tv_user_name);
                    TextView tvStateOrTime = mCallInfoView.findViewById(R.id.tv_state_or_time);
                    tvUserName.setText(mPvpUser.sName);
                    tvStateOrTime.setText(info);
                    loadAvatar(mPvpUser.sImageUrl,mCallInfoView.findViewById(R.id.iv_user_avatar));
                }
                break;
            case JOIN_CHANNEL_SUCCESS:
                // The time view's text is not set here; for audio, tv_state_or_time keeps its
                // earlier status until the caller overwrites it through getTimeView.
                if(mCallType == 2){
                    swapStateView(mCallTimeView);
                }else{
                    swapStateView(mCallInfoView);
                    TextView tvUserName = mCallInfoView.findViewById(R.id.tv_user_name);
                    tvUserName.setText(mPvpUser.sName);
                    loadAvatar(mPvpUser.sImageUrl,mCallInfoView.findViewById(R.id.iv_user_avatar));
                }
                break;
            case NO_PERMISSION:
                swapStateView(mNoPermissionView);
                TextView tvPermissionTip = mNoPermissionView.findViewById(R.id.tv_permission_tip);
                TextView tvGoAuthorize = mNoPermissionView.findViewById(R.id.tv_go_authorize);
                tvPermissionTip.setText(mCallType == 2 ?
                        getContext().getResources().getString(R.string.niko_video_call_no_permission): getContext().getResources().getString(R.string.niko_audio_call_no_permission));
                tvGoAuthorize.setText(getContext().getResources().getString(R.string.niko_call_state_authorize));
                // The listener reads mClickListener when clicked, so a listener set after this
                // state is shown still receives the click, with the authorize text view as its
                // argument.
                tvGoAuthorize.setOnClickListener(v -> {
                    if(mClickListener != null){
                        mClickListener.onClick(tvGoAuthorize);
                    }
                });
                TextView tvUserName = mNoPermissionView.findViewById(R.id.tv_user_name);
                TextView tvStateOrTime = mNoPermissionView.findViewById(R.id.tv_state_or_time);
                tvUserName.setText(mPvpUser.sName);
                tvStateOrTime.setText(getContext().getResources().getString(R.string.niko_call_state_connecting));
                loadAvatar(mPvpUser.sImageUrl,mNoPermissionView.findViewById(R.id.iv_user_avatar));
                break;
            // Any other state leaves the current child and its texts as they were.
            default:
                break;
        }
    }

    @Override
    public void notifyStateChange(CallState callState, int callType) {
        this.mCallState = callState;
        this.mCallType = callType;
        showView(mCallState);
    }

    /**
     * The early return keeps a repeated state from detaching and re-adding the same child;
     * removing the old child before adding keeps at most one child attached.
     */
    private void swapStateView(View view){
        if(view == mCurrentView) return;
        removeView(mCurrentView);
        mCurrentView = view;
        addView(mCurrentView);
    }

    /**
     * With a null root, the layout's own root layout_ attributes are dropped, and addView later
     * gives the child FrameLayout's default params, which fill the parent.
     */
    private View inflate(int layoutRes){
        return LayoutInflater.from(getContext()).inflate(layoutRes,null);
    }

    /**
     * Returns tv_call_time while the video time view is shown, tv_state_or_time while the audio
     * info view is shown, and null otherwise, for example during a video invite or on the
     * permission view.
     */
    public TextView getTimeView() {
        return mCurrentView == mCallTimeView ? (TextView) mCallTimeView.findViewById(R.id.tv_call_time)
                : mCurrentView == mCallInfoView ? (TextView) mCallInfoView.findViewById(R.id.tv_state_or_time) : null;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * Must be set before showView reaches a state that reads the peer's name or image URL.
     */
    public void setPvpUser(PvpUser pvpUser){
        this.mPvpUser = pvpUser;
    }

    /**
     * Requests the small image size cropped to a circle; the same circular placeholder shows while
     * loading and if the load fails.
     */
    private void loadAvatar(String url, ImageView imageView){
        ImageLoadManager.getInstance().with(imageView.getContext())
                .url(url, RequestConfig.UrlSize.SMALL)
                .asCircle()
                .placeHolder(R.drawable.place_holder_avatar_circle)
                .error(R.drawable.place_holder_avatar_circle)
                .into(imageView);
    }
}
