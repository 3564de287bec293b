/*
 * A two-button confirm dialog built through its nested Builder. The builder puts the title,
 * content, button texts and the outside-touch flag into the arguments Bundle, and sets the
 * cancelable flag and the listener straight on the new instance. onCreateView fills the views from
 * that Bundle and wires each button to dismiss the dialog and then call the listener. onStart
 * applies the outside-touch rule, and onCancel reports a back press or an outside tap. The
 * listener lives only in a field, so a dialog the system recreates from its arguments has none,
 * which is why every call checks it for null.
 */
package com.dallevex.niko.common.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dallevex.niko.R;

/** A confirm dialog with its two buttons stacked: the main action on top, the other below. */
public class NikoNormalVerticalDialog extends DialogFragment {

    /**
     * onTopClick and onBottomClick follow a button tap. onCancel follows only a cancel by back or
     * an outside tap, because the buttons dismiss the dialog and dismissing does not cancel it.
     */
    public interface OnClickListener {
        void onTopClick();

        void onBottomClick();

        void onCancel();
    }

    /**
     * Bundle keys. The Builder writes them, and onCreateView and onStart read them back.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_TOP = "top";
    private static final String KEY_BOTTOM = "bottom";
    private static final String KEY_OUTSIDE = "outside";

    private OnClickListener mListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, so it belongs in onCreate and not in
        // onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.niko_dialog_normal_vertical, container, false);
        // requireArguments throws when no arguments were set. build always sets them, so only a
        // dialog created without the Builder fails here.
        Bundle args = requireArguments();
        TextView title = view.findViewById(R.id.tv_title);
        title.setText(args.getString(KEY_TITLE));
        // A title that was never set or is empty hides the title view, so no blank row is left
        // above the content.
        title.setVisibility(TextUtils.isEmpty(args.getString(KEY_TITLE)) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_content)).setText(args.getString(KEY_CONTENT));
        TextView top = view.findViewById(R.id.btn_top);
        top.setText(args.getString(KEY_TOP));
        top.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs. The AllowingStateLoss variant
            // keeps a tap that arrives after the host saved its state from throwing.
            dismissAllowingStateLoss();
            if (mListener != null) {
                mListener.onTopClick();
            }
        });
        TextView bottom = view.findViewById(R.id.btn_bottom);
        bottom.setText(args.getString(KEY_BOTTOM));
        bottom.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (mListener != null) {
                mListener.onBottomClick();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // When the Builder never set the flag, the default is true. A non-cancelable dialog is
            // never closed by an outside tap, even when the flag is true.
            getDialog().setCanceledOnTouchOutside(requireArguments().getBoolean(KEY_OUTSIDE, true) && isCancelable());
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    public static class Builder {
        private final Context mContext;
        private final Bundle mArgs = new Bundle();
        /**
         * Defaults to true, like a DialogFragment. build passes it to setCancelable, and onStart
         * reads it back through isCancelable.
         */
        private boolean mCancelable = true;
        private OnClickListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int resId) {
            // The resource is resolved now with the builder's context, so the Bundle holds plain
            // text that survives recreation.
            mArgs.putString(KEY_TITLE, mContext.getString(resId));
            return this;
        }

        public Builder setTitle(String title) {
            mArgs.putString(KEY_TITLE, title);
            return this;
        }

        public Builder setContent(int resId) {
            mArgs.putString(KEY_CONTENT, mContext.getString(resId));
            return this;
        }

        public Builder setContent(String content) {
            mArgs.putString(KEY_CONTENT, content);
            return this;
        }

        public Builder setTopBtnText(int resId) {
            mArgs.putString(KEY_TOP, mContext.getString(resId));
            return this;
        }

        public Builder setBottomBtnText(int resId) {
            mArgs.putString(KEY_BOTTOM, mContext.getString(resId));
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mArgs.putBoolean(KEY_OUTSIDE, cancel);
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            mListener = listener;
            return this;
        }

        public NikoNormalVerticalDialog build() {
            NikoNormalVerticalDialog dialog = new NikoNormalVerticalDialog();
            dialog.setArguments(mArgs);
            dialog.setCancelable(mCancelable);
            // Assigned directly and not through the Bundle, because a listener cannot be put into
            // arguments.
            dialog.mListener = mListener;
            return dialog;
        }
    }
}
