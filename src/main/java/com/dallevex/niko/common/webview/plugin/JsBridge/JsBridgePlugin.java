/*
 * Turns custom-scheme URLs that a web page tries to load into reflective calls on native Java
 * methods. onCreate fills a host whitelist and, by reflection, builds two maps that link each
 * @JsApi URL string to its Method and to the object that owns it. shouldOverrideUrlLoading acts
 * only on the "yomelive" scheme, and only when isValidRequest accepts the page's current URL. It
 * then tries jsApiInvoke, which fills method arguments from query parameters named by @JsApiParam,
 * and passes unmatched URLs to DeepLinkDispatcher. onWebViewDestroy destroys the API objects and
 * drops the activity reference, so later requests fail validation.
 */
package com.dallevex.niko.common.webview.plugin.JsBridge;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.duowan.ark.util.KLog;
import com.dallevex.mtp.utils.FP;
import com.dallevex.niko.common.webview.plugin.BaseWebViewPlugin;
import com.dallevex.niko.common.webview.plugin.JsBridge.annotation.JsApi;
import com.dallevex.niko.common.webview.plugin.JsBridge.annotation.JsApiParam;
import com.dallevex.niko.common.webview.plugin.WebPage;
import com.dallevex.niko.homepage.DeepLinkDispatcher;

