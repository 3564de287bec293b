/*
 * Works out how many pages the gift dialog shows for a tab and which page opens first, and passes
 * both to the view's onPageCount. For the baggage and tool tabs it subscribes to the backpack
 * model's subject while showing loading. It then finds the shared selected item by lId, turns its
 * index into a page of eight and either shows a no-data tip or the page count. For the gift tab it
 * reads the page count from the bean for index 0, finds the page holding the shared selected
 * props, and subscribes to that property to repeat the search on every change. Each call adds
 * subscriptions through addDisposable.
 */
package com.dallevex.niko.livingroom.presenter.impl;

import com.duowan.Show.BaggageGoodsItem;
import com.duowan.Show.PropsItem;
import com.duowan.Show.ToolGoodsItem;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.manager.gift.GiftDataMgr;
import com.dallevex.niko.livingroom.manager.gift.NikoGiftViewMgr;
import com.dallevex.niko.livingroom.model.impl.NikoBackpackListModel;
import com.dallevex.niko.livingroom.presenter.AbsNikoGiftDialogPresenter;

import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class NikoGiftDialogPresenter extends AbsNikoGiftDialogPresenter {

    //背包每页显示的数量
    private static final int PAGE_SIZE = 8;

    @Override
    public void fetchPagCount(int type) {
        // 1: baggage tab, 2: tool tab, otherwise: gift tab
        if (type == NikoGiftViewMgr.TAB_BAGGAGE) {
            // Loading is shown before subscribing and hidden in the data callback; on an error
            // only the message is logged.
            getView().showLoading(null);
            addDisposable(NikoBackpackListModel.getInstance().getBaggageGoodsSubject()
                    .compose(RxThreadComposeUtil.<ArrayList<BaggageGoodsItem>>applySchedulers())
                    .subscribe(new Consumer<ArrayList<BaggageGoodsItem>>() {
                        @Override
                        public void accept(ArrayList<BaggageGoodsItem> baggageGoodsItems) throws Exception {
                            getView().hideLoading();
                            // -1 stands for no selection or a selection missing from the list, and
                            // calculateCurrentPosition maps it to page 0.
                            int selectedIndex = -1;
                            if (baggageGoodsItems != null) {
                                BaggageGoodsItem selectedItem = NikoGiftViewMgr.getInstance().getGiftSelectedBaggage().getPropertiesValue();
                                if (selectedItem != null) {
                                    for (int i = 0; i < baggageGoodsItems.size(); i++) {
                                        // Matching by tBase.lId finds the selection even when the
                                        // list holds different objects for the same item.
                                        if (baggageGoodsItems.get(i).tBase.lId == selectedItem.tBase.lId) {
                                            selectedIndex = i;
                                            break;
                                        }
                                    }
                                }
                            }

                            // A null list counts as size 0, which leads to the baggage no-data
                            // tip.
                            onData(baggageGoodsItems != null ? baggageGoodsItems.size() : 0, calculateCurrentPosition(selectedIndex), ResourceUtils.getString(R.string.niko_gift_dialog_baggage_no_data_tips));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            KLog.error(throwable.getMessage());
                        }
                    }));
        } else if (type == NikoGiftViewMgr.TAB_TOOL) {
            getView().showLoading(null);
            addDisposable(NikoBackpackListModel.getInstance().getToolGoodsSubject()
                    .compose(RxThreadComposeUtil.<ArrayList<ToolGoodsItem>>applySchedulers())
                    .subscribe(new Consumer<ArrayList<ToolGoodsItem>>() {
                        @Override
                        public void accept(ArrayList<ToolGoodsItem> toolGoodsItems) throws Exception {
                            getView().hideLoading();
                            // Same search as the baggage branch, applied to the tool list and the
                            // shared selected-tools property.
                            int selectedIndex = -1;
                            if (toolGoodsItems != null) {
                                ToolGoodsItem selectedItem = NikoGiftViewMgr.getInstance().getGiftSelectedTools().getPropertiesValue();
                                if (selectedItem != null) {
                                    for (int i = 0; i < toolGoodsItems.size(); i++) {
                                        if (toolGoodsItems.get(i).tBase.lId == selectedItem.tBase.lId) {
                                            selectedIndex = i;
                                            break;
                                        }
                                    }
                                }
                            }

                            // A null list counts as size 0, which leads to the tool no-data tip.
                            onData(toolGoodsItems != null ? toolGoodsItems.size() : 0, calculateCurrentPosition(selectedIndex), ResourceUtils.getString(R.string.niko_gift_dialog_tool_no_data_tips));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            KLog.error(throwable.getMessage());
                        }
                    }));
        } else {
            // The gift tab is answered at once without a loading state, since the page data is
            // read straight from GiftDataMgr.
            PropsItem giftSelectedProps = NikoGiftViewMgr.getInstance().getGiftSelectedProps().getPropertiesValue();
            GiftDataMgr.GiftBean giftBean = GiftDataMgr.getInstance().getGiftBean(0);
            int pageCount =  giftBean == null ? 0: giftBean.pageCount;
            int selectedPage = 0;
            if (giftSelectedProps != null && giftBean != null) {
                // Pages are searched from 0 upward and the first page containing the selection
                // wins; without a match the first page is used.
                for (int i = 0; i < pageCount; i++) {
                    List<PropsItem> list = giftBean.giftSparseArray.get(i);
                    if (list.indexOf(giftSelectedProps) != -1) {
                        selectedPage = i;
                        break;
                    }
                }
            }
            getView().onPageCount(pageCount, selectedPage);

            // Unlike the other subscriptions, this one has no scheduler applied, so its callback
            // runs on whichever thread the property emits on.
            addDisposable(NikoGiftViewMgr.getInstance().getGiftSelectedProps().subscribe(new Consumer<PropsItem>() {
                @Override
                public void accept(PropsItem propsItem) throws Exception {
                    // The bean is read again on each change, so a newer gift data set is reflected
                    // in the page count.
                    GiftDataMgr.GiftBean giftBean = GiftDataMgr.getInstance().getGiftBean(0);
                    int pageCount =  giftBean == null ? 0: giftBean.pageCount;
                    int selectedPage = 0;
                    if (propsItem != null && giftBean != null) {
                        for (int i = 0; i < pageCount; i++) {
                            List<PropsItem> list = giftBean.giftSparseArray.get(i);
                            if (list.indexOf(propsItem) != -1) {
                                selectedPage = i;
                                break;
                            }
                        }
                    }
                    getView().onPageCount(pageCount, selectedPage);
                }
            }, new Consumer<Throwable>() {
                // Errors from the selection property are dropped without logging.
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            }));
        }
    }

    /**
     * Integer division gives the page of an overall index: index 17 with eight per page lands on
     * page 2.
     */
    private int calculateCurrentPosition(int selectedIndex) {
        if (selectedIndex == -1) {
            return 0;
        }
        return selectedIndex / PAGE_SIZE;
    }

    /**
     * Turns an item count into a page count, or shows the given tip when there are no items.
     */
    private void onData(int size, int currentPosition, String noDataTips) {
        //要显示多少页
        if (size == 0) {
            getView().showNoData(noDataTips);
        } else {
            // an earlier empty list's page gives way to the pages
            getView().hideEmpty();
            int pageCount;
            // Rounds the page count up: 20 items give 2 full pages plus 1, so 3 pages, while 16
            // items give exactly 2.
            if (size % PAGE_SIZE != 0) {
                pageCount = (size / PAGE_SIZE) + 1;
            } else {
                pageCount = size / PAGE_SIZE;
            }
            // currentPosition is the page index from calculateCurrentPosition, so it is 0 when
            // nothing is selected.
            getView().onPageCount(pageCount, currentPosition);
        }
    }
}
