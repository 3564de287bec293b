package com.dallevex.niko.livingroom.game.zilch.ui.listener;

import com.duowan.Show.QueryZilchHistoryRsp;

/**
 * Told what the user did with a round's result: closed it, or rolls again.
 */
public interface ZilchRoundResultListener {
    void onDismiss(QueryZilchHistoryRsp playerResult);

    void onAgain(QueryZilchHistoryRsp playerResult);
}
