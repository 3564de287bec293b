package com.dallevex.niko.livingroom.game.event;

import com.duowan.Show.McUser;

import java.util.ArrayList;

/**
 * A dice roll's animation ended: the faces are shown to everyone (e.g. in the public chat).
 */
public class GameDiceResultPublicEvent {
    public ArrayList<Integer> mDiceList;
    public McUser mUserinfo;

    public GameDiceResultPublicEvent(ArrayList<Integer> diceList, McUser userinfo) {
        mDiceList = diceList;
        mUserinfo = userinfo;
    }
}
