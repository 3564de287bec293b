/*
 * Builds a chat input bar: a text field and send button, with smile text turned into spans, plus a
 * menu panel for calls, camera and album. init inflates the layout and wires the listeners. The
 * send button is enabled only while the trimmed text is non-empty. A tap on it hands the text to
 * OnSendClickListener, and the field is cleared only when that call returns true. setUpKeyBoard
 * must be given a host fragment to attach the menu panel, whose clicks also go to
 * OnSendClickListener. Smile conversion goes through setTextSilence, which EMojiTextWatcher and
 * the paste handler share; each of them detaches the watcher again after calling it.
 */
package com.dallevex.niko.im.biz.ui;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.internal.DebouncingOnClickListener;

import com.duowan.ark.app.BaseApp;
import com.duowan.ark.ui.utils.UIUtils;
import com.duowan.ark.util.FP;
import com.dallevex.niko.R;
import com.dallevex.niko.im.input.ImOtherMenuFragment;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.glbarrage.smile.DefaultSmile;
import huya.com.libcommon.utils.ResourceUtils;

public class NikoIMEmojiInputBar extends LinearLayout implements View.OnFocusChangeListener {
    private static final String TAG = "IMEmojiInputBar";

    /**
     * Reports context-menu clicks such as paste, and the paste click drives the smile conversion.
     */
    private MenuMonitorEditText mMsgEdit;
    /**
     * Created once in init but not attached there; setTextSilence attaches it after each
     * replacement, and its callers detach it again.
     */
    private EMojiTextWatcher mEMojiTextWatcher;
    private TextView mSendBtn;

    private OnSendClickListener mOnSendClickListener;
    /**
     * Told only when the line count grows after an edit handled by EMojiTextWatcher; it may be
     * null, and that call site checks for it.
     */
    private OnTextLineChangeListener mOnTextLineChangeListener;

    public NikoIMEmojiInputBar(Context context) {
        this(context, null);
    }

