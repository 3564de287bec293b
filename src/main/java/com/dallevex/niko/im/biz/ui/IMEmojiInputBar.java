/*
 * A chat input bar that inflates an edit field with send, add and say-hi buttons, swaps the add
 * and send buttons as the text turns blank or non-blank, and hands the text to an
 * OnSendClickListener. After construction, setUpKeyBoard must be called with the content view and
 * host fragment to build an ImKeyboard. The add button toggles that keyboard's panel, which holds
 * an ImOtherMenuFragment whose album, camera and call buttons report back through the same
 * listener. A second watcher is attached only after a copy menu click; it turns the just-typed
 * range into smile spans via DefaultSmile, reports line-count growth, and then detaches itself.
 */
package com.dallevex.niko.im.biz.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.internal.DebouncingOnClickListener;

import com.duowan.ark.app.BaseApp;
import com.duowan.ark.ui.utils.UIUtils;
import com.duowan.ark.util.FP;
import com.dallevex.niko.R;
import com.dallevex.niko.im.input.ImKeyboard;
import com.dallevex.niko.im.input.ImOtherMenuFragment;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.glbarrage.smile.DefaultSmile;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.ResourceUtils;

public class IMEmojiInputBar extends LinearLayout implements View.OnFocusChangeListener {
    private final static String TAG = "IMEmojiInputBar";

    private ImKeyboard mImKeyBoard;
    private MenuMonitorEditText mMsgEdit;
    private TextView mSendBtn;
    private TextView mBtnAdd;
    private TextView mBtnSayHi;
    private Activity mActivity;

    private OnSendClickListener mOnSendClickListener;
    private OnTextLineChangeListener mOnTextLineChangeListener;

    private EMojiTextWatcher mEMojiTextWatcher;

    public IMEmojiInputBar(Context context) {
        this(context, null);
    }

