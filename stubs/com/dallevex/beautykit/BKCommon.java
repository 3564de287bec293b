// Stand-in for the beauty rendering kit (com.dallevex.beautykit): the names of its render params.
package com.dallevex.beautykit;

public class BKCommon {
    public enum BKRenderParams {
        kOpacity, kWhiteness2, kLocalEnlargeEyesIntensity, kThinFace,
        kBoneRadius, kBoneRang, kBoneStrength,
        kChinRadius, kChinRang, kChinStrength,
        kEyeLength, kEyeRadius,
        kFaceRadius, kFaceRang, kFaceStrength,
        kLeftBone, kLeftChin, kLeftFace, kNose, kRightBone, kRightFace, kRightChin,
        kMiddleChinRang, kMiddleChinStrength, kMiddleChinRadius
    }
}
