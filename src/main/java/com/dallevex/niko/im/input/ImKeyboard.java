/*
 * Runs a chat input area in which the soft keyboard and a set of fragment panels in one bottom
 * container take turns. A caller gets an instance from with(), chains the bind and set calls, and
 * ends with build(). The keyboard state is not queried from the system: the helper reports it
 * through onStateChanged, and every show or hide choice reads that cached value. Each bound button
 * toggles its own panel. When the keyboard is up, the panel is shown only after a 200 ms delay, so
 * the keyboard can close first. Touching the text field or pressing back closes the panels again.
 */
package com.dallevex.niko.im.input;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.ark.util.KLog;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.NikoSoftKeyboardStateHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 包裹软键盘相关逻辑
 *
 */
public class ImKeyboard implements NikoSoftKeyboardStateHelper.OnKeyboardStateListener {
    private static final String TAG = ImKeyboard.class.getName();
    /**
     * Delay in milliseconds, used both for the deferred panel show and for the deferred list
     * scroll.
     */
    private final static long DURATION_DELAY = 200;

    /**
     * Reused pending "show panel" task. Each click or text-field touch removes it from the queue
     * before a new one can be posted, so at most one delayed show is waiting.
     */
    private ShowPanelRunable mRunable;
    /**
     * Panels and their buttons, kept without duplicates so hideAllPanel can hide every panel and
     * deselect every button.
     */
    private List<Fragment> mPanels = new ArrayList<>();
    private List<View> mButtons = new ArrayList<>();

    private Activity mActivity;
    private InputMethodManager mInputManager;
    private NikoSoftKeyboardStateHelper mNikoSoftKeyboardStateHelper;
    /**
     * Starts as HIDDEN and changes only through onStateChanged.
     */
    private NikoSoftKeyboardStateHelper.KeyboardState mkeyboardState = NikoSoftKeyboardStateHelper.KeyboardState.HIDDEN;

    private View mBottomPanel;
    private FragmentManager mFragmentManager;
    private int mFragmentRes;
    private int mBottomHeight;
    private EditText mEditText;
    private View mContentView;

    /**
     * Private so that instances come only from with(), which wires the keyboard helper and the
     * input manager.
     */
    private ImKeyboard() {
    }

    public static ImKeyboard with(Activity activity) {
        ImKeyboard imKeyboard = new ImKeyboard();
        imKeyboard.mActivity = activity;
        imKeyboard.mNikoSoftKeyboardStateHelper = new NikoSoftKeyboardStateHelper(imKeyboard.mActivity);
        imKeyboard.mNikoSoftKeyboardStateHelper.setOnKeyboardStateListener(imKeyboard);
        imKeyboard.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imKeyboard;
    }

