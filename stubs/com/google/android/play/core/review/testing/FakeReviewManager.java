// Stand-in for Play Core's fake review manager: its flow succeeds and shows nothing.
package com.google.android.play.core.review.testing;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.Task;

public class FakeReviewManager implements ReviewManager {
	public FakeReviewManager(Context context) {
	}

	@Override
	public Task<ReviewInfo> requestReviewFlow() {
		return new Task<>(new ReviewInfo(), null);
	}

	@Override
	public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
		return new Task<>(null, null);
	}
}
