/*
 * Finds the label screen's six views in a source view and assigns them to the activity's fields,
 * throwing through Utils when a required id is missing or has the wrong type. No listeners are
 * attached here; the activity wires its own clicks in initViewsAndEvents. unbind nulls the fields
 * again and can run only once.
 */
package com.dallevex.niko.usersystem.activity.label;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoUserLabelActivity_ViewBinding implements Unbinder {
	private NikoUserLabelActivity target;

	@UiThread
	public NikoUserLabelActivity_ViewBinding(NikoUserLabelActivity target) {
		// Uses the decor view, so ids are searched across the whole window content.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public NikoUserLabelActivity_ViewBinding(NikoUserLabelActivity target, View source) {
		this.target = target;

		// tvBack, tvSave and layout_container are plain View fields, so they are fetched without a
		// type cast.
		target.tvBack = Utils.findRequiredView(source, R.id.iv_back, "field 'tvBack'");
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.flow, "field 'recyclerView'", RecyclerView.class);
		target.tvSave = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave'");
		target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		target.layout_container = Utils.findRequiredView(source, R.id.layout_container, "field 'layout_container'");
	}

	@Override
	@CallSuper
	public void unbind() {
		NikoUserLabelActivity target = this.target;
		// A second unbind throws, because the first one sets target to null.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.tvBack = null;
		target.recyclerView = null;
		target.tvSave = null;
		target.tvInfo = null;
		target.tvTitle = null;
		target.layout_container = null;
	}
}
