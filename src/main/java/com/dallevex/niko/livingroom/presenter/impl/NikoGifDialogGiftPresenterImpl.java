/*
 * Builds the list of gift props for one page of the gift dialog from the bean returned for index
 * 0, hands it to the view and keeps the view's highlighted cell in step with the shared
 * selected-props property in NikoGiftViewMgr. fetchData rebuilds mGiftArray and then replays the
 * current selection. subscribe reacts on the main thread to later selection changes. onItemClick
 * asks the view to select a cell and, only on a true answer, records the item in GiftDataMgr and
 * writes it back to the shared property.
 */
package com.dallevex.niko.livingroom.presenter.impl;

import com.duowan.Show.PropsItem;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.manager.gift.GiftDataMgr;
import com.dallevex.niko.livingroom.manager.gift.NikoGiftViewMgr;
import com.dallevex.niko.livingroom.presenter.AbsNikoGifDialogPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class NikoGifDialogGiftPresenterImpl extends AbsNikoGifDialogPresenter {

    /**
     * Holds only the page last loaded by fetchData; the same list object is passed to the view,
     * and positions from the view index into it.
     */
    private List<PropsItem> mGiftArray = new ArrayList<>();

    @Override
    public void fetchData(int page) {
        // A null bean or a missing page leaves the list empty, and the view still receives onData
        // with that empty list.
        GiftDataMgr.GiftBean giftBean = GiftDataMgr.getInstance().getGiftBean(0);

        mGiftArray.clear();

        if (null != giftBean) {
            List<PropsItem> list = giftBean.giftSparseArray.get(page);

            if (null != list) {
                mGiftArray.addAll(list);
            }
        }

        getView().onData(mGiftArray);
        initSelectedAnimation();
    }

    private void initSelectedAnimation() {
        // If the shared selection lies on this page, its position is clicked again so the view
        // shows it selected; the match uses PropsItem equality.
        PropsItem giftSelectedProps = NikoGiftViewMgr.getInstance().getGiftSelectedProps().getPropertiesValue();
        if (giftSelectedProps != null) {
            int indexOf = mGiftArray.indexOf(giftSelectedProps);
            if (indexOf == -1) {
                return;
            }
            onItemClick(indexOf);
        }
    }


    @Override
    public void subscribe() {
        addDisposable(NikoGiftViewMgr.getInstance().getGiftSelectedProps().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<PropsItem>() {
            @Override
            public void accept(PropsItem propsItem) throws Exception {
                if (mGiftArray == null) {
                    return;
                }
                // Either way the old highlight is cleared first, so a selection from another page
                // leaves this page with nothing highlighted.
                int indexOf = mGiftArray.indexOf(propsItem);
                if (indexOf == -1) {
                    getView().resetSelected();
                } else {
                    getView().resetSelected();
                    PropsItem item = mGiftArray.get(indexOf);
                    // effect type 1001 marks a special gift
                    getView().onItemClick(indexOf, item.vEffectInfo.get(0).iEffectType == 1001, propsItem.tPhoneResource.sIcon, propsItem.vSelectNum.get(0));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                KLog.error(throwable.getMessage());
            }
        }));
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
    }

    @Override
    public int nextNum(int pos, String currentNum) {
        PropsItem propsItem = mGiftArray.get(pos);
        // Fallback when no allowed count is larger than the current one, so the count wraps
        // around.
        int nextNum = 1;
        ArrayList<Integer> arrayList = propsItem.vSelectNum;
        // the first character of currentNum is a prefix, the rest is the count
        int currnetNum = Integer.valueOf(currentNum.substring(1));
        // Takes the first value in list order that exceeds the current count; with vSelectNum [1,
        // 10, 66], "x10" gives 66 and "x66" gives 1.
        for (int i = 0; i < arrayList.size(); i++) {
            int value = arrayList.get(i);
            if (value > currnetNum) {
                nextNum = value;
                break;
            }
        }
        return nextNum;
    }

    @Override
    public void onItemClick(int pos) {
        PropsItem propsItem = mGiftArray.get(pos);
        // The first entry of vSelectNum is passed as the starting count; a null or false answer
        // leaves all state unchanged.
        Boolean result = getView().onItemClick(pos, propsItem.vEffectInfo.get(0).iEffectType == 1001, propsItem.tPhoneResource.sIcon, propsItem.vSelectNum.get(0));
        if (result != null) {
            if (result) {
                // The props id is turned into a string for the new-gift marker before the item is
                // stored as selected in both managers.
                GiftDataMgr.getInstance().notNewGiftAnymore(propsItem.iPropsId + "");
                GiftDataMgr.getInstance().setSelectedGift(propsItem);
                NikoGiftViewMgr.getInstance().getGiftSelectedProps().setPropertiesValue(propsItem);
            }
        }
    }


}
