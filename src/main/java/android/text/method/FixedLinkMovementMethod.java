package android.text.method;

import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * The app's link movement method for chat lines and tips: a {@link LinkMovementMethod} that
 * ignores a touch it can't place in the text instead of failing on it.
 */
public class FixedLinkMovementMethod extends LinkMovementMethod {

    private static FixedLinkMovementMethod sInstance;

    public static FixedLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new FixedLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        try {
            return super.onTouchEvent(widget, buffer, event);
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }
}
