/*
 * Reads the room, the language list and the live type from its arguments, fills in the theme and
 * cover, and lets the language be cycled by tapping. Go live passes the cover, typed theme,
 * preview size, beauty flag, memory figures and tag id to a NikoBroadcastHelper made for this live
 * type, with this fragment as the helper's callback. The helper then calls back into the
 * OnBroadCastListener methods, most of which pass straight through to the host's Listener. Go live
 * does nothing until the host has set a listener, and the helper is released in onDestroy.
 */
package com.dallevex.niko.broadcast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.Show.WorldLangEntity;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.base.NikoAnchorLiveRoomFragmentBase;
import com.dallevex.niko.broadcast.bean.response.RoomInfoRsp;
import com.dallevex.niko.broadcast.livesetting.LiveConfigProperties;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseFragment;

import java.util.ArrayList;

/**
 * The page before going live: the room's cover and theme, its language, the camera and beauty
 * buttons (video live), and "go live", which runs NikoBroadcastHelper's start. The live itself is
 * the host page's (the listener).
 */
public class NikoAnchorLiveSettingFragment extends BaseFragment implements NikoBroadcastHelper.OnBroadCastListener {
    private static final String KEY_ROOM = "room_info";
    private static final String KEY_LANGS = "languages";
    private static final String KEY_LIVE_TYPE = "live_type";

    /** What the host page does for this page. */
    public interface Listener {
        boolean onPreStartLive();

        void startLive(String streamCode, String token, long roomId, String channelName, int streamKey, String forwardUrl,
                       int width, int height, int fps, int bitrate);

        void switchCamera();

        void toggleBeautySettings();

        void showAnchorFrozonDialog();

        void onUserAccountBanned();

        void shareToTwitter(String text, String imgUrl, String link, TwitterShareListener listener);

        boolean isBeautyEnable();

        int getMemFree();

        int getMemTotal();

        /** The camera's preview size; audio live has no camera. */
        default int getPreviewWidth() {
            return 0;
        }

        default int getPreviewHeight() {
            return 0;
        }

        /**
         * Does nothing by default, so a host without a camera need not implement it.
         */
        default void closeCamera() {
        }
    }

    /** The result of sharing the new live to Twitter before it starts. */
    public interface TwitterShareListener {
        void onTwitterShareUI();

        void onFailed();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private Listener mListener;
    private NikoBroadcastHelper mHelper;
    private RoomInfoRsp.DataBean mRoom;
    private ArrayList<WorldLangEntity> mLangs;
    private int mLiveType;
    /**
     * -1 means no language chosen: showLanguage then shows empty text and doSetRoomLcidData leaves
     * the room's language unchanged.
     */
    private int mLangIndex = -1;
    private EditText mEtTheme;
    private TextView mTvLanguage;

