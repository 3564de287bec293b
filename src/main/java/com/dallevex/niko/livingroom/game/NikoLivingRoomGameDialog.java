/*
 * Bottom-sheet dialog that hosts one child fragment per available game, each in its own slot of a
 * row. After the view is created, initView picks the games: dice always, zilch behind a room flag,
 * and audio PK only for the anchor. generateIcon then places each game into the matching slot of
 * mLlLineOne. Dismissing only hides the window, so the fragment and its children stay added, and a
 * later show() re-shows the same dialog instead of adding it again.
 */
package com.dallevex.niko.livingroom.game;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.dallevex.niko.R;
import com.dallevex.niko.audio_pk.fragment.NikoGameAudioPkFragment;
import com.dallevex.niko.livingroom.game.dice.NikoGameDiceFragment;
import com.dallevex.niko.livingroom.game.dice.NikoGameZilchFragment;
import com.dallevex.niko.livingroom.game.event.DismissZilchRuleEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoLivingRoomGameDialog extends NikoBaseDialogFragment<INikoLivingRoomGameView, NikoLivingRoomGamePresenter> implements INikoLivingRoomGameView {
    public static String TAG = "NikoLivingRoomGameDialog";

    @BindView(R.id.ll_line_one)
    LinearLayout mLlLineOne;

    public static NikoLivingRoomGameDialog newInstance() {

        Bundle args = new Bundle();

        NikoLivingRoomGameDialog fragment = new NikoLivingRoomGameDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        // Order in this list is the slot order: fragment i goes into child i of mLlLineOne.
        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
        // 骰子
        fragmentArrayList.add(NikoGameDiceFragment.newInstance());
        // zilch
        if (LivingRoomManager.getInstance().isShowGameZilch()){
            fragmentArrayList.add(NikoGameZilchFragment.newInstance());
        }
        // 音频pk
        if (LivingRoomManager.getInstance().isMeAnchor()){
            fragmentArrayList.add(NikoGameAudioPkFragment.newInstance());
        }

        generateIcon(fragmentArrayList);
    }

    /**
     * Child i of mLlLineOne must exist and be a FrameLayout for every fragment index, so with
     * three games the layout needs at least three such slots.
     */
    private void generateIcon(ArrayList<Fragment> fragmentArrayList){
        for (int i = 0; i < fragmentArrayList.size(); i++) {
            Fragment fragment = fragmentArrayList.get(i);
            FrameLayout frameLayout = (FrameLayout)mLlLineOne.getChildAt(i);
            // The slot gets a runtime id from its hash code, so the child FragmentManager can
            // target it with replace; the same value is passed below.
            frameLayout.setId(frameLayout.hashCode());
            replaceFragment(frameLayout.hashCode(), fragment, fragment.getClass().getSimpleName());
        }
    }

    private void replaceFragment(int id , Fragment childFragment , String tag){
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragment == null){
            return;
        }
        // A fragment is placed only if it is not yet added to a manager.
        if (!childFragment.isAdded()){
            FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
            fragmentTransaction.replace(id , childFragment , tag);
            // Runs the transaction at once rather than on a later pass, and does not throw if the
            // host state is already saved.
            fragmentTransaction.commitNowAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_living_room_game_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a titleless window in the bottom dialog style. This must happen in onCreate, before
        // onCreateDialog builds the dialog.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Bottom);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Tapping outside the dialog or pressing back closes it. The transparent window background
        // lets the layout's own background show through.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        if (null != window) {
            //输入框遮挡布局
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        Context context = getContext();
        if (window != null && context != null) {
            WindowManager.LayoutParams lp;
            // Each time the dialog starts, the window spans the full width, takes the height of
            // its content, sits at the bottom and has no dim behind it.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.dimAmount = 0.0f;
            window.setAttributes(lp);
            //rebuild default value
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    protected NikoLivingRoomGamePresenter createPresenter() {
        return new NikoLivingRoomGamePresenter();
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Super is not called, so the DialogFragment is not removed; the window is only hidden and
        // show() can bring it back.
        if (getDialog() != null) {
            getDialog().hide();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Already added means an earlier onDismiss hid the dialog: this re-shows that dialog, or
        // does nothing if it is already visible. Otherwise the fragment is added, even if the
        // state is saved.
        if (isAdded()) {
            if (getDialog().isShowing()) return;
            getDialog().show();
        } else {
            showAllowingStateLoss(manager, tag);
        }
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    /**
     * A zilch rule dismissal also closes this dialog, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissDialogEvent(DismissZilchRuleEvent event) {
        dismiss();
    }
}
