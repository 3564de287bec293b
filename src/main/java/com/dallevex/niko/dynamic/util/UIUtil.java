/*
 * Builds bottom-sheet action dialogs for an item and reports the chosen action through one
 * listener. The clicked item view is tagged "remove" or "report" before being passed on, so the
 * listener can tell the two apart from one callback. Labels, tags and item count come from
 * comparing authorUid and topUid with the logged-in user's udb id. Every item click dismisses the
 * dialog, and a null listener just closes it.
 */
package com.dallevex.niko.dynamic.util;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NikoBottomSelectDialog;

import huya.com.libcommon.udb.UserMgr;

public class UIUtil {
    //显示删除动态的dialog
    public static void showActionDialog(AppCompatActivity activity, long authorUid, View.OnClickListener listener) {
        // One item: its label is delete and its tag "remove" when authorUid is the current user,
        // and report with "report" otherwise.
        NikoBottomSelectDialog dialog = NikoBottomSelectDialog.newInstance();
        dialog.setItemLayoutId(R.layout.niko_item_gender_select);
        dialog.setDismissTitle(true);
        dialog.setItemCount(1);
        dialog.setOnBindItemViewListener((view, position) -> {
            TextView tvTitle = view.findViewById(R.id.tv_title);
            View itemIcon = view.findViewById(R.id.iv_icon);
            // The icon view is hidden on every item, leaving text-only rows.
            itemIcon.setVisibility(View.GONE);
            if (position == 0) {
                int resId;
                if (authorUid == UserMgr.getInstance().getUserUdbId()) {
                    resId = R.string.message_center_delete;
                } else {
                    resId = R.string.report;
                }
                tvTitle.setText(resId);
            }
            view.setOnClickListener((v) -> {
                if (position == 0) {
                    if (listener != null){
                        // The user id is compared again at click time rather than reused from
                        // binding.
                        v.setTag(authorUid == UserMgr.getInstance().getUserUdbId() ? "remove" : "report");
                        listener.onClick(v);
                    }
                }
                dialog.dismiss();
            });
        });
        dialog.show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Three cases: a different author gives one item that is delete if topUid is the current user,
     * else report; the user as both author and topUid gives a single delete; the user as author
     * only gives report plus delete.
     */
    public static void showActionDialog(AppCompatActivity activity, long authorUid, long topUid, View.OnClickListener listener) {
        NikoBottomSelectDialog dialog = NikoBottomSelectDialog.newInstance();
        dialog.setItemLayoutId(R.layout.niko_item_gender_select);
        dialog.setDismissTitle(true);
        if (authorUid != UserMgr.getInstance().getUserUdbId()) {
            dialog.setItemCount(1);
            dialog.setOnBindItemViewListener((view, position) -> {
                TextView tvTitle = view.findViewById(R.id.tv_title);
                View itemIcon = view.findViewById(R.id.iv_icon);
                itemIcon.setVisibility(View.GONE);
                if (position == 0) {
                    int resId;
                    if (topUid == UserMgr.getInstance().getUserUdbId()) {
                        resId = R.string.message_center_delete;
                    } else {
                        resId = R.string.report;
                    }
                    tvTitle.setText(resId);
                }
                view.setOnClickListener((v) -> {
                    if (position == 0) {
                        if (listener != null){
                            v.setTag(topUid == UserMgr.getInstance().getUserUdbId() ? "remove" : "report");
                            listener.onClick(v);
                        }
                    }
                    dialog.dismiss();
                });
            });
        } else {
            // For example, if the current user is 7, authorUid is 7 and topUid is 9, the count is
            // 2: position 0 is report and position 1 is delete.
            dialog.setItemCount(topUid == UserMgr.getInstance().getUserUdbId() ? 1 : 2);
            dialog.setOnBindItemViewListener((view, position) -> {
                TextView tvTitle = view.findViewById(R.id.tv_title);
                View itemIcon = view.findViewById(R.id.iv_icon);
                itemIcon.setVisibility(View.GONE);
                switch (position) {
                    case 0: {
                        int resId;
                        if (topUid == UserMgr.getInstance().getUserUdbId()) {
                            resId = R.string.message_center_delete;
                        } else {
                            resId = R.string.report;
                        }
                        tvTitle.setText(resId);
                    }
                    // Ends case 0; case 1 is the last label, so it needs no break.
                    break;
                    case 1: {
                        tvTitle.setText(R.string.message_center_delete);
                    }
                }

                view.setOnClickListener((v) -> {
                    switch (position) {
                        case 0:
                            if (listener != null) {
                                v.setTag(topUid == UserMgr.getInstance().getUserUdbId() ? "remove" : "report");
                                listener.onClick(v);
                            }

                            break;
                        case 1:
                            if (listener != null) {
                                // Position 1 only exists when the current user is the author but
                                // not topUid, so its tag is always "remove".
                                v.setTag("remove");
                                listener.onClick(v);
                            }

                            break;
                        default:
                            break;
                    }
                    dialog.dismiss();
                });
            });
        }
        dialog.show(activity.getSupportFragmentManager(), null);
    }

}
