/*
 * Hosts the feedback screen: after the base PageActivity setup, onCreate adds a single
 * FeedbackPage to the inherited page container.
 */
package com.norvania.dpaysdk.activities;

import android.os.Bundle;

import com.norvania.dpaysdk.activities.pages.feedback.FeedbackPage;
import com.norvania.dpaysdk.page.PageActivity;

public class DPayOtherPages extends PageActivity {

    FeedbackPage feedbackPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        feedbackPage = new FeedbackPage(this);
        pageContainer.addPage(feedbackPage);
    }

}
