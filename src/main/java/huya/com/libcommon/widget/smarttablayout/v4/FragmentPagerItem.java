/*
 * Describes one pager page by its title, fragment class name and arguments Bundle; instantiate
 * builds a fresh fragment by reflection each time the adapter asks for one.
 */
package huya.com.libcommon.widget.smarttablayout.v4;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * One page of a FragmentPagerItemAdapter: its title, and the fragment class with its arguments.
 */
public class FragmentPagerItem {

    private final CharSequence mTitle;
    private final String mClassName;
    private final Bundle mArgs;

    protected FragmentPagerItem(CharSequence title, String className, Bundle args) {
        mTitle = title;
        mClassName = className;
        mArgs = args;
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz) {
        // An empty Bundle, so the fragment always receives non-null arguments.
        return of(title, clazz, new Bundle());
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
        return new FragmentPagerItem(title, clazz.getName(), args);
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    /** A new fragment of the page, with the page's arguments. */
    public Fragment instantiate(Context context, int position) {
        try {
            // Needs a public no-argument constructor; any reflection failure becomes an
            // IllegalStateException naming the page and the class.
            Fragment fragment = (Fragment) Class.forName(mClassName).newInstance();
            if (mArgs != null) {
                // A copy per fragment, so changes one fragment makes to its arguments don't reach
                // the stored Bundle.
                fragment.setArguments(new Bundle(mArgs));
            }
            return fragment;
        } catch (Exception e) {
            throw new IllegalStateException("can't make page " + position + ": " + mClassName, e);
        }
    }
}
