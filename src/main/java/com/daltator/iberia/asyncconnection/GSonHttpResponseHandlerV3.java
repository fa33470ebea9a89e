/*
 * Parses text HTTP responses into the class given at construction, logs each body, and reports
 * failures using codes read from the server's error object. On failure, the body is always parsed
 * as an error response. Unless childWillManageServerError() claims the codes, ErrorManager shows
 * the error through the fragment manager. onFailure then receives both codes and a flag. Any
 * exception along the way shows a generic error message instead.
 */
package com.daltator.iberia.asyncconnection;

import android.support.v4.app.FragmentManager;

import com.daltator.iberia.R;
import com.daltator.iberia.connect.Constants;
import com.google.gson.JsonSyntaxException;
import com.dornemex.iberia.common.classes.ErrorResponse;
import com.dornemex.iberia.common.tools.ErrorManager;
import com.dornemex.iberia.common.tools.Ln;
import com.loopj.android.http.AsyncHttpResponseHandler;

public abstract class GSonHttpResponseHandlerV3 extends AsyncHttpResponseHandler {
	
	
	private static final int RETURN_ERROR = 106;
	private static final int SESION_ERROR = 107;
	
	private Class<?> entityClass;
	private FragmentManager fm;
	
	public GSonHttpResponseHandlerV3(Class<?> cls, FragmentManager fm) {
		entityClass = cls;
		this.fm = fm;
	}

	private Object parseResponse(String response, Class<?> cls) throws JsonSyntaxException {
		Object newObject = null;
		String body = response.trim();
		
		Ln.d("responseBody: \n"+body);
		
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
			sendFailureMessage(e, responseBody);
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(Throwable error, String responseBody) {
		try {
        	// If the parser returns null, the trimmed body String comes back, this cast throws,
        	// and the catch below takes over.
        	ErrorResponse errorObject = (ErrorResponse) parseResponse(responseBody, ErrorResponse.class);
        	if (!childWillManageServerError(errorObject.getCode(), errorObject.getServerErrorCode()))
        		ErrorManager.getInstance().showError(errorObject, fm);
        	
        	// True when either code equals 106 or 107. For example, getCode() 107 with server code
        	// 0 gives true.
        	boolean showAfter = errorObject.getServerErrorCode() == SESION_ERROR || errorObject.getServerErrorCode() == RETURN_ERROR || errorObject.getCode()==SESION_ERROR || errorObject.getCode()==RETURN_ERROR;
        	onFailure(errorObject.getCode(), errorObject.getServerErrorCode(), showAfter);
		} catch(Exception e) {
			error.printStackTrace();
			ErrorManager.getInstance().showError(R.string.error_generico, fm);
			// EXCEPTION_ERROR and 0 signal to subclasses that no server error object could be read.
			onFailure(Constants.EXCEPTION_ERROR, 0, false);
        }
	}
	
	/**
	 * Subclasses return true for codes they display themselves, which suppresses the standard
	 * message. The default claims none.
	 */
	public boolean childWillManageServerError(int error, int internalError) {
		return false;
	}
	
	public abstract void onSuccess(Object newObject);
	
	public abstract void onFailure(int error, int internalError, boolean showAlertAfter);
	
}
