/*
 * Base for the game's custom FrameLayout views. Every constructor inflates the subclass's layout
 * into this frame and binds its views. It also records, once, whether the current user is the
 * broadcaster and what their user id is. Subscriptions registered through addDisposable are kept
 * in one CompositeDisposable, which is disposed when the view leaves the window.
 */
package com.dallevex.niko.livingroom.game.zilch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.apkfuns.logutils.LogUtils;
import com.dallevex.niko.livingroom.game.zilch.ZilchModule;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.udb.UserMgr;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseLayout extends FrameLayout implements ZilchModule {
  protected Context mContext;

  protected boolean isAnchor;
  protected long udbUserId;

  protected CompositeDisposable compositeDisposable = new CompositeDisposable();


  public BaseLayout(@NonNull Context context) {
    super(context);
    initBase(context);
  }

  public BaseLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initBase(context);
  }

  public BaseLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initBase(context);
  }

  private void initBase(Context context) {
    mContext = context;
    // getViewLayoutId runs from the superclass constructor, before subclass field initializers
    // run, so implementations must return a constant. Binding has to follow inflation so that the
    // bound views exist.
    LayoutInflater.from(mContext).inflate(getViewLayoutId(), this, true);
    ButterKnife.bind(this);
    isAnchor = LivingRoomManager.getInstance().isBroadcast();
    udbUserId = UserMgr.getInstance().getUserUdbId();
    LogUtils.d("Zilch: udbUserId=%d", udbUserId);
  }

  protected abstract int getViewLayoutId();


  public void addDisposable(Disposable disposable) {
    if (compositeDisposable != null && disposable != null) {
      compositeDisposable.add(disposable);
    }
  }


  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    if (compositeDisposable != null) {
      // A disposed CompositeDisposable disposes anything added later at once, so subscriptions
      // added after a detach never run.
      compositeDisposable.dispose();
    }
  }


}
