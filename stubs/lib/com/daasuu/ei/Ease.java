/* Stand-in for EasingInterpolator (easing curves): the curves the app animates with. */
package com.daasuu.ei;

public enum Ease {
    BACK_OUT,
    CIRC_OUT,
    CUBIC_OUT
}
