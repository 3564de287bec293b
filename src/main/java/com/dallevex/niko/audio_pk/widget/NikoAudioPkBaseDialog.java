/*
 * Sets the style in onCreate, which DialogFragment needs before its dialog is created, so every
 * subclass gets it without doing so itself.
 */
package com.dallevex.niko.audio_pk.widget;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dallevex.niko.R;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

/** The audio PK's dialogs: no title, over a dimmed room. */
public abstract class NikoAudioPkBaseDialog extends NikoBaseDialogFragment<Object, AbsBasePresenter<Object>> {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }
}
