/*
 * Looks up each required child view of a ZilchLayout inside a source view and stores it in the
 * matching field of that layout, and unbind later nulls every one of those fields. The constructor
 * has to run after the layout's views exist, because each lookup insists that the view is present
 * and of the expected type. The binding holds its target until unbind runs; unbind may be called
 * only once, and a second call throws.
 */
package com.dallevex.niko.livingroom.game.zilch.ui;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.dallevex.niko.R;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

/** Binds the views and clicks that ZilchLayout names with @BindView and @OnClick; unbind clears them once. */
public class ZilchLayout_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind. Null afterwards marks the bindings as cleared,
   * which unbind checks.
   */
  private ZilchLayout target;

  @UiThread
  public ZilchLayout_ViewBinding(final ZilchLayout target, View source) {
    this.target = target;

    View view;
    // Each lookup throws at construction if the id is absent from source or the view is not of the
    // given class, and the message names the field. A layout that drops or retypes one of these
    // ids therefore fails here rather than later with a null field.
    target.vRoll = Utils.findRequiredViewAsType(source, R.id.vRoll, "field 'vRoll'", TextView.class);
    target.vClose = Utils.findRequiredViewAsType(source, R.id.vClose, "field 'vClose'", View.class);
    target.vEnd = Utils.findRequiredViewAsType(source, R.id.vEnd, "field 'vEnd'", View.class);
    target.ivSetting = Utils.findRequiredViewAsType(source, R.id.ivSetting, "field 'ivSetting'", View.class);
    target.vNewGame = Utils.findRequiredViewAsType(source, R.id.vNewGame, "field 'vNewGame'", View.class);
    target.flDiceContainter = Utils.findRequiredViewAsType(source, R.id.flDiceContainter, "field 'flDiceContainter'", FrameLayout.class);
    target.vGameRule = Utils.findRequiredViewAsType(source, R.id.vGameRule, "field 'vGameRule'", View.class);
    target.tvHistory = Utils.findRequiredViewAsType(source, R.id.tvHistory, "field 'tvHistory'", TextView.class);
    target.tvRound = Utils.findRequiredViewAsType(source, R.id.tvRound, "field 'tvRound'", TextView.class);
    target.tvCountdown = Utils.findRequiredViewAsType(source, R.id.tvCountdown, "field 'tvCountdown'", TextView.class);
    target.tvPrizePool = Utils.findRequiredViewAsType(source, R.id.tvPrizePool, "field 'tvPrizePool'", TextView.class);
    // The view under rvPlayers must be the library's SnapPlayRecyclerView, not a plain
    // RecyclerView, or this lookup fails.
    target.rvPlayers = Utils.findRequiredViewAsType(source, R.id.rvPlayers, "field 'rvPlayers'", SnapPlayRecyclerView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
    target.vOp = Utils.findRequiredViewAsType(source, R.id.vOp, "field 'vOp'", ViewGroup.class);
    target.tvFull = Utils.findRequiredViewAsType(source, R.id.tvFull, "field 'tvFull'", TextView.class);
    // The layout must declare this id with ZilchRoundAnimView itself, because the field's type is
    // that class.
    target.avZilchRound = Utils.findRequiredViewAsType(source, R.id.avZilchRound, "field 'avZilchRound'", ZilchRoundAnimView.class);
    target.vZilchZone = Utils.findRequiredViewAsType(source, R.id.vZilchZone, "field 'vZilchZone'", ViewGroup.class);
    target.vZilchInfo = Utils.findRequiredViewAsType(source, R.id.vZilchInfo, "field 'vZilchInfo'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZilchLayout target = this.target;
    // The target is read into a local and the field is cleared before the views are nulled, so a
    // second call finds null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set, so the layout stops holding its views. A field added
    // to the constructor needs a matching line here.
    target.vRoll = null;
    target.vClose = null;
    target.vEnd = null;
    target.ivSetting = null;
    target.vNewGame = null;
    target.flDiceContainter = null;
    target.vGameRule = null;
    target.tvHistory = null;
    target.tvRound = null;
    target.tvCountdown = null;
    target.tvPrizePool = null;
    target.rvPlayers = null;
    target.tvTips = null;
    target.vOp = null;
    target.tvFull = null;
    target.avZilchRound = null;
    target.vZilchZone = null;
    target.vZilchInfo = null;
  }
}
