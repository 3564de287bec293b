/*
 * An ArrayList of pages that also carries the Context used to resolve titles; the adapter passes
 * that Context on to FragmentPagerItem.instantiate. Creator collects pages into one list through
 * chained add calls, turning string resource ids into text as they are added, and create hands
 * that list back.
 */
package huya.com.libcommon.widget.smarttablayout.v4;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * The pages of a FragmentPagerItemAdapter, built with with(context).add(...).create().
 */
public class FragmentPagerItems extends ArrayList<FragmentPagerItem> {

    private final Context mContext;

    public FragmentPagerItems(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public static Creator with(Context context) {
        return new Creator(context);
    }

    public static class Creator {
        private final FragmentPagerItems mItems;

        public Creator(Context context) {
            mItems = new FragmentPagerItems(context);
        }

        public Creator add(int titleRes, Class<? extends Fragment> clazz) {
            // The title is looked up now with the list's Context, so from here on it is fixed
            // text.
            return add(FragmentPagerItem.of(mItems.getContext().getString(titleRes), clazz));
        }

        public Creator add(int titleRes, Class<? extends Fragment> clazz, Bundle args) {
            return add(FragmentPagerItem.of(mItems.getContext().getString(titleRes), clazz, args));
        }

        public Creator add(CharSequence title, Class<? extends Fragment> clazz) {
            return add(FragmentPagerItem.of(title, clazz));
        }

        public Creator add(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
            return add(FragmentPagerItem.of(title, clazz, args));
        }

        public Creator add(FragmentPagerItem item) {
            mItems.add(item);
            return this;
        }

        public FragmentPagerItems create() {
            // Returns the same list the Creator fills, not a copy; further add calls still change
            // it.
            return mItems;
        }
    }
}
