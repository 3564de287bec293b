/*
 * Bottom-sheet dialog with one tab page, which holds either the waiting list for mic seats or a
 * viewer list, chosen by the type argument, plus a toggle for automatic mic taking. Arguments are
 * read in onCreate, and the pager and tab are built in initView. The presenter's callbacks then
 * update the tab title and the toggle. The page fragments report back through this dialog's
 * IAudioViewerListListener methods, so the adapter must hand every page this dialog as its
 * listener, including pages the fragment manager restores.
 */
package com.dallevex.niko.broadcast.activity.audio.viewer;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.duowan.Show.GetRoomMcInfoRsp;
import com.google.android.material.tabs.TabLayout;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.audio.viewer.presenter.NikoAudioViewerPresenter;
import com.dallevex.niko.broadcast.activity.audio.viewer.view.IAudioViewerModule;
import com.dallevex.niko.broadcast.activity.audio.viewer.view.INikoAudioViewerView;
import com.dallevex.niko.usersystem.widget.CustomTabIndicatorDrawable;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.widget.ScrollableViewPager;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

public class NikoAudioViewerListAnchorDialog extends NikoBaseDialogFragment<INikoAudioViewerView, NikoAudioViewerPresenter> implements INikoAudioViewerView, IAudioViewerModule, IAudioViewerListListener {

    @BindView(R.id.tab)
    TabLayout                tabLayout;
    @BindView(R.id.tbAutoUpEnable)
    ToggleButton             tbAutoUpEnable;
    @BindView(R.id.viewpager)
    ScrollableViewPager      viewpager;
    /**
     * Read from KEY_TYPE in onCreate, default 1. Only the value 2 selects the waiting-list page
     * and its count title; any other value gets the viewer page.
     */
    private int                   type;
    /**
     * Passed on to the page fragment under KEY_SEAT_INDEX.
     */
    private int                   seatIndex;
    private PagerAdapter          mAdapter;
    /**
     * Held so onSetConfigSuccess can forward the switch status. It stays null until the adapter
     * creates or restores the page.
     */
    private NikoAudioWaitingUpMicFragment mWaitingFragment;

