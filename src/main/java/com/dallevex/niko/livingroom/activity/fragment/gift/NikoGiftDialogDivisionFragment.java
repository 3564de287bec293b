/*
 * Shows one page of the gift dialog's grid for gifts, baggage or tools, chosen by a type passed in
 * the arguments. The type selects both the grid adapter and the presenter. After setup the
 * presenter fetches data for the page position, and onData hands the list to the adapter. Taps on
 * cells go to the presenter. onItemClick from the view interface maps a cell index to screen
 * coordinates for the effect listener, which draws selection effects in the effect layout.
 */
package com.dallevex.niko.livingroom.activity.fragment.gift;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.presenter.AbsNikoGifDialogPresenter;
import com.dallevex.niko.livingroom.presenter.impl.NikoGifDialogBaggagePresenterImpl;
import com.dallevex.niko.livingroom.presenter.impl.NikoGifDialogGiftPresenterImpl;
import com.dallevex.niko.livingroom.presenter.impl.NikoGifDialogToolPresenterImpl;
import com.dallevex.niko.livingroom.view.INikoGiftDialogView;
import com.dallevex.niko.livingroom.widget.giftdialog.AbsNikoGridViewItemAdapter;
import com.dallevex.niko.livingroom.widget.giftdialog.GiftGridView;
import com.dallevex.niko.livingroom.widget.giftdialog.GiftGridViewItemEffectListener;
import com.dallevex.niko.livingroom.widget.giftdialog.adapter.NikoGridViewBaggageItemAdapter;
import com.dallevex.niko.livingroom.widget.giftdialog.adapter.NikoGridViewItemAdapter;
import com.dallevex.niko.livingroom.widget.giftdialog.adapter.NikoGridViewToolItemAdapter;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.view.ui.BaseFragment;

import java.util.List;

/**
 * 送礼物 dialog 的中fragment
 * <p>
 * 背包和道具也复用
 */
public class NikoGiftDialogDivisionFragment extends BaseFragment<INikoGiftDialogView, AbsNikoGifDialogPresenter> implements INikoGiftDialogView {
  private static final String KEY_POS = "key_pos";
  private static final String KEY_TYPE = "key_type";
  @BindView(R.id.gift_grid_view)
  GiftGridView mGiftGridView;
  @BindView(R.id.ll_background)
  LinearLayout mLlBackground;
  @BindView(R.id.effectLayout)
  FrameLayout mEffectLayout;

  private GiftGridViewItemEffectListener mGiftGridViewItemEffectListener;
  /**
   * Page index passed to presenter.fetchData.
   */
  private int mTransformedPos = 0;
  // 有道具的需求 所以type很重要
  private int mType = 3;

  private AbsNikoGridViewItemAdapter mNikoGridViewItemAdapter;

  /**
   * Screen width in pixels, used for cell x coordinates; stays 0 if there was no context at init.
   */
  private int widthScreen;

  /**
   * Type and position go into the arguments, and initArguments reads them back.
   */
  public static NikoGiftDialogDivisionFragment newInstance(int type, int transformedPos) {
    Bundle bundle = new Bundle();
    bundle.putInt(KEY_POS, transformedPos);
    bundle.putInt(KEY_TYPE, type);

    NikoGiftDialogDivisionFragment nikoGiftDialogDivisionFragment = new NikoGiftDialogDivisionFragment();
    nikoGiftDialogDivisionFragment.setArguments(bundle);
    return nikoGiftDialogDivisionFragment;
  }

  @Override protected boolean isBindEventBusHere() {
    return false;
  }

  @Override protected void onEventComing(EventCenter eventCenter) {

  }

  @Override protected int getContentViewLayoutID() {
    return R.layout.gift_dialog_grid_view_layout;
  }

  /**
   * Clears the effect listener's selection and passes -1 to the grid so no cell is marked as
   * clicked.
   */
  @Override public void resetSelected() {
    mGiftGridViewItemEffectListener.deleteSelected();
    mGiftGridView.notifyClickItemAt(-1);
  }

  @Override protected void initArguments() {
    Bundle arguments = getArguments();
    // Without arguments the defaults stay: position 0 and type 3.
    if (arguments != null) {
      mTransformedPos = arguments.getInt(KEY_POS);
      mType = arguments.getInt(KEY_TYPE);
    }
  }

