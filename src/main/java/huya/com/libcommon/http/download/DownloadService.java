package huya.com.libcommon.http.download;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Fetches a file, whole or from a byte range ("bytes=0-").
 */
public interface DownloadService {

    @Streaming
    @GET
    Call<ResponseBody> downloadAsync(@Header("RANGE") String range, @Url String url);
}
