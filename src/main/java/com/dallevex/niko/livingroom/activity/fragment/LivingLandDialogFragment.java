/*
 * The room's chat input, shown as a bottom dialog. A typed message or a hot word picked from the
 * list goes through send. send works out whether it is a normal, free or paid barrage and passes
 * it to LivingRoomUtil. The dialog subscribes to the paid-barrage controller for its input hint.
 * It uses the event bus to receive hot word choices and close requests, and only between onStart
 * and onStop.
 */
package com.dallevex.niko.livingroom.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.event.OnHotWordsButtonClickEvent;
import com.dallevex.niko.livingroom.event.OnHotWordsSendEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.model.ILivingRoomModel;
import com.dallevex.niko.livingroom.model.impl.LivingRoomModelImpl;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.livingroom.widget.HotWordsListDialog;
import com.dallevex.niko.payment_barrage.NikoCloseInputDialogEvent;
import com.dallevex.niko.payment_barrage.NikoPaymentBarrageController;

import huya.com.libcommon.eventbus.EventBusManager;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The room's chat input bar: type a message (or pick a hot word) and send it, as a normal or a
 * paid barrage.
 */
public class LivingLandDialogFragment extends DialogFragment {
    public static final String TAG = "LivingLandDialogFragment";
    /**
     * Where a message comes from: the plain input, a free barrage, a paid barrage.
     */
    public static final int BULLET_NORMAL = 0;
    public static final int BULLET_FREE = 1;
    public static final int BULLET_PAYMENT = 2;

    /**
     * Gives the rank the user has in the room, sent with each message.
     */
    public interface OnGetRankListener {
        /**
         * Asked on each send, so the rank is current at that moment; with no listener the rank
         * sent is 0.
         */
        int onGetRank();
    }

    private OnGetRankListener mOnGetRankListener;
    private boolean mIsAnchor;
    private EditText mEtInput;
    private CheckBox mCbPayment;
    /**
     * Holds the hint subscription; it is cleared in onDestroyView.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private final ILivingRoomModel mLivingRoomModel = new LivingRoomModelImpl();

    public static LivingLandDialogFragment newInstance(boolean isAnchor) {
        LivingLandDialogFragment fragment = new LivingLandDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("isAnchor", isAnchor);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnGetRankListener(OnGetRankListener listener) {
        mOnGetRankListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments count as a viewer, so hot words are still loaded.
        mIsAnchor = getArguments() != null && getArguments().getBoolean("isAnchor");
        // STYLE_NO_TITLE together with the bottom dialog theme; onStart then pins the window to
        // the bottom edge.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Bottom);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.niko_living_room_input_bar, container, false);
        mEtInput = view.findViewById(R.id.et_input);
        mCbPayment = view.findViewById(R.id.cb_payment_barrage);
        TextView send = view.findViewById(R.id.btn_send);
        View hotWords = view.findViewById(R.id.btn_hot_words);
        // Reads the text at the moment of the click; empty text is dropped in send.
        send.setOnClickListener(v -> send(mEtInput.getText().toString()));
        hotWords.setOnClickListener(v -> {
            EventBusManager.post(new OnHotWordsButtonClickEvent());
            // the list measures its first word: a room with none yet has nothing to show
            List<String> words = LivingRoomManager.getInstance().getHotsWords().getPropertiesValue();
            if (words != null && !words.isEmpty()) {
                // The list dialog reads the words from LivingRoomManager, which is where
                // loadHotWords stores them.
                new HotWordsListDialog(getContext(), false).show(v);
            }
        });
        // paid barrage is for viewers only
        mCbPayment.setVisibility(NikoPaymentBarrageController.getInstance().isNotSupper() ? View.GONE : View.VISIBLE);
        // Each hint the controller emits replaces the input hint; errors are only logged.
        mDisposables.add(NikoPaymentBarrageController.getInstance().getSubjectInputHint()
                .subscribe(hint -> mEtInput.setHint(hint), throwable -> KLog.error(TAG, throwable)));
        loadHotWords();
        return view;
    }

    private void loadHotWords() {
        // An anchor gets no hot words loaded, so its button has only what the manager already
        // holds.
        if (mIsAnchor) {
            return;
        }
        // The words are kept in the shared LivingRoomManager, not in this dialog, so they are
        // still there when the dialog is opened again. A null response, or one with no word list,
        // leaves the old words.
        mLivingRoomModel.getHotWords(null, LivingRoomManager.getInstance().getAnchorId(), rsp -> {
            if (rsp != null && rsp.vHotWords != null) {
                LivingRoomManager.getInstance().getHotsWords().setPropertiesValue(rsp.vHotWords);
            }
        }, throwable -> KLog.error(TAG, throwable));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started. Hot word and close events posted while the dialog is
        // hidden are not delivered here.
        EventBusManager.register(this);
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Asks for the keyboard to open as the dialog shows.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusManager.unregister(this);
    }

    @Override
    public void onDestroyView() {
        // clear disposes the subscription but lets the container be reused if the view is created
        // again.
        mDisposables.clear();
        super.onDestroyView();
    }

    private int bulletFrom() {
        // A message is paid only if the box is there, checked and visible. A box that is checked
        // but hidden still sends a normal message.
        if (mCbPayment == null || !mCbPayment.isChecked() || mCbPayment.getVisibility() != View.VISIBLE) {
            return BULLET_NORMAL;
        }
        // The free count is checked first. With 2 free barrages left a checked message is
        // BULLET_FREE; with 0 it is BULLET_PAYMENT.
        return NikoPaymentBarrageController.getInstance().getFreeBarrageCount() > 0 ? BULLET_FREE : BULLET_PAYMENT;
    }

    private void send(String content) {
        // Empty text, or a dialog no longer attached to an activity, sends nothing and leaves the
        // dialog open.
        if (TextUtils.isEmpty(content) || getActivity() == null) {
            return;
        }
        int rank = mOnGetRankListener != null ? mOnGetRankListener.onGetRank() : 0;
        // The barrage type is worked out at send time, so it follows the box's state at that
        // moment.
        LivingRoomUtil.sendPublicMessage(getActivity(), rank, content, bulletFrom());
        // The input is cleared before dismissing, so text that was sent does not reappear if this
        // instance is shown again.
        mEtInput.setText("");
        dismissAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnHotWordsSendEvent event) {
        // A hot word goes through the same send path as typed text, so it follows the same rank
        // and barrage type rules.
        send(event.content);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NikoCloseInputDialogEvent event) {
        // Closes without sending, whatever is in the input.
        dismissAllowingStateLoss();
    }
}
