package com.dallevex.niko.multimedia_chat.manager.base;

import com.dallevex.niko.multimedia_chat.manager.bean.NikoCallStateInfo;

import io.reactivex.subjects.BehaviorSubject;

/** What a call manager does for one side of a call; NikoMediaCallMgr routes to the right side. */
public interface INikoCallMgr {
    void invite(long inviterChannelId, long toId, boolean video);

    void cancelInvite(long channelId);

    void destroy();

    void refuse(long channelId);

    void accept(long channelId);

    void pvpConfig(long channelId, int cameraPermission, int micPermission);

    void stop();

    NikoCallStateInfo getState();

    BehaviorSubject<NikoCallStateInfo> getChatStateSubject();
}
