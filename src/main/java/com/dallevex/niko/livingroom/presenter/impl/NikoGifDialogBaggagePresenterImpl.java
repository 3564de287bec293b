/*
 * Shows one page of at most PAGE_SIZE baggage items from NikoBackpackListModel and keeps it in
 * step with the dialog-wide baggage selection held in NikoGiftViewMgr. fetchData slices the page
 * out of the backpack list each time the list changes and re-highlights the selected item if it is
 * on this page. subscribe reacts to two NikoGiftViewMgr streams: a selection outside this page
 * clears this page's highlight, and a sent item on this page makes it redraw. onItemClick asks the
 * view first and publishes the selection only if the view accepts it, which in turn notifies the
 * other pages.
 */
package com.dallevex.niko.livingroom.presenter.impl;

import com.duowan.Show.BaggageGoodsItem;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.manager.gift.NikoGiftViewMgr;
import com.dallevex.niko.livingroom.model.impl.NikoBackpackListModel;
import com.dallevex.niko.livingroom.presenter.AbsNikoGifDialogPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

/**
 * Presenter for the baggage page of the gift dialog: one page of the gifts the user owns, with the
 * shared baggage selection highlighted.
 */
public class NikoGifDialogBaggagePresenterImpl extends AbsNikoGifDialogPresenter {

    //背包每页显示的数量
    private static final int PAGE_SIZE = 8;

    /**
     * Holds only the current page's items and is rebuilt on every backpack emission; the pos
     * arguments of nextNum and onItemClick index into this list.
     */
    private final ArrayList<BaggageGoodsItem> mGiftArray = new ArrayList<>();

    @Override
    public void subscribe() {
        // indexOf compares with equals against this page's items only, so a selection made on
        // another page clears the highlight here.
        addDisposable(NikoGiftViewMgr.getInstance().getGiftSelectedBaggage().observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    // Another page's item was chosen: this page clears its highlight.
                    if (mGiftArray.indexOf(item) == -1) {
                        getView().resetSelected();
                    }
                }, throwable -> KLog.error(throwable.getMessage())));
        // An item of this page was sent and some are left (NikoLivingRoomGiftDialogImp): its count is shown again.
        addDisposable(NikoGiftViewMgr.getInstance().getGiftSendingBaggage().observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    if (mGiftArray.contains(item)) {
                        getView().onData(mGiftArray);
                    }
                }, throwable -> KLog.error(throwable.getMessage())));
    }

    @Override
    public void fetchData(int page) {
        // Page numbers start at 0. With 20 items, page 2 gives start 16 and end min(24, 20) = 20,
        // so items 16 to 19 are shown.
        int start = page * PAGE_SIZE;
        // The backpack subject replays its latest list right away, so the page fills at once if a
        // fetch already finished and redraws on every later fetch or clear.
        addDisposable(NikoBackpackListModel.getInstance().getBaggageGoodsSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    mGiftArray.clear();
                    int end = Math.min(start + PAGE_SIZE, items.size());
                    int selectedIndex = -1;
                    // The selection is matched by tBase.lId rather than by object, because a
                    // refetch delivers new item objects. A match replaces the stored selection
                    // with the fresh object so its data is current.
                    BaggageGoodsItem selected = NikoGiftViewMgr.getInstance().getGiftSelectedBaggage().getPropertiesValue();
                    for (int i = start; i < end; i++) {
                        mGiftArray.add(items.get(i));
                        if (selected != null && selected.tBase.lId == items.get(i).tBase.lId) {
                            selectedIndex = mGiftArray.size() - 1;
                        }
                    }
                    if (selectedIndex != -1) {
                        NikoGiftViewMgr.getInstance().getGiftSelectedBaggage().setPropertiesValue(mGiftArray.get(selectedIndex));
                    }
                    getView().onData(mGiftArray);
                    // The click is replayed after onData so the view already holds the items when
                    // the highlight is set.
                    if (selectedIndex != -1) {
                        onItemClick(selectedIndex);
                    }
                }, throwable -> KLog.error(throwable.getMessage())));
    }

    /**
     * Counts step through the gift numbers offered for baggage, never beyond what the user owns.
     */
    @Override
    public int nextNum(int pos, String currentNum) {
        BaggageGoodsItem item = mGiftArray.get(pos);
        // currentNum is one prefix character followed by digits: "x10" gives 10. Any other shape
        // makes parseInt throw.
        int current = Integer.parseInt(currentNum.substring(1));
        // Returns the first value in the list's order that is above the current count and no more
        // than the owned iCount. If the list were 1, 10, 66, with 30 owned: from "x1" it gives 10,
        // and from "x10" 66 is too many, so it wraps back to 1.
        for (int value : NikoGiftViewMgr.getInstance().getSelectedBaggageNumList()) {
            if (value > current && value <= item.tBase.iCount) {
                return value;
            }
        }
        return 1;
    }

    @Override
    public void onItemClick(int pos) {
        // Ignored while the page has no items, for instance before the first backpack emission or
        // after clear.
        if (mGiftArray.isEmpty()) {
            return;
        }
        BaggageGoodsItem item = mGiftArray.get(pos);
        // The view decides whether the click is taken; a null or false reply leaves the shared
        // selection unchanged.
        Boolean result = getView().onItemClick(pos, false, item.tBase.sPic, 1);
        if (result != null && result) {
            NikoGiftViewMgr.getInstance().getGiftSelectedBaggage().setPropertiesValue(item);
        }
    }
}
