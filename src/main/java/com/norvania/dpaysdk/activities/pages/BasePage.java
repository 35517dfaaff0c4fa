/*
 * Base for pages that need a shake effect for invalid input. The constructor builds one animation
 * per page, and shakeAndShowError plays it on a view, focuses that view and shows a message by
 * resource name.
 */
package com.norvania.dpaysdk.activities.pages;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.TaskHost;

public abstract class BasePage extends TaskHost {

    private float shakeCycles = 7;

    protected Animation shakeAnimation;

    public BasePage(PageActivity host) {
        super(host);

        Interpolator interpolator = new CycleInterpolator(shakeCycles);
        // Moves 5 pixels along x; the CycleInterpolator with 7 cycles turns this into seven swings
        // between -5 and 5 over the 1000 ms duration.
        shakeAnimation = new TranslateAnimation(0, 5, 0, 0);
        shakeAnimation.setInterpolator(interpolator);
        shakeAnimation.setDuration(1000);
    }

    protected void shakeAndShowError(View view, String errorResName) {
        view.startAnimation(shakeAnimation);
        view.requestFocus();
        // A null or empty name falls back to the generic dpay_validate_form message.
        if (!TextUtils.isEmpty(errorResName)) {
            showToastRes(errorResName);
        } else {
            showToastRes("dpay_validate_form");
        }
    }
}
