/*
 * A full-width dialog docked at the bottom. It builds one seek bar for each level and one for
 * filter strength, each starting from the value saved in the config singleton, plus a row of
 * filter items inflated from the config's filter list. Each user change is saved to the config
 * first and then passed to the listener, so with no listener set changes are still saved. For
 * filters, notifyFilter reads both the chosen filter and the strength back from the config, so a
 * filter tap and a strength drag both report the current pair.
 */
package com.dallevex.niko.broadcast.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dallevex.niko.R;

import java.util.List;

/**
 * The anchor's beauty panel: four levels (smoothing, whitening, big eyes, thin face) and the colour
 * filters with their strength. Every change is saved in NikoAnchorBeautySettingConfig and told to
 * the listener, which applies it to its camera.
 */
public class NikoAnchorBeautySettingsDialog extends DialogFragment {
    private static final String TAG = "NikoAnchorBeautySettingsDialog";

    public interface Listener {
        void onUpdateSkinFactor(int factor);

        void onUpdateWhiteFactor(int factor);

        void onUpdateEyeFactor(int factor);

        void onUpdateFaceFactor(int factor);

        void onFilterSelected(NikoAnchorBeautySettingConfig.Filter filter, float strength, int position);
    }

    private Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void show(FragmentActivity activity) {
        // The isAdded check stops a second show from adding the fragment twice under the same tag;
        // a null activity does nothing.
        if (activity != null && !isAdded()) {
            show(activity.getSupportFragmentManager(), TAG);
        }
    }

    public boolean isShowing() {
        // getDialog is null before the dialog is created, hence the chained checks.
        return isAdded() && getDialog() != null && getDialog().isShowing();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is added, so it is done here while the
        // dialog is still empty.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // Stretches the window across the screen's width and pins it to the bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.niko_dialog_anchor_beauty_settings, container, false);
        final NikoAnchorBeautySettingConfig config = NikoAnchorBeautySettingConfig.getInstance(requireContext());
        bindLevel(root, R.id.sb_beauty_skin, config.getSkinFactor(), value -> {
            config.setSkinFactor(value);
            if (mListener != null) mListener.onUpdateSkinFactor(value);
        });
        bindLevel(root, R.id.sb_beauty_white, config.getWhiteFactor(), value -> {
            config.setWhiteFactor(value);
            if (mListener != null) mListener.onUpdateWhiteFactor(value);
        });
        bindLevel(root, R.id.sb_beauty_eye, config.getEyeFactor(), value -> {
            config.setEyeFactor(value);
            if (mListener != null) mListener.onUpdateEyeFactor(value);
        });
        bindLevel(root, R.id.sb_beauty_face, config.getFaceFactor(), value -> {
            config.setFaceFactor(value);
            if (mListener != null) mListener.onUpdateFaceFactor(value);
        });
        // Strength is stored as 0-1 but the bar runs 0-100, so it is scaled both ways: 0.8 shows
        // as 80, and a bar value of 35 is saved as 0.35.
        bindLevel(root, R.id.sb_filter_strength, Math.round(config.getFilterStrength() * 100), value -> {
            config.setFilterStrength(value / 100f);
            notifyFilter(config);
        });
        bindFilters(root, config);
        return root;
    }

    private interface OnLevel {
        void onLevel(int value);
    }

    /**
     * Fixes the range at 0-100 and sets the start value before attaching the listener, so the
     * initial setProgress is not reported as a change.
     */
    private static void bindLevel(View root, int id, int value, final OnLevel onLevel) {
        SeekBar bar = root.findViewById(id);
        bar.setMax(100);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, only user moves are reported; progress set from code arrives
                // with fromUser false.
                if (fromUser) {
                    onLevel.onLevel(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The final value is sent again when the finger lifts, so a listener may get the
                // same value twice.
                onLevel.onLevel(seekBar.getProgress());
            }
        });
    }

    private void bindFilters(View root, final NikoAnchorBeautySettingConfig config) {
        final LinearLayout list = root.findViewById(R.id.ll_beauty_filters);
        List<NikoAnchorBeautySettingConfig.Filter> filters = config.getFilters();
        NikoAnchorBeautySettingConfig.Filter chosen = config.getFilter();
        for (int i = 0; i < filters.size(); i++) {
            final NikoAnchorBeautySettingConfig.Filter filter = filters.get(i);
            TextView item = (TextView) LayoutInflater.from(root.getContext())
                    .inflate(R.layout.niko_item_beauty_filter, list, false);
            item.setText(filter.name);
            // With no saved filter, or one no longer listed, the first item (no filter) is shown
            // as selected.
            item.setSelected(chosen == null ? i == 0 : chosen.name.equals(filter.name));
            item.setOnClickListener(v -> {
                // Compares child views by identity and selects only the tapped one, so exactly one
                // item stays selected.
                for (int c = 0; c < list.getChildCount(); c++) {
                    list.getChildAt(c).setSelected(list.getChildAt(c) == v);
                }
                config.setFilter(filter);
                notifyFilter(config);
            });
            list.addView(item);
        }
    }

    private void notifyFilter(NikoAnchorBeautySettingConfig config) {
        NikoAnchorBeautySettingConfig.Filter filter = config.getFilter();
        if (mListener != null) {
            // The position is the filter's index in a fresh copy of the list. With no chosen
            // filter it is 0, the same as the first entry's.
            mListener.onFilterSelected(filter, config.getFilterStrength(), filter == null ? 0 : config.getFilters().indexOf(filter));
        }
    }
}
