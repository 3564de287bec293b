/*
 * Serves downloadable resource packages and localized strings for the live room through one shared
 * NikoResourceManager. Lookups go through a CommonResource that is created on first use; its
 * md5-indexed resource list is fetched from the server, stored in shared preferences and kept in
 * memory. GiftResource keeps a separate list, filtered to Android entries, and seeds its folder
 * from a zip bundled in the assets. Localized text comes from per-package JSON files: an LRU cache
 * loads them from local paths, and on a worker thread a missing file is downloaded, parsed and
 * written back to disk. setTextAsyncByLanguage resolves a string off the main thread, then fills
 * its ${...} placeholders and shows it as HTML.
 */
package com.dallevex.niko.livingroom.manager.resouces;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.LruCache;
import android.widget.TextView;

import com.duowan.ark.helper.FileStorage;
import com.duowan.ark.util.IOUtils;
import com.duowan.ark.util.KLog;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.livingroom.bean.GiftAnimationEffectPath;
import com.dallevex.niko.livingroom.bean.GiftEffectResourceMd5List;
import com.dallevex.niko.livingroom.manager.gift.GiftResourceUtil;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.bean.NikoCountryValueEntity;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.http.download.DownloadService;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.FileUtil;
import huya.com.libcommon.utils.GsonUtil;
import huya.com.libcommon.utils.Singleton;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NikoResourceManager {
    private CommonResource mCommonResource;

    /**
     * Not assigned anywhere in this class, so it stays null here; GiftResource is only reachable
     * through its own type.
     */
    private GiftResource mGiftResources;

    private NikoDownloader mNikoDownloader;

    /**
     * getInstance delegates to this holder, whose newInstance builds the manager; the Void key
     * carries no data.
     */
    private static Singleton<NikoResourceManager, Void> sResourceManager = new Singleton<NikoResourceManager, Void>() {
        @Override
        protected NikoResourceManager newInstance(Void key) {
            return new NikoResourceManager();
        }
    };

    public static NikoResourceManager getInstance() {
        return sResourceManager.getInstance();
    }

    private NikoResourceManager() {
        mNikoDownloader = new NikoDownloader();
    }

    /**
     * Deletes the resources and gift folders under the package-named directory beside the SD-card
     * storage root. The live folders used by CommonResource and GiftResource are under the
     * internal files dir instead. Any exception, including a missing root, is printed and
     * swallowed, so callers never see a failure.
     */
    public void initResource(){
        try {
            String path = FileStorage.getRootDir(FileStorage.Location.SDCard).getParentFile().getAbsolutePath()
                    + String.format("/%s/resources", NiMoApplication.getContext().getPackageName());
            String path2 = FileStorage.getRootDir(FileStorage.Location.SDCard).getParentFile().getAbsolutePath()
                    +String.format("/%s/gift",NiMoApplication.getContext().getPackageName());
            FileUtil.delFolder(path);
            FileUtil.delFolder(path2);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Hands the entry and target path to NikoDownloader; progress and completion are handled
     * there, not here.
     */
    protected void download(GiftEffectResourceMd5List.Data resource, String target) {
        mNikoDownloader.startDownload(resource, target);
    }

    /**
     * An empty or null md5 returns null without touching commonResource(), so it does not force
     * the CommonResource to be created.
     */
    public GiftAnimationEffectPath getCommonAnimationPath(String md5) {
        if (CommonUtil.isEmpty(md5)){
            return null;
        }
        return commonResource().getGiftAnimationEffectPath(md5);
    }

    /**
     * Only the md5 is used; gift2DAniPath takes no part in the lookup, so the result is always
     * that of getCommonAnimationPath.
     */
    public GiftAnimationEffectPath getAnimationPathWithDownload(String gift2DMd5, String gift2DAniPath) {
        return getCommonAnimationPath(gift2DMd5);
    }

    public Bitmap getResourceBitmap(String pkg) {
        return commonResource().getResourceBitmap(pkg);
    }

    /**
     * getResourceLanguage runs on the io scheduler, which is off the main looper, so
     * ensureLanguageSync is allowed to download a missing language file there. The result is
     * applied on the main thread. An empty string leaves the view's current text as it is, and
     * errors are only logged. The returned Disposable keeps the TextView referenced until the
     * chain finishes or the caller disposes it.
     */
    public Disposable setTextAsyncByLanguage(final TextView v, final String pkg,final String filename, final String key, final Map<String, String> kvs) {
        return Observable.just(new String[]{pkg,filename, key})
                .map(params -> getResourceLanguage(params[0], params[1], params[2]))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (!CommonUtil.isEmpty(s)) {
                        v.setText(Html.fromHtml(setValue(s, kvs)));
                    }
                }, throwable -> KLog.error(throwable.getMessage()));
    }

    /**
     * The package name doubles as the download URL, and the path from GiftResourceUtil is both the
     * local file and the cache key. The JSON maps each key to a list of per-language entries, and
     * the entry whose langId, read as a string, equals the app language id wins. A missing path,
     * file, key or matching language all yield "". For example, with app language "1033" and
     * entries langId 1033 and 2052, the 1033 value is returned.
     */
    public String getResourceLanguage(String pkg,String filename, String key) {
        String info = GiftResourceUtil.getResourcePath(pkg);
        if (CommonUtil.isEmpty(info)) {
            return "";
        }
        JsonObject jsonObject = commonResource().ensureLanguageSync(pkg, info);
        if (jsonObject == null) {
            return "";
        }
        if (jsonObject.has(key)){

            List<NikoCountryValueEntity> value = GsonUtil.getInstance().fromJson(jsonObject.get(key), new TypeToken<List<NikoCountryValueEntity>>() {
            }.getType());
            String languageId = UserRegionLanguageMgr.getAppLanguageId();
            for (NikoCountryValueEntity valueEntity : value) {
                if (languageId.equals(String.valueOf(valueEntity.getLangId()))){
                    return valueEntity.getValue();
                }
            }
        }
        return "";
    }

    /**
     * Does the same language pick as getResourceLanguage, but on a JSON array given directly.
     * Malformed JSON is logged and a null list is skipped, so both give "".
     */
    public static String getLanguage(String jsonStr){
        try {
            List<NikoCountryValueEntity> value = GsonUtil.getInstance().fromJson(jsonStr, new TypeToken<List<NikoCountryValueEntity>>() {
            }.getType());
            String languageId = UserRegionLanguageMgr.getAppLanguageId();
            if (value != null){
                for (NikoCountryValueEntity valueEntity : value) {
                    if (languageId.equals(String.valueOf(valueEntity.getLangId()))){
                        return valueEntity.getValue();
                    }
                }
            }
        }catch (JsonSyntaxException je){
            KLog.error(je.getMessage());
        }
        return "";
    }

    /**
     * \w+ needs at least one letter, digit or underscore, so "${}" and "${a-b}" are not matched
     * and stay as literal text.
     */
    private static Pattern VPattern = Pattern.compile("[$]\\{\\w+\\}");

    /**
     * 把${ }占位符替换成 kvs 中对应的值，遇到未知占位符时停止替换
     */
    public static String setValue(String value, Map<String, String> kvs) {
        // Keys in kvs must be the whole placeholder, braces included, because matcher.group()
        // returns the full match. For example, "Hi ${a} ${b} ${c}" with kvs
        // {"${a}":"X","${c}":"Z"} gives "Hi X ${b} ${c}": the loop stops at ${b}, and appendTail
        // copies everything after ${a} unchanged.
        if (!CommonUtil.isEmpty(value) && kvs != null) {
            Matcher matcher = VPattern.matcher(value);
            StringBuffer buffer = new StringBuffer(value.length());
            while (matcher.find()) {
                String cur = matcher.group();
                if (kvs.containsKey(cur)) {
                    // The value is quoted so that $ and \ in it are kept as literal text.
                    matcher.appendReplacement(buffer, Matcher.quoteReplacement(kvs.get(cur)));
                } else {
                    break;
                }
            }
            return matcher.appendTail(buffer).toString();
        } else {
            return value;
        }
    }



    /**
     * The lock makes callers on the io thread and the main thread share one CommonResource instead
     * of racing to build two language caches.
     */
    private synchronized CommonResource commonResource() {
        if (mCommonResource == null) {
            mCommonResource = new CommonResource();
        }
        return mCommonResource;
    }

    static class GiftResource extends NikoResource {
        /**
         * Static path built when the class loads, so the application context must already exist at
         * that point.
         */
        private static final String GIFT_RES = NiMoApplication.getContext().getFilesDir().getAbsolutePath()
                + File.separator + "activity" + File.separator + "gift";
        private static final String LOCAL_MD5_JSON = "local_md5_json";

        private GiftResource() {
            super(GIFT_RES);
        }

        /**
         * If the bundled default animation zip is not in the gift folder yet, it is copied out of
         * the assets, unzipped in place and the zip is then deleted. An IOException is only
         * printed, and the stream is closed on every path.
         */
        @Override
        protected void onFolderReady() {
            super.onFolderReady();
            if (!this.resourceExists("gift_effect_default2.zip")) {
                InputStream in = null;
                try {
                    in = NiMoApplication.getContext().getAssets().open("gift_effect_default2.zip");
                    String filename = getResourcePath("gift_effect_default2.zip");
                    boolean isSuccess = FileUtil.writeFileSdcard(in, filename);
                    if (isSuccess){
                        FileUtil.unZipFile(filename);
                        FileUtil.deleteFile(filename);
                    }
                    KLog.debug("copy default animation to " + filename);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.close(in);
                }
            }
        }

        /**
         * Returns the list saved by requestResourceList, re-parsed on every call; it is null if
         * nothing was ever stored.
         */
        @Override
        GiftEffectResourceMd5List loadLocalResourceList() {
            String localList = SharedPreferenceManager.ReadStringPreferences(NikoResourceManager.class.getName(), LOCAL_MD5_JSON, null);
            if (localList != null) {
                return GsonUtil.fromJson(localList, GiftEffectResourceMd5List.class);
            }
            return null;
        }


        /**
         * "bytes=0-" asks for the whole body, and the timestamp query makes each URL unique so no
         * cached copy of an older list is served. Entries whose converted client object is missing
         * or whose Android flag is not 1 are dropped, through the iterator so the list can shrink
         * while it is walked. Only the filtered list is saved; any IOException gives null.
         */
        @Override
        GiftEffectResourceMd5List requestResourceList() {
            InputStream in = null;
            try {
                in = RetrofitManager.getInstance().get(DownloadService.class)
                        .downloadAsync("bytes=0-", Constant.URL_GIFT_EFFECT_RESOURCE_MD5_LIST + "?" + System.currentTimeMillis())
                        .execute().body().byteStream();
                if (in != null) {
                    GiftEffectResourceMd5List list = GsonUtil.fromJson(FileUtil.readFile(in), GiftEffectResourceMd5List.class);
                    if (list != null && list.data != null) {
                        Iterator<GiftEffectResourceMd5List.Data> iterator = list.data.iterator();
                        while (iterator.hasNext()) {
                            GiftEffectResourceMd5List.Data data = iterator.next();
                            data.convert2ClientObject();
                            if (data.clientObject == null || data.clientObject.Android != 1){
                                iterator.remove();
                            }

                        }
                        SharedPreferenceManager.WriteStringPreferences(NikoResourceManager.class.getName(), LOCAL_MD5_JSON, GsonUtil.toJson(list));
                        return list;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.close(in);
            }
            return null;
        }
    }

    /**
     * Holds the common resource list and the language JSON cache. The constructor builds the
     * cache, so every CommonResource can serve ensureLanguageSync at once.
     */
    static class CommonResource extends NikoResource {
        private static final String COMMON_MD5_JSON = "common_md5_json";
        private static final String FOLDER_RES = NiMoApplication.getContext().getFilesDir().getAbsolutePath()
                + File.separator + "activity" + File.separator + "resources";
        /**
         * In-memory copy of the saved list. Once it is set, loadLocalResourceList stops reading
         * preferences.
         */
        private GiftEffectResourceMd5List mLocalList;

        private CommonResource() {
            super(FOLDER_RES);
            initLanguageCache();
        }

        @Override
        GiftEffectResourceMd5List loadLocalResourceList() {
            if (mLocalList != null) {
                return mLocalList;
            }
            String localList = SharedPreferenceManager.ReadStringPreferences(NikoResourceManager.class.getName(), COMMON_MD5_JSON, null);
            if (localList != null) {
                mLocalList = GsonUtil.fromJson(localList, GiftEffectResourceMd5List.class);
            }
            return mLocalList;
        }

        /**
         * Copies the entries into the existing list object instead of swapping the reference, so a
         * caller still holding mLocalList or its data list sees the new entries.
         */
        private void setLocalList(GiftEffectResourceMd5List other){
            if (mLocalList == null){
                mLocalList = new GiftEffectResourceMd5List();
            }
            if (mLocalList.data == null) {
                mLocalList.data = new ArrayList<>(other.data);
            } else {
                mLocalList.data.clear();
                mLocalList.data.addAll(other.data);
            }
        }
        /**
         * Unlike GiftResource, it stores the raw server JSON without filtering and also refreshes
         * mLocalList, so later lookups by md5 see the new list without re-reading preferences.
         */
        @Override
        GiftEffectResourceMd5List requestResourceList() {
            InputStream in = null;
            try {
                in = RetrofitManager.getInstance().get(DownloadService.class)
                        .downloadAsync("bytes=0-", NikoEnv.resourceUrl() + "?" + System.currentTimeMillis())
                        .execute().body().byteStream();
                if (in != null) {
                    String json = FileUtil.readFile(in);
                    GiftEffectResourceMd5List list = GsonUtil.fromJson(json, GiftEffectResourceMd5List.class);
                    if (list != null && list.data != null) {
                        SharedPreferenceManager.WriteStringPreferences(NikoResourceManager.class.getName(), COMMON_MD5_JSON, json);
                        setLocalList(list);
                        return list;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.close(in);
            }
            return null;
        }

        /**
         * Linear scan of the local list that returns the first entry whose md5 matches; no list or
         * no match gives null.
         */
        GiftEffectResourceMd5List.Data getResourceByMd5(String md5) {
            if (CommonUtil.isEmpty(md5)) {
                return null;
            }
            List<GiftEffectResourceMd5List.Data> list = null;
            if (loadLocalResourceList() != null) {
                list = loadLocalResourceList().data;
            }
            if (list != null) {
                for (GiftEffectResourceMd5List.Data data : list) {
                    if (data.md5.equals(md5)) {
                        return data;
                    }
                }
            }
            return null;
        }

        /**
         * On a miss, checkResource() is triggered so a reload can start, but this call still
         * returns null. Only a later call can see an entry that the reload adds.
         */
        String getResourceNameByMd5(String md5) {
            if (CommonUtil.isEmpty(md5)) {
                return null;
            }
            List<GiftEffectResourceMd5List.Data> list = null;
            if (loadLocalResourceList() != null) {
                list = loadLocalResourceList().data;
            }
            if (list != null) {
                for (GiftEffectResourceMd5List.Data data : list) {
                    if (data.md5.equals(md5)) {
                        return data.filename;
                    }
                }
            }
            // Repeats the same scan through getResourceByMd5. It finds an entry only if the list
            // changed since the loop above.
            GiftEffectResourceMd5List.Data data = getResourceByMd5(md5);
            if (data != null){
                return data.filename;
            }
            KLog.debug("本地resource 未命中，尝试重新加载..");
            checkResource();
            return null;
        }

        /**
         * Cache lookup first: on a miss, the cache's create() tries to read the local file at
         * filename. Only if that also fails, and the caller is off the main looper (Android
         * forbids network I/O there) and file is a URL, is the JSON downloaded. The parsed result
         * is returned but not put into the cache. The copy written to disk lets a later create()
         * find it, and until that write lands a repeat call may download again. On the main thread
         * a miss simply returns null.
         */
        JsonObject ensureLanguageSync(final String file, final String filename) {
            JsonObject resourceInfo = mLanguageCache.get(filename);
            if (resourceInfo == null
                    && android.os.Looper.myLooper() != android.os.Looper.getMainLooper()
                    && CommonUtil.isUrl(file)) {
                InputStream in = null;
                try {
                    in = RetrofitManager.getInstance().get(DownloadService.class)
                            .downloadAsync("bytes=0-", file)
                            .execute().body().byteStream();
                    String json = FileUtil.readFile(in);
                    if (json != null) {
                        resourceInfo = GsonUtil.fromJson(json, JsonObject.class);
                        // Writing to disk is moved to the io scheduler so the caller gets the
                        // parsed object without waiting for the file write.
                        Observable.just(new ByteArrayInputStream(json.getBytes()))
                                .subscribeOn(Schedulers.io())
                                .subscribe(inputStream -> {
                                    FileUtil.writeFileSdcard(inputStream, filename);
                                }, throwable -> KLog.error(throwable.getMessage()));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.close(in);
                }

            }
            return resourceInfo;
        }

        private LruCache<String, JsonObject> mLanguageCache;

        /**
         * The budget is in bytes: one thirty-second of the app's memory class. For example, a
         * memory class of 256 gives 268,435,456 / 32 = 8,388,608 bytes, about 8 MiB.
         */
        void initLanguageCache() {
            ActivityManager am = ((ActivityManager) CommonApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE));
            long memory = am.getMemoryClass() * 1024L * 1024L;
            int maxSize = (int) (memory / 32L);
            mLanguageCache = new LruCache<String, JsonObject>(maxSize) {
                @Override
                protected int sizeOf(String key, JsonObject json) {
                    if (json == null) {
                        return 0;
                    } else {
                        return json.toString().getBytes().length;
                    }
                }

                @Override
                protected JsonObject create(String filename) {
                    JsonReader reader = null;
                    try {
                        reader = new JsonReader(new FileReader(filename));
                        return (JsonObject) GsonUtil.getInstance().fromJson(reader, JsonObject.class);
                    } catch (Exception e) {
                        KLog.error("fail to load language json from " + filename + "\n info:" + e.getMessage());
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                    return null;
                }
            };
        }

    }
}
