/*
 * Looks up twenty-four views in the source view and writes each into a field of the video room's
 * content fragment, then gives five views a click listener that calls the fragment's onClick with
 * the clicked view. Four of the clickable ids (btn_message, btn_show_waiting_list, btn_fast_gift,
 * layout_im) are bound to fields as well; send_gift_button is clickable only. The five clickable
 * views are also kept in this binding, because unbind must take their listeners off after nulling
 * the fragment's fields.
 */
package com.dallevex.niko.livingroom.activity.fragment;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.widget.LivingRoomPublicMessageView;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomEnterNoticeView;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomTopView;
import com.dallevex.niko.livingroom.widget.content.LivingRoomImButtonView;
import com.dallevex.niko.livingroom.widget.flygift.NikoFlyGiftLayout;
import com.dallevex.niko.livingroom.widget.fullscreen_gift.NikoFullScreenGiftView;
import com.dallevex.niko.livingroom.widget.levelupgrade.NikoLevelUpgradeView;
import com.dallevex.niko.livingroom.widget.livingbanner.NikoLivingRoomBannerView;
import com.dallevex.niko.livingroom.widget.luckypool.NikoLuckyPoolView;
import com.dallevex.niko.livingroom.widget.normal_gift.NikoNormalGiftViewGroup;
import com.dallevex.niko.livingroom.widget.sharedraw.NikoAudioRoomShareButton;
import com.dallevex.niko.payment_barrage.NikoPaymentBarrageAnimViewGroup;

