/*
 * Loads an animation resource and runs it on a view, which keeps the animation's end state
 * afterwards; SimpleAnimationListener gives empty callbacks so a caller overrides only the ones it
 * needs.
 */
package com.dalleno.common.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public final class AnimationUtil {
    public static void startAnimation(Context context, View view, int animId, boolean filleBefore, Animation.AnimationListener aniList) {
        Animation animation = AnimationUtils.loadAnimation(context, animId);
        animation.setFillBefore(filleBefore);
        // Holds the last frame once the animation ends; a view animation moves only the drawing,
        // not the view's real bounds or touch area.
        animation.setFillAfter(true);
        animation.setAnimationListener(aniList);
        view.startAnimation(animation);
    }

    public static class SimpleAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

    }
}
