/*
 * Shows a bottom-anchored, full-width dialog where the user picks one of three gender filters and
 * toggles the cert switch, then reports the choice when finish is tapped. newInstance stores the
 * starting values as arguments, onViewCreated binds the views and reads those arguments, and
 * onStart pushes the state onto the views. The click and checked-change handlers update the state
 * until clickFinish dismisses the dialog and passes the state to the listener. When
 * NikoEnv.isOfficial() is false, extra latitude and longitude fields are shown and their text is
 * passed on as well.
 */
package com.dallevex.niko.homepage.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FixedDialogFragment;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dallevex.niko.R;

import huya.com.libcommon.env.NikoEnv;

import java.util.List;

public class NikoNearPersonFilterDialog extends FixedDialogFragment {

    private static final String ARGS_KEY_FILTER = "filter";
    private static final String ARGS_KEY_CETR = "cert";

    public static final int FILTER_ALL = 0;
    public static final int FILTER_MALE = 1;
    public static final int FILTER_FEMALE = 2;


    @IntDef({FILTER_ALL, FILTER_MALE, FILTER_FEMALE})
    public @interface Filter {
    }

    @Filter
    private int mFilterType = FILTER_ALL;
    private boolean isOnlyCert = true;

    /**
     * Both keys are always written here, so the defaults used when reading them in onViewCreated
     * apply only to an instance created without these arguments.
     */
    public static NikoNearPersonFilterDialog newInstance(@Filter int filterType, boolean isOnlyCert) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_KEY_FILTER, filterType);
        bundle.putBoolean(ARGS_KEY_CETR, isOnlyCert);

        NikoNearPersonFilterDialog nikoNearPersonFilterDialog = new NikoNearPersonFilterDialog();
        nikoNearPersonFilterDialog.setArguments(bundle);
        return nikoNearPersonFilterDialog;
    }

    @BindView(R.id.tv_finish)
    public TextView mTvFinish;
    @BindViews({R.id.tv_all, R.id.tv_male, R.id.tv_female})
    public List<TextView> mTvSexFilterList;
    @BindView(R.id.tv_sub_title_1)
    public TextView mTvSubTitle1;
    @BindView(R.id.cb_switch)
    public CheckBox mCbCert;
    @BindView(R.id.group_test)
    public Group mGroupTest;

    @BindView(R.id.et_test_latitude)
    public EditText mEtLatitude;

    @BindView(R.id.et_test_longitude)
    public EditText mEtLongitude;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Bottom);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The window is placed at the bottom and stretched to full width before the view is
        // inflated; onStart sets the width again, with a WRAP_CONTENT height.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        return inflater.inflate(R.layout.niko_dialog_near_person_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Each option is tagged with its index, which selectSexFilter reads back as the filter
        // type.
        for (int i = 0; i < 3; i++) {
            mTvSexFilterList.get(i).setTag(i);
        }

        if (!NikoEnv.isOfficial()) {
            mGroupTest.setVisibility(View.VISIBLE);
        }

        // Arguments are read here, after binding, and onStart, which runs after this, applies them
        // to the views.
        Bundle args = getArguments();
        if (args != null) {
            mFilterType = args.getInt(ARGS_KEY_FILTER, FILTER_ALL);
            isOnlyCert = args.getBoolean(ARGS_KEY_CETR, false);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        updateSexFilter();
        mCbCert.setChecked(isOnlyCert);
        mTvSubTitle1.setSelected(true);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    @OnClick({R.id.tv_all, R.id.tv_male, R.id.tv_female})
    public void selectSexFilter(TextView view) {
        mFilterType = (int) view.getTag();
        updateSexFilter();
    }

    @OnCheckedChanged(R.id.cb_switch)
    public void switchCert(boolean isChecked) {
        isOnlyCert = isChecked;
    }

    @OnClick(R.id.tv_finish)
    public void clickFinish() {
        // The dialog is dismissed first, then the listener gets the filter and cert choice; with
        // no listener the choices are dropped. The test coordinates are passed as raw text,
        // longitude first, and may be empty.
        dismiss();
        if (mListener != null) {
            mListener.onFilterFinish(mFilterType, isOnlyCert);

            if (!NikoEnv.isOfficial()) {
                mListener.onTest(mEtLongitude.getText().toString(), mEtLatitude.getText().toString());
            }
        }
    }

    private void updateSexFilter() {
        // Only the option whose index equals mFilterType is selected; a value outside 0 to 2
        // leaves none selected.
        for (int i = 0; i < 3; i++) {
            mTvSexFilterList.get(i).setSelected(i == mFilterType);
        }
    }

      /*
    Listener 部分 start
     */

    public interface OnFilterFinishListener {
        /**
         * @param filterType 选中的筛选类型
         */
        void onFilterFinish(@Filter int filterType, boolean isOnlyCert);

        void onTest(@Nullable String longitude, @Nullable String latitude);
    }

    /**
     * Kept in a field rather than in the arguments, so it is set through the setter after the
     * dialog is created.
     */
    private OnFilterFinishListener mListener;

    public void setOnFilterFinishListener(OnFilterFinishListener listener) {
        this.mListener = listener;
    }

     /*
    Listener 部分 end
     */

}
