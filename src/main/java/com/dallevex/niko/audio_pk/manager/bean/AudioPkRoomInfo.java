package com.dallevex.niko.audio_pk.manager.bean;

/**
 * The room's audio PK: its id, each team's size limit (num) and members now (count), the scores,
 * the seconds left of the fight or the punishment, and the punishment text.
 */
public class AudioPkRoomInfo {
    public long mPkId;
    public int mRedTeamNum;
    public int mBlueTeamNum;
    public int mRedTeamCount;
    public int mBlueTeamCount;
    public int mRedScore;
    public int mBlueScore;
    public int mPkTime;
    public int mPunDurTime;
    public boolean mIsPunishing;
    public String mPunishmentComment = "";
}
