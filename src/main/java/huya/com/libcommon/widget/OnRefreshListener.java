package huya.com.libcommon.widget;

/** The user pulled the list down to refresh it. */
public interface OnRefreshListener {
    void onRefresh();
}
