// Stand-in for the sign-in service: clients, the last signed-in account and the consent screen.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;

import java.util.Map;
import java.util.WeakHashMap;

public final class GoogleSignIn {
	/** The last signed-in account of each application. */
	private static final Map<Context, GoogleSignInAccount> lastSignedIn = new WeakHashMap<>();

	private GoogleSignIn() {
	}

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(activity, options);
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return lastSignedIn.get(context.getApplicationContext());
	}

	static void setLastSignedInAccount(Context context, GoogleSignInAccount account) {
		lastSignedIn.put(context.getApplicationContext(), account);
	}

	/** Opens the consent screen, which grants the scopes to the signed-in account. */
	public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, Scope... scopes) {
		activity.startActivityForResult(new Intent(activity, SignInHubActivity.class).putExtra("scopes", scopes), requestCode);
	}
}
