/*
 * Holds the gift catalogue for the living room as a lazily created singleton. requestData first
 * reads a serialized response from a file in the app files directory, seeding that file from the
 * bundled asset "default_giftlist" when it is missing, and then fetches from the network. A
 * response whose md5 matches the last applied one is skipped; otherwise items without effect info
 * are removed, new-gift badges are updated in shared preferences, and the flat list and
 * per-category paged arrays are replaced before subscribers get a signal. A second catalogue per
 * anchor country code is fetched on demand, and getGiftBean prefers it over the default one. The
 * selected gift and count are kept here, and everything reloads when the app language changes.
 */
package com.dallevex.niko.livingroom.manager.gift;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.SparseArray;

import com.amazonaws.util.IOUtils;
import com.apkfuns.logutils.LogUtils;
import com.duowan.Nimo.GetPropsListRsp;
import com.duowan.Show.PropsItem;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.event.LivingSelectedGiftCountChanged;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.model.impl.LivingRoomModelImpl;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.event.OnLanguageChangedEvent;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.bind.DependencyProperty;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.utils.RxUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

public class GiftDataMgr {

    private static final String TAG = GiftDataMgr.class.getName();

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a partly constructed instance.
     */
    private static volatile GiftDataMgr mInstance;
    private static final String GIFT_CACHE_NAME = "giftListCache";

    /**
     * 礼物是否是新的
     */
    public static final String FILE_IS_NEW_GIFT_DATA = "gift_is_new_data.dat";
    public static final String KEY_ISFIRSTLOADGIFT = "isFirstLoadGift";
    public static final String KEY_HASNEWGIFT = "hasNewGift";
    public static final String KEY_GIFT_DATE_SAVE_TIME = "KEY_GIFT_DATE_SAVE_TIME";

    /**
     * Holds the md5 of the last applied response and stays empty until the first one is applied.
     * requestData reads it to skip repeats, and getNetworkData reads it to decide whether to
     * rewrite the cache file.
     */
    private String mMd5 = "";

    /**
     * This list and mGiftArray are replaced whole on the io thread rather than changed in place,
     * so a reader sees either the old catalogue or the new one.
     */
    private volatile List<PropsItem> mOriginalGiftList = new ArrayList<>();
    private volatile SparseArray<GiftBean> mGiftArray = new SparseArray<>();

    /**
     * Created lazily by getSelectedGift and set back to null by clearSelectedGift. setSelectedGift
     * does nothing while it is null.
     */
    private DependencyProperty<PropsItem> mSelectedGift;
    private int mSelectedGiftCount = 1;

    private Disposable mGetGiftConfigListDisposable;
    private Disposable mGetEntryEffectConfigListDisposable;
    private boolean isFirstLoadGift = true;

    /**
     * Emits true each time requestData has applied a new catalogue. Because it is a
     * PublishSubject, a subscriber added later does not receive earlier emissions.
     */
    private final Subject<Boolean> mRequestDataReceiveSubject = PublishSubject.create();

    /**
     * Maps an anchor country code to that country's paged categories. It is synchronized because
     * it is filled from the io thread and read by callers on other threads.
     */
    private Map<String, SparseArray<GiftBean>> mCountryCodeGiftMap = Collections.synchronizedMap(new HashMap<>());
    private LivingRoomModelImpl mModelImpl = new LivingRoomModelImpl();

    private String mLastLanguageID;

    /**
     * One category's gifts split into pages of eight. giftSparseArray maps a page index to that
     * page's items, and pageCount is the number of pages.
     */
    public static class GiftBean {

        public int category;
        public int pageCount;
        public SparseArray<List<PropsItem>> giftSparseArray = new SparseArray<>();
    }

    /**
     * Registering with the event bus lets onLanguageChanged receive language changes. The current
     * language id is stored at construction.
     */
    private GiftDataMgr() {
        mLastLanguageID = UserRegionLanguageMgr.getAppLanguageId();
        EventBusManager.register(this);
    }

