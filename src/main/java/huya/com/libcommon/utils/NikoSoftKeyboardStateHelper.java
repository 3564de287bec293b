/*
 * Reports soft-keyboard show and hide changes for an activity. It hears every global layout of the
 * decor view and compares the bottom of the visible window frame with the root view's height. The
 * listener is called only when the state differs from the last one, which starts as HIDDEN. Call
 * destroy to remove the layout listener and drop the callback.
 */
package huya.com.libcommon.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's window for the soft keyboard: when the visible part shrinks by more than
 * a fifth of the screen, the keyboard is shown, with that height.
 */
public class NikoSoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public enum KeyboardState {
        SHOW, HIDDEN
    }

    public interface OnKeyboardStateListener {
        void onStateChanged(KeyboardState state, int keyboardHeight);
    }

    private final View mRootView;
    private OnKeyboardStateListener mListener;
    private KeyboardState mState = KeyboardState.HIDDEN;

    public NikoSoftKeyboardStateHelper(Activity activity) {
        mRootView = activity.getWindow().getDecorView();
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setOnKeyboardStateListener(OnKeyboardStateListener listener) {
        mListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        mRootView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = mRootView.getRootView().getHeight();
        int keyboardHeight = screenHeight - rect.bottom;
        // Worked example: on a 2000px root, more than 400px must be covered to count as SHOW. A
        // 100px navigation bar keeps the state HIDDEN.
        KeyboardState state = keyboardHeight > screenHeight / 5 ? KeyboardState.SHOW : KeyboardState.HIDDEN;
        if (state != mState) {
            mState = state;
            if (mListener != null) {
                // A HIDDEN change is reported with height 0, not with the small leftover gap.
                mListener.onStateChanged(state, state == KeyboardState.SHOW ? keyboardHeight : 0);
            }
        }
    }

    public void destroy() {
        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        mListener = null;
    }
}
