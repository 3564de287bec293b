/*
 * Keeps one shared OkHttp client and a map from url to open socket, so callers subscribe to
 * getWebSocketInfo for a url and then send or close by that same url. Each subscription opens its
 * own socket. Its listener adds the socket to the map on open, sends each happening on as a
 * WebSocketInfo, and removes the socket on close or failure. The host's resolved address is kept
 * apart for getIpAddress.
 */
package huya.com.libcommon.websocket;

import android.net.Uri;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The app's websockets, one per url: getWebSocketInfo connects and gives what happens on the
 * socket as a stream (ending the stream closes the socket); send and close act on the open
 * socket of a url.
 */
public class WebSocketFactory {

    /** What happens to a connection, for the app's own handling and reports. */
    public interface WebSocketConnectErrorListener {
        void onInit();

        void onOpen();

        void onClosed();

        void onError(Throwable throwable);
    }

    private static final WebSocketFactory sInstance = new WebSocketFactory();

    /**
     * A ping every 30 seconds keeps the connection alive, and OkHttp fails the socket when pongs
     * stop. A read timeout of 0 disables it, since a socket may be idle for long.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .pingInterval(30, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build();
    /**
     * The two-argument removals below remove only when the url still maps to that same socket, so
     * an old socket closing cannot drop a newer one for the url.
     */
    private final Map<String, WebSocket> mSockets = new ConcurrentHashMap<>();
    /**
     * Holds the last resolved address per url; entries are never removed.
     */
    private final Map<String, String> mIps = new ConcurrentHashMap<>();
    private final List<WebSocketConnectErrorListener> mListeners = new CopyOnWriteArrayList<>();

    public static WebSocketFactory getInstance() {
        return sInstance;
    }

    /** Other listeners, told by the app of each connection's happenings. */
    public List<WebSocketConnectErrorListener> getWebSocketConnectErrorListenerList() {
        return mListeners;
    }

    public void addWebSocketConnectErrorListener(WebSocketConnectErrorListener listener) {
        // Null and duplicate listeners, judged by equals, are ignored.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public Observable<WebSocketInfo> getWebSocketInfo(final String url, final WebSocketConnectErrorListener listener) {
        // Nothing connects until subscription, and each subscriber gets its own socket.
        return Observable.<WebSocketInfo>create(emitter -> {
            if (listener != null) {
                listener.onInit();
            }
            // A blocking DNS lookup on the subscribing thread. Any failure only leaves the address
            // unknown.
            resolveIp(url);
            final WebSocket socket = mClient.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    // send and close reach the socket only from here on; before it opens, send
                    // returns false.
                    mSockets.put(url, webSocket);
                    if (listener != null) {
                        listener.onOpen();
                    }
                    emitter.onNext(new WebSocketInfo(WebSocketInfo.STATUS_OPENED, webSocket, null, null));
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    emitter.onNext(new WebSocketInfo(WebSocketInfo.STATUS_ON_MESSAGE, webSocket, text, null));
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    emitter.onNext(new WebSocketInfo(WebSocketInfo.STATUS_ON_BYTE_MESSAGE, webSocket, null, bytes));
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    // Answers the peer's close with the normal code 1000; onClosed follows.
                    webSocket.close(1000, null);
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    mSockets.remove(url, webSocket);
                    if (listener != null) {
                        listener.onClosed();
                    }
                    // The close reason travels in the string field. The stream is not completed
                    // here and stays open until disposed.
                    emitter.onNext(new WebSocketInfo(WebSocketInfo.STATUS_CLOSED, webSocket, reason, null));
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    mSockets.remove(url, webSocket);
                    if (listener != null) {
                        listener.onError(t);
                    }
                    // tryOnError does not route the error to RxJava's global handler when the
                    // subscriber is already gone.
                    emitter.tryOnError(t);
                }
            });
            // Runs when the subscriber disposes, and also once an error has ended the stream.
            emitter.setCancellable(() -> {
                mSockets.remove(url, socket);
                socket.close(1000, "disposed");
            });
        });
    }

    private void resolveIp(String url) {
        try {
            mIps.put(url, InetAddress.getByName(Uri.parse(url).getHost()).getHostAddress());
        } catch (Exception ignored) {
        }
    }

    public boolean send(String url, String text) {
        WebSocket socket = mSockets.get(url);
        // False when no socket is open for the url or OkHttp refuses to queue the message.
        return socket != null && socket.send(text);
    }

    public boolean send(String url, ByteString bytes) {
        WebSocket socket = mSockets.get(url);
        return socket != null && socket.send(bytes);
    }

    public void close(String url) {
        // The socket is removed first, so sends fail at once; its later onClosed finds nothing
        // left to remove.
        WebSocket socket = mSockets.remove(url);
        if (socket != null) {
            socket.close(1000, "closed");
        }
    }

    /** The address the url's host resolved to, "" when unknown. */
    public String getIpAddress(String url) {
        String ip = mIps.get(url);
        return ip == null ? "" : ip;
    }

    /** The url's port, or the scheme's default (443 for wss, 80 for ws). */
    public int getPort(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getPort() > 0) {
            return uri.getPort();
        }
        return "wss".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
    }
}