/** Binds the views and clicks that NikoLivingRoomContentFragmentForVideo names with @BindView and @OnClick; unbind clears them once. */
public class NikoLivingRoomContentFragmentForVideo_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds null and throws.
   */
  private NikoLivingRoomContentFragmentForVideo target;

  /**
   * Kept only so unbind can detach this view's click listener.
   */
  private View viewbtnmessage;

  /**
   * send_gift_button has no field in the fragment, so this is the binding's only hold on it.
   */
  private View viewsendgiftbutton;

  private View viewbtnshowwaitinglist;

  private View viewbtnfastgift;

  private View viewlayoutim;

  /**
   * Must run on the UI thread. Each lookup is required: a missing id, or a view that is not of the
   * named type, throws IllegalStateException naming the field or method, so a layout change fails
   * here instead of as a later null.
   */
  @UiThread
  public NikoLivingRoomContentFragmentForVideo_ViewBinding(final NikoLivingRoomContentFragmentForVideo target, View source) {
    this.target = target;

    View view;
    target.mLayoutBroadcast = Utils.findRequiredViewAsType(source, R.id.layout_level_upgrade_broadcast, "field 'mLayoutBroadcast'", NikoLivingRoomBannerView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rl_root_view, "field 'mRootView'", ViewGroup.class);
    target.mBottomPanelContainer = Utils.findRequiredViewAsType(source, R.id.ll_bottom_panel, "field 'mBottomPanelContainer'", RelativeLayout.class);
    target.mWebWindowPanel = Utils.findRequiredViewAsType(source, R.id.bottom_panel, "field 'mWebWindowPanel'", FrameLayout.class);
    target.mPublicMessageView = Utils.findRequiredViewAsType(source, R.id.message_view, "field 'mPublicMessageView'", LivingRoomPublicMessageView.class);
    target.mBtnMessage = Utils.findRequiredViewAsType(source, R.id.btn_message, "field 'mBtnMessage'", View.class);
    target.mBtnIm = Utils.findRequiredViewAsType(source, R.id.layout_im, "field 'mBtnIm'", LivingRoomImButtonView.class);
    target.mIvLinkCover = Utils.findRequiredViewAsType(source, R.id.iv_link_cover, "field 'mIvLinkCover'", ImageView.class);
    target.mEnterNoticeView = Utils.findRequiredViewAsType(source, R.id.enter_room_notice_view, "field 'mEnterNoticeView'", NikoLivingRoomEnterNoticeView.class);
    target.mIvFastGift = Utils.findRequiredViewAsType(source, R.id.iv_fast_gift, "field 'mIvFastGift'", ImageView.class);
    target.mIvFastGiftAnim = Utils.findRequiredViewAsType(source, R.id.iv_fast_gift_anim, "field 'mIvFastGiftAnim'", ImageView.class);
    target.mLayoutFlyGift = Utils.findRequiredViewAsType(source, R.id.layout_flygift, "field 'mLayoutFlyGift'", NikoFlyGiftLayout.class);
    target.mLayoutNormalGift = Utils.findRequiredViewAsType(source, R.id.layout_normal_gift, "field 'mLayoutNormalGift'", NikoNormalGiftViewGroup.class);
    target.mVLuckyPool = Utils.findRequiredViewAsType(source, R.id.v_lucky_pool_countdown, "field 'mVLuckyPool'", NikoLuckyPoolView.class);
    target.mVFullScreenGift = Utils.findRequiredViewAsType(source, R.id.v_fullscreen_gift, "field 'mVFullScreenGift'", NikoFullScreenGiftView.class);
    target.mVLevelUpgrade = Utils.findRequiredViewAsType(source, R.id.v_level_upgrade, "field 'mVLevelUpgrade'", NikoLevelUpgradeView.class);
    target.mBtnFastGift = Utils.findRequiredViewAsType(source, R.id.btn_fast_gift, "field 'mBtnFastGift'", FrameLayout.class);
    target.mBtnShowWaitingList = Utils.findRequiredViewAsType(source, R.id.btn_show_waiting_list, "field 'mBtnShowWaitingList'", FrameLayout.class);
    target.mTvWaitingCount = Utils.findRequiredViewAsType(source, R.id.tv_waiting_count, "field 'mTvWaitingCount'", TextView.class);
    // Both guide views are bound as ViewStubs; once a stub is inflated it leaves the hierarchy, so
    // these fields still point at the stub, not at what it inflated.
    target.mVsLinkMicGuideBtn = Utils.findRequiredViewAsType(source, R.id.link_mic_guide_button, "field 'mVsLinkMicGuideBtn'", ViewStub.class);
    target.mVsLinkMicGuideSlot = Utils.findRequiredViewAsType(source, R.id.guide_link_mic_slot, "field 'mVsLinkMicGuideSlot'", ViewStub.class);
    target.vShareDrawButton = Utils.findRequiredViewAsType(source, R.id.vShareDrawButton, "field 'vShareDrawButton'", NikoAudioRoomShareButton.class);
    target.mLayoutPaymentBarrageAnim = Utils.findRequiredViewAsType(source, R.id.layout_payment_barrage_anim, "field 'mLayoutPaymentBarrageAnim'", NikoPaymentBarrageAnimViewGroup.class);
    target.mNikoLivingRoomTopView = Utils.findRequiredViewAsType(source, R.id.living_room_top_view, "field 'mNikoLivingRoomTopView'", NikoLivingRoomTopView.class);
    // Clicks use the untyped findRequiredView; the typed lookup of the same id above already
    // checked its class.
    view = Utils.findRequiredView(source, R.id.btn_message, "method 'onClick'");
    viewbtnmessage = view;
    // DebouncingOnClickListener drops a click that follows another before the main thread has run
    // its re-enable post, and that lock is shared by every such listener, so quick taps on two of
    // these buttons give one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same onClick, so the fragment tells the buttons apart by the
        // clicked view p0.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_gift_button, "method 'onClick'");
    viewsendgiftbutton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_show_waiting_list, "method 'onClick'");
    viewbtnshowwaitinglist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fast_gift, "method 'onClick'");
    viewbtnfastgift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // layout_im is both the mBtnIm field and a click source.
    view = Utils.findRequiredView(source, R.id.layout_im, "method 'onClick'");
    viewlayoutim = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoLivingRoomContentFragmentForVideo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else keeps the once-only check true even if a later step
    // throws.
    this.target = null;

    target.mLayoutBroadcast = null;
    target.mRootView = null;
    target.mBottomPanelContainer = null;
    target.mWebWindowPanel = null;
    target.mPublicMessageView = null;
    target.mBtnMessage = null;
    target.mBtnIm = null;
    target.mIvLinkCover = null;
    target.mEnterNoticeView = null;
    target.mIvFastGift = null;
    target.mIvFastGiftAnim = null;
    target.mLayoutFlyGift = null;
    target.mLayoutNormalGift = null;
    target.mVLuckyPool = null;
    target.mVFullScreenGift = null;
    target.mVLevelUpgrade = null;
    target.mBtnFastGift = null;
    target.mBtnShowWaitingList = null;
    target.mTvWaitingCount = null;
    target.mVsLinkMicGuideBtn = null;
    target.mVsLinkMicGuideSlot = null;
    target.vShareDrawButton = null;
    target.mLayoutPaymentBarrageAnim = null;
    target.mNikoLivingRoomTopView = null;

    // Each anonymous listener holds the fragment, so one left on a view that outlives this binding
    // would keep the fragment reachable. The view fields are non-null here, since only the
    // constructor sets them and this code runs once.
    viewbtnmessage.setOnClickListener(null);
    viewbtnmessage = null;

    viewsendgiftbutton.setOnClickListener(null);
    viewsendgiftbutton = null;

    viewbtnshowwaitinglist.setOnClickListener(null);
    viewbtnshowwaitinglist = null;

    viewbtnfastgift.setOnClickListener(null);
    viewbtnfastgift = null;

    viewlayoutim.setOnClickListener(null);
    viewlayoutim = null;
  }
}