  @Override protected void initViewsAndEvents() {
    if (getContext() != null) {
      widthScreen = CommonUtil.getScreenWidth(getContext());
    }

    // The adapter must exist before onData can update it.
    mNikoGridViewItemAdapter = generateAdapter();
    mGiftGridView.setData(mNikoGridViewItemAdapter);

    // The last argument is true for baggage and tool pages and false for plain gifts.
    mGiftGridViewItemEffectListener = new GiftGridViewItemEffectListener(getContext(),
        mType,
        mEffectLayout,
        mType != NikoGiftDialogFragment.TYPE_GIFT);
    mGiftGridViewItemEffectListener.setDataProcessor(new GiftGridViewItemEffectListener.DataProcessor() {
      // Falls back to a count of 1 when no presenter is attached.
      @Override public int nextNum(int pos, String currentNum) {
        if(null != presenter ){
          return presenter.nextNum(pos, currentNum);
        }
        return 1;
      }
    });
    mGiftGridView.setItemEffectListener(new GiftGridView.IItemEffectListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mGiftGridView.updateSelectedUI();
        mGiftGridView.notifyClickItemAt(position);

        if (null != presenter) {
          presenter.onItemClick(position);
        }
      }
    });
    // Posted to the grid's message queue, so the fetch runs after initViewsAndEvents has returned.
    mGiftGridView.post(() -> {
      presenter.fetchData(mTransformedPos);
    });
  }

  // 通知更新
  @Override public void onData(List data) {
    // Receives the presenter's fetched list and replaces the adapter's data.
    mNikoGridViewItemAdapter.updateData(data);
  }

  private AbsNikoGridViewItemAdapter generateAdapter() {
    if (mType == NikoGiftDialogFragment.TYPE_BAGGAGE) {
      return new NikoGridViewBaggageItemAdapter();
    } else if (mType == NikoGiftDialogFragment.TYPE_TOOL) {
      return new NikoGridViewToolItemAdapter();
    } else {
      return new NikoGridViewItemAdapter();
    }
  }

  /**
   * Maps a cell in the 4-column, 2-row grid to coordinates. Position 6 gives row 1 and column 2,
   * so x is widthScreen*2/4 and y is half the root's measured height. In right-to-left layouts the
   * column becomes 3 - column, which is 1. The grid's selection is updated only when the effect
   * listener reports a selection, and false is returned if the listener or root view is missing.
   */
  @Override public Boolean onItemClick(int position, boolean isAllScreen, String icon, int number) {
    if (mGiftGridViewItemEffectListener != null && null != mRootView) {
      // row 标记第几行 4 * 2
      int row = position >= 4 ? 1 : 0;
      // 列
      int column = position % 4;

      if (LanguageUtil.isRTL()) {
        column = 3 - column;
      }

      int x = widthScreen * column / 4;
      int y = mRootView.getMeasuredHeight() * row / 2;

      boolean select = mGiftGridViewItemEffectListener.onItemClick(x, y, position, isAllScreen, icon, number);
      if (select) {
        mGiftGridView.updateSelectedUI();
        mGiftGridView.notifyClickItemAt(position);
      }
      return select;
    }
    return false;
  }

  /**
   * The type selects the presenter the same way generateAdapter selects the adapter; any type
   * other than baggage or tool gets the gift presenter.
   */
  @Override public AbsNikoGifDialogPresenter createPresenter() {
    if (mType == NikoGiftDialogFragment.TYPE_BAGGAGE) {
      return new NikoGifDialogBaggagePresenterImpl();
    } else if (mType == NikoGiftDialogFragment.TYPE_TOOL) {
      return new NikoGifDialogToolPresenterImpl();
    } else {
      return new NikoGifDialogGiftPresenterImpl();
    }
  }

  @Override protected View getLoadingTargetView() {
    return null;
  }

  @Override protected void onFirstUserVisible() {

  }

  @Override protected void onNetworkConnected(int currentNetwork) {

  }

  @Override protected void onNetworkDisConnected() {

  }

  /**
   * Releases the effect listener only if initViewsAndEvents created it.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    if(mGiftGridViewItemEffectListener != null){
      mGiftGridViewItemEffectListener.destroy();
    }
  }

}