    public IMEmojiInputBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMEmojiInputBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Construction fails with ClassCastException unless the context is an Activity; that
        // activity is later passed to ImKeyboard.with.
        mActivity = (Activity) context;
        init(context);
    }

    /**
     * 初始化键盘
     *
     * @param view
     */
    public void setUpKeyBoard(View view, Fragment fragment) {
        // The keyboard is built only once, so later calls are ignored and the content view and
        // fragment of the first call stay bound.
        if (mImKeyBoard == null) {
            ImOtherMenuFragment imOtherMenuFragment = new ImOtherMenuFragment();
            // Panel clicks are forwarded to mOnSendClickListener, which must be set before the
            // panel is used; album and camera clicks also log a tracking event.
            imOtherMenuFragment.setViewOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.btn_photo_album:
                            mOnSendClickListener.gotoAblumPage();
                            NikoTrackerManager.getInstance().onEvent(EventEnum.IM_SEND_ADD_PICTURE);
                            break;
                        case R.id.btn_open_camera:
                            mOnSendClickListener.gotoCameraPage();
                            NikoTrackerManager.getInstance().onEvent(EventEnum.IM_SEND_ADD_PHOTO_NOW);
                            break;
                        case R.id.btn_audio_video_call:
                            mOnSendClickListener.gotoCallAudioVideo();
                            break;
                    }

                }
            });
            // The bottom panel is the im_layout_panel view inside this bar, its fragments go
            // through the host fragment's child fragment manager, and mBtnAdd toggles the
            // ImOtherMenuFragment inside it.
            mImKeyBoard = ImKeyboard.with(mActivity)
                    .setBottomHeight((int) getContext().getResources().getDimension(R.dimen.dp86))
                    .bindToContent(view)
                    .bindBottomPanel(findViewById(R.id.im_layout_panel))
                    .bindFragment(R.id.im_layout_panel, fragment.getChildFragmentManager())
                    .bindToEditText(mMsgEdit)
                    .bindToPanelWithButton(imOtherMenuFragment, mBtnAdd)
                    .build();
        }
    }

    /**
     * Returns whether the keyboard consumed the back press, or false when setUpKeyBoard has not
     * built one yet.
     */
    public boolean onBackPress() {
        if (mImKeyBoard != null) {
            return mImKeyBoard.interceptBackPress();
        }
        return false;
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // The layout is inflated into this bar and attached, so the findViewById calls below find
        // its children.
        UIUtils.inflate(context, R.layout.emoji_input_bar, this, true);
        mMsgEdit = (MenuMonitorEditText) findViewById(R.id.msg_edit);

        // Text aligns right for right-to-left languages and left otherwise, and is vertically
        // centred either way.
        if (LanguageUtil.isRTL()) {
            mMsgEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            mMsgEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        mMsgEdit.setHint(ResourceUtils.getString(R.string.niko_im_input_msg_hint));
        mSendBtn = (TextView) findViewById(R.id.send_btn);
        mBtnAdd = (TextView) findViewById(R.id.add_btn);
        mBtnSayHi = (TextView) findViewById(R.id.say_hi_btn);
        mEMojiTextWatcher = new EMojiTextWatcher();
        mMsgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty: three spaces, for example, show the add
                // button and hide send.
                if (s == null || s.length() <= 0 || TextUtils.isEmpty(s.toString().trim())) {
                    mBtnAdd.setVisibility(VISIBLE);
                    mSendBtn.setVisibility(GONE);
                } else {
                    mBtnAdd.setVisibility(GONE);
                    mSendBtn.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled for any non-empty text, including whitespace, though
                // onTextChanged keeps it hidden for whitespace-only text.
                mSendBtn.setEnabled(!TextUtils.isEmpty(s));

            }
        });
        mMsgEdit.setOnMenuClickListener(new MenuMonitorEditText.MenuClickListener() {
            @Override
            public void onCopyClick() {
                // The smile-converting watcher is attached only here; it handles one text change
                // and then removes itself in its afterTextChanged.
                mMsgEdit.addTextChangedListener(mEMojiTextWatcher);
            }

            @Override
            public void onPasteClick() {

            }

            @Override
            public void onCutClick() {

            }

            @Override
            public void onSelectAllClick() {

            }
        });
        mMsgEdit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // A tap only requests focus when the field lacks it; the debouncing listener drops
                // repeat taps that arrive in quick succession.
                if (!mMsgEdit.hasFocus()) {
                    mMsgEdit.requestFocus();
                }
            }
        });

        mMsgEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the soft keyboard for this field.
                if (!hasFocus) {
                    UIUtils.hideKeyboard(mMsgEdit);
                }
            }
        });
        mSendBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                Editable s = mMsgEdit.getText();
                // The field is cleared only when a listener is set and its onSendClick returns
                // true; a null Editable is sent as an empty string.
                if (mOnSendClickListener != null && mOnSendClickListener.onSendClick(s == null ? "" : s.toString())) {
                    mMsgEdit.setText("");
                }
            }
        });
        mBtnSayHi.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
            }
        });
    }

    @NonNull
    public String getInputString() {
        return mMsgEdit.getText().toString();
    }

    public void setInputString(@Nullable String msg) {
        // When FP.empty reports the message empty, the current text stays; otherwise the text is
        // replaced and the cursor placed at its end.
        if (FP.empty(msg)) {
            return;
        }
        mMsgEdit.setText(msg);
        mMsgEdit.setSelection(msg.length());
    }

    public void setInputSpanString(@NonNull SpannableString spanString) {
        if (FP.empty(spanString)) {
            return;
        }
        // Unlike setInputString, this does not move the cursor to the end.
        mMsgEdit.setText(spanString);

    }

    public void setOnSendClickListener(OnSendClickListener listener) {
        mOnSendClickListener = listener;
    }

    public void setOnTextLineChangeListener(OnTextLineChangeListener listener) {
        mOnTextLineChangeListener = listener;
    }

    /**
     * Whenever a view this bar listens to loses focus, the edit field's focus is cleared too.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            mMsgEdit.clearFocus();
        }
    }

    /**
     * Looks up smile spans for the text in [start, end). When DefaultSmile.matchText returns a
     * span, that range is replaced and the whole text is reset. The emoji watcher is removed
     * during the reset so the reset does not re-enter it.
     */
    private void setTextSilence(Editable editable, int start, int end) {
        String str = editable.subSequence(start, end).toString();
        SpannableString bitmap = DefaultSmile.matchText(BaseApp.gContext, str);
        if (bitmap != null) {
            mMsgEdit.removeTextChangedListener(mEMojiTextWatcher);
            Editable newEditable = editable.replace(start, end, bitmap);
            mMsgEdit.setText(newEditable);
            mMsgEdit.addTextChangedListener(mEMojiTextWatcher);
        }
    }

    /**
     * onTextChanged records where the latest change starts and how many characters it inserted,
     * and afterTextChanged converts that range and places the cursor after it.
     */
    private class EMojiTextWatcher implements TextWatcher {
        int lineCount = 1;
        int mStart = 0;
        int mCount = 0;

        public EMojiTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The line count before the edit, compared afterwards to detect growth.
            lineCount = mMsgEdit.getLineCount();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mStart = start;
            mCount = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int currentCount = mMsgEdit.getLineCount();
            // Only growth is reported: going from 2 to 3 lines calls onTextLineChange(3), while
            // shrinking to 1 reports nothing.
            if (currentCount > lineCount && mOnTextLineChangeListener != null) {
                mOnTextLineChangeListener.onTextLineChange(currentCount);
            }
            // End of the inserted text: a paste of 4 characters at index 10 gives an end of 14.
            int end = mStart + mCount;
            setTextSilence(s, mStart, end);
            // The end is clamped to the current length because the smile replacement can be
            // shorter than the typed text; an end of 14 on an 11-character text puts the cursor at
            // 11.
            end = end > s.length() ? s.length() : end;
            mMsgEdit.setSelection(end);
            // The watcher detaches after one change, so another copy click is needed before text
            // is converted again.
            mMsgEdit.removeTextChangedListener(mEMojiTextWatcher);
        }
    }

    /**
     * Callbacks from the bar: onSendClick returns true to have the field cleared, and the other
     * three are called from the keyboard panel's buttons.
     */
    public interface OnSendClickListener {
        boolean onSendClick(String msg);

        void gotoAblumPage();

        void gotoCameraPage();

        void gotoCallAudioVideo();
    }

    /**
     * Receives the new line count when a change adds lines while the emoji watcher is attached.
     */
    public interface OnTextLineChangeListener {
        void onTextLineChange(int lineCount);
    }
}