    public static GiftDataMgr getInstance() {
        if (mInstance == null) {
            synchronized (GiftDataMgr.class) {
                if (mInstance == null) {
                    mInstance = new GiftDataMgr();
                }
            }
        }
        return mInstance;
    }

    /**
     * Creates n beans keyed 0..n-1, where n is the number of distinct iClass values, and fills
     * bean i with the items whose iClass equals i. For example, iClass values {0,1,1,2} give beans
     * 0, 1 and 2 holding one, two and one items. Values {0,5} give beans 0 and 1, bean 1 gets zero
     * pages, and the class-5 items appear on no page.
     */
    private void splitData(List<PropsItem> results, SparseArray<GiftBean> array) {
        //分类
        Set<Integer> integerSet = new HashSet<>();
        for (PropsItem item : results) {
            integerSet.add(item.iClass);
        }
        int length = integerSet.size();
        for (int i = 0; i < length; i++) {
            GiftBean giftBean = new GiftBean();
            giftBean.category = i;
            array.put(i, giftBean);
        }
        for (int i = 0; i < length; i++) {
            List<PropsItem> tmpList = new ArrayList<>();
            for (PropsItem giftInfo : results) {
                if (giftInfo.iClass == i) {
                    tmpList.add(giftInfo);
                }
            }
            // Each page holds at most eight gifts.
            splitGift(8, tmpList, array.get(i));
        }
    }

    /**
     * pageCount is ceiling division: 17 items give 17/8 = 2 with remainder 1, so 3 pages covering
     * [0,8), [8,16) and [16,17). An empty list gives 0 pages and no entries.
     */
    private void splitGift(int giftSizePerPage, List<PropsItem> giftInfoList, GiftBean giftBean) {
        SparseArray<List<PropsItem>> sparseArray = giftBean.giftSparseArray;
        final int giftListSize = giftInfoList.size();
        final int pageCount;
        if (giftListSize % giftSizePerPage == 0) {
            pageCount = giftListSize / giftSizePerPage;
        } else {
            pageCount = giftListSize / giftSizePerPage + 1;
        }
        giftBean.pageCount = pageCount;
        for (int i = 0; i < pageCount; i++) {
            List<PropsItem> tmpList = new ArrayList<>();
            // The end index is clamped to the list size so that the last page can be shorter than
            // giftSizePerPage.
            int sum = i * giftSizePerPage + giftSizePerPage;
            if (sum >= giftListSize) {
                sum = giftListSize;
            }
            for (int j = i * giftSizePerPage; j < sum; j++) {
                tmpList.add(giftInfoList.get(j));
            }
            sparseArray.put(i, tmpList);
        }
    }

    /**
     * Reads only the default catalogue. Returns null for a category that does not exist or before
     * any catalogue has been applied.
     */
    public GiftBean getPortraitGiftBean(int category) {
        return mGiftArray.get(category);
    }

    public int getCategoryCount() {
        return mGiftArray.size();
    }

    /**
     * Linear scan of the flat list that returns the first matching id, or null if there is none.
     */
    public PropsItem getGiftInfo(int giftId) {
        PropsItem result = null;
        for (PropsItem item : mOriginalGiftList) {
            if (item.iPropsId == giftId) {
                result = item;
                break;
            }
        }
        return result;
    }

    public Subject<Boolean> getRequestDataReceiveSubject() {
        return mRequestDataReceiveSubject;
    }

