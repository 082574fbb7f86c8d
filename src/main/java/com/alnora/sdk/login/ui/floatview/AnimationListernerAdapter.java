/*
 * Implements all three AnimationListener callbacks as no-ops, so a subclass overrides only the one
 * it needs, such as onAnimationEnd.
 */
package com.alnora.sdk.login.ui.floatview;

import android.view.animation.Animation;

/**
 * Empty Animation.AnimationListener, so callers override only the callback they need.
 */
public class AnimationListernerAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
