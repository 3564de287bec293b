/*
 * On subscribe, reads the controller's current link once and gives the view the red and blue
 * anchors' names and avatars. Later red or blue changes are not followed.
 */
package com.dallevex.niko.crossroom.presenter;

import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.bean.NikoCrossRoomInfo;
import com.dallevex.niko.crossroom.view.INikoCrossRoomPkAnimationView;

import huya.com.libcommon.presenter.AbsBasePresenter;

/** The PK start animation shows the link's red and blue anchors. */
public class NikoCrossRoomPkAnimationPresenter extends AbsBasePresenter<INikoCrossRoomPkAnimationView> {

    @Override
    public void subscribe() {
        super.subscribe();
        // If there is no link yet, or no view is attached, the view gets no data.
        NikoCrossRoomInfo info = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo();
        if (info != null && isViewAttached()) {
            NikoCrossRoomInfo.CrossPkUser red = info.getRedCrossPkUser();
            NikoCrossRoomInfo.CrossPkUser blue = info.getBlueCrossPkUser();
            getView().setData(red.sName, red.sImageUrl, blue.sName, blue.sImageUrl);
        }
    }
}
