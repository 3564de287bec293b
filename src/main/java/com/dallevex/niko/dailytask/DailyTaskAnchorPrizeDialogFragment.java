/*
 * Shows an anchor reward dialog whose three slot-machine wheels spin to spell out a coin amount
 * from the arguments, beside a level label. Arguments are read in onCreate, and the views are
 * bound and filled in onViewCreated. The coin and level fields carry those values from onCreate
 * into the view steps. The OK button acts twice: a first tap starts the spin through startScrool
 * and relabels the button, and a later tap shows a toast and closes the dialog. A live-end event
 * from the event bus also closes the dialog while it is attached.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.tigermechine.WheelView;
import com.dallevex.niko.common.widget.tigermechine.adapters.AbstractWheelAdapter;
import com.dallevex.niko.livingroom.event.NikoLivingRoomLiveEndEvent;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 奖励弹窗
 */
public class DailyTaskAnchorPrizeDialogFragment extends NikoBaseDialogFragment implements View.OnClickListener{
    public static final String TAG = "DailyTaskAnchorPrizeDialogFragment";

    /**
     * Argument keys read in onCreate; both are read as ints, so a missing key leaves the default
     * 0.
     */
    public static final String ARG_COIN = "coin";
    public static final String ARG_LEVEL= "level";
    /**
     * These stay 0 when the dialog gets no arguments, which gives the label Lv.1 and a spin target
     * of 0 (wheels scroll 50, 70 and 90, ending on 0, 0, 0).
     */
    private int coin = 0;
    private int level = 0;
    public DailyTaskAnchorPrizeDialogFragment() {
    }

    /**
     * Callers fill the Bundle with ARG_COIN and ARG_LEVEL; going through setArguments keeps them
     * when the fragment is re-created through the empty constructor.
     */
    public static DailyTaskAnchorPrizeDialogFragment newInstance(Bundle args) {
        DailyTaskAnchorPrizeDialogFragment fragment = new DailyTaskAnchorPrizeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.btnOk)
    TextView btnOk;

    @BindView(R.id.tvInfo)
    TextView tvInfo;

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because DialogFragment reads it when it builds the dialog,
        // which happens after this.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_HalfBlackBg_FullScreen);
        if (getArguments() != null){
            coin = getArguments().getInt(ARG_COIN);
            level = getArguments().getInt(ARG_LEVEL);
        }
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.daily_task_prize_anchor, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before initView, which uses tvInfo and btnOk.
        ButterKnife.bind(this, view);

