/*
 * Collects the anchor's PK settings and sends one AudioPkApply request. Two horizontal lists pick
 * each team's size, a text view cycles the duration through DURATIONS_MIN, and the apply button
 * reads the trimmed punishment text. A successful reply closes the dialog. A failure leaves it
 * open and shows a network error toast with the server code. The window is full width and sits at
 * the bottom.
 */
package com.dallevex.niko.audio_pk.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.audio_pk.adapter.NikoAudioPkPeopleNumAdapter;
import com.dallevex.niko.audio_pk.manager.api.AudioPkApi;
import com.dallevex.niko.audio_pk.manager.api.AudioPkApiHelper;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;

/**
 * The anchor opens an audio PK: how many on each team (1-8), how long (3, 5 or 10 minutes) and the
 * losers' punishment. The PK then waits for users to join the teams.
 */
public class NikoAudioPkSettingDialog extends NikoAudioPkBaseDialog {
    /**
     * Minutes; the request sends them as seconds, e.g. 5 becomes 300.
     */
    private static final int[] DURATIONS_MIN = {3, 5, 10};

    private NikoAudioPkPeopleNumAdapter mRedAdapter;
    private NikoAudioPkPeopleNumAdapter mBlueAdapter;
    /**
     * Index into DURATIONS_MIN; 1 opens the dialog at 5 minutes.
     */
    private int mDurationIndex = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_dialog_audio_pk_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRedAdapter = new NikoAudioPkPeopleNumAdapter(-1, R.drawable.living_room_audio_pk_red);
        mBlueAdapter = new NikoAudioPkPeopleNumAdapter(-1, R.drawable.living_room_audio_pk_blue);
        bindList(view.findViewById(R.id.rv_pk_red_num), mRedAdapter);
        bindList(view.findViewById(R.id.rv_pk_blue_num), mBlueAdapter);
        final TextView duration = view.findViewById(R.id.tv_pk_duration);
        showDuration(duration);
        duration.setOnClickListener(v -> {
            // Wraps round: 10 minutes (index 2) goes back to 3 (index 0).
            mDurationIndex = (mDurationIndex + 1) % DURATIONS_MIN.length;
            showDuration(duration);
        });
        final EditText punishment = view.findViewById(R.id.et_pk_punishment);
        // The punishment is read when the button is tapped, so any edit before the tap counts; an
        // empty field sends an empty string.
        view.findViewById(R.id.btn_pk_apply).setOnClickListener(v -> apply(punishment.getText().toString().trim()));
    }

    private void bindList(RecyclerView list, NikoAudioPkPeopleNumAdapter adapter) {
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    private void showDuration(TextView view) {
        view.setText(DURATIONS_MIN[mDurationIndex] + " min");
    }

    /** The adapters' selection is a position: position 0 is one person. */
    private void apply(String punishment) {
        // The stored position is turned into a head count: selected position 7 sends 8 people, the
        // top of the 1-8 range.
        int red = mRedAdapter.getSelection().getPropertiesValue() + 1;
        int blue = mBlueAdapter.getSelection().getPropertiesValue() + 1;
        addDisposable(AudioPkApi.AudioPkApply(LivingRoomManager.getInstance().getRoomId(), red, blue,
                DURATIONS_MIN[mDurationIndex] * 60, punishment).subscribe(rsp -> {
            // The reply may arrive after the dialog has left its host; dismissing is then skipped.
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        }, throwable -> ToastUtil.show(ResourceUtils.getString(R.string.network_error_txt)
                + "[" + AudioPkApiHelper.toServerError(throwable).code + "]", Toast.LENGTH_SHORT)));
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
