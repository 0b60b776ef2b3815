// Stand-in for the sign-in service: access tokens for the device's Google accounts.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.Arrays;

public final class GoogleAuthUtil {
	private GoogleAuthUtil() {
	}

	/** Gives an access token for scope, for an account that is on the device. */
	public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
		if (!Arrays.asList(AccountManager.get(context).getAccountsByType(account.type)).contains(account)) {
			throw new GoogleAuthException(account.name + " is not an account on this device");
		}
		// The token is made up here, where the service would issue a real one.
		return "access-token:" + scope + ":" + account.name;
	}
}
