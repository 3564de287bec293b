/*
 * Fetches the team data, shows a loading state first and then either the teams, a no-content
 * message or the error text. Each result callback checks that the view is still attached.
 */
package com.dallevex.niko.homepage.ui.presenter;

import com.dallevex.niko.R;
import com.dallevex.niko.homepage.data.TeamHelper;
import com.dallevex.niko.homepage.data.bean.TeamBean;
import com.dallevex.niko.homepage.ui.view.TeamView;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.subscriber.BaseObservableListener;
import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.utils.ResourceUtils;

import io.reactivex.disposables.Disposable;

public class TeamPresenter extends AbsBasePresenter<TeamView> {

    TeamHelper mTeamHelper = new TeamHelper();

    public void getTeamData(){
        if(getView() != null){
            getView().showLoading("");
        }
        mTeamHelper.GetTeamData(new DefaultObservableSubscriber<>(new BaseObservableListener<TeamBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(TeamBean value) {

                if(getView() == null){
                    return;
                }
                // Success needs code 200 and a non-null, non-empty team list; a 200 response with
                // an empty list is shown as no content, like any other code.
                if(value.getCode() == 200 && value.getData() != null && value.getData().getTeamList() != null && value.getData().getTeamList().size() > 0){
                    // hideLoading is called only on this branch; the no-content branch relies on
                    // showNoData alone.
                    getView().hideLoading();
                    getView().refreshTeamView(value.getData());
                }else{
                    getView().showNoData(ResourceUtils.getString(R.string.qa_not_content));
                }
            }

            @Override
            public void onError(int errCode, String errMessage) {
                // Errors pass only the message to the view; the error code is not used.
                if(getView() != null){
                    getView().onError(errMessage);
                }
            }

            @Override
            public void onComplete() {

            }
        }));

    }
}
