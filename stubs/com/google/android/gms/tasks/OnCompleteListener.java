// Stand-in for the sign-in service's tasks: called once a task is done.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
	void onComplete(Task<T> task);
}
