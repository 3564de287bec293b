package com.dallevex.niko.livingroom.bean;

import android.graphics.BitmapFactory;

import com.airbnb.lottie.LottieCompositionFactory;
import com.dallevex.niko.common.widget.NiMoAnimationView;
import com.dallevex.niko.common.widget.PathLottieView;

import java.io.File;
import java.io.FileInputStream;

/**
 * Where an unpacked Lottie effect lies on disk: its data.json and its images folder.
 */
public class GiftAnimationEffectPath {
    public String json;
    public String imagesFolder;

    public boolean isFileExist() {
        return json != null && new File(json).exists();
    }

    /**
     * Loads the effect into the view and plays it; a missing file leaves the view as it was.
     */
    public void bindToLottieView(NiMoAnimationView view) {
        if (view == null || !isFileExist()) {
            return;
        }
        if (view instanceof PathLottieView) {
            ((PathLottieView) view).setFilePath(json, imagesFolder);
            return;
        }
        view.setImageAssetDelegate(asset -> BitmapFactory.decodeFile(imagesFolder + File.separator + asset.getFileName()));
        try {
            LottieCompositionFactory.fromJsonInputStream(new FileInputStream(json), json).addListener(composition -> {
                view.setComposition(composition);
                view.playAnimation();
            });
        } catch (Exception ignored) {
            // an unreadable file shows nothing
        }
    }

    @Override
    public String toString() {
        return "GiftAnimationEffectPath{json=" + json + ", imagesFolder=" + imagesFolder + "}";
    }
}
