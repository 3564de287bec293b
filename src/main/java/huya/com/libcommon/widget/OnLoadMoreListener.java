package huya.com.libcommon.widget;

/** The list was scrolled to its end: the next page may load. It also hears how the list scrolls. */
public interface OnLoadMoreListener {
    void onLoadMore();

    /** On every scroll: the first visible position, how many are visible, whether the end shows. */
    default void onScroll(int firstVisibleItem, int visibleItemCount, boolean isBottom) {
    }

    /** The list came back to its top: the position of the first item. */
    default void onFirstPositionTop(int position) {
    }
}
