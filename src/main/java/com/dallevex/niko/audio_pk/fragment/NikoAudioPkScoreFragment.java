/*
 * Shows one PK team's scores as a vertical user list in a SnapPlayRecyclerView plus a top-three
 * layout, both refreshed by update. The team travels in the arguments bundle and is read back in
 * initViewsAndEvents, which also builds the adapter, so update must run after view setup. There is
 * no presenter.
 */
package com.dallevex.niko.audio_pk.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.duowan.Show.PkTeamScore;
import com.dallevex.niko.R;
import com.dallevex.niko.audio_pk.PkTeam;
import com.dallevex.niko.audio_pk.adapter.NikoAudioPkScoreAdapter;
import com.dallevex.niko.audio_pk.widget.view.NikoAudioPkScoreTop3Layout;
import com.dallevex.niko.audio_pk.widget.view.NikoAudioPkUserItemDecoration;

import huya.com.libcommon.home.NikoBaseFragment;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

public class NikoAudioPkScoreFragment extends NikoBaseFragment {

    /**
     * Arguments key under which the team is stored as a Serializable.
     */
    private static final String PARAM_PK_TEAM = "pk_team";

    public static NikoAudioPkScoreFragment newInstance(PkTeam pkTeam) {
        return new NikoAudioPkScoreFragment(pkTeam);
    }

    @BindView(R.id.rvUser)
    SnapPlayRecyclerView rvUser;

    @BindView(R.id.vDataContainter)
    ViewGroup vDataContainter;

    @BindView(R.id.vTop3Layout)
    NikoAudioPkScoreTop3Layout vTop3Layout;


    private int marginH;
    private int marginV;
    NikoAudioPkScoreAdapter mAdapter;

    private PkTeam mPkTeam;

    /**
     * Empty constructor used when the framework recreates the fragment; the team then comes from
     * the saved arguments.
     */
    public NikoAudioPkScoreFragment() {
    }

    /**
     * The team goes in the arguments, so a fragment the framework recreates keeps it.
     */
    public NikoAudioPkScoreFragment(PkTeam pkTeam) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_PK_TEAM, pkTeam);
        setArguments(bundle);
    }

    @Override
    protected void initViewsAndEvents() {
        // Reads back the team that the PkTeam constructor stored.
        mPkTeam = (PkTeam) getArguments().getSerializable(PARAM_PK_TEAM);
        marginH = getActivity().getResources().getDimensionPixelSize(R.dimen.dp16);
        marginV = getActivity().getResources().getDimensionPixelSize(R.dimen.dp8);
        mAdapter = new NikoAudioPkScoreAdapter(getActivity(), mPkTeam);

        rvUser.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Spacing comes from the dp8 and dp16 resources, passed as the vertical margin twice and
        // then the horizontal margin twice.
        rvUser.addItemDecoration(new NikoAudioPkUserItemDecoration(marginV, marginV, marginH, marginH));
        rvUser.setRecycleViewAdapter(mAdapter);
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_audio_pk_score;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * Null data is ignored; otherwise the list gets vPkUse and the top-three layout gets vTops
     * along with this fragment's team. mAdapter exists only after initViewsAndEvents.
     */
    public void update(PkTeamScore data){
        if (data == null){
            return;
        }
        mAdapter.setData(data.vPkUse);
        vTop3Layout.setData(mPkTeam, data.vTops);
    }

}
