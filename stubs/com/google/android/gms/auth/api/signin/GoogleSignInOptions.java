// Stand-in for the sign-in service: what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions implements Serializable {
	/** Asks for the account's id, as the service's default sign-in does. */
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);

	boolean email;
	String idTokenClientId;
	String serverClientId;
	String hostedDomain;
	final Set<Scope> scopes = new LinkedHashSet<>();

	private GoogleSignInOptions(GoogleSignInOptions options) {
		if (options != null) {
			email = options.email;
			idTokenClientId = options.idTokenClientId;
			serverClientId = options.serverClientId;
			hostedDomain = options.hostedDomain;
			scopes.addAll(options.scopes);
		}
	}

	public static final class Builder {
		private final GoogleSignInOptions options;

		public Builder(GoogleSignInOptions options) {
			this.options = new GoogleSignInOptions(options);
		}

		public Builder requestEmail() {
			options.email = true;
			return this;
		}

		/** Every sign-in here starts from DEFAULT_SIGN_IN, which already asks for the id. */
		public Builder requestId() {
			return this;
		}

		public Builder requestIdToken(String clientId) {
			options.idTokenClientId = clientId;
			return this;
		}

		public Builder requestServerAuthCode(String serverClientId) {
			options.serverClientId = serverClientId;
			return this;
		}

		/**
		 * Takes one scope, where the service's builder also takes further scopes after the first.
		 */
		public Builder requestScopes(Scope scope) {
			options.scopes.add(scope);
			return this;
		}

		public Builder setHostedDomain(String hostedDomain) {
			options.hostedDomain = hostedDomain;
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(options);
		}
	}
}
