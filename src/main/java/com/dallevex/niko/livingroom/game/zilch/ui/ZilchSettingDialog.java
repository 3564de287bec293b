/*
 * A dialog in which the anchor picks how many dice and how many diamonds a zilch game uses, then
 * starts it. onCreateView builds the layout in code: two radio groups whose checked buttons write
 * into a ZilchSettingViewModel, and a Start label. Start saves the model, posts a
 * ToStartZilchEvent with the chosen values on the event bus, and closes the dialog.
 * showZilchSettingDialog adds the dialog under TAG, so it is never added twice through that
 * method.
 */
package com.dallevex.niko.livingroom.game.zilch.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.dallevex.niko.livingroom.game.event.ToStartZilchEvent;
import com.dallevex.niko.livingroom.game.zilch.ZilchModule;
import com.dallevex.niko.livingroom.game.zilch.service.ZilchSettingViewModel;

import huya.com.libcommon.eventbus.EventBusManager;

/**
 * The anchor sets up a zilch game (dice per roll, diamonds per player) and starts it.
 */
public class ZilchSettingDialog extends DialogFragment implements ZilchModule {
    public static final String TAG = "ZilchSettingDialog";
    /**
     * The choices offered, in button order. A stored value is preselected only if it equals one of
     * these.
     */
    private static final int[] DICE = {ZilchSettingViewModel.DICE_SUM_1, ZilchSettingViewModel.DICE_SUM_3, ZilchSettingViewModel.DICE_SUM_5};
    private static final int[] DIAMONDS = {ZilchSettingViewModel.DIAMOND_SUM_10, ZilchSettingViewModel.DIAMOND_SUM_50, ZilchSettingViewModel.DIAMOND_SUM_100};

    /**
     * Returns without showing when there is no manager or a fragment tagged TAG already exists, so
     * repeated taps do not stack dialogs.
     */
    public static void showZilchSettingDialog(FragmentManager fragmentManager) {
        if (fragmentManager == null || fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        new ZilchSettingDialog().show(fragmentManager, TAG);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // The model is scoped to this dialog, so its values survive the dialog's recreation but
        // not its removal.
        ZilchSettingViewModel viewModel = new ViewModelProvider(this).get(ZilchSettingViewModel.class);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        root.setBackgroundColor(Color.WHITE);
        root.addView(label(context, "Dice"));
        // The model's current value picks the preselected button, and the method reference writes
        // each later choice back into the model.
        root.addView(group(context, DICE, " dice", viewModel.getDiceSum().getValue(), viewModel::setDiceSum));
        root.addView(label(context, "Diamonds"));
        root.addView(group(context, DIAMONDS, " diamonds", viewModel.getDiamondSum().getValue(), viewModel::setDiamondSum));
        TextView start = label(context, "Start");
        start.setGravity(Gravity.CENTER);
        start.setBackgroundColor(Color.parseColor("#FF5364"));
        start.setTextColor(Color.WHITE);
        start.setOnClickListener(v -> {
            // The model is saved before the event is posted, and the event reads the two values
            // back from the model rather than from the buttons.
            viewModel.saveData();
            EventBusManager.post(new ToStartZilchEvent(viewModel.getDiceSum().getValue(), viewModel.getDiamondSum().getValue()));
            // Allowing state loss lets the click close the dialog even if the host's state has
            // already been saved.
            dismissAllowingStateLoss();
        });
        root.addView(start);
        return root;
    }

    /**
     * Called with the value of the button that has just become checked.
     */
    private interface OnValue {
        void set(int value);
    }

    private static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.DKGRAY);
        label.setPadding(8, 16, 8, 16);
        return label;
    }

    /**
     * Builds one horizontal group with a button per value, labelled with the value plus the unit;
     * for example, 50 and " diamonds" give "50 diamonds".
     */
    private static RadioGroup group(Context context, int[] values, String unit, Integer current, OnValue onValue) {
        RadioGroup group = new RadioGroup(context);
        group.setOrientation(RadioGroup.HORIZONTAL);
        for (int value : values) {
            RadioButton button = new RadioButton(context);
            // Every button needs a distinct id, or the RadioGroup cannot uncheck the others when
            // one is picked.
            button.setId(View.generateViewId());
            button.setText(value + unit);
            button.setTextColor(Color.DKGRAY);
            group.addView(button);
            // The preselection happens before the listener is attached, so it does not call
            // onValue. A null current checks no button, and the null test comes first to avoid
            // unboxing null.
            if (current != null && current == value) {
                button.setChecked(true);
            }
            button.setOnCheckedChangeListener((b, checked) -> {
                // Unchecking also fires this listener with false. Only the newly checked button
                // reports its value.
                if (checked) {
                    onValue.set(value);
                }
            });
        }
        return group;
    }
}