import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.manager.ChannelManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class JsBridgePlugin extends BaseWebViewPlugin {
    private static final String TAG = "JsBridgePlugin";
    private Activity mActivity;
    /**
     * Built in initJsApi; while this list is empty, isValidRequest rejects every call and getJsApi
     * returns null.
     */
    private List<NikoAbsJsApi> mJsApiList;
    /**
     * Filled in step with apiMap under the same key, and gives the receiver object for each Method
     * that jsApiInvoke calls.
     */
    private HashMap<String, NikoAbsJsApi> mApiAnnoMap = new HashMap<>();
    private HashMap<String, Method> apiMap = new HashMap<>();//@JsApi 注解修饰的方法
    /**
     * Compared against the exact host string, so an unlisted subdomain does not match, and the
     * port and path play no part.
     */
    private HashSet<String> whiteListForHost = new HashSet<>();

    private void initWhitList() {
        whiteListForHost.add("m.app.example");
        whiteListForHost.add("app.example");
        whiteListForHost.add("m-dev.app.example");
        whiteListForHost.add("m-test.app.example");
        whiteListForHost.add("www.app.example");
        whiteListForHost.add("test-m.partner.example");
        whiteListForHost.add("m.apptest.example");
        whiteListForHost.add("m.apptest1.example");
        whiteListForHost.add("paygate.pay.example");
        whiteListForHost.add("paygate-test.pay.example");
    }

    private void initJsApi() {
        mJsApiList = new ArrayList<>();
        mJsApiList.add(new JsApiImpl(webBrowserActivity.get(), webpage.get()));
        mJsApiList.add(new NikoHuaweiPayJsApi(webBrowserActivity.get(), webpage.get()));

        for (NikoAbsJsApi api : mJsApiList) {
            Method[] methods = api.getClass().getDeclaredMethods();
            for (Method method : methods) {
                JsApi annotation = method.getAnnotation(JsApi.class);
                if (annotation != null) {
                    apiMap.put(annotation.value(), method);
                    mApiAnnoMap.put(annotation.value(), api);
                }
            }
        }
    }

    @Override
    public void onWebViewCreate() {

    }

    @Override
    public void onCreate(Activity activity, WebPage browser) {
        // The base call must come first, because initJsApi reads the activity and page references
        // that it sets.
        super.onCreate(activity, browser);
        mActivity = activity;
        initWhitList();
        initJsApi();
    }

    private String getApiNameFromUrl(String url) {
        if (url == null) {
            return "";
        } else {
            int strIndex = url.indexOf("?");
            return strIndex > -1 ? url.substring(0, strIndex) : url;
        }
    }

    /**
     * Returns true for every registered key, even when the argument counts differ or the
     * invocation throws, so such URLs never reach DeepLinkDispatcher.
     */
    private boolean jsApiInvoke(String url, Uri uri) {
        String apis = getApiNameFromUrl(url);
        if (!apiMap.containsKey(apis)) {
            return false;
        }
        try {
            Method act = apiMap.get(apis);
            NikoAbsJsApi pub = mApiAnnoMap.get(apis);
            Class<?>[] argsType = act.getParameterTypes();
            int argsCount = argsType == null ? 0 : argsType.length;
            Annotation[][] parameterAnnotations = act.getParameterAnnotations();
            int annotationCount = parameterAnnotations == null ? 0 : parameterAnnotations.length;
            if ((argsCount != annotationCount)) {
                return true;
            }
            if (argsCount == 0) {
                act.invoke(pub);
            } else {
                Object[] args = new Object[argsCount];
                for (int i = 0; i < argsCount; i++) {
                    // Only the first annotation on each parameter is read; a parameter without
                    // @JsApiParam, or whose query parameter is absent, is passed as null.
                    if (parameterAnnotations[i] != null && parameterAnnotations[i].length > 0) {
                        Annotation annotation = parameterAnnotations[i][0];
                        if (annotation instanceof JsApiParam) {
                            String arg = ((JsApiParam) annotation).value();
                            String value = uri.getQueryParameter(arg);
                            args[i] = value;
                        }
                    }
                }
                act.invoke(pub, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        LogManager.d(TAG, "open url: " + url);
        Uri uri = Uri.parse(url);
        if ("yomelive".equals(uri.getScheme())) {
            //判断浏览器所在的域名是否可信，只有属于可信域名下的网页才允许调用本地js api
            if (!isValidRequest()) {
                return false;
            }
            //先交给JsApi处理，没有对应的api再交给Dispatcher处理
            if (jsApiInvoke(url, uri)) {
                return true;
            } else {
                // Registered APIs take priority over deep links, so a @JsApi string shadows any
                // deep link with the same path.
                return DeepLinkDispatcher.getInstance().launchUri(uri, mActivity);
            }
        }
        return false;

    }

    @Override
    public void onWebViewPageStarted(String url) {
    }

    @Override
    public void onWebViewDestroy() {
        // After this, isValidRequest returns false for every request, because it checks this
        // reference first.
        webBrowserActivity = null;
        for (NikoAbsJsApi api : mJsApiList) {
            api.onDestroy();
        }
        mJsApiList.clear();
        mApiAnnoMap.clear();
    }

    private boolean isValidRequest() {
        if (FP.empty(mJsApiList)
                || webBrowserActivity == null
                || webBrowserActivity.get() == null) {
            return false;
        }
        try {
            String url = webpage.get().getCurrentUrl();
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String channel = ChannelManager.getAppChannel();
                if (NikoEnv.isOfficial()
                        && !"https".equalsIgnoreCase(uri.getScheme())) {
                    LogManager.e(TAG, channel + " not allow http url to call js api.");
                    return false;
                }
                String host = uri.getHost();
                return whiteListForHost.contains(host);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public JsApiImpl getJsApi() {
        if (FP.empty(mJsApiList)) {
            return null;
        }
        for (NikoAbsJsApi api : mJsApiList) {
            // Matches the exact class only, so a subclass of JsApiImpl would not be returned.
            if (api.getClass().equals(JsApiImpl.class))
                return (JsApiImpl) api;
        }
        return null;
    }


    /**
     * 判断是否在域名的白名单中
     *
     * @param url 地址
     * @return 是否在域名的白名单中
     */
    public boolean isInWhiteList(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // java.net.URL throws MalformedURLException for protocols it does not know, so a
            // custom-scheme URL gives false here.
            URL httpURL = new URL(url);
            String host = httpURL.getHost();
            boolean contains = whiteListForHost.contains(host);
            KLog.info(TAG, String.valueOf(contains));
            return contains;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public List<String> getWhiteListHost() {
        // Returns a copy, so callers cannot change the whitelist through it.
        return new ArrayList<>(whiteListForHost);
    }

}
