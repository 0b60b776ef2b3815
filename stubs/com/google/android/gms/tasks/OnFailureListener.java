// Stand-in for the sign-in service's tasks: called once a task has failed.
package com.google.android.gms.tasks;

public interface OnFailureListener {
	void onFailure(Exception e);
}
