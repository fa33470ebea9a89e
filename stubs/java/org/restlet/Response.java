// Stand-in for Restlet (org.restlet): the answer to a ClientResource call, holding its status and body.
package org.restlet;

public class Response {

	private final int status;
	private final String entityText;

	public Response(int status, String entityText) {
		this.status = status;
		this.entityText = entityText;
	}

	public int getStatusCode() {
		return status;
	}

	public String getEntityAsText() {
		return entityText;
	}
}
