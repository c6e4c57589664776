/*
 * Sets the lateral slide transitions for activity changes; call it right after startActivity or
 * finish. The type argument is not read, so both methods use the lateral animations.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;

import com.PopularMusikBlackPink.myapp.R;

public class NavigationAnimationUtils {

    public enum NavigationAnimationType {
        LATERAL
    }

    public static void overrideForwardAnimation(Activity activity, NavigationAnimationType type) {
        activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    }

    public static void overrideBackAnimation(Activity activity, NavigationAnimationType type) {
        activity.overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }
}
