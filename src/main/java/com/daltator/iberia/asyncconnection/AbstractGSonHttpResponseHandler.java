/*
 * Turns a text HTTP response into an object of the class given at construction and passes it to
 * onSuccess(Object). When the parser returns null, the trimmed body string is passed instead. On
 * failure, onFailure() is always called first. A 500 status then has its body parsed as an error
 * response and shown against the fragment. Other statuses, and errors that are not HTTP errors,
 * are only printed.
 */
package com.daltator.iberia.asyncconnection;

import com.google.gson.JsonSyntaxException;
import com.dornemex.iberia.common.classes.ErrorResponse;
import com.dornemex.iberia.common.classes.HomeFragment;
import com.dornemex.iberia.common.tools.ErrorManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.client.HttpResponseException;

@Deprecated
public abstract class AbstractGSonHttpResponseHandler extends AsyncHttpResponseHandler {
	
	private static final int SERVER_ERROR = 500;
	
	private Class<?> entityClass;
	private HomeFragment fragment;
	
	public AbstractGSonHttpResponseHandler(Class<?> cls, HomeFragment fragment) {
		entityClass = cls;
		this.fragment = fragment;
	}

	private Object parseResponse(String response, Class<?> cls) throws JsonSyntaxException {
		Object newObject = null;
		String body = response.trim();
		newObject = GSonParser.getJsonFromContent(body, cls);
		if (newObject == null)
			newObject = body;
		return newObject;
	}
	
	@Override
	public void onSuccess(String responseBody) {
		try {
			Object newObject = parseResponse(responseBody, entityClass);
			onSuccess(newObject);
		} catch (Exception e) {
			// A parse error, or any exception thrown by the subclass's onSuccess, is sent back
			// into the library failure path instead.
			sendFailureMessage(e, responseBody);
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(Throwable error, String responseBody) {
		onFailure();
		try {
	        // An error that is not an HTTP status error fails this cast and lands in the catch,
	        // which only prints it.
	        HttpResponseException statusError = (HttpResponseException) error;
	        int errorCode = statusError.getStatusCode();
	        switch(errorCode) {
	        case SERVER_ERROR:
	        	Object newObject = parseResponse(responseBody, ErrorResponse.class);
	        	ErrorManager.getInstance().showError((ErrorResponse) newObject, fragment);
	        	break;
	        default:
	        	error.printStackTrace();
	        	break;
	        }
		} catch(Exception e) {
			error.printStackTrace();
        }
	}
	
	public abstract void onSuccess(Object newObject);
	
	public abstract void onFailure();
	
}
