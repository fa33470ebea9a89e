// Stand-in for the ADA Framework (com.mobandme.ada): the checked error of every database operation.
package com.mobandme.ada.exceptions;

public class AdaFrameworkException extends Exception {

	public AdaFrameworkException(String message) {
		super(message);
	}

	public AdaFrameworkException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
