package huya.com.libcommon.widget;

/** One listener for both the refresh and the load-more of a list. */
public abstract class AbsRefreshAndLoadMoreListener implements OnRefreshListener, OnLoadMoreListener {
}
