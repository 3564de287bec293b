/*
 * Fetches the homepage data for udbId() and shows its follow and fans counts in the view.
 * Subclasses override udbId() to choose whose counts are loaded.
 */
package com.dallevex.niko.usersystem.presenter.impl;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.usersystem.presenter.NikoAbsFollowPresenter;
import com.dallevex.niko.usersystem.serviceapi.api.NikoUserHomepageApi;

/**
 * The follow and fans counts of the user udbId, from their homepage data.
 */
public class NikoHomepageFollowPresenterImpl extends NikoAbsFollowPresenter {
    private static final String TAG = "NikoHomepageFollowPresenter";

    private final long mUdbId;

    public NikoHomepageFollowPresenterImpl(long udbId) {
        mUdbId = udbId;
    }

    protected long udbId() {
        return mUdbId;
    }

    @Override
    public void loadFirst() {
        // No loading or error state is shown; a failure is only logged.
        addDisposable(NikoUserHomepageApi.getInstance().personHomePage(udbId()).subscribe(rsp -> {
            if (getView() != null) {
                getView().showFollowCount((int) rsp.lFollowCount);
                getView().showFansCount((int) rsp.lFansCount);
            }
        }, e -> KLog.error(TAG, e)));
    }
}
