package com.dallevex.niko.im_base;

import com.duowan.ark.framework.service.ServiceCenter;
import com.dallevex.niko.im_base.db.table.DBCallback;
import com.dallevex.niko.im_base.db.table.MsgSessionDao;
import com.dallevex.niko.login.api.ILoginComponent;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Keeps the unread counts of the message center (from the stored sessions) and hands each new
 * count to the subscribers of getNumInfoSubject (the home tab's red dot, the message page).
 */
public class NikoImMsgNumManager {
    public static final Companion Companion = new Companion();

    private final BehaviorSubject<NikoImMsgNumInfo> mNumInfoSubject = BehaviorSubject.createDefault(new NikoImMsgNumInfo());

    public static final class Companion {
        private NikoImMsgNumManager mInstance;

        private Companion() {
        }

        public synchronized NikoImMsgNumManager getInstance() {
            if (mInstance == null) {
                mInstance = new NikoImMsgNumManager();
            }
            return mInstance;
        }
    }

    public Observable<NikoImMsgNumInfo> getNumInfoSubject() {
        return mNumInfoSubject;
    }

    public NikoImMsgNumInfo getNumInfo() {
        return mNumInfoSubject.getValue();
    }

    /** Counts the unread messages of the login user again and publishes them. */
    public void refreshMsgNum() {
        long loginUid = ServiceCenter.getService(ILoginComponent.class).getLoginModule().getUid();
        MsgSessionDao.getsInstance().getUnreadCountByType(loginUid, new DBCallback<Map<Integer, Integer>>() {
            @Override
            public void callBack(int code, Map<Integer, Integer> counts) {
                if (code != 200 || counts == null) {
                    return;
                }
                NikoImMsgNumInfo info = new NikoImMsgNumInfo();
                for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
                    switch (e.getKey()) {
                        case 4:
                            info.mNumSeenMe += e.getValue();
                            break;
                        case 5:
                            info.mNumFollowMe += e.getValue();
                            break;
                        case 6:
                            info.mNumPraiseMe += e.getValue();
                            break;
                        case 7:
                            info.mNumCommentMe += e.getValue();
                            break;
                        default:
                            info.mNumConversation += e.getValue();
                            break;
                    }
                }
                mNumInfoSubject.onNext(info);
            }
        });
    }
}
