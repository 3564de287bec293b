/*
 * Shows one page of backpack tool goods, eight per page, taken from the model's tool subject, and
 * keeps the view's selection in step with the shared selected-tools property. Each emission from
 * the subject slices out the page and re-points the shared selection at the matching item by lId.
 * It then passes the page to the view and clicks the selected position. subscribe only clears the
 * view's highlight when the shared selection is not on this page. Each fetchData call adds another
 * subscription through addDisposable.
 */
package com.dallevex.niko.livingroom.presenter.impl;

import com.duowan.Show.ToolGoodsItem;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.manager.gift.NikoGiftViewMgr;
import com.dallevex.niko.livingroom.model.impl.NikoBackpackListModel;
import com.dallevex.niko.livingroom.presenter.AbsNikoGifDialogPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Presenter for the tools page of the gift dialog
 *
 */
public class NikoGifDialogToolPresenterImpl extends AbsNikoGifDialogPresenter {

    /**
     * The current page's slice; it is cleared and refilled on every emission of the tool subject.
     */
    private ArrayList<ToolGoodsItem> mGiftArray = new ArrayList<>();

    //道具每页显示的数量
    private static final int PAGE_SIZE = 8;

    @Override
    public void subscribe() {
        addDisposable(NikoGiftViewMgr.getInstance().getGiftSelectedTools().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ToolGoodsItem>() {
            @Override
            public void accept(ToolGoodsItem toolGoodsItem) throws Exception {
                if (mGiftArray == null) {
                    return;
                }
                int indexOf = mGiftArray.indexOf(toolGoodsItem);
                if (indexOf == -1) {
                    getView().resetSelected();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                KLog.error(throwable.getMessage());
            }
        }));
    }

    private void initSelectedAnimation(int pos) {
        if (pos == -1) {
            return;
        }
        onItemClick(pos);
    }

    @Override
    public void fetchData(int page) {
        // Index of the page's first item in the full list, e.g. page 2 starts at 16.
        int selectedPos = page * PAGE_SIZE;
        addDisposable(NikoBackpackListModel.getInstance().getToolGoodsSubject().
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<ToolGoodsItem>>() {
                    @Override
                    public void accept(ArrayList<ToolGoodsItem> toolGoodsItems) throws Exception {
                        mGiftArray.clear();
                        int end = selectedPos + PAGE_SIZE;
                        // The end is clamped to the list size: with 20 tools, page 2 covers
                        // indexes 16 to 19, and a page past the end adds nothing.
                        end = end > toolGoodsItems.size() ? toolGoodsItems.size() : end;
                        int selectedIndex = -1;
                        ToolGoodsItem selectedItem = NikoGiftViewMgr.getInstance().getGiftSelectedTools().getPropertiesValue();
                        for (int i = selectedPos; i < end; i++) {
                            mGiftArray.add(toolGoodsItems.get(i));
                            // Items are matched by tBase.lId rather than by object, since each
                            // emission may bring new objects for the same tool.
                            if (selectedItem != null && selectedItem.tBase.lId == toolGoodsItems.get(i).tBase.lId) {
                                // The stored index is the position within this page, not within
                                // the full list.
                                selectedIndex = mGiftArray.size() - 1;
                            }
                        }
                        if (selectedIndex != -1) {
                            // The shared property then holds the very instance that sits in
                            // mGiftArray.
                            NikoGiftViewMgr.getInstance().getGiftSelectedTools().setPropertiesValue(mGiftArray.get(selectedIndex));
                        }
                        getView().onData(mGiftArray);
                        // Runs after onData so the view already holds the cells when the selected
                        // position is clicked.
                        initSelectedAnimation(selectedIndex);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(throwable.getMessage());
                    }
                }));
    }

    @Override
    public int nextNum(int pos, String currentNum) {
        // Tools have a single fixed count.
        return 1;
    }

    @Override
    public void onItemClick(int pos) {
        if (mGiftArray == null || mGiftArray.size() == 0) {
            return;
        }
        ToolGoodsItem toolGoodsItem = mGiftArray.get(pos);
        // Tool cells always pass false for the special flag and start at count 1; the shared
        // property is updated only on a true answer.
        Boolean result = getView().onItemClick(pos, false, toolGoodsItem.tBase.sPic, 1);
        if (result) {
            NikoGiftViewMgr.getInstance().getGiftSelectedTools().setPropertiesValue(toolGoodsItem);
        }
    }


}
