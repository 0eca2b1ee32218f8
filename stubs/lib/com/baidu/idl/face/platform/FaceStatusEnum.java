/* Stand-in for Baidu Face SDK (detection states): the liveness states the app tracks per action. */
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    Liveness_Eye,
    Liveness_HeadDown,
    Liveness_HeadLeft,
    Liveness_HeadRight,
    Liveness_HeadLeftRight
}
