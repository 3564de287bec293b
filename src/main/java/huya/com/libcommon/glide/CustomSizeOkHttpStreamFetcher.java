/*
 * Fetches image bytes over OkHttp for a CustomSizeUrl, trying the sized URL first and falling back
 * to the original URL when the sized request throws or returns a non-success status. loadData
 * chooses the URL, request builds and executes each Call and reports its outcome to the base-class
 * hooks, and the body that succeeds is wrapped in a ContentLengthInputStream. The fields stream,
 * responseBody and call are shared state: cleanup closes the stream and body after loading, and
 * cancel aborts whichever Call was stored last.
 */
package huya.com.libcommon.glide;

import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.util.ContentLengthInputStream;

import huya.com.image.util.CustomSizeUrl;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CustomSizeOkHttpStreamFetcher extends BaseGlideStreamFetcher implements DataFetcher<InputStream> {
    private final Call.Factory client;
    private final CustomSizeUrl url;
    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * cancel() reads this without locking; volatile makes the Call most recently stored by
     * request() visible to that reader, so after a fallback it cancels the origin request rather
     * than the finished sized one.
     */
    private volatile Call call;

    public CustomSizeOkHttpStreamFetcher(Call.Factory client, CustomSizeUrl url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        String sizeUrl = url.getSizeUrl();
        Log.i(TAG, "size url:" + sizeUrl);
        // 指定裁剪的情况下，先加载对应Size的，失败再加载原图
        boolean isSizeUrl = true;
        if (TextUtils.isEmpty(sizeUrl)) {
            sizeUrl = url.getOriginUrl();
            isSizeUrl = false;
            Log.i(TAG, "origin url:" + sizeUrl);
        }

        // Both URLs empty ends the load here with an exception.
        if (TextUtils.isEmpty(sizeUrl)) {
            Log.e(TAG, "url is null");
            throw new NullPointerException("Url is Null!");
        }
        Response response;

        // Example: the sized request throws an IOException, so the catch requests the origin URL;
        // a non-2xx origin response then fails with its status code.
        try{
            response = request(sizeUrl);
        }catch (Exception e){
            if(!isSizeUrl){
                Log.w(TAG, "load origin url error");
                throw e;
            }

            Log.w(TAG, "load size url error");
            sizeUrl = url.getOriginUrl();
            isSizeUrl = false;
            response = request(sizeUrl);
            responseBody = response.body();

            if (!response.isSuccessful()) {
                Log.w(TAG, "load origin url again error");
                throw new IOException("Request failed with code: " + response.code());
            }
        }

        responseBody = response.body();
        // Example: the sized URL answers 404, so its body is closed before the origin retry, and
        // an origin 200 continues to the stream below.
        if (!response.isSuccessful()) {
            Log.e(TAG, "Request failed with code: " + response.code());
            if(!isSizeUrl){
                Log.w(TAG, "load origin url error");
                throw new IOException("Request failed with code: " + response.code());
            }

            //指定大小，使用加载原图
            Log.w(TAG, "load size url error");
            sizeUrl = url.getOriginUrl();
            isSizeUrl =false;
            responseBody.close();
            response = request(sizeUrl);
            responseBody = response.body();
            if (!response.isSuccessful()) {
                Log.w(TAG, "load origin url again error");
                throw new IOException("Request failed with code: " + response.code());
            }
        }

        Log.i(TAG, "load " + (isSizeUrl ? "size url ":"origin url ") + "success");
        // OkHttp reports -1 when the length is unknown; the value is handed to
        // ContentLengthInputStream together with the byte stream.
        long contentLength = responseBody.contentLength();
        stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        return stream;
    }

    /**
     * Builds a GET for the URL and stores the Call in the field before executing so cancel() can
     * reach it; the success flag and body length go to onRespose. If execute() throws, response is
     * still null, so (false, 0) is reported and the exception is rethrown.
     */
    private Response request(String sizeUrl) throws Exception{
        onRequestEventStart(sizeUrl);
        Request request = new okhttp3.Request.Builder().url(sizeUrl).build();
        call = this.client.newCall(request);
        Response response = null;

        try{
            response = call.execute();
            onRespose(response.isSuccessful(), response.body().contentLength());
            return response;
        }catch (Exception e) {
            // execute() may have failed before any response arrived
            if (response != null) {
                onRespose(response.isSuccessful(), response.body().contentLength());
            } else {
                onRespose(false, 0);
            }
            throw e;
        }
    }

    @Override
    public void cleanup() {

        // Closing the stream may fail with an IOException, which is swallowed so the body below is
        // still closed.
        onRequestEventEnd();
        try {
            if (this.stream != null){
                this.stream.close();
            }
        } catch (IOException e) {
        }

        if (this.responseBody != null){
            this.responseBody.close();
        }
    }

    @Override
    public String getId() {
        // The URL's cache key serves as this fetcher's id.
        Log.i(TAG, "getId:" + url.getCacheKey());
        return url.getCacheKey();
    }

    @Override
    public void cancel() {
        // Copying to a local keeps the null check and the cancel on the same Call even if
        // request() replaces the field in between.
        Call local = this.call;
        if (local != null) {
            local.cancel();
        }
    }
    @Override
    public String type() {
        return "CustomSize";
    }

}
