/*
 * Contacts list screen used for search, built on BaseActivity with NikoImContactsListFragment as
 * its content. The static launch method starts it from any Context. In onCreate, the status bar
 * gets immersion mode except on Meizu and MIUI ROMs. The remaining overrides choose the layout,
 * the container, the page name and no custom toolbar, or leave hooks empty. onEvent finishes the
 * screen when a close event names the fragment's tag.
 */
package com.dallevex.niko.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallevex.niko.R;
import com.dallevex.niko.im.fragment.NikoImContactsListFragment;
import com.dallevex.niko.im_base.events.CloseImActivityEvent;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.RomUtil;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.view.ui.BaseActivity;
import huya.com.libcommon.view.ui.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索类型activity    通讯录列表 activity
 */
public class NikoImContactsListActivity extends BaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Immersion mode is applied only when the ROM is neither Meizu nor MIUI.
		if (!RomUtil.checkIsMeizuRom() && !RomUtil.checkIsMiUiRom()) {
			StatusBarUtil.setImmersionMode(this, true);
		}
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, NikoImContactsListActivity.class);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; an
		// Activity context launches it into the caller's task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}


	/**
	 * The fragment is placed in root_container of niko_activity_contacts_list_layout.
	 */
	@Override protected int getFragmentContainerId() {
		return R.id.root_container;
	}


	@Override protected boolean addFragmentToBack() {
		return false;
	}

	/**
	 * A new fragment instance is created with false on every call.
	 */
	@Override
	public BaseFragment getFragment() {
		return NikoImContactsListFragment.newInstance(false);
	}

	@Override public AbsBasePresenter createPresenter() {
		return null;
	}

	@Override protected String getCurrentPage() {
		return "搜索";

	}

	@Override protected int getContentViewLayoutID() {
		return R.layout.niko_activity_contacts_list_layout;
	}

	@Override protected void handleIntent(@NonNull Intent intent) {

	}

	@Override protected void initViewsAndEvents() {

	}

	@Override protected void onEventComing(EventCenter center) {

	}

	@Override protected void loadData() {

	}

	@Override protected View getLoadingTargetView() {
		return null;
	}

	/**
	 * Returns -1 in place of a custom toolbar layout id.
	 */
	@Override protected int getCustomToolBar() {
		return -1;
	}

	@Override protected void onNetworkDisConnected() {

	}

	@Override protected void onNetworkConnected(int type) {

	}


	@Override protected void onDestroy() {
		super.onDestroy();

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CloseImActivityEvent event) {
		// Finishes only when the event's tag equals NikoImContactsListFragment.TAG; other tags are
		// ignored.
		if (event.getFragmentTag().equals(NikoImContactsListFragment.TAG)) {
			finish();
		}
	}
}
