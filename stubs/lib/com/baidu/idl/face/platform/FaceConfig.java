/* Stand-in for Baidu Face SDK (detection settings): keeps the liveness and quality thresholds the app sets. */
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

public class FaceConfig {
    List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();
    boolean livenessRandom;
    float blurnessValue;
    float brightnessValue;
    int cropFaceValue;
    int headPitchValue;
    int headRollValue;
    int headYawValue;
    int minFaceSize;
    float notFaceValue;
    float occlusionValue;
    boolean checkFaceQuality;
    int faceDecodeNumberOfThreads;

    public FaceConfig() {
    }

    public void setLivenessTypeList(List<LivenessTypeEnum> list) {
        livenessTypeList = list == null ? new ArrayList<LivenessTypeEnum>() : new ArrayList<>(list);
    }

    public void setLivenessRandom(boolean random) {
        livenessRandom = random;
    }

    public void setBlurnessValue(float value) {
        blurnessValue = value;
    }

    public void setBrightnessValue(float value) {
        brightnessValue = value;
    }

    public void setCropFaceValue(int value) {
        cropFaceValue = value;
    }

    public void setHeadPitchValue(int value) {
        headPitchValue = value;
    }

    public void setHeadRollValue(int value) {
        headRollValue = value;
    }

    public void setHeadYawValue(int value) {
        headYawValue = value;
    }

    public void setMinFaceSize(int value) {
        minFaceSize = value;
    }

    public void setNotFaceValue(float value) {
        notFaceValue = value;
    }

    public void setOcclusionValue(float value) {
        occlusionValue = value;
    }

    public void setCheckFaceQuality(boolean check) {
        checkFaceQuality = check;
    }

    public void setFaceDecodeNumberOfThreads(int threads) {
        faceDecodeNumberOfThreads = threads;
    }
}