    @SuppressLint({"RxLeakedSubscription", "CheckResult"})
    public void requestDataByAnchorCountryCode() {
        final String countryCode = LivingRoomManager.getInstance().getCurrentAnchorCountryCode();
        if (countryCode != null && !mCountryCodeGiftMap.containsKey(countryCode)) {
            KLog.info("GiftDataMgr-->requestDataByAnchorCountryCode countryCode:" + countryCode);
            mModelImpl.getPropsListByAnchorCountryCode(countryCode)
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            new Consumer<GetPropsListRsp>() {
                                @Override
                                public void accept(GetPropsListRsp getPropsListRsp) throws Exception {
                                    SparseArray<GiftBean> giftBeanSparseArray = new SparseArray<>();
                                    splitData(getPropsListRsp.vPropsItemList, giftBeanSparseArray);
                                    mCountryCodeGiftMap.put(countryCode, giftBeanSparseArray);
                                    KLog.info("GiftDataMgr-->requestDataByAnchorCountryCode success:" + giftBeanSparseArray.size());
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    KLog.error("GiftDataMgr-->requestDataByAnchorCountryCode error:" + throwable.getMessage());
                                }
                            });

        } else {

            KLog.info("GiftDataMgr-->requestDataByAnchorCountryCode returned,countryCode:" + countryCode);
        }
    }

    public void clearCountryCodeGiftMap() {
        mCountryCodeGiftMap.clear();
    }

    /**
     * Prefers the country-specific bean. It falls back to the default catalogue when the code is
     * null, that country has not been fetched yet, or the country lacks the category.
     */
    public GiftBean getGiftBean(int category) {
        GiftBean giftBean = null;
        String countryCode = LivingRoomManager.getInstance().getCurrentAnchorCountryCode();
        KLog.info("GiftDataMgr-->getGiftBean,countryCode:" + countryCode);
        if (countryCode != null) {
            giftBean = GiftDataMgr.getInstance().getGiftBeanByAnchorCountryCode(countryCode, category);
        }
        if (giftBean == null) {
            KLog.info("GiftDataMgr-->getGiftBeanByAnchorCountryCode is null");
            giftBean = GiftDataMgr.getInstance().getPortraitGiftBean(category);
        }
        return giftBean;
    }

    public GiftBean getGiftBeanByAnchorCountryCode(String countryCode, int category) {

        KLog.info("GiftDataMgr-->getGiftBeanByAnchorCountryCode,countryCode:" + countryCode + "  category:" + category);
        if (mCountryCodeGiftMap.containsKey(countryCode)) {
            SparseArray<GiftBean> giftBeanSparseArray = mCountryCodeGiftMap.get(countryCode);
            return giftBeanSparseArray.get(category);
        }
        return null;
    }

    @SuppressLint("CheckResult")
    public synchronized void requestData() {
        if (mGetGiftConfigListDisposable != null && !mGetGiftConfigListDisposable.isDisposed()) {
            mGetGiftConfigListDisposable.dispose();
        }
        // Records the language the catalogue was requested for.
        mLastLanguageID = UserRegionLanguageMgr.getAppLanguageId();
        mGetGiftConfigListDisposable = Observable.concat(getLocalCache(), this.getNetworkData())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(response -> {
                    // When the cached and network responses carry the same md5, the network one is
                    // skipped here, because the cache emission already set mMd5.
                    if (!TextUtils.isEmpty(mMd5) && mMd5.equals(response.sMd5)) return;

                    // A response without a gift list holds no gifts.
                    if (response.vPropsItemList == null) response.vPropsItemList = new ArrayList<>();
                    // Items without effect info are removed before badges, lookups or pages are
                    // built, so none of them ever show them.
                    for (Iterator<PropsItem> iterator = response.vPropsItemList.iterator(); iterator.hasNext(); ) {
                        PropsItem propsItem = iterator.next();
                        if (propsItem.vEffectInfo == null || propsItem.vEffectInfo.isEmpty()) {
                            KLog.warn("PropsItem id:" + propsItem.iPropsId + " effectInfo is null!");
                            iterator.remove();
                        }
                    }

                    handleNewGift(response.vPropsItemList);
                    LogUtils.d("getPropsListRsp = %s", response);

                    // mMd5 is set before the lists are swapped, so later emissions with this md5
                    // are skipped.
                    mMd5 = response.sMd5;

                    //原始数据
                    List<PropsItem> originalGiftList = new ArrayList<>(response.vPropsItemList);
                    mOriginalGiftList = originalGiftList;

                    // 分割数据
                    SparseArray<GiftBean> giftArray = new SparseArray<>();
                    splitData(originalGiftList, giftArray);
                    mGiftArray = giftArray;

                    // The signal comes only after both fields are replaced, so subscribers read
                    // the new data.
                    mRequestDataReceiveSubject.onNext(true);
                }, e -> {
                    // Any error that reaches here, including one thrown while applying a response,
                    // starts a fresh requestData, which disposes this chain and rebuilds it.
                    KLog.error(TAG, e);
                    requestData();
                });
    }

    /**
     * 获取本地缓存数据，如果没有就copy一份默认数据
     */
    private Observable<GetPropsListRsp> getLocalCache() {
        // The first stage always emits the cache file. On first run it copies the bundled asset
        // into that file, and if the copy fails it deletes any partial file so that the next stage
        // falls back to the asset.
        return Observable.create((ObservableOnSubscribe<File>) emitter -> {
            File file = new File(CommonApplication.getContext().getFilesDir(), GIFT_CACHE_NAME);
            if (!file.exists()) {
                FileOutputStream fos = null;
                InputStream is = null;
                try {
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    is = CommonApplication.getContext().getAssets().open("default_giftlist");
                    IOUtils.copy(is, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The file is emitted whether or not it exists; the next stage chooses the source.
            emitter.onNext(file);
            emitter.onComplete();
        })
                .map(file -> {
                    ObjectInputStream ois = null;
                    try {
                        // When no cache file exists, the bundled asset is deserialized directly.
                        if (file.exists()) {
                            ois = new ObjectInputStream(new FileInputStream(file));
                        } else {
                            ois = new ObjectInputStream(CommonApplication.getContext().getAssets().open("default_giftlist"));
                        }
                        GetPropsListRsp rsp = (GetPropsListRsp) ois.readObject();
                        KLog.info(TAG, "getLocalCache success!");
                        return rsp;
                    } finally {
                        try {
                            if (ois != null) {
                                ois.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).onErrorResumeNext(throwable -> {
                    KLog.warn(TAG, throwable);
                    if (throwable instanceof InvalidClassException) {
                        File file = new File(CommonApplication.getContext().getFilesDir(), GIFT_CACHE_NAME);
                        if (file.exists()) {
                            boolean successful = file.delete();
                            KLog.warn(TAG, "delete old file:" + successful);
                        }
                    }
                    return Observable.empty();
                });
    }

    /**
     * 获取服务器礼物列表，md5 有变化就存入缓存
     * 失败时延迟重试
     */
    private Observable<GetPropsListRsp> getNetworkData() {
        // Writes each response to the cache file when no md5 is applied yet or the md5 differs,
        // ignoring case. At this point mMd5 may already hold the cached response's md5. A write
        // failure is only logged, and the response is still passed downstream.
        return mModelImpl.getPropsList(null)
                .map(new Function<GetPropsListRsp, GetPropsListRsp>() {
                    @Override
                    public GetPropsListRsp apply(GetPropsListRsp response) throws Exception {
                        if (TextUtils.isEmpty(mMd5) || !mMd5.equalsIgnoreCase(response.sMd5)) {
                            LogUtils.i(response);
                            try {
                                File file = new File(CommonApplication.getContext().getFilesDir(), GIFT_CACHE_NAME);
                                if (!file.exists()) {
                                    file.createNewFile();
                                }
                                try (FileOutputStream fos = new FileOutputStream(file);
                                     ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                                    oos.writeObject(response);
                                    oos.flush();
                                    oos.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                KLog.warn(TAG, e);
                            }
                        }
                        return response;
                    }
                })
                .retryWhen(RxUtil.retryWithDelay(Integer.MAX_VALUE, 3000,
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                KLog.warn(TAG, throwable);
                            }
                        }));
    }

    /**
     * A load counts as the first one when the preference file has no KEY_ISFIRSTLOADGIFT entry. On
     * a first load every id is stored as not new. Later, known ids keep their flag, and unseen ids
     * become new and set hasNewGift. For example, stored {"101"=false} plus response ids 101 and
     * 205 give 101=false, 205=true and hasNewGift=true.
     */
    private void handleNewGift(ArrayList<PropsItem> vPropsItemList) {
        Map<String, ?> map = SharedPreferenceManager.getAll(FILE_IS_NEW_GIFT_DATA);

        if (map.containsKey(KEY_ISFIRSTLOADGIFT)) {
            isFirstLoadGift = false;
        } else {
            isFirstLoadGift = true;
        }

        HashMap<String, Boolean> writeMap = new HashMap<>();
        writeMap.put(KEY_ISFIRSTLOADGIFT, isFirstLoadGift);
        if (vPropsItemList != null && vPropsItemList.size() > 0) {
            boolean hasNewGift;
            if (map.containsKey(KEY_HASNEWGIFT)) {
                // Values come back as Object, and these keys hold booleans written by
                // WriteBatchBoolean.
                hasNewGift = (boolean) map.get(KEY_HASNEWGIFT);
            } else {
                hasNewGift = false;
            }
            for (int i = 0; i < vPropsItemList.size(); i++) {
                String key = vPropsItemList.get(i).iPropsId + "";
                if (isFirstLoadGift) {
                    writeMap.put(key, false);
                } else {
                    if (map.containsKey(key)) {
                        writeMap.put(key, (boolean) map.get(key));
                    } else {
                        writeMap.put(key, true);
                        hasNewGift = true;
                    }
                }
            }
            // hasNewGift is written only when the list is non-empty. Because the file is cleared
            // just below, an empty list leaves no hasNewGift entry, and hasNewGift() then reads
            // false.
            writeMap.put(KEY_HASNEWGIFT, hasNewGift);
        }
        // Clearing before the batch write drops entries for ids that are no longer in the
        // catalogue.
        SharedPreferenceManager.removePreferences(FILE_IS_NEW_GIFT_DATA);
        SharedPreferenceManager.WriteBatchBoolean(FILE_IS_NEW_GIFT_DATA, writeMap);
        // The timestamp is refreshed on every applied response, so the one-day window in isNewGift
        // counts from the last applied response, not from when a gift first appeared.
        SharedPreferenceManager.WriteLongPreferences(FILE_IS_NEW_GIFT_DATA, KEY_GIFT_DATE_SAVE_TIME, System.currentTimeMillis());
    }

    /**
     * 判定礼物是否是新增礼物
     * 1. 礼物的 PropsId 存在新增礼物列表中
     * 2. 当前时间减去记录新增礼物的时间，如果大于一天，则判定为旧礼物，否则为新增礼物
     */
    public boolean isNewGift(int iPropsId) {
        // Returns true only when the id is flagged new and no more than 86,400,000 ms have passed
        // since the last save. For example, a save 25 hours ago returns false even for a flagged
        // id. The return expression equals isNewGift && !isTimeOut.
        boolean isNewGift = SharedPreferenceManager.ReadBooleanPreferences(FILE_IS_NEW_GIFT_DATA, iPropsId + "", false);
        boolean isTimeOut = false;
        if (isNewGift) {
            long lastSaveTime = SharedPreferenceManager.ReadLongPreferences(FILE_IS_NEW_GIFT_DATA, KEY_GIFT_DATE_SAVE_TIME, 0);
            long nowTime = System.currentTimeMillis();
            long dayTimeMillis = 24 * 60 * 60 * 1000;
            if (nowTime - lastSaveTime > dayTimeMillis) {
                isTimeOut = true;
            }
        }
        return !(!isNewGift || isTimeOut);
    }

    /**
     * 判断是否是宝箱礼物
     */
    public boolean isTreasureBoxGift(PropsItem propsItem) {
        // A treasure box gift is one whose vGiftTypes contains 1.
        return checkGiftEqualType(propsItem, 1);
    }

    /**
     * 判断是否是专属粉丝礼物
     */
    public boolean isFansGift(PropsItem propsItem) {
        // A fans gift is one whose vGiftTypes contains 2.
        return checkGiftEqualType(propsItem, 2);
    }

    /**
     * 查找专属粉丝礼物
     */
    public PropsItem findFansGift() {
        // Returns the first fans gift in the flat list, or null if there is none or no catalogue
        // is loaded.
        for (PropsItem propsItem : mOriginalGiftList) {
            if (isFansGift(propsItem)) {
                return propsItem;
            }
        }
        return null;
    }

    /**
     * 判断礼物的 GiftType 是否相同
     */
    private boolean checkGiftEqualType(PropsItem propsItem, int giftType) {
        // A null item or empty type list counts as not matching. Each element is unboxed for the
        // comparison.
        boolean isEmpty = propsItem == null || FP.empty(propsItem.vGiftTypes);
        if (!isEmpty) {
            for (Integer item : propsItem.vGiftTypes) {
                if (item == giftType) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasNewGift() {
        boolean hasNewGift = false;

        // Reads the summary flag written by handleNewGift, defaulting to false.
        hasNewGift = SharedPreferenceManager.ReadBooleanPreferences(FILE_IS_NEW_GIFT_DATA, KEY_HASNEWGIFT, false);

        return hasNewGift;
    }

    public void notNewGiftAnymore(String iPropsId) {
        boolean isNewGift = false;

        // The key is the gift id as a string, matching the keys that handleNewGift writes. Only
        // this id's flag is cleared.
        SharedPreferenceManager.WriteBooleanPreferences(FILE_IS_NEW_GIFT_DATA, iPropsId, isNewGift);
    }

    public void notHasNewGiftAnymore() {
        boolean isNewGift = false;

        // Clears only the summary flag; each gift's flag is unchanged.
        SharedPreferenceManager.WriteBooleanPreferences(FILE_IS_NEW_GIFT_DATA, KEY_HASNEWGIFT, isNewGift);
    }

    /**
     * A caller holding a property from an earlier call keeps that object after clearSelectedGift;
     * the next call creates a new one.
     */
    public DependencyProperty<PropsItem> getSelectedGift() {
        if (mSelectedGift == null) {
            mSelectedGift = DependencyProperty.create();
        }
        return mSelectedGift;
    }

    public int getSelectedGiftCount() {
        return mSelectedGiftCount;
    }

    public void setSelectedGift(PropsItem giftInfo) {
        if (mSelectedGift != null) {
            mSelectedGift.setPropertiesValue(giftInfo);
        }
    }

    /**
     * Non-positive counts become 1, so setSelectedGiftCount(0) stores 1 and posts an event
     * carrying 1. The event is posted even when the value is unchanged.
     */
    public void setSelectedGiftCount(int selectedGiftCount) {
        mSelectedGiftCount = selectedGiftCount > 0 ? selectedGiftCount : 1;
        EventBusManager.post(new LivingSelectedGiftCountChanged(mSelectedGiftCount));
    }

    public void clearSelectedGift() {
        // The count is reset here without posting LivingSelectedGiftCountChanged.
        mSelectedGiftCount = 1;
        NikoGiftViewMgr.clear();
        mSelectedGift = null;
    }

    /**
     * Country catalogues are dropped and refetched only on the next
     * requestDataByAnchorCountryCode. The default catalogue reloads immediately.
     */
    @Subscribe
    public void onLanguageChanged(OnLanguageChangedEvent event) {
        mCountryCodeGiftMap.clear();
        requestData();
    }
}
