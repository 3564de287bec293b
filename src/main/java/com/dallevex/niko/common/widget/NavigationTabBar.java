/*
 * Builds a horizontal tab bar in which each addTab inflates a tab item and gives it equal weight.
 * Only tabs with both a normal and a selected icon get a ViewHolder, a click listener and a place
 * in mViewHolderList. Every way of selecting a tab goes through setCurrSelectedTabByTag: clicks,
 * setCurrentSelectedTab, setDefaultSelectedTab and restored state. That method swaps the icon and
 * text colour of the old and new tab and records mCurrentTag. The tag is what onSaveInstanceState
 * writes to the Bundle.
 */
package com.dallevex.niko.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallevex.niko.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航tab栏
 */
public class NavigationTabBar extends LinearLayout implements View.OnClickListener {

    private static final String KEY_CURRENT_TAG = "com.dallevex.niko.currentTag";
    private static final int[] APPCOMPAT_CHECK_ATTRS = {R.attr.colorPrimary};

    /**
     * This is a tabIndex, meaning a position in mViewHolderList rather than a child index; it is 0
     * until a selection is made.
     */
    private int mCurrentSelectedTab;

    private List<ViewHolder> mViewHolderList;

    private int mDefaultSelectedTab = 0;
    private float mTabTextSize;

    private ColorStateList mNormalTextColor;  //  未选中时的字色
    private ColorStateList mSelectedTextColor;  //  选中时的字色

    private OnTabSelectedListener mTabSelectListener;

    //  仅记录当前选中的tag
    private String mCurrentTag;
    private String mRestoreTag;

    public NavigationTabBar(Context context) {
        this(context, null);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position in the styleable: 0 gives the selected colours, 1 the
        // normal colours, and 2 the text size (0 when unset).
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NavigationTabBar,
                0, 0);

        ColorStateList normalColors = a.getColorStateList(1);
        ColorStateList selectedColors = a.getColorStateList(0);
        mTabTextSize = a.getDimensionPixelSize(2, 0);
        a.recycle();

        if (normalColors != null) {
            mNormalTextColor = normalColors;
        } else {
            mNormalTextColor = context.getResources().getColorStateList(R.color.tab_text_normal);
        }

