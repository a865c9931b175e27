// Stand-in for the Play Core in-app review client (com.google.android.play:core 1.x), which no
// registry reachable here serves. There is no store here: every task completes successfully at
// once and the review flow shows nothing. Only what the screens call.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new CompletedTask<>(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                // Nothing is shown; the flow has finished.
                return new CompletedTask<>(null);
            }
        };
    }
}
