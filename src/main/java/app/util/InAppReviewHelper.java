/*
 * Asks the Play review library for a review flow and, once that request task finishes, launches
 * the review dialog over the given activity. requestReviewIfAppropriate starts the asynchronous
 * request, and onReviewFlowComplete is its completion callback.
 */
package app.util;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public final class InAppReviewHelper {

    public static final InAppReviewHelper INSTANCE = new InAppReviewHelper();

    public static final void requestReviewIfAppropriate(Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> reviewInfoTask = manager.requestReviewFlow();
        reviewInfoTask.addOnCompleteListener(task -> onReviewFlowComplete(manager, activity, task));
    }

    public static final void onReviewFlowComplete(ReviewManager manager, Activity activity, Task<ReviewInfo> task) {
        // A failed task or a missing ReviewInfo ends the flow quietly: nothing is shown and no
        // error reaches the caller.
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            if (reviewInfo != null) {
                manager.launchReviewFlow(activity, reviewInfo)
                        .addOnCanceledListener(InAppReviewHelper::onReviewCanceled);
            }
        }
    }

    public static final void onReviewCanceled() {
        // Kann ignoriert werden
    }
}
