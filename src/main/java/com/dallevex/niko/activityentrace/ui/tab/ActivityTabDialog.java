/*
 * Bottom-sheet dialog that shows the activity tab page for a live room. onCreate reads the
 * ActivityRsp from its arguments. onViewCreated then adds a fresh ActivityTabFragment in the child
 * container and starts watching the room player's state, and onStart pins the window to the bottom
 * at full width. When the player state turns STOP the dialog dismisses itself. The player
 * subscription is held in a CompositeDisposable that onDestroyView disposes.
 */
package com.dallevex.niko.activityentrace.ui.tab;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.ActivityRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.activityentrace.ActivityEntraceUtil;
import com.dallevex.niko.broadcast.agora.MediaSDKWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 房间游戏列表
 */

public class ActivityTabDialog extends FixedDialogFragment {
    public static final String TAG = ActivityTabDialog.class.getSimpleName();

    /**
     * Shared bundle key: the activity, this dialog and ActivityTabFragment all store the
     * ActivityRsp under it. The fragment's own ARG_DATA holds the same string, so its read matches
     * what callers write here.
     */
    public static final String ARG_DATA = "arg_data";
    private ActivityRsp mActivityRsp;

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public static ActivityTabDialog newInstance(Bundle bundle) {
        ActivityTabDialog activityTabActivityDialog = new ActivityTabDialog();
        activityTabActivityDialog.setArguments(bundle);
        return activityTabActivityDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Bottom_TransparentBg);
        if (getArguments() != null) {
            mActivityRsp = (ActivityRsp) getArguments().getSerializable(ARG_DATA);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.activity_tab_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showFragment();
        observeEvent();
    }

    private void showFragment() {
        if(mActivityRsp == null){
            KLog.error("ActivityRsp data==null");
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A fragment that the child manager restored after recreation is removed in the same
        // transaction that adds the new one, so the container holds exactly one tab fragment. No
        // title listener is set, so page titles are not shown in the dialog.
        Fragment oldFragment = fm.findFragmentByTag(ActivityTabFragment.class.getSimpleName());
        if (oldFragment != null) {
            ft.remove(oldFragment);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(ActivityTabDialog.ARG_DATA, mActivityRsp);
        ActivityTabFragment activityTabFragment = ActivityTabFragment.newInstance(bundle);
        ft.add(R.id.flContainter, activityTabFragment, ActivityTabFragment.class.getSimpleName());
        ft.commitAllowingStateLoss();
    }

    private void observeEvent() {
        addDisposable(
                MediaSDKWrapper.getInstance().getLivingRoomPlayerState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    KLog.info(TAG, "listenStreamState: " + state);
                    switch (state){
                        case  STOP:
                            if (isAdded()){
                                dismissAllowingStateLoss();
                            }
                            break;
                        default:
                            break;
                    }
                }, Throwable::printStackTrace));
    }


    @Override
    public void onStart() {
        super.onStart();
        // Window sizing sits in onStart because the dialog's window exists by then. The height
        // comes from ActivityEntraceUtil.dialogHeight().
        WindowManager.LayoutParams wlp = getDialog().getWindow().getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = ActivityEntraceUtil.dialogHeight();
        getDialog().getWindow().setAttributes(wlp);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCompositeDisposable != null) {
            // Ends the player-state subscription together with the view, so a later STOP no longer
            // reaches this dialog.
            mCompositeDisposable.dispose();
        }
        LogUtils.d("ActivityTabDialog destory");
    }

    private void addDisposable(Disposable disposable) {
        // Null disposables are skipped rather than added.
        if (mCompositeDisposable != null && disposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }
}