    public static NikoAnchorLiveSettingFragment newInstance(RoomInfoRsp.DataBean room, ArrayList<WorldLangEntity> langs, int liveType) {
        NikoAnchorLiveSettingFragment fragment = new NikoAnchorLiveSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_ROOM, room);
        args.putSerializable(KEY_LANGS, langs);
        args.putInt(KEY_LIVE_TYPE, liveType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initViewsAndEvents() {
        Bundle args = getArguments();
        if (args != null) {
            mRoom = (RoomInfoRsp.DataBean) args.getSerializable(KEY_ROOM);
            mLangs = (ArrayList<WorldLangEntity>) args.getSerializable(KEY_LANGS);
            mLiveType = args.getInt(KEY_LIVE_TYPE);
        }
        // Built here because it needs the attached activity and the live type read from the
        // arguments; the host activity is cast to AppCompatActivity.
        mHelper = new NikoBroadcastHelper((androidx.appcompat.app.AppCompatActivity) getActivity(), mLiveType);
        mEtTheme = mRootView.findViewById(R.id.et_room_theme);
        mTvLanguage = mRootView.findViewById(R.id.tv_live_language);
        ImageView cover = mRootView.findViewById(R.id.iv_live_cover);
        if (mRoom != null) {
            mEtTheme.setText(mRoom.getRoomTheme());
            if (!TextUtils.isEmpty(mRoom.getRoomScreenshot())) {
                ImageLoadManager.getInstance().with(getContext()).url(mRoom.getRoomScreenshot()).into(cover);
            }
        }
        // Preselects the entry whose lcid matches the room's saved language. If several match, the
        // last one wins; if none match, the index stays -1.
        long lcid = LiveConfigProperties.getRoomLcidData().lcid;
        for (int i = 0; mLangs != null && i < mLangs.size(); i++) {
            if (mLangs.get(i).lcid == lcid) {
                mLangIndex = i;
            }
        }
        showLanguage();
        mTvLanguage.setOnClickListener(v -> {
            if (mLangs != null && !mLangs.isEmpty()) {
                // Cycling wraps: with 3 languages, index 2 goes to 0, and from -1 the first tap
                // picks index 0.
                mLangIndex = (mLangIndex + 1) % mLangs.size();
                showLanguage();
            }
        });
        // The camera and beauty buttons apply only to video live; for audio live they are removed
        // from the layout with GONE.
        boolean video = mLiveType == NikoAnchorLiveRoomFragmentBase.VIDEO_LIVE;
        View switchCamera = mRootView.findViewById(R.id.btn_switch_camera);
        View beauty = mRootView.findViewById(R.id.btn_beauty);
        switchCamera.setVisibility(video ? View.VISIBLE : View.GONE);
        beauty.setVisibility(video ? View.VISIBLE : View.GONE);
        switchCamera.setOnClickListener(v -> {
            if (mListener != null) mListener.switchCamera();
        });
        beauty.setOnClickListener(v -> {
            if (mListener != null) mListener.toggleBeautySettings();
        });
        mRootView.findViewById(R.id.btn_start_live).setOnClickListener(v -> startLive());
    }

    private void showLanguage() {
        mTvLanguage.setText(mLangs != null && mLangIndex >= 0 && mLangIndex < mLangs.size() ? mLangs.get(mLangIndex).value : "");
    }

    private void startLive() {
        if (mListener == null) {
            return;
        }
        // Without room data an empty cover and tag id 0 are sent.
        String cover = mRoom == null ? "" : mRoom.getRoomScreenshot();
        int tagId = mRoom == null ? 0 : mRoom.getTagId();
        // The preview size comes from the host; with the Listener's defaults it is 0 by 0, as for
        // audio live.
        mHelper.start(cover, mEtTheme.getText().toString(), mListener.getPreviewWidth(), mListener.getPreviewHeight(),
                mListener.isBeautyEnable(), mListener.getMemFree(), mListener.getMemTotal(), tagId, this);
    }

    @Override
    public boolean onPreStartLive() {
        // With no host set, the start is refused.
        return mListener != null && mListener.onPreStartLive();
    }

    @Override
    public void startLive(String streamCode, String token, long roomId, String channelName, int streamKey, String forwardUrl,
                          int width, int height, int fps, int videoBitrate) {
        if (mListener != null) {
            // Hands the stream details from the helper to the host, which starts the live with
            // them.
            mListener.startLive(streamCode, token, roomId, channelName, streamKey, forwardUrl, width, height, fps, videoBitrate);
        }
    }

    /** The room is open (its id); the stream is asked for next. */
    @Override
    public void startLive(long roomId) {
        LiveConfigProperties.setRoomId(String.valueOf(roomId));
    }

    /** The chosen language becomes the room's. */
    @Override
    public void doSetRoomLcidData() {
        // The bounds check covers both -1 and an index past the end of the list.
        if (mLangs != null && mLangIndex >= 0 && mLangIndex < mLangs.size()) {
            WorldLangEntity lang = mLangs.get(mLangIndex);
            LiveConfigProperties.setRoomLcidData(lang.value, (long) lang.lcid);
        }
    }

    /** No share is chosen before going live. */
    @Override
    public boolean doShare() {
        return false;
    }

    @Override
    public void clearRoomThemeEdit() {
        mEtTheme.setText("");
    }

    @Override
    public void onUserAccountBanned() {
        if (mListener != null) {
            mListener.onUserAccountBanned();
        }
    }

    @Override
    public void showAnchorFrozonDialog() {
        if (mListener != null) {
            mListener.showAnchorFrozonDialog();
        }
    }

    @Override
    public String getLiveSettingForEvent() {
        // Example: a typed theme with language index 2 gives "theme:1,lang:2"; no theme and no
        // language gives "theme:0,lang:-1".
        return "theme:" + (TextUtils.isEmpty(mEtTheme.getText()) ? "0" : "1") + ",lang:" + mLangIndex;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            // The helper exists only after initViewsAndEvents, hence the null check.
            mHelper.destroy();
        }
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_anchor_live_setting;
    }

    @Override
    protected View getLoadingTargetView() {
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
    protected void onFirstUserVisible() {
    }

    @Override
    protected void onNetworkConnected(int type) {
    }

    @Override
    protected void onNetworkDisConnected() {
    }
}
