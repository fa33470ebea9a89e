// Stand-in for Restlet's ClientResource (org.restlet.resource): a real HTTP GET of one URL over
// HttpURLConnection; the answer is read back with getResponse().getEntityAsText().
package org.restlet.resource;

import org.restlet.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Unlike Restlet, whose get() returns a Representation, get() here returns the body as a String,
 * decoded with the response's charset or UTF-8.
 */
public class ClientResource {

	private final String url;
	private Response response;

	public ClientResource(String url) {
		this.url = url;
	}

	/** Fetches the URL and returns the body; an error status or a failed connection throws ResourceException. */
	public String get() throws ResourceException {
		HttpURLConnection connection = null;
		int status = 1000;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(60000);
			status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
				in.close();
			}
			String text = new String(out.toByteArray(), charset(connection.getContentType()));
			response = new Response(status, text);
		} catch (Exception e) {
			response = new Response(status, null);
			throw new ResourceException(status, "GET " + url + " failed: " + e, e);
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		if (status >= 400)
			throw new ResourceException(status, "GET " + url + " answered " + status, null);
		return response.getEntityAsText();
	}

	public Response getResponse() {
		return response;
	}

	private static Charset charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					try {
						return Charset.forName(part.substring(8).replace("\"", "").trim());
					} catch (Exception e) {
						break;
					}
				}
			}
		}
		return Charset.forName("UTF-8");
	}
}
