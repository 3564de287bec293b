/*
 * Plain event objects that carry barrage setting changes (on/off, alpha, size and position). Each
 * one holds a single public value that its constructor sets.
 */
package huya.com.libcommon.glbarrage;

/**
 * 弹幕设置相关的事件
 */
public class PlayerInterface
{

    public static class OpenBarrage
    {
        public OpenBarrage(boolean openBarrage)
        {
            isOpen = openBarrage;
        }

        /**
         * Field initializers run before the constructor body, so this false is always replaced by
         * the constructor argument.
         */
        public boolean isOpen = false;

    }

    public static class BarrageAlphaChanged
    {
        public BarrageAlphaChanged(Float alpha)
        {
            this.alpha = alpha;
        }

        /**
         * The value is boxed, so senders may pass null and receivers must allow for it.
         */
        public Float alpha;
    }

    public static class BarrageSizeChanged
    {
        public BarrageSizeChanged(Integer size)
        {
            this.size = size;
        }

        public Integer size;
    }

    public static class BarragePosChanged
    {
        public BarragePosChanged(Integer pos)
        {
            this.pos = pos;
        }

        public Integer pos;
    }

}
