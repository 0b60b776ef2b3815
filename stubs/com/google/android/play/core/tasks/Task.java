// Stand-in for Play Core's tasks: they work as the sign-in service's stand-in tasks do, with
// Play Core's listener types.
package com.google.android.play.core.tasks;

public class Task<T> extends com.google.android.gms.tasks.Task<T> {
	public Task(T result, Exception exception) {
		super(result, exception);
	}

	public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
		super.addOnCompleteListener(task -> listener.onComplete(this));
		return this;
	}

	public Task<T> addOnFailureListener(OnFailureListener listener) {
		super.addOnFailureListener(listener::onFailure);
		return this;
	}
}