    public static NikoAudioViewerListAnchorDialog newInstance(Bundle bundle) {
        NikoAudioViewerListAnchorDialog dialog = new NikoAudioViewerListAnchorDialog();
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Bottom_TransparentBg);
        // With no arguments bundle, both fields keep their default of 0, so the viewer page is
        // shown.
        if (getArguments() != null) {
            type = getArguments().getInt("KEY_TYPE", 1);
            seatIndex = getArguments().getInt("KEY_SEAT_INDEX", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.niko_audio_viewer_list_anchor, container, false);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // The first child of a TabLayout is its tab strip. Its background is replaced with the
        // white indicator drawable, with all three sizes set to zero.
        View tab = tabLayout.getChildAt(0);
        tab.setBackground(new CustomTabIndicatorDrawable(tab, Color.WHITE, getResources().getDimensionPixelSize(R.dimen.dp0), getResources().getDimensionPixelSize(R.dimen.dp0), getResources().getDimensionPixelSize(R.dimen.dp0)));
        mAdapter = new ViewPagerAdapter(getChildFragmentManager());
        viewpager.setAdapter(mAdapter);
        // A limit equal to the page count keeps every page alive off screen. With one page this
        // changes nothing yet, but it still holds if getCount grows.
        viewpager.setOffscreenPageLimit(mAdapter.getCount());
        // Passing false keeps the tabs from being rebuilt when the adapter changes, so the custom
        // views set below stay in place.
        tabLayout.setupWithViewPager(viewpager, false);

        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Each tab gets a layout holding tv_tab. setTabText looks up that view, so it must run
            // only after this loop.
            tabLayout.getTabAt(i).setCustomView(R.layout.niko_audio_viewer_list_tab);
        }
        if (type == 2) {
            // Starts the title at a count of 0 until onCount reports the real number.
            setTabText(0, getString(R.string.niko_waiting_tips, String.valueOf(0)));
        }
        viewpager.setCurrentItem(0);
        // This plain listener stays until the first onMicInfo swaps in one that also tracks the
        // change.
        tbAutoUpEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mPresenter.setMcConfig(isChecked);
        });
    }

    /**
     * Set only by the two dismiss overrides. A close that reaches onDismiss without them, such as
     * a back press or a tap outside, leaves it false.
     */
    boolean isActiveDismiss = false;

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        isActiveDismiss = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isActiveDismiss = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!isActiveDismiss) {
            // Sends action "5" only for closes not made through dismiss or
            // dismissAllowingStateLoss.
            NikoTrackerManager.getInstance().onEvent(EventEnum.WAITING_LIST_CLICK_HOST, "action", "5");
        }
    }

    /**
     * Throws a NullPointerException if tab i has no custom view, so this depends on initView's
     * loop having run.
     */
    private void setTabText(int i, String s) {
        ((TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tv_tab)).setText(s);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart. This pins the sheet to the bottom, full width and
        // 450 dp tall.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = CommonUtil.dp2px(450.0F);
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected NikoAudioViewerPresenter createPresenter() {
        return new NikoAudioViewerPresenter();
    }

    @Override
    public void onSetConfigSuccess(boolean status) {
        if (type == 2) {
            // mWaitingFragment is assigned when the adapter instantiates the page.
            // FragmentPagerAdapter skips getItem when the manager already holds a fragment for the
            // position, hence the null and isAdded checks.
            if (mWaitingFragment != null && mWaitingFragment.isAdded()) {
                mWaitingFragment.onSwitchStatusChanged(status);
            }
        }
    }

    @Override
    public void onCount(int count, Object data) {
        if (type == 2) {
            // For example, a count of 3 sets the title to niko_waiting_tips formatted with "3".
            // Other types ignore the count.
            setTabText(0, getResources().getString(R.string.niko_waiting_tips, String.valueOf(count)));
        }
    }

    @Override
    public void onMicInfo(GetRoomMcInfoRsp rsp, Object data) {
        if (rsp != null) {
            updateAutoUpSwitchWithoutCallback(rsp);
        }
    }


    private void updateAutoUpSwitchWithoutCallback(GetRoomMcInfoRsp rsp) {
        // Detaching the listener first keeps setChecked from firing it. Otherwise the server state
        // would be sent back through setMcConfig and counted as a click.
        tbAutoUpEnable.setOnCheckedChangeListener(null);
        tbAutoUpEnable.setChecked(rsp.isAutoMc);
        tbAutoUpEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mPresenter.setMcConfig(isChecked);
            // Records "1" for on and "2" for off.
            NikoTrackerManager.getInstance().onEvent(EventEnum.WAITING_LIST_CLICK_HOST, "action", isChecked ? "1" : "2");
        });
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_SEAT_INDEX", seatIndex);
            if (type == 2) {
                mWaitingFragment = NikoAudioWaitingUpMicFragment.newInstance(bundle);
                mWaitingFragment.setListener(NikoAudioViewerListAnchorDialog.this);
                return mWaitingFragment;
            } else {
                NikoAudioViewerFragment fragment = NikoAudioViewerFragment.newInstance(bundle);
                fragment.setListener(NikoAudioViewerListAnchorDialog.this);
                return fragment;
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The superclass returns a restored fragment without calling getItem. The listener and
            // mWaitingFragment are therefore set again here; otherwise a restored fragment would
            // have no listener.
            Object item = super.instantiateItem(container, position);
            if (type == 2 && item instanceof NikoAudioWaitingUpMicFragment) {
                mWaitingFragment = (NikoAudioWaitingUpMicFragment) item;
                mWaitingFragment.setListener(NikoAudioViewerListAnchorDialog.this);
            } else if (item instanceof NikoAudioViewerFragment) {
                ((NikoAudioViewerFragment) item).setListener(NikoAudioViewerListAnchorDialog.this);
            }
            return item;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            // One page, and therefore one tab.
            return 1;
        }
    }
}