    /**
     * 绑定到主显示界面
     */
    public ImKeyboard bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    /**
     * 绑定到editText
     */
    public ImKeyboard bindToEditText(EditText editText) {
        mEditText = editText;
        mEditText.requestFocus();
        // Reads mBottomPanel when touched, so bindBottomPanel must have been called before the
        // user touches the field.
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A finger lift while a panel is open cancels any pending panel show, closes the
                // panels and brings the keyboard up. Any other touch only schedules a delayed
                // scroll, giving the keyboard time to resize the list.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && mBottomPanel.isShown()) {
                    if (mRunable != null) {
                        mEditText.removeCallbacks(mRunable);
                    }
                    hideAllPanel(true, null);
                    scrollToBottomIfList(false);
                } else {
                    scrollToBottomIfList(true);
                }
                // Returning false lets the EditText still handle the touch itself (cursor
                // placement and focus).
                return false;
            }
        });
        return this;
    }

    /**
     * 绑定到底部面板
     */
    public ImKeyboard bindBottomPanel(View bottom) {
        mBottomPanel = bottom;
        return this;
    }

    /**
     * 绑定到fragment
     */
    public ImKeyboard bindFragment(@IdRes int fragmentRes, FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        mFragmentRes = fragmentRes;
        return this;
    }

    /**
     * 设置底部面板高度
     */
    public ImKeyboard setBottomHeight(int bottomHeight) {
        mBottomHeight = bottomHeight;
        return this;
    }

    /**
     * 绑定fragment和按钮
     */
    public ImKeyboard bindToPanelWithButton(Fragment fragment, View target) {
        // The fragment is added to the container hidden only after bindFragment has supplied a
        // container id and manager. Without that, it is only recorded in the lists.
        if (mFragmentManager != null && mFragmentRes != 0) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.add(mFragmentRes, fragment);
            transaction.hide(fragment);
            transaction.commitNowAllowingStateLoss();
        }

        if (!mPanels.contains(fragment)) {
            mPanels.add(fragment);
        }
        if (!mButtons.contains(target)) {
            mButtons.add(target);
        }
        // The click handler looks up its panel through this tag, so binding the same button again
        // points it at the new fragment.
        target.setTag(fragment);
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if (tag instanceof Fragment) {
                    Fragment panel = (Fragment) tag;
                    if (mRunable != null) {
                        mEditText.removeCallbacks(mRunable);
                    }

                    if (panel.isVisible()) {
                        hidePanelLayout(panel, true);
                    } else {
                        // With the keyboard up, the keyboard is closed now and the panel is shown
                        // 200 ms later. The shared runnable is retargeted instead of allocating a
                        // new one. With the keyboard down, the panel appears at once.
                        if (isSoftInputShown()) {
                            if (mRunable == null) {
                                mRunable = new ShowPanelRunable(panel);
                            } else {
                                mRunable.mPanel = panel;
                            }
                            hideSoftInput();
                            mEditText.postDelayed(mRunable, DURATION_DELAY);
                        } else {
                            showPanelLayout(panel);
                        }
                    }
                    scrollToBottomIfList(false);
                }
                // Logged on every click of a bound button, whichever branch ran.
                NikoTrackerManager.getInstance().onEvent(EventEnum.IM_SEND_ADD_CLICK);
            }
        });
        return this;
    }

    private class ShowPanelRunable implements Runnable {

        Fragment mPanel;

        public ShowPanelRunable(Fragment panel) {
            mPanel = panel;
        }

        @Override
        public void run() {
            showPanelLayout(mPanel);
        }
    }

    @Override
    public void onStateChanged(NikoSoftKeyboardStateHelper.KeyboardState state, int keyboardHeight) {
        KLog.debug(TAG, "KeyboardState = " + state.toString());
        mkeyboardState = state;
    }

    /**
     * 初始化完成
     */
    public ImKeyboard build() {
        // ADJUST_RESIZE makes the window shrink when the keyboard opens, and ALWAYS_HIDDEN keeps
        // it from opening on entry.
        mActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }

    /**
     * Acts only when the content view is a RecyclerView; with delay true it re-enters itself with
     * false after 200 ms.
     */
    private void scrollToBottomIfList(boolean delay) {
        if (mContentView instanceof RecyclerView) {
            if (delay) {
                mContentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottomIfList(false);
                    }
                }, DURATION_DELAY);
            } else {
                RecyclerView recyclerView = (RecyclerView) mContentView;
                recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
            }
        }
    }

    /**
     * 拦截返回键按下
     */
    public boolean interceptBackPress() {
        if (mBottomPanel.isShown()) {
            hideAllPanel(false, null);
            return true;
        }
        if (isSoftInputShown()) {
            hideSoftInput();
            return true;
        }
        return false;
    }

    private void showPanelLayout(Fragment panel) {
        // Read before the transaction, since the later hide depends on the keyboard state at
        // entry.
        boolean softInputShown = isSoftInputShown();

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Hiding the other panels and showing this one go into a single transaction that is
        // committed once.
        hideAllPanel(false, transaction);
        transaction.show(panel);
        transaction.commitNowAllowingStateLoss();
        // Must follow hideAllPanel, which sets the container to GONE. The fixed height from
        // setBottomHeight is applied on every show.
        mBottomPanel.getLayoutParams().height = mBottomHeight;
        mBottomPanel.setVisibility(View.VISIBLE);

        if (softInputShown) {
            hideSoftInput();
        }
    }

    /**
     * Does nothing unless the panel is visible. Otherwise it hides the panel and the container,
     * and opens the keyboard when showSoft is true.
     */
    private void hidePanelLayout(Fragment panel, boolean showSoft) {
        if (panel.isVisible()) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.hide(panel);
            transaction.commitNowAllowingStateLoss();
            mBottomPanel.setVisibility(View.GONE);
            if (showSoft) {
                showSoftInput();
            }
        }
    }

    private void hideAllPanel(boolean showSoft, FragmentTransaction transaction) {
        // commit only a transaction started here; a passed-in one is committed by the caller
        FragmentTransaction hideTransaction = transaction;
        if (transaction == null) {
            hideTransaction = mFragmentManager.beginTransaction();
        }
        for (Fragment panel: mPanels) {
            hideTransaction.hide(panel);
        }
        if (transaction == null) {
            hideTransaction.commitNowAllowingStateLoss();
        }
        if (showSoft) {
            showSoftInput();
        }
        // Clears the selected state of every bound button and hides the container, whichever
        // transaction was used.
        for (View button: mButtons) {
            button.setSelected(false);
        }
        mBottomPanel.setVisibility(View.GONE);
    }

    private void showSoftInput() {
        mEditText.requestFocus();
        // The show request is posted, so it runs on a later pass of the view's message queue,
        // after requestFocus has run.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(mEditText, 0);
            }
        });
    }

    private void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    private boolean isSoftInputShown() {
        return mkeyboardState == NikoSoftKeyboardStateHelper.KeyboardState.SHOW;
    }
}
