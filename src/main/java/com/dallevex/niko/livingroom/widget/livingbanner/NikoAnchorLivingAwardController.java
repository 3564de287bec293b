/*
 * Turns activity banner notices into award dialogs that are shown one at a time. The constructor
 * subscribes to the notice stream and requests the award for each matching notice. It flattens
 * each response into TaskItem entries and hands them to enqueue on the main thread. enqueue,
 * showNext and onDismiss share mQueue, isShow and a single reused AnchorAwardDialogFragment, so a
 * new dialog opens only after the previous one is dismissed. Each item's URL is recorded when its
 * response arrives and moved into mAwardUrl when that item is shown. onOkButtonClick then opens
 * that URL through the PK controller or in a web sheet.
 */
package com.dallevex.niko.livingroom.widget.livingbanner;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.duowan.Show.ActivityBannerNotice;
import com.duowan.Show.AnchorEnrollTaskAwardMonthRsp;
import com.duowan.Show.AnchorEnrollTaskAwardReq;
import com.duowan.Show.TaskItem;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.common.webview.WebBrowserFragment;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.homepage.util.NumberConvertUtil;
import com.dallevex.niko.livingroom.serviceapi.api.LivingRoomService;
import com.dallevex.niko.livingroom.widget.dialog.ActionSheetFragment;
import com.dallevex.niko.livingroom.widget.dialog.AnchorAwardDialogFragment;
import com.dallevex.niko.usersystem.model.impl.NikoSignContractModel;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.utils.CommonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 开播 奖励相关的Banner Controller
 */
public class NikoAnchorLivingAwardController implements AnchorAwardDialogFragment.OnAwardListener {

    /**
     * Keys read from a notice's mParamMap; actionType picks which notices this controller handles,
     * and actId is sent in the award request.
     */
    private final String KEY_ACTION_TYPE = "actionType";    // 不同type的奖励 打开对应的弹窗弹出
    private final String KEY_ACTION_ID = "actId";
    private final String KEY_AWARD_URL = "url"; // 奖励弹窗 需要进行的操作
    /**
     * Only notices whose actionType equals this value exactly pass isAwardNotice.
     */
    private final String ACTION_TYPE_ANCHOR_LIVING = "1"; // 主播开播标识 开播奖励

    /**
     * FIFO of items waiting for the dialog: enqueue appends and showNext takes index 0.
     */
    private final List<TaskItem> mQueue = new LinkedList<>();

    private AnchorAwardDialogFragment mAwardDialogFragment;

    private FragmentManager mFragmentManager;

    /**
     * Holds what bindDataAndShow returned for the current item and is cleared only in onDismiss;
     * while true, showNext does nothing.
     */
    private boolean isShow;
    private Disposable mDisposable;

    /**
     * URL of the item now on screen, replaced on every showNext; it is null when no URL was
     * recorded for that item.
     */
    private String mAwardUrl; // 奖励弹窗中的URL
    /**
     * Keyed by object identity, so each TaskItem instance keeps its own URL even if another item
     * is equal to it; synchronized because it is written on the io thread and read on the main
     * thread.
     */
    private final Map<TaskItem, String> mAwardUrls = Collections.synchronizedMap(new IdentityHashMap<>());
    private DialogFragment mActionDialog;

    public NikoAnchorLivingAwardController(FragmentActivity activity) {
        this.mFragmentManager = activity.getSupportFragmentManager();
        // Pipeline: keep only notices whose actionType is "1" and request the award for their
        // actId. If sStatus is 1, append a sign task. Queue every item with a positive iGrade, and
        // switch to the main thread because the dialog is shown there. A failed request is
        // logged and skipped, so later notices are still handled.
        mDisposable = NikoUserLevelModel.getInstance()
                .getLivingRoomActivitySubject()
                .observeOn(Schedulers.io())
                .filter(item -> isAwardNotice(item))
                .flatMap(item -> {
                    // sActionUrl wins over the "url" param. The URL is kept per returned item, so
                    // the OK button uses the URL of the notice the shown item came from.
                    String awardUrl = !CommonUtil.isEmpty(item.getSActionUrl()) ? item.getSActionUrl() : item.getMParamMap().get(KEY_AWARD_URL);
                    return RetrofitManager.getInstance()
                            .get(LivingRoomService.class)
                            .requestTaskAward(new AnchorEnrollTaskAwardReq(NumberConvertUtil.parseInt(item.mParamMap.get(KEY_ACTION_ID), 0)))
                            .doOnNext(rsp -> {
                                // A response with a null list records nothing; the later filter
                                // drops it too.
                                if (rsp.getVTaskItem() != null) {
                                    for (TaskItem task : rsp.getVTaskItem()) {
                                        mAwardUrls.put(task, awardUrl);
                                    }
                                }
                            })
                            .doOnError(throwable -> KLog.error(throwable.getMessage()))
                            .onErrorResumeNext(Observable.empty());
                })
                .filter(item -> {
                    // The sign task is added after the URL loop, so it has no map entry and
                    // mAwardUrl becomes null when it is shown; onOkButtonClick routes it by its
                    // type instead.
                    if (item.sStatus == 1) {
                        AnchorAwardDialogFragment.SignTask signTask = new AnchorAwardDialogFragment.SignTask();
                        if (item.getVTaskItem() == null) {
                            item.setVTaskItem(new ArrayList<>());
                        }
                        item.getVTaskItem().add(signTask);
                    }

                    // Only responses with at least one item reach flatMapIterable; empty ones are
                    // dropped here.
                    return item.getVTaskItem() != null && item.getVTaskItem().size() > 0
                            ? true : false; }
                )
                .flatMapIterable(item -> item.getVTaskItem())
                .filter(item -> item.iGrade > 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) // 显示 无法跨线程
                .subscribe(item -> enqueue(item), throwable -> KLog.error(throwable.getMessage()));

    }

