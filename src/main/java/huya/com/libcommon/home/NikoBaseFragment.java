/*
 * Base fragment for the MVP screens: the presenter is created in onCreate, attached in
 * onCreateView and detached in onDestroyView. It also derives a single "visible to the user" state
 * from hidden state, the user-visible hint, resume/pause and the parent fragment's state, reports
 * changes through onFragmentResume(first) and onFragmentPause, and forwards them to child
 * fragments of this type. Rx subscriptions are collected in a CompositeDisposable that is disposed
 * with the view, permission results are routed to an OnGrantedListener, and dialog and fragment
 * transactions are committed allowing state loss.
 */
package huya.com.libcommon.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.duowan.ark.util.KLog;

import huya.com.anotation.OnGrantedListener;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.permission.PermissionUtils;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.view.base.IBaseFragmentView;
import huya.com.libcommon.view.ui.RxBaseFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public abstract class NikoBaseFragment<T, D extends AbsBasePresenter<T>> extends RxBaseFragment implements IBaseFragmentView {
    private static String TAG = "NikoBaseFragment";

    /**
     * May be null when createPresenter returns null; every use below checks for that.
     */
    protected D presenter;
    private CompositeDisposable mCompositeDisposable;
    private OnGrantedListener<NikoBaseFragment> mOnGrantedListener;

    /**
     * True until the first visible dispatch; reset in onDestroyView so a recreated view reports
     * first=true again.
     */
    private boolean mIsFirstVisible = true;
    /**
     * Set in onActivityCreated; until then setUserVisibleHint only records the hint, which
     * onActivityCreated reads later.
     */
    private boolean isViewCreated = false;
    /**
     * The last state actually dispatched, used to drop repeated dispatches of the same value.
     */
    private boolean currentVisibleState = false;

    public abstract D createPresenter();

    public String getFragmentTag() {
        return "fragmentTag";
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (presenter != null) {
            // Unchecked cast: subclasses must implement the view type T or the presenter gets a
            // wrong reference.
            presenter.attachView((T) this);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        // Initial dispatch once the view exists, only when the fragment is shown and its hint is
        // true.
        if (!isHidden() && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            dispatchUserVisibleHint(false);
        } else {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NikoTrackerManager.getInstance().onResume(getActivity(),getClass().getCanonicalName(),true);
        // Only re-dispatches after a first visible dispatch has happened. Example: returning from
        // background with the fragment shown, hint true and state false gives
        // onFragmentResume(false).
        if(!mIsFirstVisible && !isHidden() && !currentVisibleState && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NikoTrackerManager.getInstance().onPause(getActivity(),getClass().getCanonicalName(),true);
        // Pause dispatches only if this fragment was counted visible, so a hidden tab gets no
        // extra onFragmentPause.
        if (currentVisibleState && getUserVisibleHint()) {
            dispatchUserVisibleHint(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isViewCreated) {
            if (isVisibleToUser && !currentVisibleState) {
                dispatchUserVisibleHint(true);
            } else if (!isVisibleToUser && currentVisibleState) {
                dispatchUserVisibleHint(false);
            }
        }
    }

    private void dispatchUserVisibleHint(boolean isVisible) {
        // A parent of this type that is not visible blocks becoming visible; becoming invisible is
        // never blocked.
        if (isVisible && isParentInvisible()) {
            return;
        }

        if (currentVisibleState == isVisible) {
            return;
        }
        // The state is stored before the isAdded check, so a fragment that is not added records
        // visible without a callback.
        currentVisibleState = isVisible;
        if (isVisible) {
            if (!isAdded()) {
                return;
            }
            if (mIsFirstVisible) {
                onFragmentResume(true);
                mIsFirstVisible = false;
            }else {
                onFragmentResume(false);
            }
            // Children are notified in a later main-thread message, after this fragment's
            // onFragmentResume has returned and its state is already true, so their parent check
            // passes.
            enqueueDispatchVisible();
        } else {
            // Hiding notifies the children first and then calls this fragment's own
            // onFragmentPause.
            dispatchChildVisibleState(false);
            onFragmentPause();
        }
    }

    private void enqueueDispatchVisible() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                dispatchChildVisibleState(true);
            }
        });
    }
    private Handler mHandler;
    /**
     * Created lazily on the main looper, so posted child dispatches run on the UI thread.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * Only a parent of this type is consulted; any other parent, or none, counts as visible.
     */
    private boolean isParentInvisible() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof NikoBaseFragment) {
            NikoBaseFragment fragment = (NikoBaseFragment) parentFragment;
            return !fragment.isSupportVisible();
        }
        return false;
    }

    private boolean isSupportVisible() {
        return currentVisibleState;
    }

    private void dispatchChildVisibleState(boolean visible) {
        if(!isAdded()) {
            return;
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        List<Fragment> fragments = childFragmentManager.getFragments();
        if (!fragments.isEmpty()) {
            for (Fragment child : fragments) {
                // Children that are hidden, have a false hint or are not added are skipped and
                // keep their own state.
                if (child instanceof NikoBaseFragment && child.isAdded() && !child.isHidden() && child.getUserVisibleHint()) {
                    ((NikoBaseFragment) child).dispatchUserVisibleHint(visible);
                }
            }
        }
    }

    /**
     * True once onFragmentResume(true) has been delivered for the current view.
     */
    public boolean hasFirstVisible() {
        return !mIsFirstVisible;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subscriptions belong to the view; a later addDisposable creates a fresh container.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
        if (presenter != null) {
            presenter.detachView();
        }
        isViewCreated = false;
        // Resetting here makes the next view's first visible dispatch report first=true.
        mIsFirstVisible = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reached only when a disposable was added after onDestroyView, which is logged and
        // disposed here.
        if (mCompositeDisposable != null) {
            KLog.error("BaseFragment", "onDestroy mCompositeDisposable != null");
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
    }

    protected void onFragmentResume(boolean first) {

    }

    protected void onFragmentPause() {

    }

    public void setOnGrantedListener(OnGrantedListener<NikoBaseFragment> onGrantedListener) {
        mOnGrantedListener = onGrantedListener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (mOnGrantedListener != null) {
            // Apps targeting below API 23 get their permissions at install time
            if (PermissionUtils.getTargetSdkVersion(getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(getActivity(), permissions)) {
                mOnGrantedListener.onDenied(this, permissions);
                return;
            }

            if (PermissionUtils.verifyPermissions(grantResults)) {
                mOnGrantedListener.onGranted(this, permissions);
            }else{
                // When shouldShowRequestPermissionRationale reports false after a refusal,
                // onNeverAsk is called instead of onDenied.
                if(!PermissionUtils.shouldShowRequestPermissionRationale(getActivity(), permissions)){
                    mOnGrantedListener.onNeverAsk(this,permissions);
                }else{
                    mOnGrantedListener.onDenied(this, permissions);
                }
            }
        }
    }

    /**
     * Opens this app's details page in system settings; the result comes back through
     * onActivityResult with requestCode.
     */
    public void starSettingActivityForPermission(int requestCode){
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent,requestCode);
    }

    @Override
    public void showError(String msg) {
        toggleShowError(true, msg, null);
    }

    @Override
    public void showException(String msg) {
        // Exceptions use the same error view as showError.
        toggleShowError(true, msg, null);
    }

    @Override
    public void showNetError() {
        toggleNetworkError(true, null);
    }

    @Override
    public void showNoData(String msg) {
        toggleShowEmpty(true, msg, null);
    }

    @Override
    public void showLoading(String text) {
        toggleShowLoading(true, text);
    }

    @Override
    public void hideLoading() {
        toggleShowLoading(false, null);
    }

    @Override
    public void hideEmpty() {
        toggleShowEmpty(false, "", null);
    }

    @Override
    public void hideException() {
        toggleShowError(false, "", null);
    }

    @Override
    public void hideNetWorkError() {
        toggleNetworkError(false, null);
    }

    @Override
    @Deprecated
    protected void onFirstUserVisible() {

    }

    @Override
    @Deprecated
    protected void onUserVisible() {

    }

    @Override
    @Deprecated
    protected void onUserInvisible() {

    }

    protected void doFragmentFinished() {
        Activity activity = getActivity();
        // Finishes the host only when it exists and CommonViewUtil does not report it as invalid.
        if (activity != null && !CommonViewUtil.isInvalidActivity(activity)) {
            activity.finish();
        }
    }

    protected void readyGo(Class<? extends Activity> activityCls) {
        Intent intent = new Intent(getActivity(), activityCls);
        startActivity(intent);
    }

    protected void readyGo(Class<?> home, Bundle bundle) {
        Intent intent = new Intent(getActivity(), home);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * The class name is the fragment tag, so an already shown instance is returned instead of a
     * second one. Returns null when there is no manager, when this fragment is not added, or when
     * newInstance throws.
     */
    public DialogFragment showFragmentDialog(Class<? extends DialogFragment> dialogFrgCls, Bundle bundle) {
        if (getFragmentManager() == null || !isAdded()) {
            return null;
        }
        DialogFragment dialogFragment = (DialogFragment) getFragmentManager().findFragmentByTag(dialogFrgCls.getName());
        if (dialogFragment == null) {
            try {
                dialogFragment = dialogFrgCls.newInstance();
                dialogFragment.setArguments(bundle);
                dialogFragment.show(getFragmentManager(), dialogFrgCls.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dialogFragment;
    }

    protected void dismissFragmentDialog(Class<? extends DialogFragment> dialogFrgCls) {
        if (getFragmentManager() == null) {
            return;
        }
        // Looks the dialog up by the same class-name tag that showFragmentDialog used.
        DialogFragment dialogFragment = (DialogFragment) getFragmentManager().findFragmentByTag(dialogFrgCls.getName());
        if (dialogFragment != null) {
            try {
                //避免：Can not perform this action after onSaveInstanceState，所以使用allowingStateLoss版本
                dialogFragment.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    protected final void addDisposable(Disposable subscription) {
        // Created lazily; once the lifecycle is DESTROYED the subscription is disposed at once
        // instead of being stored.
        if (mCompositeDisposable == null) {
            //在onDestroy方法执行完之后，执行addDisposable，会造成泄漏
            if(getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED){
                KLog.error(TAG, "addDisposable after Fragment onDestroy, so dispose ");
                subscription.dispose();
                return;
            }
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(subscription);
    }
    @Override
    protected final void callPresenterSubscribe() {
        if (presenter != null) {
            presenter.subscribe();
        }
    }

    @Override
    protected final void callPresenterUnsubscribe() {
        if (presenter != null) {
            presenter.unsubscribe();
        }
    }

    /**
     * Removes only a fragment that is added; any exception, including a null manager, is
     * swallowed.
     */
    protected final void removeFragment(String fragmentTag) {
        try {
            FragmentManager fm = getFragmentManager();
            Fragment fragment = fm.findFragmentByTag(fragmentTag);
            if (fragment != null && fragment.isAdded()) {
                fm.beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {

        }
    }

    protected final void addFragment(@IdRes int containerViewId, @NonNull Fragment fragment, String fragmentTag) {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null) {
                return;
            }
            // An existing fragment with the same tag makes this a no-op, so repeated calls add
            // only once.
            Fragment finFragment = fragmentManager.findFragmentByTag(fragmentTag);
            if (finFragment == null) {
                fragmentManager
                        .beginTransaction()
                        .add(containerViewId, fragment, fragmentTag)
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected final void replaceFragment(@IdRes int containerViewId, @NonNull Fragment fragment, String fragmentTag) {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null) {
                return;
            }
            // Unlike addFragment, replaces whatever is in the container even if a fragment with
            // this tag exists.
            fragmentManager
                    .beginTransaction()
                    .replace(containerViewId, fragment, fragmentTag)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean needMonitorNetWork() {
        return false;
    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

}
