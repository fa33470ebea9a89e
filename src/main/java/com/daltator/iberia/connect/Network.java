/*
 * Static wrappers that send HTTP requests through the shared client returned by
 * AsyncClient.getClient() and pass the caller's response handler through, so each result arrives
 * later on that handler. The POST overloads serialize an optional model object to JSON with Gson
 * and send it as a UTF-8 application/json body, or send a POST with no body when the model is
 * null. The GET, DELETE and PUT wrappers forward the URL and context unchanged. One GET uses a
 * separate new client instead of the shared one, and a helper reads a raw Android resource into a
 * string.
 */
package com.daltator.iberia.connect;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.daltator.iberia.asyncconnection.AbstractGSonBinaryHandler;
import com.daltator.iberia.asyncconnection.AsyncClient;
import com.daltator.iberia.asyncconnection.GSonHttpResponseHandlerV3;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class Network {
			
	
	/**
	 * Encapsula la llamada al cliente basic get de async
	 */
	public static void sendRequestGet(String requestURL, Context context, final AsyncHttpResponseHandler callbackgson) {
		// Logged before dispatch; the DELETE and PUT wrappers below log nothing.
		Log.d("AsyncConnection.NetWork","Sending request: \nURL: "+requestURL);		
		AsyncClient.getClient().get(context, requestURL, callbackgson);		
	}
	
	/**
	 * Encapsula la llamada al cliente basic get (jsonhandler)
	 */
	public static void sendRequestGet(String requestURL, Context context,JsonHttpResponseHandler callbackgson) {
		Log.d("AsyncConnection.NetWork","Sending request: \nURL: "+requestURL);		
		AsyncClient.getClient().get(context, requestURL, callbackgson);
	}
	
	
	/**
	 * Encapsula la llamada al cliente post de async
	 */
	public static void sendRequest(String requestURL, Object model, Context context, final GSonHttpResponseHandlerV3 callbackgson) {
	
		// Stays null when no model is given, so the log line at the end then prints "Petition:
		// null".
		String jsonString = null; 
		if(model!=null){
			 // Gson turns the model's fields into a JSON string, with a new Gson instance made on
			 // each call.
			 jsonString = new Gson().toJson(model);

		
			StringEntity entity = null;
			try {
				// UTF-8 is named explicitly so non-ASCII characters in the JSON are written as
				// UTF-8 bytes in the body.
				entity = new StringEntity(jsonString, Constants.ENCODING_UTF8);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// The content type is passed separately from the entity and marks the body as JSON.
			AsyncClient.getClient().post(context, requestURL, entity, "application/json", callbackgson);
		}
		else{
			// Without a model the POST carries no body and is sent without the context argument.
			AsyncClient.getClient().post(requestURL, callbackgson);
		}	
		// The post call only queues the request and returns, so this is logged before any response
		// arrives.
		Log.d("AsyncConnection.NetWork","Sending request: \nURL: "+requestURL+"\nPetition: "+jsonString);	
			
	}	
	
	/**
	 * Encapsula la llamada al cliente post de async
	 */
	public static void sendRequest(String requestURL, Object model, Context context, final AbstractGSonBinaryHandler callbackgson) {
			
		// Same steps as the GSonHttpResponseHandlerV3 overload, with only the handler type
		// changed; a change to how the body is built has to be repeated in each POST overload to
		// keep them alike.
		String jsonString = null; 
		if(model!=null){
			 jsonString = new Gson().toJson(model);

		
			StringEntity entity = null;
			try {
				entity = new StringEntity(jsonString, Constants.ENCODING_UTF8);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			AsyncClient.getClient().post(context, requestURL, entity, "application/json", callbackgson);
		}
		else{
			AsyncClient.getClient().post(requestURL, callbackgson);
		}	
		Log.d("AsyncConnection.NetWork","Sending request: \nURL: "+requestURL+"\nPetition: "+jsonString);	
			
	}
	
	
	/**
	 * Encapsula la llamada al cliente post de async (JSONhandler)
	 */
	public static void sendRequest(String requestURL, Object model, Context context, final JsonHttpResponseHandler callbackgson) {
		// Third copy of the POST body building, here for a JsonHttpResponseHandler.
		String jsonString=null;
		if(model!=null){
			 jsonString = new Gson().toJson(model);
		
			StringEntity entity = null;
			try {
				entity = new StringEntity(jsonString, Constants.ENCODING_UTF8);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
  			AsyncClient.getClient().post(context, requestURL, entity, "application/json", callbackgson);
  		}
  		else{
  			AsyncClient.getClient().post(requestURL, callbackgson);
  		}
  		Log.d("AsyncConnection.NetWork","Sending request: \nURL: "+requestURL+"\nPetition: "+jsonString);
	
	}
	
	
	/**
	 * Encapsula la llamada al cliente delete de async
	 */
	public static void sendRequestDelete(String requestURL, Context context, final AsyncHttpResponseHandler callbackgson) {
		AsyncClient.getClient().delete(context, requestURL, callbackgson);
	}
	
	/**
	 * Encapsula la llamada al cliente put de async
	 */
	public static void sendRequestPut(String requestURL,Context context, final AsyncHttpResponseHandler callbackgson) {
		// Passes null request params, so this PUT sends no parameters.
		AsyncClient.getClient().put(context, requestURL, null, callbackgson);
	}
	
	/**
	 * Encapsula la llamada al cliente put de async
	 */
	public static void sendRequestPut(Context context, String requestURL, RequestParams params, final AsyncHttpResponseHandler callbackgson) {
		// The given params are sent with the PUT through the shared client.
		AsyncClient.getClient().put(context, requestURL, params, callbackgson);
	}
	
	
	/**
	 * Reads the raw resource line by line with the platform default charset and appends the system
	 * line separator after every line. For example, a resource holding "a\nb" returns "a" + NL +
	 * "b" + NL, so the result ends with a separator even when the file does not.
	 */
	public static String readFromFile(int filenameResourceId, Context context) throws IOException {
	    BufferedReader in = null;
	    try {
	        InputStream ino=context.getResources().openRawResource(filenameResourceId);
	        in = new BufferedReader(new InputStreamReader(ino));
	        String line;
	        StringBuffer sb = new StringBuffer("");
	        String NL = System.getProperty("line.separator");
	        while ((line = in.readLine()) != null) {
	            sb.append(line + NL);
	        }
	        in.close();
	        return sb.toString();
	   } finally {
	        // Closes the reader on the exception path as well, when readLine or opening the
	        // resource fails part way.
	        if (in != null) {
	            in.close();
	        }
	   }
	}
	
	
	/**
	 * Get con un cliente nuevo, sin las cookies del cliente compartido
	 */
	public static void sendRequestGetNoCookies(String requestURL, Context context, final AsyncHttpResponseHandler callbackgson) {
		// A fresh client instance is used instead of AsyncClient.getClient(), so state held by the
		// shared client does not apply to this request.
		AsyncHttpClient client2 = new AsyncHttpClient();
		client2.get(context, requestURL, callbackgson);
	}
	
	
	
			
}