        if (selectedColors != null) {
            mSelectedTextColor = selectedColors;
        } else {
            // If we don't have the selected color set, use the primary color
            checkAppCompatTheme(context);
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorPrimary, tv, true);
            mSelectedTextColor = context.getResources().getColorStateList(tv.resourceId);
        }
        mViewHolderList = new ArrayList<>();
    }

    public void addTab(TabParam pageParam) {
        if (pageParam == null)
            return;
        int layoutId = pageParam.tabItemLayout;

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(layoutId, null);
        view.setFocusable(true);
        ViewHolder viewHolder = new ViewHolder();
        // Counts only selectable tabs. Example: if the first tab lacks a selected icon, the second
        // tab is child 1 but has tabIndex 0.
        viewHolder.tabIndex = mViewHolderList.size();
        viewHolder.tag = pageParam.tabTag;
        viewHolder.pageParam = pageParam;
        viewHolder.tabIcon = view.findViewById(R.id.tab_icon);
        viewHolder.tabTitle = view.findViewById(R.id.tab_title);
        // A non-empty title string wins, then a string resource, and otherwise the title is
        // hidden.
        if (TextUtils.isEmpty(pageParam.title) && pageParam.titleStringRes != 0) {
            viewHolder.tabTitle.setText(pageParam.titleStringRes);
        } else if (TextUtils.isEmpty(pageParam.title)) {
            viewHolder.tabTitle.setVisibility(View.GONE);
        } else {
            viewHolder.tabTitle.setText(pageParam.title);
        }
        if (mTabTextSize != 0) {
            viewHolder.tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
        }
        if (mNormalTextColor != null) {
            viewHolder.tabTitle.setTextColor(mNormalTextColor);
        }
        // backgroundColor holds a resource id for setBackgroundResource, not a colour value, so 0
        // skips it.
        if (pageParam.backgroundColor > 0) {
            view.setBackgroundResource(pageParam.backgroundColor);
        }
        if (pageParam.iconResId > 0){
            viewHolder.tabIcon.setImageResource(pageParam.iconResId);
        }else {
            viewHolder.tabIcon.setVisibility(View.GONE);
        }
        // Tabs without both icons are shown but are never clickable or selectable.
        if (pageParam.iconResId > 0 && pageParam.iconSelectedResId > 0) {
            view.setTag(viewHolder);
            view.setOnClickListener(this);
            mViewHolderList.add(viewHolder);
        }

        // Weight 1 on every child splits the bar's width evenly.
        LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f);
        addView(view, layoutParam);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof ViewHolder) {
            ViewHolder virtualViewHolder = (ViewHolder) v.getTag();
            // The listener is called on every click, including a repeat click on the selected tab,
            // even though the visual update returns early.
            setCurrSelectedTabByTag(virtualViewHolder.tag);
            if (mTabSelectListener != null) {
                mTabSelectListener.onTabSelected(virtualViewHolder);
            }
        }
    }

    private void setCurrSelectedTabByTag(String tag) {
        // In one pass, the holder with the old tag is reset and the holder with the new tag is
        // highlighted. An unknown tag still becomes mCurrentTag but leaves mCurrentSelectedTab
        // unchanged.
        if (TextUtils.equals(mCurrentTag, tag))
            return;
        for (ViewHolder viewHolder : mViewHolderList) {
            if (TextUtils.equals(mCurrentTag, viewHolder.tag)) {
                viewHolder.tabIcon.setImageResource(viewHolder.pageParam.iconResId);
                viewHolder.tabTitle.setTextColor(mNormalTextColor);
            } else if (TextUtils.equals(tag, viewHolder.tag)) {
                mCurrentSelectedTab = viewHolder.tabIndex;
                viewHolder.tabIcon.setImageResource(viewHolder.pageParam.iconSelectedResId);
                viewHolder.tabTitle.setTextColor(mSelectedTextColor);
            }
        }
        mCurrentTag = tag;
    }

    /**
     * 设置选中的tab的字色
     *
     * @param color
     */
    public void setSelectedTabTextColor(ColorStateList color) {
        // Affects only later selection changes; titles already drawn keep their current colour.
        this.mSelectedTextColor = color;
    }

    public void setSelectedTabTextColor(int color) {
        this.mSelectedTextColor = ColorStateList.valueOf(color);
    }

    /**
     * 设置tab的字色
     *
     * @param color
     */
    public void setTabTextColor(ColorStateList color) {
        // Applied to tabs added afterwards and to tabs when they are deselected.
        this.mNormalTextColor = color;
    }

    public void setTabTextColor(int color) {
        this.mNormalTextColor = ColorStateList.valueOf(color);
    }

    /**
     * 从Bundle中恢复选中的tag
     *
     * @param inState
     */
    public void onRestoreInstanceState(Bundle inState) {
        if (inState != null) {
            // Restoring does not notify the listener.
            mRestoreTag = inState.getString(KEY_CURRENT_TAG);
            if (mRestoreTag != null) {
                setCurrSelectedTabByTag(mRestoreTag);
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // Writes null when nothing has been selected yet.
        outState.putString(KEY_CURRENT_TAG, mCurrentTag);
    }

    public void setTabSelectListener(OnTabSelectedListener selectListener) {
        this.mTabSelectListener = selectListener;
    }

    public void setDefaultSelectedTab(int position) {
        // Needs the tabs to be added first, and applies only if nothing is selected; it does not
        // notify the listener.
        if (position >= 0 && position < mViewHolderList.size()) {
            mDefaultSelectedTab = position;
            if (mCurrentTag == null) {
                setCurrSelectedTabByTag(mViewHolderList.get(mDefaultSelectedTab).tag);
            }
        }
    }

    public void setCurrentSelectedTab(int position) {
        if (position >= 0 && position < mViewHolderList.size()) {
            ViewHolder viewHolder = mViewHolderList.get(position);
            setCurrSelectedTabByTag(viewHolder.tag);
            // Unlike setDefaultSelectedTab, this always notifies the listener, even when the tab
            // was already selected.
            if (mTabSelectListener != null) {
                mTabSelectListener.onTabSelected(viewHolder);
            }
        }
    }

    public int getCurrentSelectedTab() {
        return mCurrentSelectedTab;
    }

    //  返回index处的view
    public View getViewByIndex(int i) {
        // Index i is a child index, which includes non-selectable tabs.
        return getChildAt(i);
    }

    //  返回index处的iconview
    public ImageView getIconViewByIndex(int i) {
        View view = getChildAt(i);
        return view.findViewById(R.id.tab_icon);
    }

    public static class ViewHolder {
        public TabParam pageParam;
        public ImageView tabIcon;
        public TextView tabTitle;
        public String tag;
        public int tabIndex;
    }

    /**
     * Setters return this so a tab can be described in one chained expression before addTab.
     */
    public static class TabParam {
        public String title = "";
        public int titleStringRes;
        public int iconResId;
        public int iconSelectedResId;
        public int backgroundColor = android.R.color.white;
        public String tabTag;
        public int tabItemLayout = R.layout.layout_tab_item;  //  默认布局文件

        public TabParam setTabTag(String tag) {
            this.tabTag = tag;
            return this;
        }

        public TabParam setTitle(String title) {
            this.title = title;
            return this;
        }

        public TabParam setTitle(int titleStringRes) {
            this.titleStringRes = titleStringRes;
            return this;
        }

        public TabParam setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public TabParam setIconSelectedResId(int iconSelectedResId) {
            this.iconSelectedResId = iconSelectedResId;
            return this;
        }

        public TabParam setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public TabParam setTabItemLayout(int layout) {
            this.tabItemLayout = layout;
            return this;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(ViewHolder viewHolder);
    }

    public static void checkAppCompatTheme(Context context) {
        TypedArray a = context.obtainStyledAttributes(APPCOMPAT_CHECK_ATTRS);
        // Computed before recycling the array, so the check still holds after the recycle.
        final boolean failed = !a.hasValue(0);
        if (a != null) {

            a.recycle();
        }
        if (failed) {
            throw new IllegalArgumentException(
                    "You need to use a Theme.AppCompat theme (or descendant) with the design library.");
        }
    }
}
