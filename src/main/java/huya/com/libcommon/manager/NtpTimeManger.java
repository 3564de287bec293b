package huya.com.libcommon.manager;

import android.net.Uri;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.NtpTimeUpdateEvent;

/**
 * Measures how far the local clock is from network time with one SNTP query. The server is the
 * system property "niko.ntp.host", else the host of NikoEnv's server when one is set, else
 * pool.ntp.org.
 */
public class NtpTimeManger {

    private static final String TAG = "NtpTimeManger";
    private static final int NTP_PORT = 123;
    private static final int TIMEOUT_MS = 3000;
    /** Seconds from 1900 (NTP's epoch) to 1970. */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    private static volatile long sNtpTimeDiff;

    private NtpTimeManger() {
    }

    /** Network time minus local time, in milliseconds; 0 until measured. */
    public static long getNtpTimeDiff() {
        return sNtpTimeDiff;
    }

    static String ntpHost() {
        String host = System.getProperty("niko.ntp.host");
        if (host != null && !host.isEmpty()) {
            return host;
        }
        String server = NikoEnv.server();
        if (server != null) {
            return Uri.parse(server).getHost();
        }
        return "pool.ntp.org";
    }

    /** Blocks for up to a few seconds; call it off the main thread. */
    public static void checkNtpTime() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(TIMEOUT_MS);
            InetAddress address = InetAddress.getByName(ntpHost());
            // connected, so a host with no time server answers at once (port unreachable)
            socket.connect(address, NTP_PORT);
            byte[] buffer = new byte[48];
            buffer[0] = 0x1B; // version 3, client mode
            long requestTime = System.currentTimeMillis();
            writeTimeStamp(buffer, 40, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();
            long receiveTime = readTimeStamp(buffer, 32);
            long transmitTime = readTimeStamp(buffer, 40);
            sNtpTimeDiff = ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
            EventBusManager.post(new NtpTimeUpdateEvent(sNtpTimeDiff));
        } catch (Exception e) {
            Log.w(TAG, "ntp query failed: " + e);
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000L / 0x100000000L;
    }

    static void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L + OFFSET_1900_TO_1970;
        long fraction = (time % 1000L) * 0x100000000L / 1000L;
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) (seconds & 0xFF);
            seconds >>= 8;
            buffer[offset + 4 + i] = (byte) (fraction & 0xFF);
            fraction >>= 8;
        }
    }

    private static long read32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xFFL) << 24) | ((buffer[offset + 1] & 0xFFL) << 16)
                | ((buffer[offset + 2] & 0xFFL) << 8) | (buffer[offset + 3] & 0xFFL);
    }
}
