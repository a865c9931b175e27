// Stand-in for the Play Core in-app review client (com.google.android.play:core 1.x), which no
// registry reachable here serves. There is no store here: every task completes successfully at
// once and the review flow shows nothing. Only what the screens call.
package com.google.android.play.core.review;

/** The handle requestReviewFlow gives and launchReviewFlow takes. */
public final class ReviewInfo {

    ReviewInfo() {
    }
}
