// Stand-in for Play Core's tasks: called once a task has failed.
package com.google.android.play.core.tasks;

public interface OnFailureListener {
	void onFailure(Exception e);
}
