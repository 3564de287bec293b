// Part of the server stand-in (see StubServer): the app's push channel, a websocket at GET /websocket
// on the server's address (common's PushNoticeUtil / MessageSender / MessageDispatcher). A frame is
// Jce: tag 0 the command, tag 1 its data. The app logs in (its TubeId), subscribes to groups ("room:1",
// "lang:1033", "country:IN", "country_lang:IN_1033") and gets the pushes queued for its user or for
// a group it is in. Handlers queue a push with PushChannel.push(store, "user:" + uid or a group, uri,
// data); a group's pushes reach the sockets subscribed to it since before they were queued
// ("push.members.<group>" lists the users subscribed to it). A socket that unsubscribes, or closes,
// leaves its groups; the Registry's group listeners hear who joined and left.
// The front of the server: it takes every connection; a websocket upgrade stays here, any other
// request goes on, byte for byte, to the HTTP server behind it.
package com.dallevex.stubserver;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushChannel implements Closeable {
    /** The commands of a frame (as the app's MessageSender numbers them). */
    public static final int CMD_LOGIN = 1;
    public static final int CMD_LOGIN_RSP = 2;
    public static final int CMD_SUBSCRIBE = 3;
    public static final int CMD_UNSUBSCRIBE = 4;
    public static final int CMD_PUSH = 6;
    public static final int CMD_LOGOUT = 7;

    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket mFront;
    private final int mBackPort;
    private final Store mStore;
    private final Registry mRegistry;
    private final ExecutorService mThreads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server-front");
        t.setDaemon(true);
        return t;
    });
    private final List<Socket> mOpen = new ArrayList<>();
    private volatile boolean mClosed;

    PushChannel(int port, int backPort, Store store, Registry registry) throws IOException {
        mFront = new ServerSocket();
        mFront.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        mBackPort = backPort;
        mStore = store;
        mRegistry = registry;
        mThreads.execute(this::accept);
    }

    int port() {
        return mFront.getLocalPort();
    }

    /** Queues a push (uri + its Jce data) for "user:<uid>" or for a group. */
    public static void push(Store store, String target, int uri, byte[] data) {
        JceOutputStream out = new JceOutputStream();
        out.write(uri, 0);
        out.write(data, 1);
        List<byte[]> queue = store.list("push." + target);
        synchronized (queue) {
            queue.add(out.toByteArray());
        }
    }

    public static void push(Store store, String target, int uri, JceStruct data) {
        push(store, target, uri, data.toByteArray());
    }

    @Override
    public void close() {
        mClosed = true;
        try {
            mFront.close();
        } catch (IOException ignored) {
            // closing
        }
        synchronized (mOpen) {
            for (Socket s : mOpen) {
                quietClose(s);
            }
        }
        mThreads.shutdownNow();
    }

    private void accept() {
        while (!mClosed) {
            try {
                Socket s = mFront.accept();
                synchronized (mOpen) {
                    mOpen.add(s);
                }
                mThreads.execute(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        Socket back = null;
        try {
            InputStream in = client.getInputStream();
            byte[] head = readHead(in);
            if (head.length == 0) {
                return;
            }
            String text = new String(head, StandardCharsets.ISO_8859_1);
            String key = header(text, "sec-websocket-key");
            // Only the Sec-WebSocket-Key header and the "GET /websocket" prefix are checked here;
            // the Upgrade, Connection and Sec-WebSocket-Version headers that RFC 6455 has a server
            // check are not read, so any request carrying that key is upgraded.
            if (key != null && text.startsWith("GET /websocket")) {
                new AppSocket(client, in, key).run();
                return;
            }
            back = new Socket(InetAddress.getLoopbackAddress(), mBackPort);
            synchronized (mOpen) {
                mOpen.add(back);
            }
            OutputStream toBack = back.getOutputStream();
            toBack.write(head);
            final Socket b = back;
            mThreads.execute(() -> {
                try {
                    copy(in, b.getOutputStream());
                    b.shutdownOutput();
                } catch (IOException ignored) {
                    // a side closed
                }
            });
            copy(back.getInputStream(), client.getOutputStream());
        } catch (IOException ignored) {
            // a side closed
        } finally {
            quietClose(client);
            quietClose(back);
            synchronized (mOpen) {
                mOpen.remove(client);
                mOpen.remove(back);
            }
        }
    }

    /** One app's socket: answers its login and subscriptions, and sends it its pushes. */
    private final class AppSocket {
        private final Socket mSocket;
        private final InputStream mIn;
        private final OutputStream mOut;
        private final String mKey;
        private final Map<String, Integer> mGroups = new LinkedHashMap<>();
        private volatile long mUid;

        AppSocket(Socket socket, InputStream in, String key) throws IOException {
            mSocket = socket;
            mIn = in;
            mOut = socket.getOutputStream();
            mKey = key;
        }

        void run() throws IOException {
            String accept;
            try {
                accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((mKey.trim() + WS_GUID).getBytes(StandardCharsets.ISO_8859_1)));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            synchronized (mOut) {
                mOut.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                mOut.flush();
            }
            mThreads.execute(this::deliver);
            try {
                read();
            } finally {
                List<String> groups;
                synchronized (mGroups) {
                    groups = new ArrayList<>(mGroups.keySet());
                    mGroups.clear();
                }
                for (String group : groups) {
                    left(group);
                }
            }
        }

        private void read() throws IOException {
            while (!mSocket.isClosed()) {
                int b0 = mIn.read();
                int b1 = mIn.read();
                if (b0 < 0 || b1 < 0) {
                    return;
                }
                long len = b1 & 0x7f;
                if (len == 126) {
                    len = (mIn.read() << 8) | mIn.read();
                } else if (len == 127) {
                    len = 0;
                    for (int i = 0; i < 8; i++) {
                        len = (len << 8) | mIn.read();
                    }
                }
                // Unmasking runs only when the mask bit is set, and an unmasked frame from the app
                // is read as it is, whereas RFC 6455 has a server close the connection on such a
                // frame.
                byte[] mask = (b1 & 0x80) != 0 ? readFully(mIn, 4) : null;
                byte[] payload = readFully(mIn, (int) len);
                for (int i = 0; mask != null && i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                int opcode = b0 & 0x0f;
                if (opcode == 0x8) {
                    send(0x8, new byte[0]);
                    return;
                } else if (opcode == 0x9) {
                    send(0xA, payload);
                } else if (opcode == 0x2 || opcode == 0x1) {
                    onFrame(payload);
                }
            }
        }

        private void onFrame(byte[] frame) throws IOException {
            JceInputStream in = new JceInputStream(frame);
            int cmd = in.read(0, 0, true);
            byte[] data = in.read(new byte[0], 1, false);
            if (cmd == CMD_LOGIN) {
                mUid = new JceInputStream(data).read(0L, 5, false); // TubeId.lUserid
                send(0x2, frame(CMD_LOGIN_RSP, new byte[0])); // TLoginRsp: no fields
            } else if (cmd == CMD_LOGOUT) {
                mUid = 0;
            } else if (cmd == CMD_SUBSCRIBE || cmd == CMD_UNSUBSCRIBE) {
                String group = new JceInputStream(data).readString(0, true);
                List<byte[]> queue = mStore.list("push." + group);
                boolean changed;
                synchronized (mGroups) {
                    changed = mGroups.containsKey(group) == (cmd == CMD_UNSUBSCRIBE);
                    if (cmd == CMD_UNSUBSCRIBE) {
                        mGroups.remove(group);
                    } else if (!mGroups.containsKey(group)) {
                        synchronized (queue) {
                            mGroups.put(group, queue.size());
                        }
                    }
                }
                if (cmd == CMD_UNSUBSCRIBE) {
                    if (changed) {
                        left(group);
                    }
                    return;
                }
                List<Long> members = mStore.list("push.members." + group);
                synchronized (members) {
                    members.remove(Long.valueOf(mUid));
                    members.add(mUid);
                }
                if (changed) {
                    mRegistry.groupChanged(mStore, group, mUid, true);
                }
            }
        }

        private void left(String group) {
            List<Long> members = mStore.list("push.members." + group);
            synchronized (members) {
                members.remove(Long.valueOf(mUid));
            }
            mRegistry.groupChanged(mStore, group, mUid, false);
        }

        /** Every 100 ms: the pushes queued for the user (taken) and for its groups (the new ones). */
        private void deliver() {
            try {
                while (!mSocket.isClosed() && !mClosed) {
                    List<byte[]> out = new ArrayList<>();
                    long uid = mUid;
                    if (uid != 0) {
                        List<byte[]> mine = mStore.list("push.user:" + uid);
                        synchronized (mine) {
                            out.addAll(mine);
                            mine.clear();
                        }
                    }
                    synchronized (mGroups) {
                        for (Map.Entry<String, Integer> g : mGroups.entrySet()) {
                            List<byte[]> queue = mStore.list("push." + g.getKey());
                            synchronized (queue) {
                                out.addAll(queue.subList(g.getValue(), queue.size()));
                                g.setValue(queue.size());
                            }
                        }
                    }
                    for (byte[] push : out) {
                        send(0x2, frame(CMD_PUSH, push));
                    }
                    Thread.sleep(100);
                }
            } catch (IOException | InterruptedException e) {
                quietClose(mSocket);
            }
        }

        private void send(int opcode, byte[] payload) throws IOException {
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            f.write(0x80 | opcode);
            if (payload.length < 126) {
                f.write(payload.length);
            } else if (payload.length < 65536) {
                f.write(126);
                f.write(payload.length >> 8);
                f.write(payload.length & 0xff);
            } else {
                f.write(127);
                for (int i = 7; i >= 0; i--) {
                    f.write((int) ((long) payload.length >> (8 * i)) & 0xff);
                }
            }
            f.write(payload);
            synchronized (mOut) {
                mOut.write(f.toByteArray());
                mOut.flush();
            }
        }
    }

    private static byte[] frame(int cmd, byte[] data) {
        JceOutputStream out = new JceOutputStream();
        out.write(cmd, 0);
        out.write(data, 1);
        return out.toByteArray();
    }

    /** The request line and headers, through the empty line. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int state = 0;
        int c;
        while (state < 4 && (c = in.read()) >= 0) {
            head.write(c);
            state = (c == '\r' && state % 2 == 0) || (c == '\n' && state % 2 == 1) ? state + 1 : (c == '\r' ? 1 : 0);
            if (head.size() > 65536) {
                break;
            }
        }
        return head.toByteArray();
    }

    private static String header(String head, String name) {
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().toLowerCase(Locale.ROOT).equals(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) {
                throw new IOException("closed");
            }
            off += r;
        }
        return b;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            out.flush();
        }
    }

    private static void quietClose(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closing
            }
        }
    }
}
