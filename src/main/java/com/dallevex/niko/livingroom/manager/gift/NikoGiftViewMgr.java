/*
 * Holds the gift panel's shared UI state in one lazily created singleton: the selected count and
 * the selected gift, tool or baggage item, the view state (none or combo) and the current tab, all
 * as DependencyProperty values that views can read and observe. Two PublishSubjects carry events,
 * one for baggage items being sent and one for combo-view data. It also supplies the quantity
 * choices (gift quantities come from the selected PropsItem, baggage quantities are a fixed list)
 * and a flag in shared preferences for whether to show the send-gift guide. clear() drops the
 * instance, so the next getInstance() starts from the constructor defaults.
 */
package com.dallevex.niko.livingroom.manager.gift;

import com.duowan.Show.BaggageGoodsItem;
import com.duowan.Show.PropsItem;
import com.duowan.Show.ToolGoodsItem;
import com.dallevex.niko.livingroom.model.impl.NikoBackpackListModel;

import huya.com.libcommon.bind.DependencyProperty;
import huya.com.libcommon.manager.file.SharedPreferenceManager;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NikoGiftViewMgr {

    /**
     * Values stored in mGiftViewState; the constructor starts it at STATE_NONE, and STATE_COMBO is
     * the next value, 1.
     */
    public static final int STATE_NONE = 0;            // None
    public static final int STATE_COMBO = STATE_NONE + 1;

    /**
     * Values stored in mGiftTab, 0 to 2, with TAB_GIFT as the initial tab.
     */
    public static final int TAB_GIFT = 0;
    public static final int TAB_BAGGAGE = TAB_GIFT + 1;
    public static final int TAB_TOOL = TAB_GIFT + 2;

    public static final int CLEAR_COMBO_VIEW = 0x01;

    /**
     * volatile is needed by the double-checked locking in getInstance, so a thread that sees a
     * non-null reference also sees a fully built object.
     */
    private static volatile NikoGiftViewMgr sInstance;

    /**
     * Fixed quantities offered for baggage items, filled once in the constructor and returned as
     * the live list, not a copy.
     */
    private List<Integer> mBaggageNumList = new ArrayList<>();

    private DependencyProperty<Integer> mGiftSelectedCount = DependencyProperty.create();
    private DependencyProperty<PropsItem> mGiftSelectedProps = DependencyProperty.create();
    private DependencyProperty<ToolGoodsItem> mGiftSelectedTools = DependencyProperty.create();
    private DependencyProperty<BaggageGoodsItem> mGiftSelectedBaggage = DependencyProperty.create();

    private DependencyProperty<Integer> mGiftViewState = DependencyProperty.create();
    private DependencyProperty<Integer> mGiftTab = DependencyProperty.create();

    // Gift view send event
    private PublishSubject<BaggageGoodsItem> mGiftSendingBaggage = PublishSubject.create();
    private PublishSubject<GiftDataEvent> mComboViewSubject = PublishSubject.create();

    /**
     * Sets the defaults every fresh instance starts with: no combo, quantity 1, gift tab, and
     * baggage choices 1, 10, 99, 188, 999.
     */
    private NikoGiftViewMgr() {
        getGiftViewState().setPropertiesValue(STATE_NONE);
        getGiftSelectedCount().setPropertiesValue(1);
        getGiftTab().setPropertiesValue(TAB_GIFT);
        mBaggageNumList.add(1);
        mBaggageNumList.add(10);
        mBaggageNumList.add(99);
        mBaggageNumList.add(188);
        mBaggageNumList.add(999);
    }

    public static NikoGiftViewMgr getInstance() {
        if (null == sInstance) {
            synchronized (NikoGiftViewMgr.class) {
                if (null == sInstance) {
                    sInstance = new NikoGiftViewMgr();
                }
            }
        }
        return sInstance;
    }

    /**
     * After this, callers that kept the old instance's properties or subjects stay attached to
     * objects the new instance no longer uses. The backpack list model is cleared at the same
     * time.
     */
    public static void clear() {
        sInstance = null;
        NikoBackpackListModel.getInstance().clear();
    }

    /**
     * Builds the gift quantity choices from the selected PropsItem's vSelectNum. It returns an
     * empty list when nothing is selected or the list is null. For example, [0, 1, 10, -1, 66]
     * yields [1, 10, 66].
     */
    public List<Integer> getSelectedGiftNumList(){
        List<Integer> selNumList = new ArrayList<>();
        PropsItem tempProps = getGiftSelectedProps().getPropertiesValue();
        if (null != tempProps) {
            List<Integer> dataNumList = tempProps.vSelectNum;
            if (null != dataNumList) {
                //过滤大于0的数
                Iterator<Integer> it = dataNumList.iterator();
                while (it.hasNext()){
                    Integer x = it.next();
                    if (x <= 0) {
                        // The removal is done through the iterator on the item's own list, so the
                        // stored PropsItem keeps only the positive values afterwards.
                        it.remove();
                    }
                }
                selNumList.addAll(dataNumList);
            }
        }
        return selNumList;
    }

    public List<Integer> getSelectedBaggageNumList(){
        return mBaggageNumList;
    }

    public DependencyProperty<ToolGoodsItem> getGiftSelectedTools() {
        return mGiftSelectedTools;
    }

    public DependencyProperty<BaggageGoodsItem> getGiftSelectedBaggage() {
        return mGiftSelectedBaggage;
    }

    public DependencyProperty<PropsItem> getGiftSelectedProps() {
        return mGiftSelectedProps;
    }

    public DependencyProperty<Integer> getGiftSelectedCount() {
        return mGiftSelectedCount;
    }

    public DependencyProperty<Integer> getGiftViewState() {
        return mGiftViewState;
    }

    public DependencyProperty<Integer> getGiftTab() {
        return mGiftTab;
    }

    public PublishSubject<BaggageGoodsItem> getGiftSendingBaggage() {
        return mGiftSendingBaggage;
    }

    public PublishSubject<GiftDataEvent> getComboViewSubject() {
        return mComboViewSubject;
    }

    /**
     * Defaults to true when the key has never been written, so the guide shows until
     * notNeedShowSendGiftGuild() stores false.
     */
    public boolean isNeedShowSendGiftGuild(){
        return SharedPreferenceManager.ReadBooleanPreferences("ShowSendGiftGuild.xml","isFirst",true);
    }

    public void notNeedShowSendGiftGuild(){
        SharedPreferenceManager.WriteBooleanPreferences("ShowSendGiftGuild.xml","isFirst",false);
    }

}
