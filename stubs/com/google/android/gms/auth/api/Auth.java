// Stand-in for the sign-in service: reads the sign-in screen's answer.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
	public static final SignInApi GoogleSignInApi = new SignInApi();

	private Auth() {
	}

	public static final class SignInApi {
		private SignInApi() {
		}

		public GoogleSignInResult getSignInResultFromIntent(Intent data) {
			return new GoogleSignInResult((GoogleSignInAccount) data.getSerializableExtra("account"),
					(Status) data.getSerializableExtra("status"));
		}
	}
}
