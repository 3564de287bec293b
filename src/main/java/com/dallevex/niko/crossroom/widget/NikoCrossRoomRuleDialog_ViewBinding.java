/*
 * Attaches the rule dialog's image and root layout by id and releases both in unbind. It can be
 * unbound only once.
 */
package com.dallevex.niko.crossroom.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dallevex.niko.R;

/** Binds the views of NikoCrossRoomRuleDialog (what ButterKnife would generate; annotation processing is off). */
public class NikoCrossRoomRuleDialog_ViewBinding implements Unbinder {
  private NikoCrossRoomRuleDialog target;

  @UiThread
  public NikoCrossRoomRuleDialog_ViewBinding(NikoCrossRoomRuleDialog target, View source) {
    this.target = target;

    // A missing id, or a view of another type, throws at bind time and names the field in the
    // message.
    target.mIvRule = Utils.findRequiredViewAsType(source, R.id.niko_cross_room_rule_img, "field 'mIvRule'", ImageView.class);
    // The root must be a LinearLayout in the layout, not just any ViewGroup.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.ll_root_view, "field 'mRootView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoCrossRoomRuleDialog target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvRule = null;
    target.mRootView = null;
  }
}
