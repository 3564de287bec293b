/*
 * Builds and sends the push channel's frames for one url and one user. Each request encodes its
 * data as Jce (the user id struct for login, logout and heartbeat; a group name string at tag 0
 * for subscriptions), wraps it with frame and hands it to the shared WebSocketFactory for mUrl,
 * returning that send's boolean. Subscribe and unsubscribe build the same group name from the same
 * arguments, so an unsubscribe names exactly the group the matching subscribe named.
 */
package com.dallevex.niko.common.websocket;

import com.duowan.Nimo.TubeId;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

import huya.com.libcommon.websocket.WebSocketFactory;
import okio.ByteString;

/**
 * Sends the push channel's requests: login, heartbeats and the groups whose pushes the user gets
 * (a room, a language, a country, a country with a language). A frame is Jce: tag 0 the command,
 * tag 1 its data.
 */
public class MessageSender {

    /**
     * CMD_LOGIN_RSP and CMD_PUSH are the commands MessageDispatcher reads from incoming frames;
     * the others are sent from this class.
     */
    public static final int CMD_LOGIN = 1;
    public static final int CMD_LOGIN_RSP = 2;
    public static final int CMD_SUBSCRIBE = 3;
    public static final int CMD_UNSUBSCRIBE = 4;
    public static final int CMD_HEARTBEAT = 5;
    public static final int CMD_PUSH = 6;
    public static final int CMD_LOGOUT = 7;

    private final String mUrl;
    private final TubeId mUserId;

    public MessageSender(String url, TubeId userId) {
        mUrl = url;
        mUserId = userId;
    }

    public boolean login() {
        return send(CMD_LOGIN, toBytes(mUserId));
    }

    public boolean logout() {
        return send(CMD_LOGOUT, toBytes(mUserId));
    }

    /**
     * Package-private: PushNoticeHeartbeat calls it on each tick.
     */
    boolean heartbeat() {
        return send(CMD_HEARTBEAT, toBytes(mUserId));
    }

    public boolean subRoomMessage(long roomId) {
        // Room 42 gives the group "room:42".
        return send(CMD_SUBSCRIBE, group("room:" + roomId));
    }

    public boolean unSubRoomMessage(long roomId) {
        return send(CMD_UNSUBSCRIBE, group("room:" + roomId));
    }

    public boolean subLangMessage(String languageId) {
        return send(CMD_SUBSCRIBE, group("lang:" + languageId));
    }

    public boolean unSubLangMessage(String languageId) {
        return send(CMD_UNSUBSCRIBE, group("lang:" + languageId));
    }

    public boolean subCountryMessage(String country) {
        return send(CMD_SUBSCRIBE, group("country:" + country));
    }

    public boolean unSubCountryMessage(String country) {
        return send(CMD_UNSUBSCRIBE, group("country:" + country));
    }

    public boolean subCountryAndLanguageMessage(String country, String languageId) {
        // Country "BR" with language "1" gives "country_lang:BR_1".
        return send(CMD_SUBSCRIBE, group("country_lang:" + country + "_" + languageId));
    }

    public boolean unSubCountryAndLanguageMessage(String country, String languageId) {
        return send(CMD_UNSUBSCRIBE, group("country_lang:" + country + "_" + languageId));
    }

    private static byte[] group(String name) {
        JceOutputStream out = new JceOutputStream();
        out.write(name, 0);
        return out.toByteArray();
    }

    private static byte[] toBytes(JceStruct struct) {
        JceOutputStream out = new JceOutputStream();
        struct.writeTo(out);
        return out.toByteArray();
    }

    /** A frame of the channel: the command and its data. */
    public static byte[] frame(int cmd, byte[] data) {
        JceOutputStream out = new JceOutputStream();
        out.write(cmd, 0);
        // The same layout MessageDispatcher reads back: the command at tag 0, the data at tag 1.
        out.write(data, 1);
        return out.toByteArray();
    }

    private boolean send(int cmd, byte[] data) {
        // Returns whatever the factory's send reports; nothing here retries a failed send.
        return WebSocketFactory.getInstance().send(mUrl, ByteString.of(frame(cmd, data)));
    }
}
