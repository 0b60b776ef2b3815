// Stand-in for the sign-in service: a signed-in account, filled with what the options asked for.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import com.google.android.gms.common.api.Scope;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInAccount implements Serializable {
	private final String email;
	private final String id;
	private final String idToken;
	private final String serverAuthCode;
	private final String givenName;
	private final String familyName;
	private final Set<Scope> grantedScopes;

	/** The account for the device account name, with the names taken from its local part. */
	GoogleSignInAccount(String name, GoogleSignInOptions options) {
		email = options.email ? name : null;
		// The id here is the email's hash code as an unsigned decimal; the service gives the
		// account's own Google id.
		id = Long.toString(name.hashCode() & 0xffffffffL);
		idToken = options.idTokenClientId == null ? null : "id-token:" + options.idTokenClientId + ":" + name;
		serverAuthCode = options.serverClientId == null ? null : "auth-code:" + options.serverClientId + ":" + name;
		// Names are split from the email at dots and underscores, not taken from a profile as the
		// service does.
		String[] names = name.substring(0, name.indexOf('@')).split("[._]");
		givenName = capitalized(names[0]);
		familyName = names.length > 1 ? capitalized(names[names.length - 1]) : null;
		grantedScopes = new LinkedHashSet<>(options.scopes);
	}

	private static String capitalized(String name) {
		return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	public String getEmail() {
		return email;
	}

	public String getId() {
		return id;
	}

	public String getIdToken() {
		return idToken;
	}

	public String getServerAuthCode() {
		return serverAuthCode;
	}

	/** The stand-in has no photos. */
	public Uri getPhotoUrl() {
		return null;
	}

	public String getDisplayName() {
		return familyName == null ? givenName : givenName + " " + familyName;
	}

	public String getGivenName() {
		return givenName;
	}

	public String getFamilyName() {
		return familyName;
	}

	public Set<Scope> getGrantedScopes() {
		return grantedScopes;
	}
}
