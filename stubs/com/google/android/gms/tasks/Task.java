// Stand-in for the sign-in service's tasks: a task that is done when it is made, and that runs its
// listeners on the main looper, including listeners added afterwards.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
	private final T result;
	private final Exception exception;

	/** A task that succeeded with result, or failed with exception when that is not null. */
	public Task(T result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public T getResult() {
		// Returns the result even after a failure; the real Task throws RuntimeExecutionException
		// then.
		return result;
	}

	public Exception getException() {
		return exception;
	}

	public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
		return this;
	}

	public Task<T> addOnFailureListener(OnFailureListener listener) {
		if (exception != null) {
			new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(exception));
		}
		return this;
	}
}
