/*
 * Shows one team's PK score in a child fragment and switches teams from two tabs. Each switch
 * builds a fresh NikoAudioPkScoreFragment, swaps it in at once, then requests that team's score
 * for the current room and PK. The reply reaches the fragment only if it is still the one shown
 * and still attached. The window is full width and sits at the bottom.
 */
package com.dallevex.niko.audio_pk.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.audio_pk.PkTeam;
import com.dallevex.niko.audio_pk.fragment.NikoAudioPkScoreFragment;
import com.dallevex.niko.audio_pk.manager.AudioPkMgr;
import com.dallevex.niko.audio_pk.manager.api.AudioPkApi;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

/**
 * The PK's scores of one team at a time (red or blue, "isShowRed" chooses the first): its users and
 * top fans, loaded when the team is shown.
 */
public class NikoAudioPkScoreDialog extends NikoAudioPkBaseDialog {
    private NikoAudioPkScoreFragment mFragment;
    private TextView mTabRed;
    private TextView mTabBlue;

    public static NikoAudioPkScoreDialog newInstance(Bundle args) {
        NikoAudioPkScoreDialog dialog = new NikoAudioPkScoreDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_dialog_audio_pk_score, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabRed = view.findViewById(R.id.tv_pk_score_red);
        mTabBlue = view.findViewById(R.id.tv_pk_score_blue);
        mTabRed.setOnClickListener(v -> showTeam(PkTeam.RED));
        mTabBlue.setOnClickListener(v -> showTeam(PkTeam.BLUE));
        // With no arguments, or no isShowRed key, the red team opens first.
        boolean red = getArguments() == null || getArguments().getBoolean("isShowRed", true);
        showTeam(red ? PkTeam.RED : PkTeam.BLUE);
    }

    private void showTeam(PkTeam team) {
        mTabRed.setSelected(team == PkTeam.RED);
        mTabBlue.setSelected(team == PkTeam.BLUE);
        final NikoAudioPkScoreFragment fragment = NikoAudioPkScoreFragment.newInstance(team);
        mFragment = fragment;
        // commitNowAllowingStateLoss attaches the fragment synchronously, so isAdded can hold by
        // the time the score arrives, and it does not throw if state was already saved.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_pk_score_container, fragment).commitNowAllowingStateLoss();
        // Without room info the request goes out with PK id 0.
        long pkId = AudioPkMgr.getInstance().getPkRoomInfo() == null ? 0 : AudioPkMgr.getInstance().getPkRoomInfo().mPkId;
        addDisposable(AudioPkApi.GetAudioPkScore(LivingRoomManager.getInstance().getRoomId(), pkId, team.getValue())
                .subscribe(score -> {
                    // Drops out-of-order replies: after a quick red then blue switch, a late red
                    // reply finds mFragment pointing at the blue fragment and is ignored.
                    if (mFragment == fragment && fragment.isAdded()) {
                        fragment.update(score);
                    }
                }, throwable -> KLog.error("AudioPk", "score " + throwable.getMessage())));
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }
}
