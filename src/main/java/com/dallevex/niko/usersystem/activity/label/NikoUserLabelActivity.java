/*
 * Lists the selectable tags of one kind, occupation or hobby, in a flow-layout RecyclerView and
 * lets the user save the selection. handleIntent reads the kind from the nested launch bundle, and
 * initViewsAndEvents sets the title, builds the adapter and subscribes to the adapter's
 * BehaviorSubject. loadData fetches tags through UserLabelApi and hands them to the adapter, which
 * pushes a LabelSubjectData snapshot after every load and click. Those snapshots drive the count
 * text and show the save button only while the selection differs from the saved one. Saving asks
 * for confirmation, sends the selected ids, resets the adapter's baseline and records a tracking
 * event.
 */
package com.dallevex.niko.usersystem.activity.label;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.widget.NikoNormalDialog;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;

public class NikoUserLabelActivity extends BaseActivity implements View.OnClickListener, Label {
    private static final String TAG = "NikoUserLabelActivity";
    public static final String KEY_LAUNCH_ARGS = "key_launch_args";
   public static final String KEY_LABEL_TYPE = "key_label_type";
    @BindView(R.id.iv_back)
    View tvBack;
    @BindView(R.id.flow)
    RecyclerView recyclerView;
    @BindView(R.id.tv_save)
    View tvSave;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.layout_container)
    View layout_container;

    FlowLayoutManager flowLayoutManager;
    UserLabelAdapter userLabelAdapter;

    private Bundle mLaunchBundle;
    int labelType;

    BehaviorSubject<LabelSubjectData> labelSubjectDataSubject = BehaviorSubject.create();

    /**
     * Callers put KEY_LABEL_TYPE inside args, which travels nested under KEY_LAUNCH_ARGS.
     * FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity, for example the
     * application context.
     */
    public static void launch(Context context, Bundle args){
        Intent startIntent = new Intent(context, NikoUserLabelActivity.class);
        startIntent.putExtra(KEY_LAUNCH_ARGS, args);

        if (!(context instanceof Activity)) {
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(startIntent);
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_user_label_activity;
    }

    @Override
    protected void initViewsAndEvents() {

        // Any other value gets the hobby layout with the count line. That includes 0, which
        // labelType keeps when no launch bundle arrived.
        if(labelType == TYPE_VOCATION){
            tvInfo.setVisibility(View.GONE);
            tvTitle.setText(R.string.niko_key_vocation);
        }else {
            tvInfo.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.niko_key_hobby);
        }
        // Stays hidden until a snapshot reports isChanged.
        tvSave.setVisibility(View.GONE);

        flowLayoutManager = new FlowLayoutManager();
        recyclerView.addItemDecoration(new UserLabelItemDecoration());
        recyclerView.setLayoutManager(flowLayoutManager);
        userLabelAdapter = new UserLabelAdapter(this, labelType);
        // This must happen before the adapter's set is called, or the initial snapshot is not
        // emitted.
        userLabelAdapter.setLabelSubjectDataSubject(labelSubjectDataSubject);
        recyclerView.setAdapter(userLabelAdapter);
        tvBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);


        // BehaviorSubject delivers synchronously on whichever thread calls onNext, and replays the
        // latest snapshot to a new subscriber. For example, three selected tags format the info
        // text with "3" and "10". The error consumer is empty, so errors are ignored.
        addDisposable(labelSubjectDataSubject.subscribe(labelSubjectData -> {
            if(labelSubjectData != null){
                tvInfo.setText(String.format(getString(R.string.niko_key_hobby_info), String.valueOf(labelSubjectData.selectCount),String.valueOf(10)));
                tvSave.setVisibility(labelSubjectData.isChanged ? View.VISIBLE:View.GONE);
            }
        }, throwable -> {

        }));
    }

    @Override
    protected boolean isShowTryButton() {
        return true;
    }

    @Override
    protected View getLoadingTargetView() {
        return layout_container;
    }

    @Override
    protected String getCurrentPage() {
        return null;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
       // Missing extras or a missing nested bundle leave labelType at 0.
       Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mLaunchBundle = bundle.getBundle(KEY_LAUNCH_ARGS);
            if(null != mLaunchBundle){
                // TYPE_VOCATION is the fallback only when the nested bundle exists but has no type
                // key.
                labelType = mLaunchBundle.getInt(KEY_LABEL_TYPE, TYPE_VOCATION);
            }
        }
    }

    @Override
    protected void loadData() {
        showLoading(null);
        addDisposable(UserLabelApi.getInstance().queryTagList(labelType).subscribe(tagListRsp -> {
            hideLoading();
            // A null response or null list hides the loading view and shows neither data nor an
            // empty state.
            if(tagListRsp != null && tagListRsp.vTagList != null){
                if (tagListRsp.vTagList.size() > 0){
                    // set emits a snapshot with isChanged false. The subscription handles it at
                    // once and hides the button again, so after a load the button appears only
                    // when the user changes a selection.
                    tvSave.setVisibility(View.VISIBLE);
                    userLabelAdapter.set(tagListRsp.vTagList);
                }else {
                    // INVISIBLE keeps the button's space in the layout, unlike GONE.
                    showNoData(getString(R.string.niko_no_data));
                    tvSave.setVisibility(View.INVISIBLE);
                }
            }

        }, throwable -> {
            hideLoading();
            // Tapping retry reaches onRefreshClick, which calls loadData again.
            showError(null);
        }));
    }

    @Override
    protected void onRefreshClick(INikoStateViewHelper.State state) {
        super.onRefreshClick(state);
        loadData();
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return new UserLabelPresenter();
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void onNetworkConnected(int i) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    public void onClick(View view) {
        if(view == tvBack){
            finish();
        }else if(view == tvSave){
            // Repeated taps within 1000 ms return here instead of opening more dialogs.
            if(RxClickUtils.isFastClick(1000)){
                return;
            }

            new NikoNormalDialog(this).setCancelable(true)
                    .setPositiveButtonText(ResourceUtils.getString(R.string.niko_key_save))
                    .setNegativeButtonText(ResourceUtils.getString(R.string.cancel))
                    .setMessage(ResourceUtils.getString(R.string.niko_key_save_comfirm))
                    .setListener(new NikoNormalDialog.Listener() {
                        @Override
                        public void onPositiveButtonClick(View v) {
                            // The ids are read at confirmation time, so they reflect any taps made
                            // while the dialog was open.
                            ArrayList<Long> list = userLabelAdapter.getSelectedIds();
                            LogUtils.d("UserLabel saveLabel: "+list);
                            addDisposable(UserLabelApi.getInstance().saveTag(labelType, list).subscribe(saveLabelRsp -> {
                                // From now on isSelectChanged compares against the saved ids. The
                                // adapter emits no snapshot here, so the save button is hidden
                                // directly.
                                userLabelAdapter.updateOriginalSelectedWhenSaveSuccess(list);
                                tvSave.setVisibility(View.GONE);
                                ToastUtil.showLong(R.string.niko_key_save_success);
                                event(list);
                            }, throwable -> {
                                // On failure the baseline and the save button are left as they
                                // were, so the user can save again.
                                ToastUtil.showLong(R.string.niko_key_save_fail);
                            }));

                        }

                        @Override
                        public void onNegativeButtonClick(View v) {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    })
                    .show();
        }
    }

    /**
     * Sends result 1 when the saved list is empty and 0 otherwise, under the event that matches
     * labelType; other types send nothing. For example, saving no hobbies sends
     * EDIT_MYINTEREST_SAVE with result "1".
     */
    final void event(ArrayList<Long> list){
        int result = 0;
        if(list.size() == 0){
            result = 1;
        }
        if(labelType == TYPE_VOCATION){
            NikoTrackerManager.getInstance().onEvent(EventEnum.EDIT_MYJOB_SAVE, "result", String.valueOf(result));
        }else if(labelType == TYPE_HOBBY){
            NikoTrackerManager.getInstance().onEvent(EventEnum.EDIT_MYINTEREST_SAVE, "result", String.valueOf(result));
        }

    }
}
