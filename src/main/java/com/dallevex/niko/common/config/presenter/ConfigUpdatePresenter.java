/*
 * Keeps splash ad images in the external cache directory in step with the server's ad list.
 * checkAdUpdate runs the config call synchronously, so it must run off the main thread. It matches
 * each server entry against the list saved in splash_update.json by image URL and downloads the
 * image when no entry matches or the matched file is gone. It then writes the sorted kept entries
 * back to that JSON and calls clearPicture. When the folder is over 30 MB, clearPicture lists the
 * other files in AdFileBean order, and syncAdCacheInfo deletes them in that order, removing their
 * JSON entries, until the folder is at most 10 whole megabytes. Exceptions are printed and
 * swallowed.
 */
package com.dallevex.niko.common.config.presenter;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.common.config.model.IConfigUpdateModel;
import com.dallevex.niko.common.config.model.impl.ConfigUpdateModelImpl;
import com.dallevex.niko.common.config.serviceapi.request.ConfigUpdateRequest;
import com.dallevex.niko.common.config.serviceapi.response.AdFileBean;
import com.dallevex.niko.common.config.serviceapi.response.SplashAdBean;
import com.dallevex.niko.common.config.serviceapi.response.SplashAdDataBean;

import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.GsonUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import okio.BufferedSource;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @see IConfigUpdateModel
 * @see ConfigUpdateModelImpl
 */
public class ConfigUpdatePresenter {
    /**
     * 广告资源缓存最大值30m
     */
    private static final int MEMORY_HEAD = 30;
    /**
     * 广告资源缓存最小值10m
     */
    private static final int MEMORY_LOW = 10;
    /**
     * Constants 资源URL标志位
     */
    private int URL = 1 << 2;
    /**
     * Constants 广告资源删除标志位
     */
    private int FILE_DELETE = 1 << 3;

    /**
     * Bit flags held in a field and reset for every server entry: URL marks a cache entry with the
     * same image URL, and FILE_DELETE marks that this entry's saved file no longer exists.
     */
    private int mCurrentStatus = 0;
    private IConfigUpdateModel mSplashUpdateModel;
    private Gson mGson;
    private String mResourceSavePath;
    private String serializationFilePath;


    public ConfigUpdatePresenter() {
        mSplashUpdateModel = new ConfigUpdateModelImpl();
        mGson = GsonUtil.getInstance();
        // Ends with a separator so a resource name can be appended directly; the JSON file lives
        // in the same folder, which is why clearPicture has to skip it by name.
        mResourceSavePath = NiMoApplication.getContext().getExternalCacheDir().getAbsolutePath() + File.separator;
        serializationFilePath = NiMoApplication.getContext().getExternalCacheDir().getAbsolutePath()
                + File.separator + "splash_update.json";
    }

