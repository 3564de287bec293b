package huya.com.libcommon.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.trello.rxlifecycle2.android.ActivityEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import huya.com.libcommon.R;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.loading.NikoStateViewHelper;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.view.manager.normalmanager.BaseAppManager;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The base of the app's activities. onCreate runs, in order: the app's one-time init,
 * initArguments, the event bus (isBindEventBusHere), the layout (toolbar from getCustomToolBar
 * above getContentViewLayoutID), the view binding, the intent (handleIntent: the views are bound),
 * onCreatePresenter, initViewsAndEvents and loadData. The lifecycle goes to the RxActivityLifeManager; network changes to
 * onNetworkConnected / onNetworkDisConnected; EventCenter events on the bus to onEventComing. State
 * pages (loading, empty, error, no network) stand in for getLoadingTargetView.
 */
public abstract class RxBaseActivity extends AppCompatActivity {

    /** What the app needs set up before its first activity, run once. */
    public interface CommonInitializer {
        void baseInit();
    }

    private static CommonInitializer sCommonInitializer;
    private static boolean sBaseInitDone;

    protected View mToolbar;
    protected View mRootView;
    protected RxBaseActivity mActivity;

    private final RxActivityLifeManager mRxActivityLifeManager = new RxActivityLifeManager();
    private CompositeDisposable mCompositeDisposable;
    private Disposable mNetworkDisposable;
    private Unbinder mUnbinder;
    private INikoStateViewHelper mStateViewHelper;
    private View.OnClickListener mStateRetryListener;

    public static void setCommonInitializer(CommonInitializer initializer) {
        sCommonInitializer = initializer;
    }

