/*
 * Dialog that shows a level prize, styled for level 4 when the type argument is lv4 and for level
 * 5 otherwise. Callers create it through newInstance with a bundle holding ARG_TYPE; onCreate
 * reads the type, and onViewCreated binds views with ButterKnife before styling them, so binding
 * must come first. The OK button dismisses it, onStart sizes it to its content, centred and half
 * dimmed, and a live-end event dismisses it while it is added. It unregisters from EventBus in
 * onDestroy.
 */
package com.dallevex.niko.dailytask;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.event.NikoLivingRoomLiveEndEvent;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailyTaskPrizeDialogFragment extends NikoBaseDialogFragment implements View.OnClickListener {


    /**
     * Tag for showing the dialog through a fragment manager.
     */
    public static final String TAG = "DailyTaskPrizeDialogFragment";
    /**
     * Bundle key read in onCreate; its value should be TYPE_LV4 or TYPE_LV5.
     */
    public static final String ARG_TYPE = "TYPE";
    public static final String TYPE_LV4 = "lv4";
    public static final String TYPE_LV5 = "lv5";

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivIcon)
    ImageView ivIcon;
    @BindView(R.id.btnOk)
    View btnOk;
    @BindView(R.id.tvInfo)
    TextView tvInfo;
    @BindView(R.id.vPrizeBg)
    View vPrizeBg;

    /**
     * Null when there are no arguments or no key, which selects the level 5 styling.
     */
    private String type;

    /**
     * 使用 newInstance() 替代构造方法传递参数
     */
    public static DailyTaskPrizeDialogFragment newInstance(Bundle bundle) {
        // Arguments set on a fragment are kept and restored with it when it is recreated.
        DailyTaskPrizeDialogFragment dialogFragment = new DailyTaskPrizeDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_HalfBlackBg_FullScreen);
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getString(ARG_TYPE);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the view itself.
        return LayoutInflater.from(getActivity()).inflate(R.layout.daily_task_prize, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView uses the bound fields, so binding must happen first.
        ButterKnife.bind(this, view);
        initView();
    }

    private void initView() {
        // Calling equals on the constant also handles a null type, which falls to the level 5
        // branch.
        if (TYPE_LV4.equals(type)) {
            ivIcon.setImageResource(R.drawable.dialog_prize_icon_lv4);
            tvTitle.setBackgroundResource(R.drawable.dialog_prize_title_bg2);
            vPrizeBg.setBackgroundResource(R.drawable.niko_btn_bg_dialy_task_lv4);
            btnOk.setBackgroundResource(R.drawable.niko_btn_bg_daily_task_prize_lv4);
        } else {
            ivIcon.setImageResource(R.drawable.dialog_prize_icon_lv5);
            tvTitle.setBackgroundResource(R.drawable.dialog_prize_title_bg1);
            vPrizeBg.setBackgroundResource(R.drawable.niko_btn_bg_dialy_task_lv5);
            btnOk.setBackgroundResource(R.drawable.niko_btn_bg_daily_task_prize_lv5);
        }

        // The button has its own listener, so its tap does not go through onClick.
        btnOk.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    @Override
    public void onClick(View view) {
        // Any view other than iv_screenshot dismisses the dialog.
        switch (view.getId()) {
            case R.id.iv_screenshot:
                break;
            default:
                this.dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window == null) return;


        if (getContext() == null) {
            return;
        }

        // The window exists only once the dialog has been created, so sizing happens here and not
        // in onCreateView.
        window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        // Dims what lies behind the dialog by half.
        attributes.dimAmount = 0.5f;
        window.setAttributes(attributes);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here ends live-end events once the fragment is destroyed.
        EventBusManager.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NikoLivingRoomLiveEndEvent event) {
        // Calling dismiss on a fragment no longer added to a manager would fail, hence the isAdded
        // check.
        if (null != event && isAdded()) {
            dismiss();
        }
    }
}
