/*
 * Watches message-center sessions for diamond-related messages and keeps two red-dot flags, one
 * for the message-center entry and one for the Me tab, in a single lazily created shared instance.
 * Creating the instance registers it on the event bus and starts both flags at false.
 * updateBalance decodes a session's items off the calling thread and, if any item is a diamond
 * message, asks BalanceUpdater for a delayed balance refresh. onLoginSuccess receives bus events
 * and logs websocket-login and language-change events while a user is logged in.
 */
package com.dallevex.niko.usersystem.manager;

import android.annotation.SuppressLint;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Nimo.MsgCommType;
import com.duowan.Nimo.MsgItem;
import com.duowan.Nimo.MsgSession;
import com.duowan.ark.util.KLog;
import com.duowan.taf.jce.JceInputStream;
import com.dallevex.niko.payment.balance.BalanceUpdater;
import com.dallevex.niko.usersystem.bean.DeleteSessonBean;

import huya.com.libcommon.bind.DependencyProperty;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libdatabase.bean.MsgRedHotBean;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MsgCenterNotifyManager {

    /**
     * Marked volatile so a thread reading the field sees the instance only after it is fully built
     * inside the lock.
     */
    private static volatile MsgCenterNotifyManager mInstance = null;
    private List<DeleteSessonBean> deleteSessionHistoryList;
    public DependencyProperty<Boolean> shouldShowRedHotForMsgCenterEntry;

    private DependencyProperty<Boolean> shouldShowRedHotForMeTab;

    private static final String TAG = "MsgCenterNotifyManager";

    public static MsgCenterNotifyManager getInstance() {
        // The null check and the creation both run under the class lock on every call, so threads
        // racing on first use still share one instance.
        synchronized (MsgCenterNotifyManager.class) {
            if (mInstance == null) {
                mInstance = new MsgCenterNotifyManager();
            }
        }
        return mInstance;
    }

    private MsgCenterNotifyManager() {
        init();
    }

    private void init() {
        // Registering here lets onLoginSuccess receive bus events as soon as the instance exists.
        EventBusManager.register(this);
        deleteSessionHistoryList = new ArrayList<>();
        shouldShowRedHotForMsgCenterEntry = DependencyProperty.create();
        shouldShowRedHotForMeTab = DependencyProperty.create();
        // Both flags start at false, so observers see no red dot until something sets them.
        shouldShowRedHotForMsgCenterEntry.setPropertiesValue(false);
        shouldShowRedHotForMeTab.setPropertiesValue(false);
    }

    public Observable<Boolean> getRedHotForMeTab() {
        // Exposes the Me-tab flag as an Observable with the shared scheduler transformer applied,
        // while getDependencyRedHotForMeTab hands out the property itself.
        return shouldShowRedHotForMeTab.compose(RxThreadComposeUtil.applySchedulers());
    }

    public DependencyProperty<Boolean> getDependencyRedHotForMeTab() {
        return shouldShowRedHotForMeTab;
    }

    /**
     * The subscription returned by subscribe is not kept, which is what the CheckResult
     * suppression covers.
     */
    @SuppressLint("CheckResult")
    private void updateBalance(MsgSession msgSession) {
        LogUtils.i(msgSession);
        // A null session, a null item vector or an empty vector returns before any work is
        // scheduled.
        if (msgSession == null || msgSession.vMsgItem == null || msgSession.vMsgItem.isEmpty()) {
            return;
        }
        // The mapping runs on the single-thread scheduler, and its one Boolean result decides
        // whether a refresh is requested.
        Observable.just(msgSession)
                .map(new Function<MsgSession, Boolean>() {
                    @Override
                    public Boolean apply(MsgSession msgSession) throws Exception {
                        MsgCommType msgCommType = new MsgCommType();
                        // Only items whose iDataType is 0 are decoded as JCE MsgCommType payloads,
                        // and the loop returns at the first iMsgType of 10 or 11. For example, two
                        // items with data types 1 and 0, where the second decodes to iMsgType 11,
                        // give true.
                        for (MsgItem msgItem : msgSession.vMsgItem) {
                            if (msgItem.iDataType == 0) {
                                try {
                                    msgCommType.readFrom(new JceInputStream(msgItem.vData));
                                    if (msgCommType.iMsgType == 10 || msgCommType.iMsgType == 11) {
                                        //10 判断为鲜花（即花费钻石）  11 消息消息通知（即获得钻石）
                                        return true;
                                    }
                                } catch (Exception e) {
                                    // A payload that fails to decode is printed and skipped, so
                                    // one bad item does not stop the scan.
                                    e.printStackTrace();
                                }
                            }
                        }
                        return false;
                    }
                })
                .subscribeOn(Schedulers.single())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            KLog.info(TAG,"Have diamond change msg,update balance");
                            BalanceUpdater.getInstance().updateBalanceDelay();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Errors thrown by the mapping step end up here instead of reaching
                        // RxJava's global error handler.
                        KLog.error(TAG,throwable);
                    }
                });

    }

    @Subscribe
    public void onLoginSuccess(EventCenter eventCode) {
        int code = eventCode.getEventCode();
        LogManager.d(TAG, "eventCode=%s", code);
        if (eventCode.getEventCode() == EventCodeConst.EVENT_CODE_WEBSOCKET_LOGGED ||
                eventCode.getEventCode() == EventCodeConst.EVENT_CODE_LANGUAGE_CHANGE_NOTIFY_TO_MANAGER) {
            if (UserMgr.getInstance().isLogged()) {
                LogManager.d(TAG, "Logged==>eventCode=%s", code);

            }
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by one caller are visible to every other
     * user of the shared instance.
     */
    public List<DeleteSessonBean> getDeleteSessionHistoryList() {
        return deleteSessionHistoryList;
    }

    private interface IterateMsgSessionWithMsgRedHotBeanAction {
        boolean with(MsgSession msgSession, MsgRedHotBean msgRedHotBean);
    }
}
