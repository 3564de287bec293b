/*
 * A Butterknife Unbinder that connects NikoSignContractDataActivity's view fields and click
 * handlers to its layout. The constructor finds each required view in the source view, stores it
 * in the matching activity field, and keeps a private copy of every view that has a click handler.
 * It then attaches debounced click listeners that route to one of five activity methods:
 * clickToEdit, clickToChoice, clickToTakeIdentityCardPic, clickToDeleteIdentityCardPic and
 * clickSubmit. unbind reverses all of this. It nulls every activity field, removes every listener,
 * and may run only once per binding.
 */
package com.dallevex.niko.usersystem.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

/**
 * The binding must be built on the UI thread after the activity's layout is set. Otherwise the
 * required ids are not found and the constructor throws.
 */
public class NikoSignContractDataActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. Set by the constructor and cleared by unbind; null means the binding has
   * already been released.
   */
  private NikoSignContractDataActivity target;

  /**
   * These view fields keep each clickable view so that unbind can remove its listener after the
   * activity's own fields have been nulled.
   */
  private View viewlayout_name;

  private View viewlayout_sex;

  private View viewlayout_identity_card;

  private View viewlayout_email;

  private View viewlayout_country;

  private View viewlayout_phone_number;

  private View viewlayout_address;

  private View viewtv_submit;

  private View viewlayout_identity_card_pic_back;

  private View viewlayout_identity_card_pic_front;

  private View viewiv_identity_card_pic_front_delete;

  private View viewiv_identity_card_pic_back_delete;

  private View viewtv_phone_area_code;

  private View viewlayout_nickname;

  private View viewlayout_payonneer;

  @UiThread
  public NikoSignContractDataActivity_ViewBinding(NikoSignContractDataActivity target) {
    // With no source view given, views are looked up under the window's decor view, which contains
    // the content view set by the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NikoSignContractDataActivity_ViewBinding(final NikoSignContractDataActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws instead of returning null when the id is missing from the layout.
    // The quoted text naming the field and method becomes part of that error message.
    view = Utils.findRequiredView(source, R.id.layout_name, "field 'mLayoutName' and method 'clickToEdit'");
    target.mLayoutName = view;
    viewlayout_name = view;
    view = Utils.findRequiredView(source, R.id.layout_sex, "field 'mLayoutSex' and method 'clickToChoice'");
    target.mLayoutSex = view;
    viewlayout_sex = view;
    view = Utils.findRequiredView(source, R.id.layout_identity_card, "field 'mLayoutIdentityCardNumber' and method 'clickToEdit'");
    target.mLayoutIdentityCardNumber = view;
    viewlayout_identity_card = view;
    view = Utils.findRequiredView(source, R.id.layout_email, "field 'mLayoutEmail' and method 'clickToEdit'");
    target.mLayoutEmail = view;
    viewlayout_email = view;
    view = Utils.findRequiredView(source, R.id.layout_country, "field 'mLayoutCountry' and method 'clickToChoice'");
    target.mLayoutCountry = view;
    viewlayout_country = view;
    view = Utils.findRequiredView(source, R.id.layout_phone_number, "field 'mLayoutPhone' and method 'clickToEdit'");
    target.mLayoutPhone = view;
    viewlayout_phone_number = view;
    view = Utils.findRequiredView(source, R.id.layout_address, "field 'mLayoutAddress' and method 'clickToChoice'");
    target.mLayoutAddress = view;
    viewlayout_address = view;
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'mTvSubmit' and method 'clickSubmit'");
    // For views that need a specific type, castView checks that the found view is a TextView. If
    // not, it throws with the given description instead of a bare ClassCastException.
    target.mTvSubmit = Utils.castView(view, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    viewtv_submit = view;
    // Views with no click handler are found and cast in one step and get no private copy, because
    // unbind has no listener to remove from them.
    target.mTvIndentityCardPic = Utils.findRequiredViewAsType(source, R.id.tv_identity_card_pic_title, "field 'mTvIndentityCardPic'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_identity_card_pic_back, "field 'mLayoutIdentityCardPicBack' and method 'clickToTakeIdentityCardPic'");
    target.mLayoutIdentityCardPicBack = view;
    viewlayout_identity_card_pic_back = view;
    view = Utils.findRequiredView(source, R.id.layout_identity_card_pic_front, "field 'mLayoutIdentityCardPicFront' and method 'clickToTakeIdentityCardPic'");
    target.mLayoutIdentityCardPicFront = view;
    viewlayout_identity_card_pic_front = view;
    target.mIvIdentityCardPicBack = Utils.findRequiredViewAsType(source, R.id.iv_identity_card_pic_back, "field 'mIvIdentityCardPicBack'", ImageView.class);
    target.mIvIdentityCardPicFront = Utils.findRequiredViewAsType(source, R.id.iv_identity_card_pic_front, "field 'mIvIdentityCardPicFront'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_identity_card_pic_front_delete, "field 'mIvIdentityCardPicFrontDelete' and method 'clickToDeleteIdentityCardPic'");
    target.mIvIdentityCardPicFrontDelete = Utils.castView(view, R.id.iv_identity_card_pic_front_delete, "field 'mIvIdentityCardPicFrontDelete'", ImageView.class);
    viewiv_identity_card_pic_front_delete = view;
    target.mIvIdentityCardPicBackAdd = Utils.findRequiredViewAsType(source, R.id.iv_layout_identity_card_pic_back_add, "field 'mIvIdentityCardPicBackAdd'", ImageView.class);
    target.mIvIdentityCardPicFrontAdd = Utils.findRequiredViewAsType(source, R.id.iv_layout_identity_card_pic_front_add, "field 'mIvIdentityCardPicFrontAdd'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_identity_card_pic_back_delete, "field 'mIvIdentityCardPicBackDelete' and method 'clickToDeleteIdentityCardPic'");
    target.mIvIdentityCardPicBackDelete = Utils.castView(view, R.id.iv_identity_card_pic_back_delete, "field 'mIvIdentityCardPicBackDelete'", ImageView.class);
    viewiv_identity_card_pic_back_delete = view;
    target.mTvIdentityCardPicBack = Utils.findRequiredViewAsType(source, R.id.tv_layout_identity_card_pic_back, "field 'mTvIdentityCardPicBack'", TextView.class);
    target.mTvIdentityCardPicFront = Utils.findRequiredViewAsType(source, R.id.tv_layout_identity_card_pic_front, "field 'mTvIdentityCardPicFront'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_phone_area_code, "field 'mTvPhoneAreaCode' and method 'clickToChoice'");
    target.mTvPhoneAreaCode = Utils.castView(view, R.id.tv_phone_area_code, "field 'mTvPhoneAreaCode'", TextView.class);
    viewtv_phone_area_code = view;
    // mLayoutAgency and mLayoutProtocol are kept as plain Views because the activity needs no
    // specific widget type for them.
    target.mLayoutAgency = Utils.findRequiredView(source, R.id.layout_agency, "field 'mLayoutAgency'");
    view = Utils.findRequiredView(source, R.id.layout_nickname, "field 'mLayoutNickName' and method 'clickToChoice'");
    target.mLayoutNickName = view;
    viewlayout_nickname = view;
    view = Utils.findRequiredView(source, R.id.layout_payonneer, "field 'mLayoutPayonneer' and method 'clickToEdit'");
    target.mLayoutPayonneer = view;
    viewlayout_payonneer = view;
    target.mTvPayonneerTips = Utils.findRequiredViewAsType(source, R.id.tv_payonneer_tips, "field 'mTvPayonneerTips'", TextView.class);
    target.mRecyclerLiftPhoto = Utils.findRequiredViewAsType(source, R.id.v_recycler_life_photo, "field 'mRecyclerLiftPhoto'", RecyclerView.class);
    target.mTvLiftPhoto = Utils.findRequiredViewAsType(source, R.id.tv_life_photo_title, "field 'mTvLiftPhoto'", TextView.class);
    target.mLayoutProtocol = Utils.findRequiredView(source, R.id.layout_protocol, "field 'mLayoutProtocol'");
    target.mCbProtocol = Utils.findRequiredViewAsType(source, R.id.cb_protocol, "field 'mCbProtocol'", CheckBox.class);
    target.mTvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'mTvProtocol'", TextView.class);
    target.mLayoutScroll = Utils.findRequiredViewAsType(source, R.id.layout_scroll, "field 'mLayoutScroll'", NestedScrollView.class);
    // Every click goes through a DebouncingOnClickListener. After one click it ignores further
    // clicks on any such listener until the main thread's next message, so a quick double tap runs
    // a handler once. Name, identity card number, email, phone and Payoneer all route to
    // clickToEdit. The clicked view is passed along so the activity can tell which one it was.
    viewlayout_name.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToEdit(p0);
      }
    });
    viewlayout_identity_card.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToEdit(p0);
      }
    });
    viewlayout_email.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToEdit(p0);
      }
    });
    viewlayout_phone_number.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToEdit(p0);
      }
    });
    viewlayout_payonneer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToEdit(p0);
      }
    });
    // Sex, country, address, phone area code and nickname share clickToChoice; again the clicked
    // view identifies the row.
    viewlayout_sex.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToChoice(p0);
      }
    });
    viewlayout_country.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToChoice(p0);
      }
    });
    viewlayout_address.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToChoice(p0);
      }
    });
    viewtv_phone_area_code.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToChoice(p0);
      }
    });
    viewlayout_nickname.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToChoice(p0);
      }
    });
    // The back and front identity-card image areas share one handler, which receives the area that
    // was tapped.
    viewlayout_identity_card_pic_back.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToTakeIdentityCardPic(p0);
      }
    });
    viewlayout_identity_card_pic_front.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToTakeIdentityCardPic(p0);
      }
    });
    // The two delete icons share clickToDeleteIdentityCardPic, told apart by the view passed in.
    viewiv_identity_card_pic_front_delete.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToDeleteIdentityCardPic(p0);
      }
    });
    viewiv_identity_card_pic_back_delete.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToDeleteIdentityCardPic(p0);
      }
    });
    // The submit handler takes no view argument, unlike the other handlers.
    viewtv_submit.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NikoSignContractDataActivity target = this.target;
    // A second call throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so the binding counts as released from this point
    // on.
    this.target = null;

    // Every field the constructor set is nulled, including those without click handlers, so the
    // activity stops holding references to its views.
    target.mLayoutName = null;
    target.mLayoutSex = null;
    target.mLayoutIdentityCardNumber = null;
    target.mLayoutEmail = null;
    target.mLayoutCountry = null;
    target.mLayoutPhone = null;
    target.mLayoutAddress = null;
    target.mTvSubmit = null;
    target.mTvIndentityCardPic = null;
    target.mLayoutIdentityCardPicBack = null;
    target.mLayoutIdentityCardPicFront = null;
    target.mIvIdentityCardPicBack = null;
    target.mIvIdentityCardPicFront = null;
    target.mIvIdentityCardPicFrontDelete = null;
    target.mIvIdentityCardPicBackAdd = null;
    target.mIvIdentityCardPicFrontAdd = null;
    target.mIvIdentityCardPicBackDelete = null;
    target.mTvIdentityCardPicBack = null;
    target.mTvIdentityCardPicFront = null;
    target.mTvPhoneAreaCode = null;
    target.mLayoutAgency = null;
    target.mLayoutNickName = null;
    target.mLayoutPayonneer = null;
    target.mTvPayonneerTips = null;
    target.mRecyclerLiftPhoto = null;
    target.mTvLiftPhoto = null;
    target.mLayoutProtocol = null;
    target.mCbProtocol = null;
    target.mTvProtocol = null;
    target.mLayoutScroll = null;

    // Each anonymous listener holds the activity. Removing the listeners breaks the link from the
    // views back to the activity before the private copies are dropped.
    viewlayout_name.setOnClickListener(null);
    viewlayout_name = null;
    viewlayout_sex.setOnClickListener(null);
    viewlayout_sex = null;
    viewlayout_identity_card.setOnClickListener(null);
    viewlayout_identity_card = null;
    viewlayout_email.setOnClickListener(null);
    viewlayout_email = null;
    viewlayout_country.setOnClickListener(null);
    viewlayout_country = null;
    viewlayout_phone_number.setOnClickListener(null);
    viewlayout_phone_number = null;
    viewlayout_address.setOnClickListener(null);
    viewlayout_address = null;
    viewtv_submit.setOnClickListener(null);
    viewtv_submit = null;
    viewlayout_identity_card_pic_back.setOnClickListener(null);
    viewlayout_identity_card_pic_back = null;
    viewlayout_identity_card_pic_front.setOnClickListener(null);
    viewlayout_identity_card_pic_front = null;
    viewiv_identity_card_pic_front_delete.setOnClickListener(null);
    viewiv_identity_card_pic_front_delete = null;
    viewiv_identity_card_pic_back_delete.setOnClickListener(null);
    viewiv_identity_card_pic_back_delete = null;
    viewtv_phone_area_code.setOnClickListener(null);
    viewtv_phone_area_code = null;
    viewlayout_nickname.setOnClickListener(null);
    viewlayout_nickname = null;
    viewlayout_payonneer.setOnClickListener(null);
    viewlayout_payonneer = null;
  }
}