    /**
     * Returns false for a null notice or a null param map, so the request step never sees them.
     */
    private boolean isAwardNotice(ActivityBannerNotice item) {
        return item != null
                && item.mParamMap != null
                && ACTION_TYPE_ANCHOR_LIVING.equals(item.mParamMap.get(KEY_ACTION_TYPE));
    }

    /**
     * Shares the monitor with showNext, so adding and the check to show happen as one step.
     */
    private synchronized void enqueue(TaskItem item) {
        mQueue.add(item);
        showNext();
    }

    private synchronized void showNext() {
        // Once the subscription is disposed, nothing more is shown, including the show attempt
        // that onDismiss triggers.
        if (mDisposable == null
                || mDisposable.isDisposed()) {
            return;
        }

        if (isShow
                || mQueue.isEmpty()) {
            return;
        }

        // Created lazily on the first show and reused for every later item, so the listener is
        // attached once.
        if (mAwardDialogFragment == null) {
            mAwardDialogFragment = AnchorAwardDialogFragment.newInstance(false);
            mAwardDialogFragment.setOnAwardListener(this);
        }

        // The head leaves the queue before it is shown, and its URL entry is removed so the map
        // does not keep it.
        TaskItem item = mQueue.remove(0);
        mAwardUrl = mAwardUrls.remove(item);
        // If bindDataAndShow returns false, isShow stays false and the next enqueue shows the
        // following item; the one just taken is not retried.
        isShow = mAwardDialogFragment.bindDataAndShow(item, mFragmentManager);
    }

    @Override
    public void onOkButtonClick(TaskItem item) {
        // The sign task opens the contract page with the dialog's activity, whatever mAwardUrl
        // holds.
        if (item instanceof AnchorAwardDialogFragment.SignTask) {
            // 跳转到协议的 详情页面
            NikoSignContractModel.startActivityByType(mAwardDialogFragment.getActivity());
        } else {
            // With an empty URL the button opens nothing here; otherwise all pending awards are
            // discarded first.
            if (!CommonUtil.isEmpty(mAwardUrl)) {
                mQueue.clear();
                // The PK controller gets the URL first, and only a false return falls back to the
                // web sheet.
                if (!NikoAnchorPKController.getInstance().handleUrlOpenAction(0, mAwardUrl)) {
                    showAsDialog(mAwardUrl);
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        KLog.info("onDialog Dismiss , show next item");
        // Must be reset before showNext, which returns early while isShow is true.
        isShow = false;
        showNext();
    }

    private void showAsDialog(String targetUrl) {
        // Only one action sheet is kept; a previous one is dismissed before the new one is shown.
        if (mActionDialog != null) {
            mActionDialog.dismiss();
        }

        // A 444dp sheet that closes on an outside touch, with no background dim and the web page
        // drawn at half alpha.
        mActionDialog = ActionSheetFragment
                .create()
                .setTouchOutSide(true)
                .setViewHeight(CommonUtil.dp2px(444))
                .setCustomFragment(WebBrowserFragment
                        .newInstance(targetUrl)
                        .setAlpha(0.5f)
                )
                .setBackgroudDim(0)
                .show(mFragmentManager);
    }

    /**
     * Disposing the returned object stops the notice pipeline and, through the check in showNext,
     * any further dialogs.
     */
    public Disposable getDisposable() {
        return mDisposable;
    }

    @Deprecated
    void mock() {
        ActivityBannerNotice notice = new ActivityBannerNotice();
        notice.setSActionUrl("http://act.example/mkt/act/newAnchor_reward");
        notice.setSContentUrl("https://cdn.example/activity/321C1A33EBBBAA4241506D714F7E4D6B_activity.lang");
        notice.setSContentMd5("EAC13E0F587D676FF076A994200F5A8A");
        notice.setSContentLang("[{\"langId\": 1028,\n" +
                "\"value\": \"新安装设备文案提示新安装设备文案提示新安装设备文案提示新安装设备文案提示新安装设备文案提示\"},"
        + "{\"langId\": 0,\"value\": \"新安装设备文案提示\"}]");
        notice.setSBgimageURL("http://hbimg.b0.upaiyun.com/96d2121da08a73d4a46cc2a99e1cd471d86ebc39bd87-FmYj1O_fw658");
        notice.setSIconUrl("https://cdn.example/banner/B19CD56854D635E43574F82C5172BA4B_39541608D049735D83313E80462FEE4C_Mobile_Legends_136.png");
        notice.setIIconPosition(0);
        notice.setIShowTime(15);
        notice.setIOperationType(0);
        notice.setIIconPosition(1);
        Map<String, String> map = new HashMap<>();
        map.put("actionType", "1");
        map.put("actId", "1");
        notice.setMParamMap(map);
        EventBusManager.post(notice);

    }

    @Deprecated
    AnchorEnrollTaskAwardMonthRsp mockRsp() {
        AnchorEnrollTaskAwardMonthRsp rsp = new AnchorEnrollTaskAwardMonthRsp();
        rsp.setSStatus(0);
        ArrayList<TaskItem> list = new ArrayList<>();
        int length = (int) (Math.random() * 10);
        for (int i = 0; i < length; i++) {
            TaskItem item = new TaskItem();
            item.setIGrade(i);
            item.setICoinAward((int) (Math.random() * 1000));
            item.setIAwardDollar(item.iCoinAward / 6);
            list.add(item);
        }

        // Replaces the status set above: more than 6 items, for example 7, gives 1, which would
        // make the pipeline append a sign task.
        rsp.setSStatus(list.size() > 6 ? 1 : 0);
        rsp.setVTaskItem(list);
        return rsp;
    }
}
