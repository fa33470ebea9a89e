// Stand-in for Restlet (org.restlet.resource): thrown by ClientResource when a call fails or the
// server answers with an error status.
package org.restlet.resource;

public class ResourceException extends RuntimeException {

	private final int status;

	public ResourceException(int status, String message, Throwable cause) {
		super(message, cause);
		this.status = status;
	}

	/** HTTP status of the answer, or 1000 when the server could not be reached (as Restlet's connector error). */
	public int getStatusCode() {
		return status;
	}
}