        initView();
    }

    private void initView(){

        // The label shows one level below the stored one, with a floor of 1: level 3 gives Lv.2,
        // while level 0, 1 or 2 gives Lv.1.
        int resultLevel = level > 1 ? (level - 1) : 1 ;
        tvInfo.setText(String.format(getString(R.string.niko_daily_task_info12), "Lv."+String.valueOf(resultLevel)));

        // The wheels are set up here so that startScrool, which looks them up by the same ids,
        // finds them ready.
        initWheel(R.id.dialog_slot_1);
        initWheel(R.id.dialog_slot_2);
        initWheel(R.id.dialog_slot_3);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button's own label serves as its state: while it equals the first resource
                // string, a tap starts the spin and swaps the label, so the next tap no longer
                // matches and takes the closing branch.
                if(getString(R.string.niko_daily_task_info13).equals(btnOk.getText().toString().trim())){
                    startScrool(coin);
                    btnOk.setText(getString(R.string.niko_daily_task_info17));
                }else {
                    ToastUtil.showLong(R.string.niko_daily_task_info16);
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Dismisses for any view whose click reaches this listener; the switch picks no case, so the
     * view id makes no difference.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }

        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing is done in onStart, when the dialog window exists; the early return skips it if
        // the window or the context is missing.
        Window window = getDialog().getWindow();
        if (window == null || getContext() == null)
            return;
        // Fixed width of 268dp converted to pixels, height wrapping the content, centred with the
        // background behind it dimmed to half.
        window.setLayout(CommonUtil.dp2px(268), WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        window.setAttributes(params);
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
        // Takes the fragment off the event bus so the live-end subscriber below is no longer
        // called after destruction.
        EventBusManager.unregister(this);
    }

    /**
     * 滚动范围0-999
     *
     * @param wheelId
     */
    private void initWheel(int wheelId) {
        // Each wheel cycles through the adapter's ten digit images, shows three rows at once, and
        // is disabled, leaving startScrool's scroll calls to move it.
        WheelView wheel = getWheel(wheelId);
        wheel.setViewAdapter(new SlotMachineAdapter());
        wheel.setVisibleItems(3);
        wheel.setCyclic(true);
        wheel.setEnabled(false);
        wheel.setDrawShadows(false);
    }

    /**
     * Turns the amount into one target per wheel from its decimal digits, with missing leading
     * digits treated as 0. Each wheel scrolls a base of 50, 70 or 90 items plus its digit; each
     * base is a multiple of the adapter's ten items, so a wheel starting on the 0 image comes to
     * rest on its digit. For 128 the calls are 51, 72 and 98, ending on 1, 2 and 8; for 45 they
     * are 50, 74 and 95, ending on 0, 4 and 5.
     */
    public void startScrool(Integer num){

        String temp = num.toString();
        int length = temp.length();


        // Amounts longer than three characters match no branch and leave every wheel still.
        if( length == 1){

            // Rising times of 2000, 3000 and 5000 make the wheels stop one after another from the
            // first slot to the third.
            mixWheel(R.id.dialog_slot_1, 50, 2000);
            mixWheel(R.id.dialog_slot_2, 70, 3000);
            mixWheel(R.id.dialog_slot_3, 90+num, 5000);
        }else if(length == 2){
            mixWheel(R.id.dialog_slot_1, 50, 2000);
            mixWheel(R.id.dialog_slot_2, 70+Integer.parseInt(String.valueOf(temp.charAt(0))), 3000);
            mixWheel(R.id.dialog_slot_3, 90+Integer.parseInt(String.valueOf(temp.charAt(1))), 5000);

        }else if(length == 3){
            mixWheel(R.id.dialog_slot_1, 50+Integer.parseInt(String.valueOf(temp.charAt(0))), 2000);
            mixWheel(R.id.dialog_slot_2, 70+Integer.parseInt(String.valueOf(temp.charAt(1))), 3000);
            mixWheel(R.id.dialog_slot_3, 90+Integer.parseInt(String.valueOf(temp.charAt(2))), 5000);

        }

    }

    /**
     * Looks the wheel up by id and hands the item count and time value unchanged to
     * WheelView.scroll.
     */
    private void mixWheel(int viewId, int position, int time) {
        WheelView wheel = getWheel(viewId);
        wheel.scroll(position, time);
    }

    /**
     * Resolves through the dialog fragment's findViewById, so it relies on the hierarchy inflated
     * in onCreateView.
     */
    private WheelView getWheel(int id) {
        return (WheelView) findViewById(id);
    }

    /**
     * 	老虎机样式 转盘 adapter
     *
     */
    private class SlotMachineAdapter extends AbstractWheelAdapter {
        // Number of items
        final static int itemsCount = 10;

        /**
         * Reuses the recycled item view when one is given and inflates a new one otherwise, then
         * sets the image matching the index, so index 4 shows png4.
         */
        public View getItem(int index, View convertView, ViewGroup parent) {


            if (convertView == null) {
                convertView = View.inflate(getActivity(),R.layout.item_dialog_tiger_img,null);
            }
            ImageView imageView = convertView.findViewById(R.id.iv_dialog_home_tiger);
            switch (index){
                case 0:
                    imageView.setImageResource(R.drawable.png0);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.png1);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.png2);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.png3);
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.png4);
                    break;
                case 5:
                    imageView.setImageResource(R.drawable.png5);
                    break;
                case 6:
                    imageView.setImageResource(R.drawable.png6);
                    break;
                case 7:
                    imageView.setImageResource(R.drawable.png7);
                    break;
                case 8:
                    imageView.setImageResource(R.drawable.png8);
                    break;
                case 9:
                    imageView.setImageResource(R.drawable.png9);
                    break;
            }

            return convertView;
        }

        /**
         * Ten items, one per digit image; the offsets in startScrool depend on this count being
         * 10.
         */
        public int getItemsCount() {

            return itemsCount;
        }

    }


    /**
     * Closes the dialog when the live session ends; the isAdded check skips fragments that are no
     * longer attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NikoLivingRoomLiveEndEvent event) {
        if (null != event && isAdded())
            dismissAllowingStateLoss();
    }

}
