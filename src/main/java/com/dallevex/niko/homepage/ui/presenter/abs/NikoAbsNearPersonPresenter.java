/*
 * Declares what a nearby person presenter must supply: paging, following a person at a list
 * position, filtering, permission state and location and verification steps. Filter values are
 * limited to the constants of the dialog's Filter annotation.
 */
package com.dallevex.niko.homepage.ui.presenter.abs;

import com.dallevex.niko.homepage.data.bean.NearPersonBean;
import com.dallevex.niko.homepage.ui.view.NikoINearPersonView;
import com.dallevex.niko.homepage.widget.NikoNearPersonFilterDialog;

import huya.com.libcommon.presenter.AbsBasePresenter;

public abstract class NikoAbsNearPersonPresenter extends AbsBasePresenter<NikoINearPersonView> {

    public abstract void loadMore();

    public abstract void refresh();

    public abstract void follow(int position, NearPersonBean nearPersonBean);

    /**
     * The second argument limits results to certified people, and isOnlyCert reads it back.
     */
    public abstract void setFilter(@NikoNearPersonFilterDialog.Filter int filter, boolean isOnlyCer);

    @NikoNearPersonFilterDialog.Filter
    public abstract int getCurrentFilter();

    public abstract boolean isOnlyCert();

    public abstract int getPermissionValues();

    /**
     * Latitude and longitude are passed as strings.
     */
    public abstract void setTestPosition(String lat, String lon);

    public abstract void nextVerify();
}
