// What ButterKnife's processor makes for NearMomentPictureDelegate.ItemViewHolder: binds its views.
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.dallevex.niko.common.widget.shape.NiMoSquareShapeView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * Binds the picture moment's three cover slots, each a pair of an ImageView and a
 * NiMoSquareShapeView with matching 1-2-3 suffixes, plus the panel that holds them, over the
 * shared near-holder bindings.
 */
public class NearMomentPictureDelegate$ItemViewHolder_ViewBinding extends BaseNearDelegate$BaseNearViewHolder_ViewBinding {
  private NearMomentPictureDelegate.ItemViewHolder target;

  @UiThread
  public NearMomentPictureDelegate$ItemViewHolder_ViewBinding(NearMomentPictureDelegate.ItemViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Ids iv_mul_pic_cover1 to 3 map to mIvMulPicOne to Three in order; swapping two ids here
    // would swap which view each field points at.
    target.mIvMulPicOne = Utils.findRequiredViewAsType(source, R.id.iv_mul_pic_cover1, "field 'mIvMulPicOne'", ImageView.class);
    target.mIvMulPicTwo = Utils.findRequiredViewAsType(source, R.id.iv_mul_pic_cover2, "field 'mIvMulPicTwo'", ImageView.class);
    target.mIvMulPicThree = Utils.findRequiredViewAsType(source, R.id.iv_mul_pic_cover3, "field 'mIvMulPicThree'", ImageView.class);
    // The square shape views come from their own sv_ ids, distinct from the image ids above; all
    // six slot views are required, so the layout must always carry three full slots.
    target.mSvMulPicOne = Utils.findRequiredViewAsType(source, R.id.sv_mul_pic_cover1, "field 'mSvMulPicOne'", NiMoSquareShapeView.class);
    target.mSvMulPicTwo = Utils.findRequiredViewAsType(source, R.id.sv_mul_pic_cover2, "field 'mSvMulPicTwo'", NiMoSquareShapeView.class);
    target.mSvMulPicThree = Utils.findRequiredViewAsType(source, R.id.sv_mul_pic_cover3, "field 'mSvMulPicThree'", NiMoSquareShapeView.class);
    target.mLLPicturePanel = Utils.findRequiredViewAsType(source, R.id.ll_picture_panel, "field 'mLLPicturePanel'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NearMomentPictureDelegate.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvMulPicOne = null;
    target.mIvMulPicTwo = null;
    target.mIvMulPicThree = null;
    target.mSvMulPicOne = null;
    target.mSvMulPicTwo = null;
    target.mSvMulPicThree = null;
    target.mLLPicturePanel = null;

    // The seven subclass fields are cleared first, then the superclass clears the shared ones.
    super.unbind();
  }
}
