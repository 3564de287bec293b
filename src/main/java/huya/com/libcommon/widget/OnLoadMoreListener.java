package huya.com.libcommon.widget;

/** The list was scrolled to its end: the next page may load. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
