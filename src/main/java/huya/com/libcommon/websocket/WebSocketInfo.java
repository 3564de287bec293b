/*
 * An immutable record of one socket event, where status tells which payload is set: string for
 * text messages and for the close reason, byteString for binary messages.
 */
package huya.com.libcommon.websocket;

import okhttp3.WebSocket;
import okio.ByteString;

/**
 * One happening of a websocket: opened, closed, or a message (text or bytes).
 */
public class WebSocketInfo {

    public static final int STATUS_OPENED = 1;
    public static final int STATUS_CLOSED = 2;
    public static final int STATUS_ON_MESSAGE = 4;
    public static final int STATUS_ON_BYTE_MESSAGE = 5;

    public final int status;
    public final WebSocket webSocket;
    public final String string;
    public final ByteString byteString;

    public WebSocketInfo(int status, WebSocket webSocket, String string, ByteString byteString) {
        this.status = status;
        this.webSocket = webSocket;
        this.string = string;
        this.byteString = byteString;
    }
}
