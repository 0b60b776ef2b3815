// Stand-in for the sign-in service: an OAuth scope, named by its URI.
package com.google.android.gms.common.api;

import java.io.Serializable;

/**
 * Serializable in this stub, whereas the library's Scope is passed as a Parcelable.
 */
public final class Scope implements Serializable {
	private final String scopeUri;

	public Scope(String scopeUri) {
		if (scopeUri == null || scopeUri.isEmpty()) {
			throw new IllegalArgumentException("a scope needs a URI");
		}
		this.scopeUri = scopeUri;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Scope && ((Scope) other).scopeUri.equals(scopeUri);
	}

	@Override
	public int hashCode() {
		return scopeUri.hashCode();
	}

	@Override
	public String toString() {
		return scopeUri;
	}
}
