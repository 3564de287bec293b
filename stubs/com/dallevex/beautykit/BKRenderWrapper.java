// Stand-in for the beauty rendering kit (com.dallevex.beautykit): a renderer, so not rebuilt. It keeps
// the params, effects, filter and faces the app sets; draw() hands the input texture back unchanged
// (no beauty or filter is applied to the pixels).
package com.dallevex.beautykit;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

public class BKRenderWrapper {
    private final Map<BKCommon.BKRenderParams, Float> mParams = new EnumMap<>(BKCommon.BKRenderParams.class);
    private int mEffects;
    private String mBeautyEffect;
    private String mFilterEffect;
    private float mFilterIntensity;
    private HBKFace[] mFaces = new HBKFace[0];
    private int mWidth;
    private int mHeight;
    private boolean mLogs;

    public BKRenderWrapper(Context context) {
    }

    public void setEnableLogs(boolean enable) {
        mLogs = enable;
    }

    public void setFloatParam(BKCommon.BKRenderParams param, float value) {
        mParams.put(param, value);
    }

    /** Loads an effect package: the common filter when isFilter, else the beauty face effect. */
    public void switchEffect(String path, boolean isFilter) {
        if (isFilter) {
            mFilterEffect = path;
        } else {
            mBeautyEffect = path;
        }
    }

    public void enableEffects(int mask) {
        mEffects |= mask;
    }

    public void disableEffects(int mask) {
        mEffects &= ~mask;
    }

    public void setCommonFilterIntensity(float intensity) {
        mFilterIntensity = intensity;
    }

    public void setTextureSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setFaces(HBKFace[] faces) {
        mFaces = faces == null ? new HBKFace[0] : faces;
    }

    public int draw(int texture) {
        return texture;
    }

    public void uninit() {
        mParams.clear();
        mEffects = 0;
        mFaces = new HBKFace[0];
    }
}