    public NikoIMEmojiInputBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoIMEmojiInputBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each call adds a new ImOtherMenuFragment into R.id.im_layout_panel, so calling it twice puts
     * a second panel in that container.
     */
    public void setUpKeyBoard(View rootView, Fragment fragment) {
        ImOtherMenuFragment mImOtherMenuFragment = new ImOtherMenuFragment();
        mImOtherMenuFragment.setViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches by the clicked view id. Camera and album taps also log a tracker
                // event after the listener call, and any other id is ignored. The listener field
                // is read at click time, so it must be set before the panel is tapped.
                int id = v.getId();
                if (id == R.id.btn_audio_video_call) {
                    //点击语言视频接通
                    mOnSendClickListener.gotoCallAudioVideo();
                } else if (id == R.id.btn_open_camera) {
                    mOnSendClickListener.gotoCameraPage();
                    NikoTrackerManager.getInstance().onEvent(EventEnum.IM_SEND_ADD_PHOTO_NOW);
                } else if (id == R.id.btn_photo_album) {
                    mOnSendClickListener.gotoAlbumPage();
                    NikoTrackerManager.getInstance().onEvent(EventEnum.IM_SEND_ADD_PICTURE);
                }

            }


        });

        FragmentManager mFragmentManager = fragment.getChildFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.im_layout_panel, mImOtherMenuFragment);
        // commitNowAllowingStateLoss adds the panel synchronously and does not throw if the host's
        // state is already saved, so the panel exists when this method returns.
        transaction.commitNowAllowingStateLoss();
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Attaches the inflated layout to this bar, which is why the findViewById calls below find
        // the edit text and send button.
        UIUtils.inflate(context, R.layout.niko_emoji_input_bar, this, true);

        mMsgEdit = findViewById(R.id.msg_edit);
        mMsgEdit.setHint(ResourceUtils.getString(R.string.niko_im_input_msg_hint));

        mSendBtn = findViewById(R.id.send_btn);

        mEMojiTextWatcher = new EMojiTextWatcher();
        // The button is enabled only while the text has a non-whitespace character, so "   " keeps
        // it disabled. onTextChanged and afterTextChanged apply the same rule.
        mMsgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() <= 0 || TextUtils.isEmpty(s.toString().trim())) {
                    mSendBtn.setEnabled(false);
                    return;
                }
                mSendBtn.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty = s == null || TextUtils.isEmpty(s.toString().trim());
                mSendBtn.setEnabled(!isEmpty);
            }
        });

        mMsgEdit.setOnMenuClickListener(new MenuMonitorEditText.MenuClickListener() {
            @Override
            public void onCopyClick() {

            }

            @Override
            public void onCutClick() {

            }

            @Override
            public void onSelectAllClick() {

            }

            @Override
            public void onPasteClick() {
                // The paste has already changed the text when this runs, so the whole text is
                // converted to smile spans here and the cursor is put back.
                int cursor = mMsgEdit.getSelectionEnd();
                setTextSilence(mMsgEdit.getText(), 0, mMsgEdit.length());
                // setTextSilence leaves the emoji watcher attached; it is removed here, so later
                // edits do not pass through it.
                mMsgEdit.removeTextChangedListener(mEMojiTextWatcher);
                // Clamps the saved cursor to the new length; for example, cursor 12 with a
                // converted text of length 10 goes to 10.
                mMsgEdit.setSelection(Math.min(cursor, mMsgEdit.length()));
            }
        });

        mMsgEdit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The first tap on an unfocused field only requests focus.
                if (!mMsgEdit.hasFocus()) {
                    mMsgEdit.requestFocus();
                }
            }
        });

        mMsgEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus hides the soft keyboard for this field.
                if (!hasFocus) {
                    UIUtils.hideKeyboard(mMsgEdit);
                }
            }
        });

        mSendBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                Editable msg = mMsgEdit.getText();
                // With a null listener nothing happens. The field is cleared only when onSendClick
                // returns true, so a rejected message stays in the field for editing.
                if (mOnSendClickListener != null && mOnSendClickListener.onSendClick(msg == null ? "" : msg.toString())) {
                    mMsgEdit.setText("");
                }
            }
        });
    }

    /**
     * Returns the plain characters; any smile spans are dropped by toString.
     */
    @NonNull
    public String getInputString() {
        return mMsgEdit.getText().toString();
    }

    /**
     * Null or empty text is ignored, so this method cannot clear the field. Otherwise the cursor
     * is moved to the end of the new text.
     */
    public void setInputString(@Nullable String text) {
        if (FP.empty(text)) {
            return;
        }
        mMsgEdit.setText(text);
        mMsgEdit.setSelection(text.length());
    }

    /**
     * Unlike setInputString, this does not move the cursor after setText.
     */
    public void setInputSpanString(@NonNull SpannableString sp) {
        if (FP.empty(sp)) {
            return;
        }
        mMsgEdit.setText(sp);
    }

    public void setOnSendClickListener(OnSendClickListener listener) {
        mOnSendClickListener = listener;
    }

    public void setOnTextLineChangeListener(OnTextLineChangeListener listener) {
        mOnTextLineChangeListener = listener;
    }

    /**
     * When called with hasFocus false, it clears the edit text's focus, which in turn hides the
     * keyboard through the edit text's own focus listener.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            mMsgEdit.clearFocus();
        }
    }

    /**
     * onSendClick returns whether the bar should clear the input; the other three calls come from
     * the menu panel set up in setUpKeyBoard.
     */
    public interface OnSendClickListener {
        boolean onSendClick(String msg);

        void gotoCameraPage();

        void gotoAlbumPage();

        void gotoCallAudioVideo();


    }

    /**
     * Converts only the text inserted by one edit. onTextChanged records where the insertion
     * starts and how long it is; afterTextChanged converts that range, places the cursor after it
     * and detaches the watcher.
     */
    private class EMojiTextWatcher implements TextWatcher {
        int lineCount = 1;
        int mStart = 0;
        int mCount = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Line count before the edit, compared with the count after it in afterTextChanged.
            lineCount = mMsgEdit.getLineCount();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mStart = start;
            mCount = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int newLine = mMsgEdit.getLineCount();

            // Only growth is reported; removing a line gives no callback.
            if (newLine > lineCount) {
                if (mOnTextLineChangeListener != null) {
                    mOnTextLineChangeListener.onTextLineChange(newLine);
                }
            }

            // Range of the inserted text: typing "ab" at offset 5 gives start 5, count 2, range 5
            // to 7.
            int end = mStart + mCount;
            setTextSilence(s, mStart, end);

            // The replacement can change the text length, so the end is clamped to it before the
            // cursor is placed there.
            end = end > s.length() ? s.length() : end;
            mMsgEdit.setSelection(end);
            mMsgEdit.removeTextChangedListener(mEMojiTextWatcher);
        }
    }


    public interface OnTextLineChangeListener {
        void onTextLineChange(int newLineCount);
    }


    /**
     * Replaces s from start to end with the spanned result of DefaultSmile.matchText and sets it
     * back on the field with the watcher detached, so the change does not re-enter
     * EMojiTextWatcher. A null match, or a range outside the text, leaves s unchanged. The watcher
     * is attached afterwards even if it was not attached before. setText moves the cursor, so
     * callers reposition it.
     */
    private void setTextSilence(Editable s, int start, int end) {
        String newString = s.subSequence(start, end).toString();
        SpannableString oldSp = DefaultSmile.matchText(BaseApp.gContext, newString);
        int first = start;
        int last = end;
        if (oldSp == null) {
            return;
        }

        if (first < 0 || s.length() < last) {
            return;
        }

        mMsgEdit.removeTextChangedListener(mEMojiTextWatcher);
        Editable spanSpannable = s.replace(first, last, oldSp);
        mMsgEdit.setText(spanSpannable);
        mMsgEdit.addTextChangedListener(mEMojiTextWatcher);
    }

    /**
     * Returns false, so the bar never consumes a back press.
     */
    public boolean onBackPress() {
        return false;
    }

}
