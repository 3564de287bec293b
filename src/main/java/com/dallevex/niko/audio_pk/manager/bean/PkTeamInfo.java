package com.dallevex.niko.audio_pk.manager.bean;

/**
 * A seated user's side in an audio PK: mTeam 1 red, 2 blue; mPkResult -1 while fighting, then the
 * winning team (1 or 2), or 0 when there is nothing to show.
 */
public class PkTeamInfo {
    public long mUid;
    public int mTeam;
    public int mPkResult = -1;

    public PkTeamInfo(long uid, int team) {
        mUid = uid;
        mTeam = team;
    }
}
