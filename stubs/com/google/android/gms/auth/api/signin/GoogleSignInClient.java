// Stand-in for the sign-in service: signs in, out and off with the options it was made with.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
	private final Activity activity;
	private final GoogleSignInOptions options;

	GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
		this.activity = activity;
		this.options = options;
	}

	/** Opens the sign-in screen. */
	public Intent getSignInIntent() {
		return new Intent(activity, SignInHubActivity.class).putExtra("options", options);
	}

	public Task<GoogleSignInAccount> silentSignIn() {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
		return new Task<>(account, account == null ? new Exception("sign in required") : null);
	}

	public Task<Void> signOut() {
		GoogleSignIn.setLastSignedInAccount(activity, null);
		return new Task<>(null, null);
	}

	/** Signs out; the grants went with the account. */
	public Task<Void> revokeAccess() {
		return signOut();
	}
}
