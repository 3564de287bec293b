/*
 * Keeps the host used in share links. It starts from a default and is replaced by a domain read
 * from a remote JSON config. fetch downloads the config on the io scheduler, takes the first
 * entry's domain and stores it, and falls back to the default on an empty result or any error. The
 * getters splice the stored host into base URLs from LivingConstant and NikoEnv, so they return
 * default-host links until a fetch completes.
 */
package com.dallevex.niko.common.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.utils.LivingConstant;

import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.utils.FileUtil;
import huya.com.libcommon.utils.GsonUtil;
import huya.com.libcommon.utils.Singleton;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class NikoDynamicConfigShareHelper {

    private final String TAG = NikoDynamicConfigShareHelper.class.getSimpleName();

    private static final Singleton<NikoDynamicConfigShareHelper, Void> sInstance = new Singleton<NikoDynamicConfigShareHelper, Void>() {
        @Override
        protected NikoDynamicConfigShareHelper newInstance(Void aVoid) {
            return new NikoDynamicConfigShareHelper();
        }
    };

    public static NikoDynamicConfigShareHelper getInstance() {
        return sInstance.getInstance();
    }

    private final String DEFAULT_URL = "share-default.example";
    /**
     * Set by fetch's subscriber and read by the getters. It holds either the default or a
     * non-empty fetched domain.
     */
    private String mShareUrl = DEFAULT_URL;

    private NikoDynamicConfigShareHelper() {

    }

    /**
     * The returned Disposable is dropped, so each call runs to completion on its own and whichever
     * finishes last sets the host.
     */
    @SuppressLint({"CheckResult", "RxLeakedSubscription"})
    public void fetch() {
        RetrofitManager.getInstance().get(NikoDynamicConfigShareApi.class)
                .getDynamicConfig(NikoEnv.dynamicConfigShareUrl())
                .subscribeOn(Schedulers.io())
                .map((ResponseBody responseBody) -> {
                    InputStream inputStream = responseBody.byteStream();
                    // Each fallback returns the default instead of null, because an RxJava 2 map
                    // must not emit null.
                    if (inputStream == null) {
                        return DEFAULT_URL;
                    }

                    String json = FileUtil.readFile(inputStream);
                    NikoDynamicConfig nikoDynamicConfig = GsonUtil.fromJson(json, NikoDynamicConfig.class);

                    if (nikoDynamicConfig == null || FP.empty(nikoDynamicConfig.getData())) {
                        return DEFAULT_URL;
                    }

                    KLog.info(TAG, nikoDynamicConfig.toString());

                    // Only the first entry counts. For data [{domain:"a"},{domain:"b"}] the result
                    // is "a". A blank first domain gives the default, even if a later entry has a
                    // domain.
                    NikoDynamicConfig.DataBean data = nikoDynamicConfig.getData().get(0);
                    if (!TextUtils.isEmpty(data.getDomain())) {
                        return data.getDomain();
                    }

                    return DEFAULT_URL;
                })
                .subscribe((String shareUrl) -> {
                    mShareUrl = shareUrl;
                    KLog.info(getShareBaseUrl());
                }, (Throwable error) -> {
                    KLog.error(TAG, error);
                    mShareUrl = DEFAULT_URL;
                });
    }

    public String getShareBaseUrl() {
        if (TextUtils.isEmpty(mShareUrl)) {
            mShareUrl = DEFAULT_URL;
        }

        // Whichever of the two placeholder hosts occurs first in SHARE_BASE_URL is replaced by the
        // stored host; replaceFirst reads its first argument as a regex.
        return LivingConstant.SHARE_BASE_URL.replaceFirst("live-a.example", mShareUrl).replaceFirst("live-b.example", mShareUrl);
    }

    public String getDynamicDetailShareUrl() {
        if (TextUtils.isEmpty(mShareUrl)) {
            mShareUrl = DEFAULT_URL;
        }
        // Unlike the getter above, replace is literal and swaps every occurrence of the
        // placeholder.
        return NikoEnv.dynamicDetailShareUrl().replace("plus.example", mShareUrl);
    }


    /**
     * Gson target for the config JSON: an object whose data array holds date and domain strings.
     * Only domain is read here.
     */
    public static class NikoDynamicConfig {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "NikoDynamicConfig{" +
                    "data=" + data +
                    '}';
        }

        public static class DataBean {

            private String date;
            private String domain;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getDomain() {
                return domain;
            }

            public void setDomain(String domain) {
                this.domain = domain;
            }

            @Override
            public String toString() {
                return "DataBean{" +
                        "date='" + date + '\'' +
                        ", domain='" + domain + '\'' +
                        '}';
            }
        }
    }


    public interface NikoDynamicConfigShareApi {

        @Streaming
        @GET
        Observable<ResponseBody> getDynamicConfig(@Url String fileUrl);
    }
}
