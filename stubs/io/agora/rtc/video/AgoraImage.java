// Stand-in for the RTC engine SDK (io.agora.rtc): an image placed in a transcoded stream.
package io.agora.rtc.video;

public class AgoraImage {
    public String url;
    public int x;
    public int y;
    public int width;
    public int height;
}
