// Stand-in for the RTC engine SDK (io.agora.rtc): what an external video source pushes frames into.
package io.agora.rtc.mediaio;

public interface IVideoFrameConsumer {
    void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix);
}