    /**
     * fetch the splash ad config, download missing resources and save the updated list
     * @param request the request params
     */
    public void checkAdUpdate(ConfigUpdateRequest request) {
        try {
            // Blocks until the server answers; on a failed response the body is null, the next
            // steps throw, and the catch below ends the run without touching the cache.
            SplashAdBean serverSplashBean = mSplashUpdateModel.checkAdUpdate(request).execute().body();
            List<SplashAdDataBean> serverSplashList;
            String jsonString = CommonUtil.readStringFromFile(serializationFilePath);

            // If the cached text parses to null, every server entry takes the no-cache branch and
            // is downloaded.
            SplashAdBean cacheSplashBean = mGson.fromJson(jsonString, SplashAdBean.class);
            List<SplashAdDataBean> cacheSplashList = null;

            serverSplashList = serverSplashBean.getData();

            if (null != cacheSplashBean) {
                cacheSplashList = cacheSplashBean.getData();
            }

            SplashAdBean latestSplashBean = new SplashAdBean();
            latestSplashBean.setCode(serverSplashBean.getCode());
            List<SplashAdDataBean> newSplashList = new ArrayList<>();

            for (SplashAdDataBean splashAdDataBeanServer : serverSplashList) {
                boolean isNeedDownload = true;

                mCurrentStatus = 0;


                if (null != cacheSplashList && cacheSplashList.size() > 0) {
                    for (SplashAdDataBean splashAdDataBeanCache : cacheSplashList) {

                        // URLs are compared ignoring case.
                        if (splashAdDataBeanCache.getImgUrl().equalsIgnoreCase(splashAdDataBeanServer.getImgUrl())) {
                            mCurrentStatus = mCurrentStatus | URL;
                        }

                        // Checked after every comparison, so only the first matching cache entry
                        // counts and the loop stops there.
                        if ((mCurrentStatus & URL) == URL) {
                            isNeedDownload = false;
                            if (!new File(splashAdDataBeanCache.getImgSavePath()).exists()) {
                                mCurrentStatus = mCurrentStatus | FILE_DELETE;
                            }
                            break;
                        }

                    }
                    // 提取下载资源名称
                    String resourceName = getDownloadResourceName(splashAdDataBeanServer);
                    // There are three outcomes: no match downloads the image; a match whose file
                    // is missing downloads it again; a match with the file present is reused. In
                    // the reuse case the save path is rebuilt from the current URL's name instead
                    // of copied from the cache entry.
                    if (isNeedDownload) {
                        downloadResource(newSplashList, splashAdDataBeanServer, resourceName);
                    } else {
                        if ((mCurrentStatus & FILE_DELETE) == FILE_DELETE) {
                            downloadResource(newSplashList, splashAdDataBeanServer, resourceName);
                        } else {
                            // 设置保存路径
                            splashAdDataBeanServer.setImgSavePath(mResourceSavePath + resourceName);
                            newSplashList.add(splashAdDataBeanServer);
                        }
                    }


                } else {
                    // 如果没有本地缓存
                    downloadResource(newSplashList, splashAdDataBeanServer, getDownloadResourceName(splashAdDataBeanServer));
                }
            }

            // If nothing is kept (an empty server list, or every download failed), the existing
            // JSON is left as it was.
            if (newSplashList.size() > 0) {
                // The order comes from SplashAdDataBean's own comparison.
                Collections.sort(newSplashList);
                latestSplashBean.setData(newSplashList);
                CommonUtil.writeStringToFile(mGson.toJson(latestSplashBean, SplashAdBean.class), serializationFilePath);
            }
            // 管理缓存
            clearPicture();
        } catch (Exception e) {
            // Any failure, including a blocked network call, ends the update silently here.
            e.printStackTrace();
        }
    }

    /**
     * An entry whose download fails is not added, so it is missing from the saved list and gets
     * downloaded again on the next check.
     */
    private void downloadResource(List<SplashAdDataBean> newSplashList, SplashAdDataBean splashAdDataBeanServer, String resourceName) throws IOException {
        if (downloadAdResource(splashAdDataBeanServer.getImgUrl(), resourceName)) {
            splashAdDataBeanServer.setImgSavePath(mResourceSavePath + resourceName);
            newSplashList.add(splashAdDataBeanServer);
        }
    }

    @NonNull
    private String getDownloadResourceName(SplashAdDataBean splashAdDataBeanServer) {
        // Takes the text after the last slash, e.g. "img/ad/b.png" gives "b.png"; a URL without a
        // slash gives index -1, so the whole string is used.
        int index = splashAdDataBeanServer.getImgUrl().lastIndexOf("/");
        return splashAdDataBeanServer.getImgUrl().substring(index + 1);
    }

