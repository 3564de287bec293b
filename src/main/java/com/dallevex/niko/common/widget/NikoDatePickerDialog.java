/*
 * Shows a bottom-anchored dialog with three wheel lists for year, month and day, and reports the
 * chosen date as epoch milliseconds to a registered listener when the finish button is tapped.
 * newInstance packs the start date and the fallback year, month and day into arguments, and
 * onCreate reads them back. onViewCreated binds the views, builds the full lists and the starting
 * selection in initData, then wires adapters and scroll listeners in initView. The selection lives
 * in mCurrentYear, mCurrentMonth (1-based) and mCurrentDayOfMonth, and each scroll listener
 * updates it and cascades downward: a year change re-filters the months, and a month change
 * re-filters the days. Dates after today are not offered, because the lists for the current year
 * and month are cut at today's month and day.
 */
package com.dallevex.niko.common.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallevex.niko.R;

import huya.com.libcommon.widget.WheelRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NikoDatePickerDialog extends FixedDialogFragment {
    private static final String EXTRA_KEY_DATE = "date";
    private static final String EXTRA_KEY_DEFAULT_YEAR = "default_year";
    private static final String EXTRA_KEY_DEFAULT_MONTH = "default_month";
    private static final String EXTRA_KEY_DEFAULT_DAY = "default_day";

    /**
     * Oldest year on the year wheel; the list runs from the current year down to this one.
     */
    private static final int MIN_YEAR = 1970;
    private static final int TYPE_YEAR = 1;
    private static final int TYPE_MONTH = 2;
    private static final int TYPE_DAY = 3;

    @BindView(R.id.tv_finish)
    TextView mTvFinish;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.recycler_year)
    WheelRecyclerView mRecyclerYear;
    @BindView(R.id.recycler_month)
    WheelRecyclerView mRecyclerMonth;
    @BindView(R.id.recycler_day)
    WheelRecyclerView mRecyclerDay;

    /**
     * Start date in epoch ms from the arguments; zero or less makes initData use the default year,
     * month and day instead.
     */
    private long mCurrentDateMS;
    private int mCurrentYear;
    /**
     * Held 1-based (1..12); it is lowered by one whenever it indexes mMonthList or goes to
     * Calendar.
     */
    private int mCurrentMonth;
    private int mCurrentDayOfMonth;
    /**
     * Full, unfiltered lists built once in initData; the wheels show these or prefix copies of
     * them.
     */
    private final ArrayList<Integer> mYearList = new ArrayList<>();
    private final ArrayList<String> mMonthList = new ArrayList<>();
    private final ArrayList<Integer> mDayList = new ArrayList<>();
    private DatePickerAdapter mYearAdapter;
    private DatePickerAdapter mMonthAdapter;
    private DatePickerAdapter mDayAdapter;

    private int mDefaultYear;
    private int mDefaultMonth;
    private int mDefaultDay;

    /**
     * Today's year, 1-based month and day, captured in initData; they cap the month and day lists
     * so no future date can be picked.
     */
    private int mMaxYear;
    private int mMaxMonth;
    private int mMaxDay;

    private OnDatePickerListener mDatePickerListener;
    /**
     * Month-name resources in calendar order: index i holds month i+1, which is why names are
     * looked up with mCurrentMonth - 1.
     */
    private final int[] monthStrResIdArr = new int[]{
            R.string.january,
            R.string.february,
            R.string.march,
            R.string.april,
            R.string.may,
            R.string.june,
            R.string.july,
            R.string.august,
            R.string.september,
            R.string.october,
            R.string.november,
            R.string.december
    };

    public interface OnDatePickerListener {
        void OnDatePicker(long ms);
    }

    /**
     * The values go into the argument Bundle so they survive the system recreating the fragment
     * through its no-argument constructor; onCreate reads them back. A date of 0 makes the
     * defaults apply.
     */
    public static NikoDatePickerDialog newInstance(long date,
                                                   @IntRange(from = MIN_YEAR) int defaultYear,
                                                   @IntRange(from = 1, to = 12) int defaultMonth,
                                                   @IntRange(from = 1, to = 31) int defaultDay) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_KEY_DATE, date);
        bundle.putInt(EXTRA_KEY_DEFAULT_YEAR, defaultYear);
        bundle.putInt(EXTRA_KEY_DEFAULT_MONTH, defaultMonth);
        bundle.putInt(EXTRA_KEY_DEFAULT_DAY, defaultDay);
        NikoDatePickerDialog ret = new NikoDatePickerDialog();
        ret.setArguments(bundle);
        return ret;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.Dialog_Bottom);

        mCurrentDateMS = getArguments().getLong(EXTRA_KEY_DATE);
        mDefaultYear = getArguments().getInt(EXTRA_KEY_DEFAULT_YEAR);
        mDefaultMonth = getArguments().getInt(EXTRA_KEY_DEFAULT_MONTH);
        mDefaultDay = getArguments().getInt(EXTRA_KEY_DEFAULT_DAY);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Window attributes are set before the view exists, so the dialog sits at the bottom edge
        // across the full width.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        return inflater.inflate(R.layout.niko_dialog_date_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initView, which uses the wheel fields, and initData must come
        // before initView, because the wheels display the lists and selection it fills.
        ButterKnife.bind(this, view);
        initData();
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Once shown, the window is stretched to match parent in both directions, overriding the
        // width-only setting made in onCreateView.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.tv_finish)
    public void clickFinish() {
        if (mDatePickerListener != null) {
            // Calendar months are 0-based, so the 1-based month is lowered by one (month 3 is
            // passed as 2, meaning March). Without a listener the dialog just closes.
            mDatePickerListener.OnDatePicker(getMS(mCurrentYear, mCurrentMonth - 1, mCurrentDayOfMonth));
        }
        dismiss();
    }

    @OnClick(R.id.tv_cancel)
    public void clickCancel() {
        dismiss();
    }

    public void setOnDatePickerListener(OnDatePickerListener listener) {
        mDatePickerListener = listener;
    }

    private void initData() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        mMaxYear = calendar.get(Calendar.YEAR);
        mMaxMonth = calendar.get(Calendar.MONTH) + 1;
        mMaxDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Descending order puts the current year at position 0; the list holds (current year -
        // 1969) entries.
        for (int i = mMaxYear; i >= MIN_YEAR; --i) {
            mYearList.add(i);
        }

        for (int monthStrResId : monthStrResIdArr) {
            mMonthList.add(getString(monthStrResId));
        }

        // Always 1..31; getDayListByYear hands out prefixes of this list for shorter months and
        // for today's month.
        for (int i = 1; i <= 31; ++i) {
            mDayList.add(i);
        }

        if (mCurrentDateMS > 0) {
            calendar.setTimeInMillis(mCurrentDateMS);
            mCurrentYear = calendar.get(Calendar.YEAR);
            mCurrentMonth = calendar.get(Calendar.MONTH) + 1;
            mCurrentDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            mCurrentYear = mDefaultYear;
            mCurrentMonth = mDefaultMonth;
            mCurrentDayOfMonth = mDefaultDay;
        }
    }

    private void initView() {
        mYearAdapter = new DatePickerAdapter("");
        mYearAdapter.setData(mYearList);
        mRecyclerYear.setAdapter(mYearAdapter);
        mRecyclerYear.setOnScrollSelectedListener(new WheelRecyclerView.OnScrollSelectListener() {
            @Override
            public void OnScrollSelected(int position) {
                // A year change re-filters the months. The old month is looked up by name in the
                // new list, so a month after today's in the current year is not found and
                // getIndexByValue's fallback of index 0 selects January.
                mCurrentYear = mYearList.get(position);
                ArrayList<String> monthListByYear = getMonthListByYear(mCurrentYear);
                mCurrentMonth = getIndexByValue(monthListByYear, mMonthList.get(mCurrentMonth - 1)) + 1;
                mMonthAdapter.setData(monthListByYear);

                ArrayList<Integer> dayList = getDayListByYear(mCurrentYear, mCurrentMonth);
                // The day is clamped the same way: if the old day no longer exists (e.g. 31 after
                // moving to a 30-day month), the lookup falls back to index 0 and the day becomes
                // 1.
                mCurrentDayOfMonth = dayList.get(getIndexByValue(dayList, mCurrentDayOfMonth));
                mDayAdapter.setData(dayList);
            }
        });
        // The year listener above relies on mMonthAdapter and mDayAdapter, which are only assigned
        // further down in this method.
        mRecyclerYear.moveToPosition(getIndexByValue(mYearList, mCurrentYear));

        ArrayList<String> monthListByYear = getMonthListByYear(mCurrentYear);
        mMonthAdapter = new DatePickerAdapter("");
        // Shows all twelve names, or, for the current year, only the months up to today's.
        mMonthAdapter.setData(getMonthListByYear(mCurrentYear));
        mRecyclerMonth.setAdapter(mMonthAdapter);
        mRecyclerMonth.setOnScrollSelectedListener(new WheelRecyclerView.OnScrollSelectListener() {
            @Override
            public void OnScrollSelected(int position) {
                // A position maps straight to a month, because every month list starts at January.
                mCurrentMonth = position + 1;
                ArrayList<Integer> dayListByYear = getDayListByYear(mCurrentYear, mCurrentMonth);
                mCurrentDayOfMonth = dayListByYear.get(getIndexByValue(dayListByYear, mCurrentDayOfMonth));
                mDayAdapter.setData(dayListByYear);
            }
        });
        mRecyclerMonth.moveToPosition(getIndexByValue(monthListByYear, mMonthList.get(mCurrentMonth - 1)));

        ArrayList<Integer> dayListByYear = getDayListByYear(mCurrentYear, mCurrentMonth);
        mDayAdapter = new DatePickerAdapter("");
        mDayAdapter.setData(dayListByYear);
        mRecyclerDay.setAdapter(mDayAdapter);
        mRecyclerDay.setOnScrollSelectedListener(new WheelRecyclerView.OnScrollSelectListener() {
            @Override
            public void OnScrollSelected(int position) {
                // Reads from the full day list: every day list is a prefix of mDayList starting at
                // 1, so position p is always day p+1.
                mCurrentDayOfMonth = mDayList.get(position);
            }
        });
        mRecyclerDay.moveToPosition(getIndexByValue(dayListByYear, mCurrentDayOfMonth));

        // Clicks that reach the fragment's root view close the dialog.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Linear search by equals that returns the first matching index, or 0 when nothing matches, so
     * callers fall back to the first entry instead of failing. A null element in srcList would
     * throw.
     */
    private static <T> int getIndexByValue(List<T> srcList, T value) {
        int ret = 0;
        for (int i = 0; i < srcList.size(); ++i) {
            if (srcList.get(i).equals(value)) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    private ArrayList<String> getMonthListByYear(int year) {
        if (year == mMaxYear) {
            // For the current year this returns a copy of the first mMaxMonth names (3 names when
            // today is in March). Other years get mMonthList itself, which the adapter clones
            // before storing.
            return new ArrayList<>(mMonthList.subList(0, mMaxMonth));
        }
        return mMonthList;
    }

    private ArrayList<Integer> getDayListByYear(int year, int month) {
        // In today's month the list stops at today's day, e.g. 15 entries on the 15th.
        if (year == mMaxYear && month == mMaxMonth) {
            return new ArrayList<>(mDayList.subList(0, mMaxDay));
        }

        int monthDays = 0;
        // Leap years are divisible by 4 but not by 100, or divisible by 400, so a century year has
        // a 29-day February only when divisible by 400.
        boolean isLeaperYear = (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
        switch (month) {
            case 2:
                monthDays = isLeaperYear ? 29 : 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                monthDays = 30;
                break;
            default:
                monthDays = 31;
                break;
        }

        // Returns a fresh copy of the first monthDays values, e.g. 1..30 for April.
        return new ArrayList<>(mDayList.subList(0, monthDays));
    }

    /**
     * The item view is itself the TextView, so the cast needs niko_item_date_picker's root to be a
     * TextView.
     */
    private class DatePickerViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        public DatePickerViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView;
        }
    }

    /**
     * Backs one wheel: it keeps its own copy of the displayed list and appends mUnit to each value
     * when binding. Every adapter here is built with an empty unit.
     */
    private class DatePickerAdapter<T> extends RecyclerView.Adapter<NikoDatePickerDialog.DatePickerViewHolder> {
        private ArrayList<T> mDataList;
        private DayDiffCallback mDiffCallback;
        private String mUnit;

        public DatePickerAdapter(String unit) {
            mUnit = unit;
            mDiffCallback = new DayDiffCallback();
        }

        public void setData(ArrayList<T> data) {
            // On the first load, or after an empty list, there is nothing to diff against, so the
            // whole list is replaced at once.
            if (mDataList == null || mDataList.size() == 0) {
                mDataList = (ArrayList<T>) data.clone();
                notifyDataSetChanged();
                return;
            }

            // The diff is computed against the old list before that list is replaced. mDataList is
            // swapped before dispatch so that rebound views read the new values. The shallow clone
            // keeps later changes to the caller's list, such as the shared mMonthList, out of the
            // adapter.
            mDiffCallback.setData(mDataList, data);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(mDiffCallback, true);
            mDataList = (ArrayList<T>) data.clone();
            diffResult.dispatchUpdatesTo(this);
        }

        @Override
        public NikoDatePickerDialog.DatePickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View itemView = inflater.inflate(R.layout.niko_item_date_picker, parent, false);
            return new NikoDatePickerDialog.DatePickerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(NikoDatePickerDialog.DatePickerViewHolder holder, int position) {
            holder.mTextView.setText(mDataList.get(position) + mUnit);
        }

        @Override
        public int getItemCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        /**
         * Uses equals for both item identity and content; for the Integer and String values here,
         * equal values count as the same item.
         */
        private class DayDiffCallback<T> extends DiffUtil.Callback {
            private List<T> mOldList;
            private List<T> mNewList;

            public void setData(List<T> oldList, List<T> newList) {
                mOldList = oldList;
                mNewList = newList;
            }

            @Override
            public int getOldListSize() {
                return mOldList == null ? 0 : mOldList.size();
            }

            @Override
            public int getNewListSize() {
                return mNewList == null ? 0 : mNewList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return mOldList.get(oldItemPosition).equals(mNewList.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return mOldList.get(oldItemPosition).equals(mNewList.get(newItemPosition));
            }
        }
    }

    private long getMS(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.set changes only year, month and day, so the result keeps the current time of
        // day in the default time zone; month is 0-based.
        calendar.set(year, month, dayOfMonth);
        return calendar.getTimeInMillis();
    }
}
