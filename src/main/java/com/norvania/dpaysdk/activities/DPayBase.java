/*
 * Base activity for the SDK's screens. It registers itself as DPayManager.currentActivity when
 * created and each time it is shown, makes the window full screen with no title, and applies the
 * SDK-wide orientation when the activity requests none of its own. PageManager, UiHelper and
 * ActivityHelper are created lazily on first use. onDestroy releases the UiHelper if one was made
 * and clears the page manager.
 */
package com.norvania.dpaysdk.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.page.BasePage;
import com.norvania.dpaysdk.page.PageManager;
import com.norvania.dpaysdk.ui.helper.ActivityHelper;
import com.norvania.dpaysdk.ui.helper.UiHelper;

public abstract class DPayBase extends Activity {

    private PageManager pageManager;

    private UiHelper uiHelper;

    private ActivityHelper activityHelper;

    @Override
    public void finish() {
        // Cleared in finish rather than onDestroy, so the reference is dropped as soon as the
        // activity starts closing; an SDK screen shown since then keeps its own.
        if (DPayManager.currentActivity == this) {
            DPayManager.currentActivity = null;
        }
        super.finish();
    }

    /**
     * Lazy and unsynchronized, so calls should come from a single thread.
     */
    public final PageManager getPageManager() {
        if (pageManager == null) {
            pageManager = PageManager.create();
        }

        return pageManager;
    }

    public final UiHelper getUiHelper() {
        if (uiHelper == null) {
            uiHelper = new UiHelper(this);
        }

        return uiHelper;
    }

    public final ActivityHelper getActivityHelper() {
        if (activityHelper == null) {
            activityHelper = new ActivityHelper(this);
        }

        return activityHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DPayManager.currentActivity = this;

        applyRequestedOrientation();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // requestWindowFeature must run before any content is set, so subclasses call
        // super.onCreate before setting their views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen shown again after another one closed is current once more.
        DPayManager.currentActivity = this;
    }

    protected void runLoader(BasePage loader) {
        getPageManager().addLoader(loader);
    }

    @Override
    protected void onDestroy() {
        if (uiHelper != null) {
            uiHelper.release();
        }

        // Creates a PageManager here if none exists yet, then clears it.
        getPageManager().clear();
        super.onDestroy();
    }

    private void applyRequestedOrientation() {
        int currentOrientation = getRequestedOrientation();
        // Only an unspecified orientation is replaced, so an orientation set elsewhere is kept;
        // the inner check skips the call when the SDK value is also unspecified.
        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            if (currentOrientation != DPayManager.getRequestedOrientation()) {
                setRequestedOrientation(DPayManager.getRequestedOrientation());
            }
        }
    }
}
