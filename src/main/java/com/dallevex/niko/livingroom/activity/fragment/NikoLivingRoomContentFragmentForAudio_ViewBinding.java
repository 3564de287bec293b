/*
 * Looks up seventeen views by id in the source view and writes each into a field of the audio
 * room's content fragment; unbind later writes null into the same seventeen fields. No click
 * listener is set here, so those fields are the only link this binding makes between the fragment
 * and its views. The fields hold views only between the constructor and unbind.
 */
package com.dallevex.niko.livingroom.activity.fragment;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.widget.FrameLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.dallevex.niko.R;
import com.dallevex.niko.dailytask.NikoDailyTaskView;
import com.dallevex.niko.livingroom.game.GameContainerView;
import com.dallevex.niko.livingroom.widget.LivingRoomPublicMessageView;
import com.dallevex.niko.livingroom.widget.NikoAudioRoomBottomContainer;
import com.dallevex.niko.livingroom.widget.NikoAudioRoomInfoContainer;
import com.dallevex.niko.livingroom.widget.NikoAudioRoomTopContainer;
import com.dallevex.niko.livingroom.widget.NikoLivingRoomEnterNoticeView;
import com.dallevex.niko.livingroom.widget.fullscreen_gift.NikoFullScreenGiftView;
import com.dallevex.niko.livingroom.widget.livingbanner.NikoLivingRoomBannerView;
import com.dallevex.niko.livingroom.widget.luckypool.NikoLuckyPoolView;
import com.dallevex.niko.livingroom.widget.normal_gift.NikoNormalGiftViewGroup;
import com.dallevex.niko.payment_barrage.NikoPaymentBarrageAnimViewGroup;

/** Binds the views and clicks that NikoLivingRoomContentFragmentForAudio names with @BindView and @OnClick; unbind clears them once. */
public class NikoLivingRoomContentFragmentForAudio_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind; null marks the binding as cleared.
   */
  private NikoLivingRoomContentFragmentForAudio target;

  /**
   * Must run on the UI thread. findRequiredViewAsType throws IllegalStateException, naming the
   * field in its message, when an id is absent or the view is not of the given class, so a layout
   * that drops or retypes one of these views fails at bind time rather than as a later null.
   */
  @UiThread
  public NikoLivingRoomContentFragmentForAudio_ViewBinding(final NikoLivingRoomContentFragmentForAudio target, View source) {
    this.target = target;

    View view;
    // The page root must be a ConstraintLayout in this layout; a view of another class with that
    // id fails the type check.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_page_view, "field 'mRootView'", ConstraintLayout.class);
    target.mEnterNoticeView = Utils.findRequiredViewAsType(source, R.id.enter_notice_view, "field 'mEnterNoticeView'", NikoLivingRoomEnterNoticeView.class);
    target.mVLuckyPool = Utils.findRequiredViewAsType(source, R.id.v_lucky_pool_countdown, "field 'mVLuckyPool'", NikoLuckyPoolView.class);
    target.mAudioRoomInfoContainer = Utils.findRequiredViewAsType(source, R.id.info_view_container, "field 'mAudioRoomInfoContainer'", NikoAudioRoomInfoContainer.class);
    target.mPublicMessageView = Utils.findRequiredViewAsType(source, R.id.public_message_view, "field 'mPublicMessageView'", LivingRoomPublicMessageView.class);
    target.mVFullScreenGift = Utils.findRequiredViewAsType(source, R.id.v_fullscreen_gift, "field 'mVFullScreenGift'", NikoFullScreenGiftView.class);
    target.mLayoutNormalGift = Utils.findRequiredViewAsType(source, R.id.layout_normal_gift, "field 'mLayoutNormalGift'", NikoNormalGiftViewGroup.class);
    target.mLayoutPaymentBarrageAnim = Utils.findRequiredViewAsType(source, R.id.layout_payment_barrage_anim, "field 'mLayoutPaymentBarrageAnim'", NikoPaymentBarrageAnimViewGroup.class);
    target.mGameContainerView = Utils.findRequiredViewAsType(source, R.id.layout_game_content, "field 'mGameContainerView'", GameContainerView.class);
    target.mAudioRoomBottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_panel_container, "field 'mAudioRoomBottomContainer'", NikoAudioRoomBottomContainer.class);
    target.mAudioRoomTopContainer = Utils.findRequiredViewAsType(source, R.id.top_view_container, "field 'mAudioRoomTopContainer'", NikoAudioRoomTopContainer.class);
    target.mBannerView = Utils.findRequiredViewAsType(source, R.id.layout_level_upgrade_broadcast, "field 'mBannerView'", NikoLivingRoomBannerView.class);
    // The next four ids only need to be FrameLayouts; any subclass of FrameLayout passes the
    // check.
    target.mflActivityEntrance = Utils.findRequiredViewAsType(source, R.id.flActivityEntrance, "field 'mflActivityEntrance'", FrameLayout.class);
    target.mBlurView = Utils.findRequiredViewAsType(source, R.id.im_blur_view, "field 'mBlurView'", FrameLayout.class);
    target.mWebWindowPanel = Utils.findRequiredViewAsType(source, R.id.bottom_panel, "field 'mWebWindowPanel'", FrameLayout.class);
    target.mDailyTaskView = Utils.findRequiredViewAsType(source, R.id.dailyTaskView, "field 'mDailyTaskView'", NikoDailyTaskView.class);
    target.mBubbleLayer = Utils.findRequiredViewAsType(source, R.id.fl_bubble_layer, "field 'mBubbleLayer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared first, so a second call throws and the
    // fields below are nulled only once.
    NikoLivingRoomContentFragmentForAudio target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field stops the fragment from keeping the destroyed view tree reachable
    // after its view is gone.
    target.mRootView = null;
    target.mEnterNoticeView = null;
    target.mVLuckyPool = null;
    target.mAudioRoomInfoContainer = null;
    target.mPublicMessageView = null;
    target.mVFullScreenGift = null;
    target.mLayoutNormalGift = null;
    target.mLayoutPaymentBarrageAnim = null;
    target.mGameContainerView = null;
    target.mAudioRoomBottomContainer = null;
    target.mAudioRoomTopContainer = null;
    target.mBannerView = null;
    target.mflActivityEntrance = null;
    target.mBlurView = null;
    target.mWebWindowPanel = null;
    target.mDailyTaskView = null;
    target.mBubbleLayer = null;
  }
}
