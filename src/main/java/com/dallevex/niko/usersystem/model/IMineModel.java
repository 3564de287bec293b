/*
 * Declares the data source for the Me page: its item data, and WhatsApp group URLs fetched with a
 * request, both scoped to a fragment lifecycle.
 */
package com.dallevex.niko.usersystem.model;

import com.dallevex.niko.usersystem.bean.MineItemBean;
import com.dallevex.niko.usersystem.serviceapi.request.WhatsAppUrlRequest;
import com.dallevex.niko.usersystem.serviceapi.response.WhatsAppUrlResponse;

import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;

import io.reactivex.Observer;

public interface IMineModel {

    void getMineData(RxFragmentLifeManager rxFragmentLifeManager, Observer<MineItemBean> observer);

    void getWhatsAppGroupUrlList(RxFragmentLifeManager rxFragmentLifeManager, WhatsAppUrlRequest request, Observer<WhatsAppUrlResponse> observer);

}
