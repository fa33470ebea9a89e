package com.solvalio.android;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Class used to make the HTTP request to the eMMa web services (asynchronously).
 */
class eMMaCustomRequest extends AsyncTask<String, Void, String> {
	/**
	 * Error reports (idws equal to eMMa.kErrorWebservice) go to this URL instead of the base URL;
	 * both can be overridden by system properties.
	 */
	private final static String keMMaWebservicesErrorURL = System.getProperty("emma.errors.url", "http://api.analytics.example/eMMa/errors/ErrorsWS.php");
	eMMaRequestDetails details;
	Map<String, Object> userInfo;
	int priorityThread;
	/**
	 * The operation value is appended with no separator, so the base must end in "/": operation
	 * "track" gives ".../ws/track".
	 */
	String keMMaWebservicesURL =
			System.getProperty("emma.ws.url", "http://api.analytics.example/ws/");
	
	eMMaCustomRequest (eMMaRequestDetails details, Map<String, Object> userInfo ,int priorityThread) {
		this.details = details;
		this.userInfo = userInfo;
		this.priorityThread = priorityThread;
	}
    protected String doInBackground(String... values) {
    	// AsyncTask reuses pool threads, so this priority stays on the thread for later tasks that
    	// run on it.
    	android.os.Process.setThreadPriority(priorityThread);
    	String completeWebservicesURL = keMMaWebservicesURL;
    	//Check if request is an error (web service id 8)
    	if (details.idws == eMMa.kErrorWebservice) {
    		completeWebservicesURL = keMMaWebservicesErrorURL;
    	}
    	HttpParams httpParameters = new BasicHttpParams();
    	//Set connection and socket timeout to 3 and 5 seconds.
    	HttpConnectionParams.setConnectionTimeout(httpParameters,
                3 * 1000);
    	HttpConnectionParams.setSoTimeout(httpParameters, 5 * 1000);
    	DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
    	//Check for operation parameter to include it in the eMMa URL
        String operationTag = "operation";
    	// "operation" goes into the URL only; the loop below leaves it out of the form body.
    	if (details.parameters.containsKey(operationTag)) {
    		completeWebservicesURL += this.details.parameters.get(operationTag);
    	}
        HttpPost httpost =new HttpPost(completeWebservicesURL);
        ResponseHandler<String> resonseHandler = new BasicResponseHandler();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        
		for (Map.Entry<String, String> entry : details.parameters.entrySet())
		{
			if (!entry.getKey().equals(operationTag))
				nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		try {
			// UTF-8 is a charset every Java runtime must support, so this catch is not expected to
			// run.
			httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
    	String responseBody;
		// Every network failure becomes a string starting with "TIME_OUT", which onPostExecute
		// uses to choose the failure path. A non-2xx status makes BasicResponseHandler throw a
		// ClientProtocolException, giving "TIME_OUT CPE". The subclass catches must come before
		// IOException or the code does not compile.
		try {
			//Try to execute HTTP request.
			responseBody = httpclient.execute(httpost, resonseHandler);
		} catch (UnknownHostException uhe) {
			//Request fail for unknown host exception (internet connection).
			responseBody = "TIME_OUT UHE";
		} catch (SocketTimeoutException ste) {
			//Request fail for socket timeout exception (timeout exception).
			responseBody = "TIME_OUT STE";
		} catch (ClientProtocolException e) {
			//Request fail for HTTP protocol exception.
			responseBody = "TIME_OUT CPE";
		} catch (SocketException e) {
			//Request fail for unknown socket exeption (timeout exception).
			responseBody = "TIME_OUT SE";
		}catch (IOException e) {
			//Request fail for unknown exception (timeout exception).
			responseBody = "TIME_OUT IOE";
		}
		// Each request has its own client, whose connections are released once it is done.
		httpclient.getConnectionManager().shutdown();
        return responseBody;
    }
    
    /**
     * Runs on the UI thread. The response is stored before dispatch so both handlers can read it
     * from details.
     */
    protected void onPostExecute(String responseBody) {
    	//Response is saved in the request
    	details.response = responseBody;
    	//If responseBody starts with "TIME_OUT" then the HTTP request failed.
    	if (responseBody.startsWith("TIME_OUT")) {
    		//Handle the timeout situation.
    		eMMa.onRemoteCallFailed(this);
    	} else {
    		//Handle the successful remote call completion.
    		eMMa.onRemoteCallComplete(this);
    	}
    }
    /**
     * Used in log output.
     */
    public String toString () {
    	return "Request (ID="+details.idws+") (TAG="+details.tag+")";
    }
}
