/*
 * Event payload holding either a text string or a position, plus a boolean flag and a type code,
 * TYPE_COPY or TYPE_GUIDE.
 */
package huya.com.libcommon.glbarrage.event;

public class BarrageCopyEvent {
    public int type;
    public static final int TYPE_COPY = 1;
    public static final int TYPE_GUIDE = 2;
    public String text;
    public int position;
    public boolean isFullScreen;

    /**
     * Leaves position at 0.
     */
    public BarrageCopyEvent(String copyText, boolean portraitScreen,int type) {
        text = copyText;
        isFullScreen = portraitScreen;
        this.type = type;
    }

    /**
     * Leaves text null, so receivers must check type before reading text.
     */
    public BarrageCopyEvent(int pos, boolean portraitScreen,int type) {
        position = pos;
        isFullScreen = portraitScreen;
        this.type = type;
    }
}
