package com.daltator.iberia.connect;

/**
 * Shared result codes and connection settings; the three error codes are distinct negatives so a
 * caller can tell empty data, failure and expired session apart.
 */
public class Constants {
	//Significado: null, recurso ok pero no hay datos
	public static final int RESULT_ERROR = -2;
	
	//Significado: Exception, no se ha podido obtener el recurso correctamente
	public static final int EXCEPTION_ERROR = -1;

	//Significado: Sesion Error, es necesario volver a realizar el login
	public static final int SESION_ERROR = -3;
	
	//Timeout (default 150000L = 2.5 minutos)
	public static final int DEFAULT_TIMEOUT = 150000;
	
	/**
	 * Compile-time switches that decide whether request, cookie and response details are logged.
	 */
	public static final boolean LOG_CONNECTION_REQUESTS = true;
	public static final boolean LOG_COOKIES = false;
	public static final boolean LOG_RESPONSES = true;

	public static final String ENCODING_UTF8 = "UTF-8";

}
