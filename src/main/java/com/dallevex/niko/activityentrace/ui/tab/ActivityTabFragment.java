/*
 * Tab strip with a web page pane. initView lays out the ActivityRsp's tab list in a horizontal
 * RecyclerView, selects and opens the first tab, and each click opens that tab's URL and logs a
 * tracking event. Each opened tab replaces the previous WebBrowserFragment in the child container
 * with a new one. Page titles from the web view are forwarded to whatever listener the host set,
 * and the hosting activity uses them for its header.
 */
package com.dallevex.niko.activityentrace.ui.tab;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.ActivityRsp;
import com.duowan.Show.ActivityTabEntity;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.activityentrace.ActivityEntraceUtil;
import com.dallevex.niko.common.webview.WebBrowserFragment;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;

import java.util.ArrayList;

/**
 * 房间游戏列表
 */

public class ActivityTabFragment extends Fragment {

    public static final String TAG = "ActivityTabFragment";
    public static final String ARG_DATA = "arg_data";
    private ActivityRsp mActivityRsp;
    private ActivityTabAdapter mActivityTabAdapter;
    @BindView(R.id.rvTabs)
    RecyclerView rvTabs;
    @BindView(R.id.flContainter)
    FrameLayout flContainter;

    /**
     * Null until the host calls setOnReceiveTitleListener; titles that arrive while it is null are
     * dropped.
     */
    private WebBrowserFragment.OnReceiveTitleListener onReceiveTitleListener;


    public static ActivityTabFragment newInstance(Bundle bundle) {
        ActivityTabFragment activityTabFragment = new ActivityTabFragment();
        activityTabFragment.setArguments(bundle);
        return activityTabFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mActivityRsp = (ActivityRsp) getArguments().getSerializable(ARG_DATA);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.activity_tab_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // With no response or an empty tab list, the strip stays empty and no page loads.
        if (mActivityRsp == null || mActivityRsp.vActivityTabEntityList == null || mActivityRsp.vActivityTabEntityList.size() < 1) {
            return;
        }
        ArrayList<ActivityTabEntity> activityTabEntityList = mActivityRsp.vActivityTabEntityList;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvTabs.setLayoutManager(linearLayoutManager);
        // With the item animator removed, item updates appear without change animations.
        rvTabs.setItemAnimator(null);

        KLog.info("ActivityRsp.iEntranceType=" + mActivityRsp.iEntranceType);
        mActivityTabAdapter = new ActivityTabAdapter(activityTabEntityList);
        mActivityTabAdapter.setItemType(mActivityRsp.iEntranceType);
        // The first tab starts selected, matching the page that is opened and reported below as if
        // it had been clicked.
        mActivityTabAdapter.setCurSelectTabId(activityTabEntityList.get(0).iTabId);
        mActivityTabAdapter.setOnItemClickListener(entiry -> {
            showFragment(entiry);
            reportClickEvent(entiry);
        });
        rvTabs.setAdapter(mActivityTabAdapter);

        showFragment(activityTabEntityList.get(0));
        reportClickEvent(activityTabEntityList.get(0));
    }

    private void reportClickEvent(ActivityTabEntity entity) {
        if (entity == null) {
            return;
        }
        // iEntranceType 1 reports type "game" and any other value reports "activity". The tab
        // parameter carries the id as text, so iTabId 7 gives tab "7".
        if (mActivityRsp.iEntranceType == 1) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.USR_CLICK_ROOM_GAME_TAB, "type", "game",
                    "tab", String.valueOf(entity.iTabId));
        } else {
            NikoTrackerManager.getInstance().onEvent(EventEnum.USR_CLICK_ROOM_GAME_TAB, "type", "activity",
                    "tab", String.valueOf(entity.iTabId));
        }

    }

    private void showFragment(ActivityTabEntity entity) {
        // A tab without a URL is logged and ignored, leaving the current page in place.
        if (entity == null || TextUtils.isEmpty(entity.sUrl)) {
            KLog.error("ActivityTabEntity entiry url为空");
            return;
        }
        // Room parameters are appended to the tab URL, and each call builds a new page instead of
        // reusing the old one.
        WebBrowserFragment webBrowserFragment = WebBrowserFragment.newInstance(ActivityEntraceUtil.appendRoomParams(entity.sUrl));
        webBrowserFragment.setAlpha(0.6f);
        // The listener field is read when a title arrives, not when the page is built, so a host
        // that sets it later still receives titles.
        webBrowserFragment.setOnReceiveTitleListener(s -> {
            if (onReceiveTitleListener != null) {
                onReceiveTitleListener.onReceiveTitle(s);
            }
        });
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The old page is removed and the new one added in one transaction under the same tag, so
        // only one page shows at a time. The child manager places it inside this fragment's own
        // flContainter, not the host's container of the same id.
        Fragment webBrowserFragmentOld = fm.findFragmentByTag(WebBrowserFragment.class.getSimpleName());
        if (webBrowserFragmentOld != null) {
            ft.remove(webBrowserFragmentOld);
        }
        ft.add(R.id.flContainter, webBrowserFragment, WebBrowserFragment.class.getSimpleName());
        ft.commitAllowingStateLoss();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d("ActivityTabFragment destory");
    }

    /**
     * Can be called before or after the view exists, because the page callback reads the field
     * each time a title arrives.
     */
    public void setOnReceiveTitleListener(WebBrowserFragment.OnReceiveTitleListener onReceiveTitleListener) {
        this.onReceiveTitleListener = onReceiveTitleListener;
    }
}
