package com.valtenix.util_pack.system;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks do nothing, so a caller overrides only the ones it needs.
 */
public class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
