/* Stand-in for Baidu Face SDK (liveness actions): the actions a liveness check can ask for. */
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye,
    HeadDown,
    HeadLeft,
    HeadRight,
    HeadLeftOrRight
}
