/*
 * View callbacks that either deliver a list of GameCategoryBean items or report a failed load with
 * an error code and message.
 */
package com.dallevex.niko.homepage.ui.view;

import com.dallevex.niko.homepage.data.bean.GameCategoryBean;

import huya.com.libcommon.view.base.IBaseView;

import java.util.List;

public interface GameListView extends IBaseView {
    void showGameList(List<GameCategoryBean> recommendGameBeans);
    void ShowLoadGameListFailed(int errorCode, String msg);
}
