// Stand-in for the sign-in service: the status of a call that did not succeed.
package com.google.android.gms.common.api;

import java.io.Serializable;

public final class Status implements Serializable {
	private final String statusMessage;

	/**
	 * Only a message here; the real Status also carries a status code.
	 */
	public Status(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	@Override
	public String toString() {
		return "Status{statusMessage=" + statusMessage + "}";
	}
}
