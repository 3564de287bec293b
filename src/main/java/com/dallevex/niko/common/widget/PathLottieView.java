/*
 * Plays a Lottie animation whose JSON file and image files are read from the file system, not from
 * app assets. setFilePath stores both paths and starts loading. The image delegate decodes each
 * image from the folder when Lottie asks for it, the JSON is parsed from a stream, and on success
 * the new composition replaces the current one and starts playing. An animator listener added at
 * construction forwards start and end events to an optional OnAnimationListener.
 */
package com.dallevex.niko.common.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.duowan.ark.util.KLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PathLottieView extends NiMoAnimationView {
    private static final String TAG = "PathLottieView";

    private String mJsonPath;
    private String mImageFolder;
    private OnAnimationListener mOnAnimationListener;

    public interface OnAnimationListener {
        void onStart();

        void onEnd();
    }

    public PathLottieView(Context context) {
        this(context, null);
    }

    public PathLottieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PathLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sets the inherited mAutoPlay flag to true for every instance.
        mAutoPlay = true;
        initListener();
    }

    public void setAnimationListener(OnAnimationListener onAnimationListener) {
        mOnAnimationListener = onAnimationListener;
    }

    private void initListener() {
        addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mOnAnimationListener != null) {
                    mOnAnimationListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mOnAnimationListener != null) {
                    mOnAnimationListener.onEnd();
                }
            }

            // Cancel and repeat events are not forwarded; a listener only hears start and end.
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Each call reloads from the new paths; the previous animation keeps playing until the new
     * composition has loaded.
     */
    public void setFilePath(String jsonPath, String imageFolder) {
        mJsonPath = jsonPath;
        mImageFolder = imageFolder;
        init();
    }

    private void init() {
        KLog.info(TAG, "mJsonPath:" + mJsonPath + "\n" +
                "mImageFolder:" + mImageFolder);

        setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // Marks the decoded bitmap with the device's density dpi so that Android's bitmap
                // density scaling is applied to it.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = true;
                DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
                options.inDensity = metrics.densityDpi;

                Bitmap bitmap = null;
                try {
                    // The file path is the image folder plus the file name Lottie gives for the
                    // asset; a missing file makes decodeFile return null, and so does a caught
                    // out-of-memory error.
                    bitmap = BitmapFactory.decodeFile(mImageFolder + File.separator + asset.getFileName(), options);
                } catch (OutOfMemoryError oom) {
                    KLog.error(TAG, oom);
                    System.gc();
                }

                return bitmap;
            }
        });

        try {
            // The stream stays open while parsing runs; it is closed in both the success and the
            // failure listener, so exactly one of them must run for it to be released.
            final FileInputStream jsonStream = new FileInputStream(mJsonPath);
            LottieCompositionFactory.fromJsonInputStream(jsonStream, mJsonPath).addListener(composition -> {
                closeQuietly(jsonStream);
                if (composition != null) {
                    // Only a non-null composition replaces the current one; a null result leaves
                    // the view as it was.
                    clearAnimation();
                    setComposition(composition);
                    playAnimation();
                }
            }).addFailureListener(error -> closeQuietly(jsonStream));
        } catch (Exception e) {
            // Errors while opening the file, such as a missing JSON path, are only logged; nothing
            // is loaded or played.
            KLog.info(TAG, TAG + ":" + e.getMessage());
        }
    }

    private static void closeQuietly(FileInputStream stream) {
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }
}
