// Stand-in for the sign-in service's screens. It signs in the device's first Google account with
// the options in its intent, or, when the intent names scopes, grants them to the signed-in
// account as the consent screen does.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

public class SignInHubActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Scope[] scopes = (Scope[]) getIntent().getSerializableExtra("scopes");
		if (scopes != null) {
			GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
			if (account != null) {
				for (Scope scope : scopes) {
					account.getGrantedScopes().add(scope);
				}
			}
			setResult(account == null ? RESULT_CANCELED : RESULT_OK);
		} else {
			Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
			Intent answer = new Intent();
			if (accounts.length == 0) {
				setResult(RESULT_CANCELED, answer.putExtra("status", new Status("sign in cancelled")));
			} else {
				GoogleSignInOptions options = (GoogleSignInOptions) getIntent().getSerializableExtra("options");
				String name = accounts[0].name;
				if (options.hostedDomain != null && !name.endsWith("@" + options.hostedDomain)) {
					answer.putExtra("status", new Status(name + " is not in the hosted domain " + options.hostedDomain));
				} else {
					GoogleSignInAccount account = new GoogleSignInAccount(name, options);
					GoogleSignIn.setLastSignedInAccount(this, account);
					answer.putExtra("account", account);
				}
				setResult(RESULT_OK, answer);
			}
		}
		finish();
	}
}
