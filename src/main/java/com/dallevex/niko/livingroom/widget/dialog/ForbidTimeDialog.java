/*
 * Offers a bottom list of three mute durations for one user and reports the choice, in seconds, to
 * an OnSelectListener.
 */
package com.dallevex.niko.livingroom.widget.dialog;

import android.app.Activity;
import android.content.Context;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.CommonBottomDialog;

import huya.com.libcommon.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ForbidTimeDialog {
    OnSelectListener mOnSelectListener;
    Context mContext;

    public ForbidTimeDialog(Context context){
        this.mContext = context;
    }

    /**
     * A new bottom dialog is built on every call, and lUserId is captured for the click handler.
     */
    public void showForbidTime(final long lUserId) {
        List<String> itemList = new ArrayList<>();
        itemList.add(ResourceUtils.getString(R.string.no_talking_minutes_10));
        itemList.add(ResourceUtils.getString(R.string.no_talking_hour_1));
        itemList.add(ResourceUtils.getString(R.string.no_talking_hours_24));

        // mContext is cast to Activity, so it must be an Activity or the cast throws
        // ClassCastException.
        final CommonBottomDialog mBottomDialog = new CommonBottomDialog((Activity) mContext);
        mBottomDialog.setTitle(ResourceUtils.getString(R.string.no_talking_duration));
        mBottomDialog.setItemList(itemList);
        mBottomDialog.setTitleBackground(ResourceUtils.getColor(R.color.common_div_bottom_dialog));
        mBottomDialog.setListener(new CommonBottomDialog.BottomDialogClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions follow the order the items were added: 0 gives 600, 1 gives 3600 and 2
                // gives 86400 seconds; any other position passes 0.
                long time = 0L;
                switch (position) {
                    case 0://10m
                        time = 10*60L;
                        break;
                    case 1://1h
                        time = 60*60L;
                        break;
                    case 2://24h
                        time = 24*60*60L;
                        break;
                    default:
                        break;
                }
                // The listener is read at click time, so it may be set after showForbidTime. With
                // no listener set, the dialog still closes.
                if(mOnSelectListener != null){
                    mOnSelectListener.onSelect(lUserId, time);
                }
                mBottomDialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                mBottomDialog.dismiss();
            }
        });
        mBottomDialog.show();
    }

    public void setOnSelectListener(OnSelectListener l){
        this.mOnSelectListener = l;
    }

    public interface OnSelectListener{
        void onSelect(long lUserId, long time);
    }

}
