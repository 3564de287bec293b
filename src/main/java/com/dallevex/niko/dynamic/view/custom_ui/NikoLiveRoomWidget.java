/*
 * Shows a compact live-room tile with cover, name, formatted viewer count and live-state icon, all
 * filled from a NikoRoomCardBean by bindView. Name, viewer count and state each have a hide and
 * show method that toggle visibility on their own. Four extra text fields carry raw bean values
 * and are visible only when NikoEnv.isOfficial() is false. The tile sets no click listeners of its
 * own.
 */
package com.dallevex.niko.dynamic.view.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.utils.UIUtil;
import com.dallevex.niko.dynamic.view.custom_ui.bean.NikoRoomCardBean;
import com.dallevex.niko.homepage.util.NumberConvertUtil;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.env.NikoEnv;

public class NikoLiveRoomWidget extends FrameLayout {

    ImageView ivCover;
    TextView tvName;
    TextView tvViewerCount;
    TextView liveStateTv;
    TextView tvHeatCount;
    TextView tvExtInfo;
    TextView tvTestSex;
    TextView liveTypeTv;


    public NikoLiveRoomWidget(Context context) {
        this(context, null);
    }

    public NikoLiveRoomWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoLiveRoomWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext())
                .inflate(R.layout.niko_widget_live_room, this, true);

        // tv_cover is the id the layout gives to the cover ImageView.
        ivCover = findViewById(R.id.tv_cover);
        tvName = findViewById(R.id.tv_name);
        tvViewerCount = findViewById(R.id.tv_viewer_count);
        liveStateTv = findViewById(R.id.tv_live_state);
        tvHeatCount = findViewById(R.id.tv_heat_count);
        tvExtInfo = findViewById(R.id.tv_ext_info);
        tvTestSex = findViewById(R.id.tv_test_sex);
        liveTypeTv = findViewById(R.id.tv_live_type);

        // Visibility is decided once, here; later binds still write text into these views while
        // they are hidden.
        tvHeatCount.setVisibility(NikoEnv.isOfficial()? GONE:VISIBLE);
        tvExtInfo.setVisibility(NikoEnv.isOfficial()? GONE:VISIBLE);
        tvTestSex.setVisibility(NikoEnv.isOfficial()? GONE:VISIBLE);
        liveTypeTv.setVisibility(NikoEnv.isOfficial()? GONE:VISIBLE);
    }

    /**
     * The bean must not be null, since its fields are read directly. Every call overwrites all
     * fields, so a reused tile shows only the latest bean.
     */
    public void bindView(NikoRoomCardBean bean) {
        ImageUtil.loadLiveRoomCoverCorner(bean,ivCover);
        tvName.setText(bean.mRoomName);
        tvViewerCount.setText(NumberConvertUtil.formatNumberText(bean.mViewerNum));
        UIUtil.showLiveStateIcon(liveStateTv.getContext(), liveStateTv, bean.mPkState);

        // Joins country code and lcid with "==", e.g. BR and 1046 show as BR==1046.
        tvExtInfo.setText(bean.countryCode + "==" +bean.lcid);
        tvHeatCount.setText(""+bean.heat);
        tvTestSex.setText("sex=" +bean.sex);
        liveTypeTv.setText("liveType="+bean.mLiveType);
    }


    /**
     * The hide and show pairs only switch between GONE and VISIBLE; bindView leaves visibility
     * alone, so a hidden view stays hidden across binds.
     */
    public void hideUIOfName() {
        if (tvName != null) {
            tvName.setVisibility(GONE);
        }
    }

    public void showUIOfName() {
        if (tvName != null) {
            tvName.setVisibility(VISIBLE);
        }
    }

    public void hideUIOfViewerCount() {
        if (tvViewerCount != null) {
            tvViewerCount.setVisibility(GONE);
        }
    }

    public void showUIOfViewerCount() {
        if (tvViewerCount != null) {
            tvViewerCount.setVisibility(VISIBLE);
        }
    }

    public void hideUIOfLiveState() {
        if (liveStateTv != null) {
            liveStateTv.setVisibility(GONE);
        }
    }

    public void showUIOfLiveState() {
        if (liveStateTv != null) {
            liveStateTv.setVisibility(VISIBLE);
        }
    }

    /**
     * Clears the image loader's cache for the cover view only.
     */
    public void onViewRecycledImage() {
        ImageLoadManager.getInstance().clearViewCache(ivCover);
    }
}