    private boolean downloadAdResource(String imgUrl, String resourceName) throws IOException {
        Call<ResponseBody> response = mSplashUpdateModel.downloadAdResource(imgUrl);
        String resourcePath = mResourceSavePath + resourceName;
        // Synchronous like the config check, so it blocks the calling thread.
        Response<ResponseBody> rs = response.execute();

        if (rs.isSuccessful()) {
            BufferedSource source = rs.body().source();

            RandomAccessFile save = null;
            try {
                // "rws" mode writes content and metadata synchronously; setLength(0) truncates any
                // file left from an earlier download so old bytes cannot trail the new ones.
                save = new RandomAccessFile(resourcePath, "rws");
                save.setLength(0);
                save.seek(0);

                // Copies the body in 32 KB chunks until the source reports end of stream.
                byte[] buffer = new byte[32768];
                int len;
                while ((len = source.read(buffer)) != -1) {
                    save.write(buffer, 0, len);
                }
                save.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A write or read error returns false; the partly written file may stay on disk,
                // but no entry points to it.
                return false;
            } finally {
                try {
                    if (source != null)
                        source.close();
                    if (save != null)
                        save.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        // A non-successful HTTP status writes nothing and reports failure.
        return false;
    }

    private void clearPicture() {
        try {

            if (CommonUtil.isEmpty(mResourceSavePath)) {
                return;
            }

            File folderSize = new File(mResourceSavePath);

            // Sizes are whole megabytes after integer division, e.g. a 30.9 MB folder counts as 30
            // and is not trimmed; cleanup starts at 31.
            long cacheSize = CommonViewUtil.getFolderSize(new File(mResourceSavePath)) / 1024 / 1024;
            List<AdFileBean> fileBeanList = new ArrayList<>();

            if (cacheSize > MEMORY_HEAD) {
                if (folderSize.isDirectory()) {
                    File[] files = folderSize.listFiles();
                    for (int i = 0; i < files.length; i++) {

                        long lastModifiedTime = CommonViewUtil.getFileLastModifiedTime(files[i].getAbsolutePath());
                        String filePath = files[i].getAbsolutePath();

                        // 忽略序列化文件的管理
                        if (!"splash_update.json".equalsIgnoreCase(files[i].getName())) {
                            // The JSON file is left out so cleanup never deletes the saved ad list
                            // itself.
                            AdFileBean fileBean = new AdFileBean();
                            fileBean.setLastModifiedTime(lastModifiedTime);
                            fileBean.setSavePath(filePath);
                            fileBeanList.add(fileBean);
                        }
                    }
                    // AdFileBean's comparison, built from last-modified times, decides which files
                    // are deleted first.
                    Collections.sort(fileBeanList);
                }

                // Called even when the path is not a directory; then the list is empty and only
                // the JSON is rewritten.
                syncAdCacheInfo(fileBeanList, folderSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void syncAdCacheInfo(List<AdFileBean> fileBeanList, File folderSize) {
        try {
            Gson gson = GsonUtil.getInstance();
            String jsonString = CommonUtil.readStringFromFile(NiMoApplication.getContext().getExternalCacheDir().getAbsolutePath()
                    + File.separator + "splash_update.json");
            SplashAdBean splashAdBean = gson.fromJson(jsonString, SplashAdBean.class);

            for (AdFileBean adFileBean : fileBeanList) {
                if (null != splashAdBean) {
                    // Measures the folder again before each deletion and stops once it is 10 MB or
                    // less. For example, at 35 MB with 4 MB files, deletions bring it to 31, 27,
                    // 23, 19, 15, 11 and then 7, where the loop stops.
                    if (CommonViewUtil.getFolderSize(folderSize) / 1024 / 1024 > MEMORY_LOW) {
                        // 同步txt缓存信息
                        Iterator<SplashAdDataBean> iterator = splashAdBean.getData().iterator();
                        while (iterator.hasNext()) {
                            // Removes every entry whose save path matches, ignoring case, not only
                            // the first.
                            if (iterator.next().getImgSavePath().equalsIgnoreCase(adFileBean.getSavePath())) {
                                iterator.remove();
                            }
                        }
                        // 删除物理资源
                        CommonViewUtil.deleteFile(adFileBean.getSavePath());
                    } else {
                        break;
                    }
                }
            }
            // Rewritten after each trim, whether or not anything was deleted.
            CommonUtil.writeStringToFile(mGson.toJson(splashAdBean, SplashAdBean.class), serializationFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
