/*
 * Callbacks for the living-room content screen. Follow, unfollow and follow-status results must be
 * handled, while the room info, PK, cross-room, quick gift, link-mic button and other-anchor hooks
 * have empty defaults that an implementer overrides only when needed.
 */
package com.dallevex.niko.livingroom.view;

import com.duowan.Show.PropsItem;
import com.dallevex.niko.homepage.data.bean.RoomBean;
import com.dallevex.niko.usersystem.bean.FollowOptionResponse;

import huya.com.libcommon.view.base.IBaseFragmentView;

public interface INikoLivingRoomContentView extends IBaseFragmentView {
    void onFollowSuccess();

    void onUnFollowSuccess();

    void onGetFollowStatusAndCountSuccess(FollowOptionResponse response);

    default void onGetRoomInfoSuccess(RoomBean bean){

    }

    default void hidePkFragment(){

    }

    default void showPkFragment(){

    }
    default void  endCrossRoom(){

    }

    default void onGetQuickSendGiftSuccess(PropsItem propsItem){

    }
    default void startCrossRoom(){

    }

    default void hideLinkMicBtn(){

    }

    default void showLinkMicBtn(){

    }

    default void showOtherPartAnchorInfoView(){

    }

    default void hideOtherPartAnchorInfoView(){

    }
}
