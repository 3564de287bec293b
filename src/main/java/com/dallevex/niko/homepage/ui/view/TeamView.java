/*
 * View callbacks that refresh with one team's data bean or report an error as a plain string.
 */
package com.dallevex.niko.homepage.ui.view;

import com.dallevex.niko.homepage.data.bean.TeamBean;

import huya.com.libcommon.view.base.IBaseView;

public interface TeamView extends IBaseView {
     void refreshTeamView(TeamBean.DataBean teamBeanDataBean);

     void onError(String error);
}
