/*
 * Parses a text HTTP response into the class given at construction before it reaches the handler's
 * message loop, then delivers the result through two extra message codes. A success posts
 * SUCCESS_GSON_MESSAGE with the parsed object. handleMessage passes that object to
 * onSuccess(Object) only when it is an instance of that class, and otherwise calls onFailure(). On
 * an HTTP failure, a 500 body is parsed as an error response and posted as FAILURE_GSON_MESSAGE.
 * The library's own failure handling then runs as well.
 */
package com.daltator.iberia.asyncconnection;

import android.os.Message;

import com.google.gson.JsonSyntaxException;
import com.dornemex.iberia.common.classes.ErrorResponse;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.client.HttpResponseException;

public abstract class GSonHttpResponseHandler extends AsyncHttpResponseHandler {
	
	private static final int SERVER_ERROR = 500;
	private static final int NOT_FOUND = 404;
	
	protected static final int SUCCESS_GSON_MESSAGE = 1000;
	protected static final int FAILURE_GSON_MESSAGE = 2000;
	
	private Class<?> entityClass;
	
	public GSonHttpResponseHandler(Class<?> cls) {
		entityClass = cls;
	}
	
	@Override
	protected void sendSuccessMessage(int statusCode, String responseBody) {
		try {
			Object newObject = parseResponse(responseBody, entityClass);
			sendMessage(obtainMessage(SUCCESS_GSON_MESSAGE, newObject));
		} catch (JsonSyntaxException e) {
			sendFailureMessage(e, responseBody);
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(Throwable error, String responseBody) {
		try {
	        // Any non-HTTP error fails this cast and is reported in the catch below, then through
	        // the plain library failure path.
	        HttpResponseException statusError = (HttpResponseException) error;
	        int errorCode = statusError.getStatusCode();
	        switch(errorCode) {
		        // Only 500 gets body parsing; every other status is reported straight away, then
		        // goes to the library failure handling.
		        case SERVER_ERROR:
	            	try {
	            		Object errorObject = parseResponse(responseBody, ErrorResponse.class);
	    				sendMessage(obtainMessage(FAILURE_GSON_MESSAGE, errorObject));
	            	} catch (JsonSyntaxException e) {
	            		onFailure();
	            	}
	        		break;
		        default:
		        	onFailure();
		        	break;
	        }
	        super.onFailure(error, responseBody);
		} catch(Exception e) {
			onFailure();
    		super.onFailure(error, responseBody);
        }
	}
	
	protected void handleSuccessJsonMessage(Object response) {
		// If the parser returned null, parseResponse hands back the trimmed body String. That
		// String fails this check unless entityClass is String, so the reply ends in onFailure().
		if (response == null || !entityClass.isInstance(response))
			onFailure();
		else
			onSuccess(response);
	}
	
	protected void handleFailureJsonMessage(Object response) {
		// Whatever the payload, onFailure() is the only subclass callback reached from here.
		onFailure();
		if (response != null) {
			ErrorResponse.class.isInstance(response);
		}
	}
	
	@Override
    protected void handleMessage(Message msg) {
        switch(msg.what) {
	        case SUCCESS_GSON_MESSAGE:
	            handleSuccessJsonMessage(msg.obj);
	    		break;
	        case FAILURE_GSON_MESSAGE:
	    		handleFailureJsonMessage(msg.obj);
	            break;
	        default:
	    		super.handleMessage(msg);
	            break;
        }
	}
	
	protected Object parseResponse(String response, Class<?> cls) throws JsonSyntaxException {
		Object newObject = null;
		String body = response.trim();
		newObject = GSonParser.getJsonFromContent(body, cls);
		if (newObject == null)
			newObject = body;
		return newObject;
	}
	
	public abstract void onSuccess(Object newObject);
	
	public abstract void onFailure();
	
}
