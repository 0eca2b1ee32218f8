/*
 * Picks four of five liveness actions (blink and head moves) in random order and records the
 * status that marks each one done. It then passes the actions and fixed quality thresholds to the
 * shared face SDK. A single shared instance holds both lists, and each initLive call rebuilds
 * them, so initLive should run before toFaceLive opens the liveness screen. The two lists stay
 * aligned by index: entry i of livenessFinish is the status for action i of livenessList.
 */
package com.valtenix.util_pack.tencent_face;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ToolLiveAct {
    private static ToolLiveAct instance;
    public List<LivenessTypeEnum> livenessList = new ArrayList<>();
    public List<FaceStatusEnum> livenessFinish = new ArrayList<>();  //用于抓取动作
    /**
     * Only read by initLive, which passes it to setLivenessRandom, so it must be set before
     * initLive to take effect.
     */
    public boolean isLivenessRandom = false;  //是否开启动作时序随机
    private String licenseID = "YOUR_LICENSE_ID";
    private String licenseFileName = "idl-license.face-android";

    private ToolLiveAct() {
    }

    /**
     * Created on the first call; every later call returns that same object.
     */
    public static ToolLiveAct getInstance() {
        if (instance==null)
            instance = new ToolLiveAct();
        return instance;
    }

    /********************人脸核身**************************************/
    public void initLive(Context context) {
        livenessList.clear();
        livenessFinish.clear();
        Random r = new Random();
        livenessList.add(LivenessTypeEnum.Eye);
        livenessList.add(LivenessTypeEnum.HeadDown);
        livenessList.add(LivenessTypeEnum.HeadLeft);
        livenessList.add(LivenessTypeEnum.HeadRight);
        livenessList.add(LivenessTypeEnum.HeadLeftOrRight);
        //偏移--排除一个
        int plus = r.nextInt(5);
        // remove(int) removes by position, not by value.
        livenessList.remove(plus);
        // Drawing all 4 items from a 4-item list gives a random reordering of the remaining
        // actions.
        livenessList = createRandomList(livenessList, 4);
        for (int i = 0; i < livenessList.size(); i++) {
            if (livenessList.get(i) == LivenessTypeEnum.Eye) {
                livenessFinish.add(FaceStatusEnum.Liveness_Eye);
            } else if (livenessList.get(i) == LivenessTypeEnum.HeadDown) {
                livenessFinish.add(FaceStatusEnum.Liveness_HeadDown);
            } else if (livenessList.get(i) == LivenessTypeEnum.HeadLeft) {
                livenessFinish.add(FaceStatusEnum.Liveness_HeadLeft);
            } else if (livenessList.get(i) == LivenessTypeEnum.HeadRight) {
                livenessFinish.add(FaceStatusEnum.Liveness_HeadRight);
            } else if (livenessList.get(i) == LivenessTypeEnum.HeadLeftOrRight) {
                livenessFinish.add(FaceStatusEnum.Liveness_HeadLeftRight);
            }
        }
        FaceSDKManager.getInstance().initialize(context, licenseID, licenseFileName);

        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        config.setLivenessTypeList(livenessList);
        config.setLivenessRandom(isLivenessRandom);
        config.setBlurnessValue(0.5f);
        config.setBrightnessValue(40f);
        config.setCropFaceValue(400);
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6f);
        config.setOcclusionValue(0.5f);
        config.setCheckFaceQuality(true);
        config.setFaceDecodeNumberOfThreads(2);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    /**
     * Draws random indices until num distinct ones exist and appends each item the first time its
     * index is drawn, so the result has num items with no repeats. num must not exceed
     * list.size(), or the loop never ends. For example, from [Eye, HeadDown, HeadRight,
     * HeadLeftOrRight], the draws 2, 2, 0, 3, 1 give [HeadRight, Eye, HeadLeftOrRight, HeadDown].
     */
    private List<LivenessTypeEnum> createRandomList(List<LivenessTypeEnum> list, int num) {
        Map<Integer, String> pickedIndices = new HashMap<>();
        List<LivenessTypeEnum> listback = new ArrayList<>();
        while (pickedIndices.size() < num) {
            // Math.random() is in [0, 1), so the index runs from 0 to size - 1.
            int a = (int) (Math.random() * (list.size()));
            if (!pickedIndices.containsKey(a)) {
                pickedIndices.put(a, "");
                listback.add(list.get(a));
            }
        }
        return listback;
    }

    /**
     * 打开人脸活体检测界面
     */
    public void toFaceLive(Activity activity) {
        activity.startActivity(new Intent(activity, FaceLivenessExpActivity.class));
    }
}
