/*
 * Serves pages from a FragmentPagerItems list: the count and titles come straight from the list,
 * and getItem builds a new fragment from the page's item. instantiateItem and destroyItem keep a
 * weak reference per position, so getPage can reach the live fragment without holding it after the
 * fragment manager lets it go.
 */
package huya.com.libcommon.widget.smarttablayout.v4;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;

/**
 * A pager adapter of FragmentPagerItems; getPage gives the fragment made for a page, if any.
 */
public class FragmentPagerItemAdapter extends FragmentPagerAdapter {

    private final FragmentPagerItems mPages;
    /**
     * Maps position to fragment, weakly held; entries are added in instantiateItem and dropped in
     * destroyItem.
     */
    private final SparseArrayCompat<WeakReference<Fragment>> mHolder = new SparseArrayCompat<>();

    public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the fragment manager has no fragment for the
        // position yet.
        return mPages.get(position).instantiate(mPages.getContext(), position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // super returns either the fragment the manager kept or the one getItem just made; both
        // are recorded.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            mHolder.put(position, new WeakReference<>((Fragment) item));
        }
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        mHolder.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The fragment of the page, or null when it isn't made. */
    public Fragment getPage(int position) {
        WeakReference<Fragment> ref = mHolder.get(position);
        return ref == null ? null : ref.get();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPages.get(position).getTitle();
    }

    public void appendItem(FragmentPagerItem item) {
        // Changes the same list that was passed to the constructor, then tells the pager that the
        // count changed.
        mPages.add(item);
        notifyDataSetChanged();
    }
}
