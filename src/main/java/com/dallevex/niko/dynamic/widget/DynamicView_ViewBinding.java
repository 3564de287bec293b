/*
 * Binds DynamicView's eighteen view fields to the views of a layout, and later clears them. The
 * constructor fills every field from the source view as it runs, and unbind sets them all back to
 * null. The two must run in that order, and unbind may run only once per binding, since the target
 * reference it keeps is dropped on the first call.
 */
package com.dallevex.niko.dynamic.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.shape.NiMoShapeView;
import com.dallevex.niko.dynamic.ninegridView.NineGridView;

/**
 * ButterKnife binding of DynamicView: looks up its views.
 */
public class DynamicView_ViewBinding implements Unbinder {
  /**
   * The view being bound. It is null once unbind has run, which is how a second unbind is
   * detected.
   */
  private DynamicView target;

  /**
   * Runs on the main thread, because it reads the view tree under source.
   */
  @UiThread
  public DynamicView_ViewBinding(final DynamicView target, View source) {
    this.target = target;

    // Each lookup finds the id inside source and casts the view to the named class. A missing id
    // or a view of another class makes the lookup throw, with the field name in its message, so no
    // field is left null after construction.
    target.mItemAvatar = Utils.findRequiredViewAsType(source, R.id.item_avatar, "field 'mItemAvatar'", ImageView.class);
    target.mItemAnchorName = Utils.findRequiredViewAsType(source, R.id.item_anchor_name, "field 'mItemAnchorName'", TextView.class);
    target.mItemSex = Utils.findRequiredViewAsType(source, R.id.item_sex, "field 'mItemSex'", TextView.class);
    target.mItemLevel = Utils.findRequiredViewAsType(source, R.id.item_level, "field 'mItemLevel'", TextView.class);
    target.mItemCity = Utils.findRequiredViewAsType(source, R.id.item_city_name, "field 'mItemCity'", TextView.class);
    target.mItemAction = Utils.findRequiredViewAsType(source, R.id.item_action, "field 'mItemAction'", ImageView.class);
    target.mItemContent = Utils.findRequiredViewAsType(source, R.id.item_content, "field 'mItemContent'", TextView.class);
    // Field names and ids differ here: subLayer fills mImageLayer and item_target fills
    // mItemCover. When the layout changes, match by id, not by name.
    target.mImageLayer = Utils.findRequiredViewAsType(source, R.id.subLayer, "field 'mImageLayer'", FrameLayout.class);
    target.mNineGridView = Utils.findRequiredViewAsType(source, R.id.nineGridView, "field 'mNineGridView'", NineGridView.class);
    target.mVideoViewLayer = Utils.findRequiredViewAsType(source, R.id.video_view_layer, "field 'mVideoViewLayer'", ConstraintLayout.class);
    target.mItemCover = Utils.findRequiredViewAsType(source, R.id.item_target, "field 'mItemCover'", ImageView.class);
    target.mItemPlay = Utils.findRequiredViewAsType(source, R.id.item_play, "field 'mItemPlay'", ImageView.class);
    target.mItemComment = Utils.findRequiredViewAsType(source, R.id.item_comment, "field 'mItemComment'", TextView.class);
    target.mItemPraise = Utils.findRequiredViewAsType(source, R.id.item_praise, "field 'mItemPraise'", TextView.class);
    target.mItemOnlive = Utils.findRequiredViewAsType(source, R.id.item_onlive, "field 'mItemOnlive'", NiMoShapeView.class);
    target.mItemForward = Utils.findRequiredViewAsType(source, R.id.item_forward, "field 'mItemForward'", TextView.class);
    target.mItemReal = Utils.findRequiredViewAsType(source, R.id.item_real, "field 'mItemReal'", ImageView.class);
    target.mItemTime = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'mItemTime'", TextView.class);
  }

  /**
   * Subclasses that override this must call it, as the CallSuper mark requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    DynamicView target = this.target;
    // A second call throws instead of doing nothing, because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field leaves the DynamicView holding no references to the bound views.
    target.mItemAvatar = null;
    target.mItemAnchorName = null;
    target.mItemSex = null;
    target.mItemLevel = null;
    target.mItemCity = null;
    target.mItemAction = null;
    target.mItemContent = null;
    target.mImageLayer = null;
    target.mNineGridView = null;
    target.mVideoViewLayer = null;
    target.mItemCover = null;
    target.mItemPlay = null;
    target.mItemComment = null;
    target.mItemPraise = null;
    target.mItemOnlive = null;
    target.mItemForward = null;
    target.mItemReal = null;
    target.mItemTime = null;
  }
}
