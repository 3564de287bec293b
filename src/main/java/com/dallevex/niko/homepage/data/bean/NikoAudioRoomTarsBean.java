package com.dallevex.niko.homepage.data.bean;

import com.duowan.Show.LiveRoomMcUser;
import com.duowan.Show.LiveRoomRsp;

import java.util.List;

/**
 * A voice room of the voice-room list, with its tags and how many men, women and users of
 * undisclosed sex sit on its mics.
 */
public class NikoAudioRoomTarsBean extends NikoStatBean {
    private static final int SEX_MALE = 1;
    private static final int SEX_FEMALE = 2;

    public LiveRoomRsp mLiveRoomRsp;
    public List<NikoChatRoomTagTarsBean> mListTagInfo;
    public int mMaleUserCount;
    public int mFemaleUserCount;
    public int mOtherUserCount;

    public NikoAudioRoomTarsBean(LiveRoomRsp liveRoomRsp) {
        mLiveRoomRsp = liveRoomRsp;
        if (liveRoomRsp == null || liveRoomRsp.mcUserList == null) {
            return;
        }
        for (LiveRoomMcUser user : liveRoomRsp.mcUserList) {
            if (user.iSex == SEX_MALE) {
                mMaleUserCount++;
            } else if (user.iSex == SEX_FEMALE) {
                mFemaleUserCount++;
            } else {
                mOtherUserCount++;
            }
        }
    }
}
