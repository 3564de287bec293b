/*
 * Listens for level-upgrade notices and keeps only those for the signed-in user. On the main
 * thread it records the new level with the comment manager and asks the owning view for the large
 * or the small upgrade effect. No notice is handled before init(), and destroy() ends the
 * subscription.
 */
package com.dallevex.niko.livingroom.widget.levelupgrade;

import com.duowan.Show.UserLevelUpgradeNotice;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.comment.CommentMgr2;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;

import huya.com.libcommon.udb.UserMgr;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

final class NikoLevelUpgradeController {

    private final String TAG = "NikoLevelUpgradeController";

    private NikoLevelUpgradeView mView;

    private Disposable mDisposable;

    public NikoLevelUpgradeController(NikoLevelUpgradeView view) {
        mView = view;
    }

    void init() {
        // Dropping an earlier subscription lets init() run again without each notice being handled
        // twice.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        mDisposable = NikoUserLevelModel.getInstance().getLevelUpgradeSubject()
                .filter(new Predicate<UserLevelUpgradeNotice>() {
                    @Override
                    public boolean test(UserLevelUpgradeNotice userLevelUpgradeNotice) throws Exception {
                        // Notices whose user id differs from the signed-in user's are dropped.
                        return userLevelUpgradeNotice.lUid == UserMgr.getInstance().getUserUdbId();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserLevelUpgradeNotice>() {
                    @Override
                    public void accept(UserLevelUpgradeNotice notice) throws Exception {
                        KLog.info(TAG, "notice =%s", notice);
                        CommentMgr2.getInstance().putUser(5, notice.level, false);
                        // Levels the model marks as broadcast levels get the full-screen effect;
                        // all other levels get the sliding banner.
                        if (NikoUserLevelModel.getInstance().isBroadcastLevel(notice.level)) {
                            mView.showBig(notice.level);
                        } else {
                            mView.showSmall(notice.level);
                        }
                    }
                }, e -> {
                    e.printStackTrace();
                });
    }

    void destroy() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
