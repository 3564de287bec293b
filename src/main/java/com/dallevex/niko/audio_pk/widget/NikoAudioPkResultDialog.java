/*
 * Shows the result of an audio PK round in a dialog that closes itself after ten seconds. The
 * NoticeAudioPkResult comes as a Serializable under ARGS in the fragment arguments. onViewCreated
 * reads it, then initView chooses the result image and team label. It hands the winning team's
 * user scores to a RecyclerView adapter and its top fans to three top views. When the notice or
 * its winning team is missing, only the bare layout shows; when the team has no user scores, only
 * the empty container shows. onStart sizes the window to the screen width less 32 dp on each side.
 */
package com.dallevex.niko.audio_pk.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.duowan.Show.NoticeAudioPkResult;
import com.duowan.Show.PkFans;
import com.duowan.Show.PkUserScore;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.audio_pk.PkReason;
import com.dallevex.niko.audio_pk.PkResult;
import com.dallevex.niko.audio_pk.adapter.NikoAudioPkResultAdapter;
import com.dallevex.niko.audio_pk.widget.view.NikoAudioPkResultTopView;
import com.dallevex.niko.audio_pk.widget.view.NikoAudioPkUserItemDecoration;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class NikoAudioPkResultDialog extends NikoAudioPkBaseDialog {
    public static final String TAG = "RoundResultDialog";
    /**
     * Bundle key for the Serializable NoticeAudioPkResult that onViewCreated reads.
     */
    public static final String  ARGS = "args";

    @BindView(R.id.vEmptyContainter)
    ViewGroup vEmptyContainter;
    @BindView(R.id.vDataContainter)
    ViewGroup vDataContainter;
    @BindView(R.id.ivResult)
    ImageView ivResult;
    @BindView(R.id.tvResultInfo)
    TextView tvResultInfo;
    @BindView(R.id.vTop3Containter)
    ViewGroup vTop3Containter;
    @BindView(R.id.vTop1)
    NikoAudioPkResultTopView vTop1;
    @BindView(R.id.vTop2)
    NikoAudioPkResultTopView vTop2;
    @BindView(R.id.vTop3)
    NikoAudioPkResultTopView vTop3;
    @BindView(R.id.vNoTop3)
    ViewGroup vNoTop3;
    @BindView(R.id.rvUser)
    RecyclerView rvUser;
    @BindView(R.id.tvReason)
    TextView tvReason;

    NikoAudioPkResultAdapter mResultAdapter;
    private NoticeAudioPkResult mNoticeAudioPkResult;
    private ArrayList<PkUserScore> pkUserScoresList;
    private ArrayList<PkFans> top3FansList;

    /**
     * Pixel sizes taken from the dp16 and dp5 dimensions and passed to the user list's item
     * decoration.
     */
    private int marginH;
    private int marginV;

    private PkResult mPkResult;
    private PkReason mPkReason;

    /**
     * Callers put the result under ARGS in args. Without it the dialog shows its bare layout and
     * still dismisses itself.
     */
    public static NikoAudioPkResultDialog newInstance(Bundle args) {
        NikoAudioPkResultDialog fragment = new NikoAudioPkResultDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.niko_audio_pk_result_dialog, container, false);
        // Binds the @BindView fields to this inflated view; they are used from onViewCreated on.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mNoticeAudioPkResult = (NoticeAudioPkResult) getArguments().getSerializable(ARGS);
        }
        //间距
        marginH = getActivity().getResources().getDimensionPixelSize(R.dimen.dp16);
        marginV = getActivity().getResources().getDimensionPixelSize(R.dimen.dp5);
        initView();
        // The auto-dismiss timer starts even when initView returned early.
        observeEvent();
    }

    private void initView(){
        if (mNoticeAudioPkResult == null || mNoticeAudioPkResult.tWinTeam == null) {
            KLog.error("AudioPK error NoticeAudioPkResult == null  || mNoticeAudioPkResult.tWinTeam == null");
            return;
        }
        // Both lists come from the winning team only.
        pkUserScoresList = mNoticeAudioPkResult.tWinTeam.vPkUse;
        top3FansList = mNoticeAudioPkResult.tWinTeam.vTops;
        mPkResult = PkResult.fromInt(mNoticeAudioPkResult.iResult);
        mPkReason = PkReason.fromInt(mNoticeAudioPkResult.iReason);

        // With no user scores, the empty container is shown. The both-escaped reason adds its
        // text; other reasons leave tvReason as the layout has it.
        if (pkUserScoresList == null || pkUserScoresList.size() <= 0) {
            vEmptyContainter.setVisibility(View.VISIBLE);
            if(mNoticeAudioPkResult.iReason == PkReason.ESCAPE_BOTH.getValue()){
                tvReason.setText(R.string.niko_audio_pk_result_all_quit);
            }
            return;
        }
        if (mNoticeAudioPkResult.iResult == PkResult.DRAW.getValue()) {
            ivResult.setImageResource(R.drawable.audio_pk_result_draw);
            tvResultInfo.setVisibility(View.GONE);
        } else {
            // Any result that is neither DRAW nor RED_WIN is shown as a blue win.
            if (mNoticeAudioPkResult.iResult == PkResult.RED_WIN.getValue()) {
                ivResult.setImageResource(R.drawable.audio_pk_result_win);
                tvResultInfo.setText(R.string.niko_red_team);
                tvResultInfo.setVisibility(View.VISIBLE);
                tvResultInfo.setTextColor(ResourceUtils.getColor(R.color.color_FF5364));
            } else {
                ivResult.setImageResource(R.drawable.audio_pk_result_win);
                tvResultInfo.setText(R.string.niko_blue_team);
                tvResultInfo.setVisibility(View.VISIBLE);
                tvResultInfo.setTextColor(ResourceUtils.getColor(R.color.color_5995F6));
            }
        }
        setUserListData();
        setTop3Data();
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        // The dialog runs without a presenter.
        return null;
    }

    private void setUserListData() {
        if (pkUserScoresList == null) {
            return;
        }
        mResultAdapter = new NikoAudioPkResultAdapter(mPkResult, mPkReason,pkUserScoresList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvUser.setLayoutManager(linearLayoutManager);
        rvUser.addItemDecoration(new NikoAudioPkUserItemDecoration(marginV,marginV,marginH,marginH));
        // Removing the item animator means list changes are not animated.
        rvUser.setItemAnimator(null);
        rvUser.setAdapter(mResultAdapter);
    }

    private void setTop3Data() {
        if (top3FansList != null && top3FansList.size() > 0) {
            // INVISIBLE rather than GONE keeps the placeholder's space in the layout.
            vNoTop3.setVisibility(View.INVISIBLE);
            int topScore = 0;
            // Entries after the third are ignored. Top views for ranks the list lacks keep
            // whatever visibility the layout gives them.
            for (int i = 0; i < top3FansList.size(); i++) {
                PkFans fan = top3FansList.get(i);
                if (mPkResult == PkResult.DRAW) {
                    // 打平时与最高分同分的人都是 MVP
                    if (i == 0) {
                        vTop1.setVisibility(View.VISIBLE);
                        vTop1.setData(mPkReason, fan);
                        vTop1.setIsMvp(true, fan);
                        // In a draw, the first fan's score is the bar for MVP. For example, scores
                        // 50, 50, 40 mark the first two fans as MVP and the third not.
                        topScore = fan.iScore;
                    } else if (i == 1) {
                        vTop2.setVisibility(View.VISIBLE);
                        vTop2.setData(mPkReason, fan);
                        boolean isMvp = fan.iScore < topScore ? false : true;
                        vTop2.setIsMvp(isMvp, fan);
                    } else if (i == 2) {
                        vTop3.setVisibility(View.VISIBLE);
                        vTop3.setData(mPkReason, fan);
                        boolean isMvp = fan.iScore < topScore ? false : true;
                        vTop3.setIsMvp(isMvp, fan);
                    }
                } else {
                    // Outside a draw, only the first fan is marked MVP.
                    if (i == 0) {
                        vTop1.setVisibility(View.VISIBLE);
                        vTop1.setData(mPkReason, fan);
                        vTop1.setIsMvp(true, fan);
                    } else if (i == 1) {
                        vTop2.setVisibility(View.VISIBLE);
                        vTop2.setData(mPkReason, fan);
                        vTop2.setIsMvp(false, fan);
                    } else if (i == 2) {
                        vTop3.setVisibility(View.VISIBLE);
                        vTop3.setData(mPkReason, fan);
                        vTop3.setIsMvp(false, fan);
                    }
                }
            }
        } else {
            vNoTop3.setVisibility(View.VISIBLE);
        }
    }

    private void observeEvent() {
        // The timer ticks on the io scheduler and the dismiss runs on the main thread.
        // dismissAllowingStateLoss avoids the state-loss exception if the host's state is already
        // saved; the subscription is handed to addDisposable.
        addDisposable(Observable.timer(10, TimeUnit.SECONDS , Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( aLong -> {
                    dismissAllowingStateLoss();
                } ,(Throwable throwable) -> KLog.error("error" + throwable) ) );
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // When there is no window or context, the default dialog layout is kept.
        if (window == null || getContext() == null) {
            return;
        }
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        // Overrides the MATCH_PARENT set above. For example, a 1080 px screen where dp2px(32f) is
        // 96 gives 1080 - 192 = 888 px.
        params.width = CommonUtil.getScreenWidth(getContext()) - CommonUtil.dp2px(32f) * 2;
        window.setAttributes(params);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }
}
