/*
 * Runs a full-screen, transparent guide dialog with a paged walkthrough chosen by a type argument.
 * TYPE_ANCHOR gets three image-and-text pages with an indicator; any other value gets one page
 * without it. newInstance stores the type, and onCreate reads it. onViewCreated binds the views
 * through ButterKnife and builds the page list that the inner adapter renders. onStart sizes the
 * window and routes the back key, and start, close and back all dismiss the dialog before
 * reporting to the OnStartClickListener.
 */
package com.dallevex.niko.livingroom.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallevex.niko.R;

import huya.com.libcommon.widget.IndicatorView;

import java.util.ArrayList;
import java.util.List;

public class NikoLivingRookieGuideDialog extends FixedDialogFragment {

    /**
     * Lets lint limit the argument of newInstance to the two type constants.
     */
    @IntDef({TYPE_ANCHOR, TYPE_AUDIENCE})
    public @interface Type {
    }

    private static final String ARGS_KEY_TYPE = "type";
    public static final int TYPE_ANCHOR = 1;
    public static final int TYPE_AUDIENCE = 2;

    @BindView(R.id.v_pager)
    ViewPager mVPager;
    @BindView(R.id.v_indicator)
    IndicatorView mVIndicator;
    @BindView(R.id.tv_tips)
    TextView mTvTips;

    /**
     * Read in onCreate and used later by the adapter's getCount and by the page-change listener.
     */
    private int mType;
    private LivingRookieGuidePagerAdapter mAdapter;
    private OnStartClickListener mListener;

    public static NikoLivingRookieGuideDialog newInstance(@Type int type) {
        Bundle args = new Bundle();
        args.putInt(ARGS_KEY_TYPE, type);

        NikoLivingRookieGuideDialog dialog = new NikoLivingRookieGuideDialog();
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Transparent_FullScreen);

        // getArguments() is not null-checked, so the dialog must be created with arguments. A
        // missing key yields 0, which matches neither type and takes the single-page path.
        mType = getArguments().getInt(ARGS_KEY_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_dialog_living_rookie_guide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binding must come before any use of mVPager, mVIndicator or mTvTips.
        ButterKnife.bind(this, view);

        List<Pair<Integer, Integer>> dataList = new ArrayList<>();
        // Each Pair holds a drawable id and a string id for one page.
        if (mType == TYPE_ANCHOR) {
            mVIndicator.setVisibility(View.VISIBLE);
            dataList.add(new Pair<>(R.drawable.ic_anchor_living_rookie_guide_1, R.string.link_mic_presenter_guide_tip1));
            dataList.add(new Pair<>(R.drawable.ic_anchor_living_rookie_guide_2, R.string.link_mic_presenter_guide_tip2));
            dataList.add(new Pair<>(R.drawable.ic_anchor_living_rookie_guide_3, R.string.link_mic_presenter_guide_tip3));
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space in the layout.
            mVIndicator.setVisibility(View.INVISIBLE);
            dataList.add(new Pair<>(R.drawable.ic_anchor_living_rookie_guide_1, R.string.link_mic_user_guide));
        }

        mAdapter = new LivingRookieGuidePagerAdapter(getContext());
        mAdapter.setData(dataList);
        mVPager.setAdapter(mAdapter);
        // The indicator is linked after the adapter is set so that it follows the pager's pages.
        mVIndicator.setupWithViewPager(mVPager);

        mVPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Tips appear only on anchor pages at positions 1 and 2, and never for the
                // audience type.
                mTvTips.setVisibility(mType == TYPE_ANCHOR && position > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // FLAG_DIM_BEHIND with a dimAmount of 0 keeps the dim layer but makes it fully
        // transparent.
        params.dimAmount = 0;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);

        // Stretches the dialog window to fill the screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back behaves like the close button, so the listener still gets onDismissClick;
                // returning true blocks the default cancel.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    clickClose();
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick(R.id.tv_start)
    public void clickStart() {
        // dismissAllowingStateLoss lets the dismissal go through even after the host state has
        // been saved; the listener is told afterwards.
        dismissAllowingStateLoss();
        if (mListener != null) {
            mListener.onStartClick();
        }
    }

    @OnClick(R.id.iv_close)
    public void clickClose() {
        dismissAllowingStateLoss();
        if (mListener != null) {
            mListener.onDismissClick();
        }
    }

    /**
     * The adapter is a non-static inner class so that getCount can read mType.
     */
    private class LivingRookieGuidePagerAdapter extends PagerAdapter {

        private LayoutInflater mInflater;
        private List<Pair<Integer, Integer>> mDataList;

        public LivingRookieGuidePagerAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public void setData(List<Pair<Integer, Integer>> dataList) {
            mDataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The count comes from mType, not from mDataList, so it must match the 3 or 1 pages
            // built in onViewCreated; otherwise instantiateItem would index past the end of the
            // list.
            return mType == TYPE_ANCHOR ? 3 : 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // pair.first is the drawable resource and pair.second is the string resource for this
            // position.
            Pair<Integer, Integer> pair = mDataList.get(position);

            View view = mInflater.inflate(R.layout.niko_item_living_rookie_guide, container, false);

            ImageView ivGuide = view.findViewById(R.id.iv_guide);
            TextView tvGuide = view.findViewById(R.id.tv_guide);

            ivGuide.setImageResource(pair.first);
            tvGuide.setText(pair.second);

            // The adapter must add the page to the container itself.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view that instantiateItem returned as the key.
            container.removeView((View) object);
        }
    }

    /**
     * The listener is optional; both click handlers check it for null.
     */
    public void setOnStartClickListener(OnStartClickListener listener) {
        mListener = listener;
    }

    public interface OnStartClickListener {
        void onStartClick();

        void onDismissClick();
    }
}
