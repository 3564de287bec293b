/*
 * Binds the languages RecyclerView and the prompt TextView of NikoLanguageChooseActivity into its
 * fields from a source view. unbind() clears both.
 */
package com.dallevex.niko.usersystem.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoLanguageChooseActivity_ViewBinding implements Unbinder {
  private NikoLanguageChooseActivity target;

  @UiThread
  public NikoLanguageChooseActivity_ViewBinding(NikoLanguageChooseActivity target) {
    // The decor view is the search root, so the content view must be set before this constructor
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NikoLanguageChooseActivity_ViewBinding(final NikoLanguageChooseActivity target, View source) {
    this.target = target;

    // Throws at bind time if rcv_languages is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_languages, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'mTvPrompt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoLanguageChooseActivity target = this.target;
    // A second unbind throws, because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTvPrompt = null;

  }
}
