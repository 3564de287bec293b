/*
 * A bottom sheet built on a plain Dialog rather than a fragment, with one NikoReportAdapter filled
 * by the chained setters. show skips a finishing activity, and dismiss only acts while the dialog
 * is showing, so both are harmless to call at any time.
 */
package com.dallevex.niko.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapter.NikoReportAdapter;
import com.dallevex.niko.livingroom.bean.ReportReasonBean;

import java.util.ArrayList;

/** A bottom dialog listing the reasons to report a user for; a tap on one goes to the listener. */
public class NikoReportDialog {

    private final Activity mActivity;
    private final Dialog mDialog;
    private final NikoReportAdapter mAdapter = new NikoReportAdapter();

    public NikoReportDialog(Activity activity) {
        mActivity = activity;
        // R.style.Dialog_Bottom is the style the window uses, and the constructor then pins that
        // window to the bottom.
        mDialog = new Dialog(activity, R.style.Dialog_Bottom);
        View root = View.inflate(activity, R.layout.niko_dialog_report, null);
        RecyclerView list = root.findViewById(R.id.rv_report_reason);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(mAdapter);
        // The cancel row only dismisses. A reason tap goes to the adapter's listener, and the
        // dialog stays open unless that listener closes it.
        root.findViewById(R.id.tv_report_cancel).setOnClickListener(v -> dismiss());
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width and content height. This is set after setContentView, on the window the
            // dialog now holds.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public NikoReportDialog setReportDataBean(ArrayList<ReportReasonBean> reasons) {
        mAdapter.setData(reasons);
        return this;
    }

    public NikoReportDialog setReportItemListener(NikoReportAdapter.Listener listener) {
        mAdapter.setListener(listener);
        return this;
    }

    public void show() {
        // No dialog is shown for an activity that is already finishing.
        if (!mActivity.isFinishing()) {
            mDialog.show();
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
