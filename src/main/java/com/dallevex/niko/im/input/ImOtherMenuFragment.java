/*
 * Bottom menu panel with photo, camera and call buttons, shown inside a chat screen. It copies the
 * living flag, relation and user id from a parent ImMessageListFragment3 when attached and again
 * every time it is unhidden. The call button is left unselected only when the peer is not living
 * and the relation counts as subscribed. Follow events from the event bus update that state too. A
 * one-time "new" badge is driven by a shared preference.
 */
package com.dallevex.niko.im.input;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.im.fragment.ImMessageListFragment3;
import com.dallevex.niko.im_base.api.IRelation;
import com.dallevex.niko.livingroom.event.NikoLivingRoomFollowEvent;
import com.dallevex.niko.livingroom.manager.NikoAudienceLinkerMgr;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImOtherMenuFragment extends Fragment {
    private boolean mIsLiving;
    private int mUserRelation;
    private long mUserUdbId;

    private View mViewPhoto;
    private View mViewCamera;
    private View mViewCall;
    private View mViewRedNew;

    private View.OnClickListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.niko_im_other_input_menu, container, false);

        // Overrides the inflated root's params: full width, 84 dp high.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(84));
        view.setLayoutParams(layoutParams);

        initView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a parent of type ImMessageListFragment3 supplies these values. Otherwise they keep
        // their defaults (false, 0, 0).
        Fragment fragment = getParentFragment();
        if (fragment instanceof ImMessageListFragment3) {
            mIsLiving = ((ImMessageListFragment3) fragment).isLiving();
            mUserRelation = ((ImMessageListFragment3) fragment).getUserRelation();
            mUserUdbId = ((ImMessageListFragment3) fragment).getUserUdbId();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Panels are toggled by show and hide rather than re-created, so the parent's values are
        // re-read each time the panel is shown.
        if (!hidden){
            Fragment fragment = getParentFragment();
            if (fragment instanceof ImMessageListFragment3) {
                mIsLiving = ((ImMessageListFragment3) fragment).isLiving();
                mUserRelation = ((ImMessageListFragment3) fragment).getUserRelation();
                mUserUdbId = ((ImMessageListFragment3) fragment).getUserUdbId();
            }

            if (!mIsLiving && IRelation.RelationType.isSubscribeTo(mUserRelation)){
                mViewCall.setSelected(false);
            }else{
                mViewCall.setSelected(true);
            }
        }
    }

    private void initView(View view) {
        mViewPhoto = view.findViewById(R.id.btn_photo_album);
        mViewCamera = view.findViewById(R.id.btn_open_camera);
        mViewCall = view.findViewById(R.id.btn_audio_video_call);

        mViewRedNew = view.findViewById(R.id.tv_red_new);
        // The preference defaults to true and is written false on first display, so the badge
        // shows on the first view created and stays hidden after that unless the preference is
        // reset.
        if (getHasShowRedNew()){
            setHasShowRedNew(false);
            mViewRedNew.setVisibility(View.VISIBLE);
        }else{
            mViewRedNew.setVisibility(View.GONE);
        }

        if (!mIsLiving && IRelation.RelationType.isSubscribeTo(mUserRelation)){
            mViewCall.setSelected(false);
        }else{
            mViewCall.setSelected(true);
        }

        // Listeners are attached only if setViewOnClickListener ran before the view was created. A
        // listener set later does not reach these buttons.
        if (mListener != null) {
            mViewPhoto.setOnClickListener(mListener);
            mViewCamera.setOnClickListener(mListener);
            // The call button also hides the "new" badge before forwarding the click.
            mViewCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewRedNew.setVisibility(View.GONE);
                    mListener.onClick(v);
                }
            });
        }

        // The camera is hidden in the group broadcast activity, and elsewhere when the current
        // user is on the mic.
        if (getActivity() instanceof NikoBroadcastGroupActivity) {
            mViewCamera.setVisibility(View.GONE);
        } else {
            if (NikoAudienceLinkerMgr.getInstance().isOnMic(UserMgr.getInstance().getUserUdbId())) {
                mViewCamera.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must be called before the view is created; see initView.
     */
    public void setViewOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered with the view but unregistered only in onDestroy.
        EventBusManager.register(this);
    }

    @Override
    public void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NikoLivingRoomFollowEvent event) {
        // Ignores events for other users and failed follows. A successful follow leaves the call
        // unselected only when not living; an unfollow always selects it.
        if (event.anchorId == mUserUdbId && event.isSuccess) {
            if (event.isFollow) {
                if (!mIsLiving) {
                    mViewCall.setSelected(false);
                }else{
                    mViewCall.setSelected(true);
                }
            } else {
                mViewCall.setSelected(true);
            }
        }
    }

    private void setHasShowRedNew(boolean isShowRedNew){
        // Uses the same string as the preference file name and the key; getHasShowRedNew reads it
        // back with a default of true.
        SharedPreferenceManager.WriteBooleanPreferences("HasShowRedNew", "HasShowRedNew", isShowRedNew);
    }

    private boolean getHasShowRedNew(){
        return SharedPreferenceManager.ReadBooleanPreferences("HasShowRedNew", "HasShowRedNew", true);
    }
}
