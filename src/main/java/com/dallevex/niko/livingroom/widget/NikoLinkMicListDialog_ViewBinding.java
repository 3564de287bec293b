/*
 * Connects NikoLinkMicListDialog's view fields to the views under a given root. It also routes
 * checked-state changes of the two toggle buttons to the dialog's visibleEmptyChange and
 * allowFreeUpChange methods. The constructor does all lookups and listener setup at once. unbind
 * reverses them, clearing the fields and detaching the toggle listeners, and it may succeed only
 * once per binding.
 */
package com.dallevex.niko.livingroom.widget;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoLinkMicListDialog_ViewBinding implements Unbinder {
    /**
     * The bound dialog; unbind sets it to null, which marks the bindings as cleared.
     */
    private NikoLinkMicListDialog target;

    /**
     * The toggle views are kept so that unbind can remove the listener from the same view
     * instances.
     */
    private View visibleEmptySwitchView;
    private View allowFreeUpSwitchView;

    @UiThread
    public NikoLinkMicListDialog_ViewBinding(NikoLinkMicListDialog target, View source) {
        this.target = target;

        // ButterKnife's findRequiredView throws when the id is absent under source, and the quoted
        // description names the field in that error.
        target.mLayoutRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'mLayoutRoot'");
        target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'mLayoutContent'");
        target.tvLinkMicDialogTitle = Utils.findRequiredViewAsType(source, R.id.tvLinkMicDialogTitle, "field 'tvLinkMicDialogTitle'", TextView.class);
        target.mLayoutListContainer = Utils.findRequiredView(source, R.id.layout_list_container, "field 'mLayoutListContainer'");
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.v_recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.mLayoutNoApplication = Utils.findRequiredView(source, R.id.layout_no_application, "field 'mLayoutNoApplication'");
        target.mImgQueueEmpty = Utils.findRequiredView(source, R.id.img_queue_empty, "field 'mImgQueueEmpty'");
        target.mLayoutSwitchContainer = Utils.findRequiredView(source, R.id.layout_setting_switch, "field 'mLayoutSwitchContainer'");
        View view;
        // A single lookup serves both the field, through castView, which checks that the view is a
        // ToggleButton, and the listener attached below.
        view = Utils.findRequiredView(source, R.id.btn_visible_empty_switch, "field 'mBtnVisibleEmptySwitch' and method 'visibleEmptyChange'");
        target.mBtnVisibleEmptySwitch = Utils.castView(view, R.id.btn_visible_empty_switch, "field 'mBtnVisibleEmptySwitch'", ToggleButton.class);
        // Every change of checked state, including one made by a programmatic setChecked, forwards
        // the new value to the dialog.
        visibleEmptySwitchView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.visibleEmptyChange(isChecked);
            }
        });
        // Same pattern as above for the allow-free-up toggle and its handler.
        view = Utils.findRequiredView(source, R.id.btn_allow_free_up_switch, "field 'mBtnAllowFreeUpSwitch' and method 'allowFreeUpChange'");
        target.mBtnAllowFreeUpSwitch = Utils.castView(view, R.id.btn_allow_free_up_switch, "field 'mBtnAllowFreeUpSwitch'", ToggleButton.class);
        allowFreeUpSwitchView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.allowFreeUpChange(isChecked);
            }
        });
        target.mTvApplication = Utils.findRequiredViewAsType(source, R.id.tv_application, "field 'mTvApplication'", TextView.class);
        target.mTxtEmpty = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'mTxtEmpty'", TextView.class);
        target.tvDailyTaskTips = Utils.findRequiredView(source, R.id.tvDailyTaskTips, "field 'tvDailyTaskTips'");
    }

    @Override
    @CallSuper
    public void unbind() {
        NikoLinkMicListDialog target = this.target;
        // A second unbind throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields and detaching the listeners, which hold the dialog, drops the
        // references between the views and the dialog.
        target.mLayoutRoot = null;
        target.mLayoutContent = null;
        target.tvLinkMicDialogTitle = null;
        target.mLayoutListContainer = null;
        target.mRecyclerView = null;
        target.mLayoutNoApplication = null;
        target.mImgQueueEmpty = null;
        target.mLayoutSwitchContainer = null;
        target.mBtnVisibleEmptySwitch = null;
        target.mBtnAllowFreeUpSwitch = null;
        target.mTvApplication = null;
        target.mTxtEmpty = null;
        target.tvDailyTaskTips = null;

        ((CompoundButton) visibleEmptySwitchView).setOnCheckedChangeListener(null);
        visibleEmptySwitchView = null;
        ((CompoundButton) allowFreeUpSwitchView).setOnCheckedChangeListener(null);
        allowFreeUpSwitchView = null;
    }
}
