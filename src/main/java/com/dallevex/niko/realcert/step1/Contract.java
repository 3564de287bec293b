/*
 * Pairs the step-one page with its presenter. The presenter takes the picked picture's URI and
 * drives uploads and back presses, while the view opens the album, shows the preview and shows
 * errors.
 */
package com.dallevex.niko.realcert.step1;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.dallevex.niko.realcert.NikoRealCertHostPageInterface;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.base.IBaseFragmentView;

/**
 * Step one: pick a photo, preview it and upload it.
 */
public interface Contract {

    interface View extends IBaseFragmentView, NikoRealCertHostPageInterface {
        void goToAlbum();

        void showPreviewPicture(@NonNull Uri uri);

        /**
         * The title may be null, but the message may not.
         */
        void showErrorDialog(String title, @NonNull String message);
    }

    abstract class Presenter extends AbsBasePresenter<View> {
        public abstract void setPreviewPicture(Uri uri);

        abstract void removePreview();

        abstract void upload();

        abstract void handleBackPressed();
    }
}
