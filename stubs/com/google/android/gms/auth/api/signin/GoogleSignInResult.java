// Stand-in for the sign-in service: the outcome of the sign-in screen.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
	private final GoogleSignInAccount account;
	private final Status status;

	/** A success when account is not null; otherwise status says why it failed. */
	public GoogleSignInResult(GoogleSignInAccount account, Status status) {
		this.account = account;
		this.status = status;
	}

	public boolean isSuccess() {
		// Success here means an account was given; the real class asks its status instead.
		return account != null;
	}

	public GoogleSignInAccount getSignInAccount() {
		return account;
	}

	public Status getStatus() {
		return status;
	}
}