    private static synchronized void baseInit() {
        if (!sBaseInitDone && sCommonInitializer != null) {
            sBaseInitDone = true;
            sCommonInitializer.baseInit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        baseInit();
        if (toggleOverridePendingTransition()) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
        if (isApplyStatusBarTranslucency()) {
            StatusBarUtil.setTranslucent(this);
        } else if (getStatusColor() != 0) {
            getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, getStatusColor()));
        }
        mRxActivityLifeManager.onEvent(ActivityEvent.CREATE);
        BaseAppManager.getInstance().addActivity(this);
        initArguments();
        if (isBindEventBusHere()) {
            EventBusManager.register(this);
        }
        int layoutId = getContentViewLayoutID();
        if (layoutId > 0) {
            setContentView(buildContentView(layoutId));
            mUnbinder = ButterKnife.bind(this);
        }
        Intent intent = getIntent();
        if (intent != null) {
            handleIntent(intent);
        }
        BaseFragment<?, ?> fragment = getFragment();
        if (fragment != null && getFragmentContainerId() != 0
                && getSupportFragmentManager().findFragmentById(getFragmentContainerId()) == null) {
            addFirstFragment(fragment, fragment.getClass().getName());
        }
        onCreatePresenter();
        initViewsAndEvents();
        callPresenterSubscribe();
        if (needMonitorNetWork()) {
            mNetworkDisposable = NetworkManager.getNetworkTypeSubject().skip(1).subscribe(type -> {
                if (type == NetworkManager.TYPE_NONE) {
                    onNetworkDisConnected();
                } else {
                    onNetworkConnected(type);
                }
            });
        }
        loadData();
    }

    /** The content layout, under the toolbar layout when getCustomToolBar gives one. */
    private View buildContentView(int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        int toolbarId = getCustomToolBar();
        if (toolbarId <= 0) {
            mRootView = inflater.inflate(layoutId, null);
            return mRootView;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mToolbar = inflater.inflate(toolbarId, root, false);
        root.addView(mToolbar);
        mRootView = inflater.inflate(layoutId, root, false);
        root.addView(mRootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /** BaseActivity makes and attaches its presenter here. */
    protected void onCreatePresenter() {
    }

    /** After initViewsAndEvents: BaseActivity starts its presenter here. */
    protected void callPresenterSubscribe() {
    }

    /** When destroyed: BaseActivity stops its presenter here. */
    protected void callPresenterUnsubscribe() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        mRxActivityLifeManager.onEvent(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRxActivityLifeManager.onEvent(ActivityEvent.RESUME);
        NikoTrackerManager.getInstance().onResume(this, getCurrentPage(), false);
    }

    @Override
    protected void onPause() {
        mRxActivityLifeManager.onEvent(ActivityEvent.PAUSE);
        NikoTrackerManager.getInstance().onPause(this, getCurrentPage(), false);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mRxActivityLifeManager.onEvent(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mRxActivityLifeManager.onEvent(ActivityEvent.DESTROY);
        callPresenterUnsubscribe();
        if (mNetworkDisposable != null) {
            mNetworkDisposable.dispose();
            mNetworkDisposable = null;
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
        if (isBindEventBusHere()) {
            EventBusManager.unregister(this);
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        BaseAppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        if (toggleOverridePendingTransition()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }

    /** Whether the status bar is made translucent over the content. */
    protected boolean isApplyStatusBarTranslucency() {
        return false;
    }

    /** Whether the activity opens and closes with a slide. */
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    /** Pops the fragment back stack first when addFragmentToBack says so. */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (addFragmentToBack() && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return;
        }
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            onEventComing(eventCenter);
        }
    }

    public <T> RxActivityLifeManager getRxActivityLifeManager() {
        return mRxActivityLifeManager;
    }

    protected void addDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public String getCurrentName() {
        return getClass().getName();
    }

    /** Puts the fragment into getFragmentContainerId (nothing when a fragment with the tag is there). */
    protected void addFirstFragment(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(tag) == null) {
            fm.beginTransaction().add(getFragmentContainerId(), fragment, tag).commitAllowingStateLoss();
        }
    }

    protected void replaceFragment(int containerId, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
    }

    /** Sets the title of the toolbar (its tv_toolbar_title or title_text_view). */
    protected void setToolBarTitle(int resId) {
        View root = mToolbar != null ? mToolbar : getWindow().getDecorView();
        View title = root.findViewById(R.id.tv_toolbar_title);
        if (title == null) {
            title = root.findViewById(R.id.title_text_view);
        }
        if (title instanceof TextView) {
            ((TextView) title).setText(resId);
        }
    }

    protected void readyGo(Class<?> cls) {
        readyGo(cls, null);
    }

    protected void readyGo(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoForResult(Class<?> cls, int requestCode) {
        readyGoForResult(cls, requestCode, null);
    }

    protected void readyGoForResult(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    // ---- state pages ----

    /**
     * The state pages the toggles show and hide: one per activity, also where a subclass's
     * getNikoStateViewHelper makes a new helper on each call.
     */
    private INikoStateViewHelper stateViewHelper() {
        if (mStateViewHelper == null) {
            mStateViewHelper = getNikoStateViewHelper();
        }
        return mStateViewHelper;
    }

    /** The state pages over getLoadingTargetView, made the first time; null without a target. */
    protected INikoStateViewHelper getNikoStateViewHelper() {
        if (mStateViewHelper == null && getLoadingTargetView() != null) {
            mStateViewHelper = new NikoStateViewHelper.Builder(this)
                    .setContentObject(getLoadingTargetView())
                    .setEmptyView(R.layout.common_loading_no_data_layout, R.id.tv_common_no_data, R.id.try_btn)
                    .setErrorView(R.layout.common_loading_exception, R.id.tv_common_exception, R.id.try_btn)
                    .setNetWorkErrorView(R.layout.common_loading_no_network, R.id.tv_no_wifi, R.id.try_btn)
                    .setLoadingView(R.layout.common_loading_layout, R.id.loading_text)
                    .setIsShowRetryButton(isShowTryButton())
                    .setOnRefreshListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mStateRetryListener != null) {
                                mStateRetryListener.onClick(v);
                            } else {
                                onRefreshClick((INikoStateViewHelper.State) v.getTag());
                            }
                        }
                    })
                    .build();
        }
        return mStateViewHelper;
    }

    /** Whether the state pages show their retry button. */
    protected boolean isShowTryButton() {
        return true;
    }

    /** The retry button of a state page was tapped. */
    protected void onRefreshClick(INikoStateViewHelper.State state) {
    }

    protected void toggleShowLoading(boolean toggle, String msg) {
        INikoStateViewHelper helper = stateViewHelper();
        if (helper == null) {
            return;
        }
        if (toggle) {
            helper.showLoading(msg);
        } else if (helper.getState() == INikoStateViewHelper.State.LOADING) {
            helper.restore();
        }
    }

    protected void toggleShowEmpty(boolean toggle, String msg, View.OnClickListener onClickListener) {
        toggleState(toggle, INikoStateViewHelper.State.EMPTY, msg, onClickListener);
    }

    protected void toggleShowError(boolean toggle, String msg, View.OnClickListener onClickListener) {
        toggleState(toggle, INikoStateViewHelper.State.ERROR, msg, onClickListener);
    }

    protected void toggleNetworkError(boolean toggle, View.OnClickListener onClickListener) {
        toggleState(toggle, INikoStateViewHelper.State.NETWORK_ERROR, null, onClickListener);
    }

    private void toggleState(boolean toggle, INikoStateViewHelper.State state, String msg, View.OnClickListener listener) {
        INikoStateViewHelper helper = stateViewHelper();
        if (helper == null) {
            return;
        }
        if (!toggle) {
            if (helper.getState() == state) {
                helper.restore();
            }
            return;
        }
        mStateRetryListener = listener;
        switch (state) {
            case EMPTY:
                helper.showEmpty(msg);
                break;
            case ERROR:
                helper.showError(msg);
                break;
            default:
                helper.showNetworkError();
                break;
        }
    }

    // ---- hooks ----

    protected boolean isBindEventBusHere() {
        return false;
    }

    /** Reads what the activity was started with, before its views are made. */
    protected void initArguments() {
    }

    /** A fragment to show in getFragmentContainerId when the activity is created; none by default. */
    public BaseFragment getFragment() {
        return null;
    }

    protected boolean needMonitorNetWork() {
        return true;
    }

    /** The colour resource of the status bar; 0 keeps the theme's. */
    public int getStatusColor() {
        return 0;
    }

    /** The toolbar layout above the content; none when not positive. */
    protected int getCustomToolBar() {
        return -1;
    }

    /** The container the activity's fragments go in. */
    protected int getFragmentContainerId() {
        return 0;
    }

    /** Whether back first pops the fragment back stack. */
    protected abstract boolean addFragmentToBack();

    protected abstract int getContentViewLayoutID();

    /** The page name the tracker reports. */
    protected abstract String getCurrentPage();

    /** The view the state pages stand in for; null for none. */
    protected abstract View getLoadingTargetView();

    protected abstract void handleIntent(@NonNull Intent intent);

    protected abstract void initViewsAndEvents();

    protected abstract void loadData();

    protected abstract void onEventComing(EventCenter eventCenter);

    protected abstract void onNetworkConnected(int type);

    protected abstract void onNetworkDisConnected();
}
