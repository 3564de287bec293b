package huya.com.libcommon.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import android.widget.FrameLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.base.IBaseView;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A view with its own layout and presenter. The constructor inflates getContentLayoutResId into
 * the view, binds it, makes the presenter and runs initView and initListener. While the view is in
 * a window the presenter is attached and subscribed, the view is on the event bus
 * (isBindEventBusHere) and loadData has run; leaving the window undoes it.
 */
public abstract class NikoBaseFrameLayoutView<V, P extends AbsBasePresenter<V>> extends FrameLayout implements IBaseView, View.OnClickListener {

    protected P mPresenter;
    private CompositeDisposable mCompositeDisposable;

    public NikoBaseFrameLayoutView(Context context) {
        this(context, null);
    }

    public NikoBaseFrameLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoBaseFrameLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getContentLayoutResId() > 0) {
            LayoutInflater.from(context).inflate(getContentLayoutResId(), this, true);
            ButterKnife.bind(this);
        }
        mPresenter = createPresenter();
        initView();
        initListener();
    }

    protected abstract int getContentLayoutResId();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void loadData();

    protected abstract boolean isBindEventBusHere();

    /** Clicks of the views that a subclass gives this view as their listener; none by default. */
    @Override
    public void onClick(View v) {
    }

    /** The presenter; none by default. */
    protected P createPresenter() {
        return null;
    }

    /** Ends when the view leaves the window. */
    protected void addDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
            mPresenter.subscribe();
        }
        if (isBindEventBusHere()) {
            EventBusManager.register(this);
        }
        loadData();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (isBindEventBusHere()) {
            EventBusManager.unregister(this);
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
        if (mPresenter != null) {
            mPresenter.unsubscribe();
            mPresenter.detachView();
        }
        super.onDetachedFromWindow();
    }

    /** Events on the bus while registered (isBindEventBusHere). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            onEventComing(eventCenter);
        }
    }

    protected void onEventComing(EventCenter eventCenter) {
    }
}
