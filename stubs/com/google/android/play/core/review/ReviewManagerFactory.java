// Stand-in for Play Core: the store's review manager, whose flow needs the Play Store app.
// Where the app is there, its flow completes as the fake one does.
package com.google.android.play.core.review;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.android.play.core.tasks.Task;

public final class ReviewManagerFactory {
	private ReviewManagerFactory() {
	}

	public static ReviewManager create(final Context context) {
		return new FakeReviewManager(context) {
			@Override
			public Task<ReviewInfo> requestReviewFlow() {
				try {
					context.getPackageManager().getPackageInfo("com.android.vending", 0);
				} catch (PackageManager.NameNotFoundException e) {
					return new Task<>(null, new Exception("The Play Store app (com.android.vending) is not installed on this device"));
				}
				return super.requestReviewFlow();
			}
		};
	}
}
