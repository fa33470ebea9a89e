package com.solvalio.android;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to manage location updates and reverse geocoding requests.
 */
class eMMaLocation implements LocationListener {
	/**
	 * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000, which fits in an int.
	 */
	private static final int MINUTES60 = 1000 * 60 * 60;
	private LocationManager locaMan;
	private Location currentLocation;
	private Timer timerTimeout = new Timer();
	
	//Constructor: save the LocationManager and start the timeout timer.
	public eMMaLocation(LocationManager locaMan, long timeToWait) {
		this.locaMan = locaMan;
		this.timerTimeout.schedule(new TimerTask() {
			@Override
		    //On timer timeout.
	        public void run() {
				eMMa.Log("Location timeout!");
				stopLocationUpdateAndTimer();
	        }
		}, timeToWait);
	}

	//Stop location updates and timeout timer.
	private void stopLocationUpdateAndTimer() {
		// Calling cancel from inside the timer's own task is allowed. The field is then null, so
		// this object cannot schedule again.
		locaMan.removeUpdates(this);
		timerTimeout.cancel();
		timerTimeout.purge();
		timerTimeout = null;
	}
	
	@Override
	//On location changed.
	public void onLocationChanged(Location loc) {
		// The first fix is always accepted; after that, a fix is only accepted when it is more
		// than an hour newer.
		if(isBetterLocation(loc, currentLocation)) {
			//If new location is better then the previous one, save it and call geocoding.
			eMMa.latitude = loc.getLatitude();
			eMMa.longitude = loc.getLongitude();
			currentLocation = loc;
			// Every accepted fix starts a new geocoding request.
			reverseGeocoding();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Sets the comparison base only; it neither updates eMMa coordinates nor starts geocoding.
	 */
	void setLocation(Location loc) {
		currentLocation = loc;
	}
	
	//Check if location is better then the current one.
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
	    if (currentBestLocation == null) {
	        return true;
	    }

	    //If the location is dramatically outside of the time span.
	    long timeDelta = location.getTime() - currentBestLocation.getTime();
	    boolean isSignificantlyNewer = timeDelta > MINUTES60;
	    boolean isSignificantlyOlder = timeDelta < -MINUTES60;
	    
	    if (isSignificantlyNewer) {
	        return true;
	    } else if (isSignificantlyOlder) {
	        return false;
	    }
	    return false;
	}
	
	//Reverse geocoding
	void reverseGeocoding () {
		// Coordinates are copied into the task now, so later changes to eMMa.latitude/longitude do
		// not affect this request.
		eMMaReverse reverse = new eMMaReverse(eMMa.latitude, eMMa.longitude);
		reverse.execute();
	}
	
	//Class used to make an asynchronous reverse geocoding request.
	class eMMaReverse extends AsyncTask<String, Void, String> {
		private double latitude;
		private double longitude;
		eMMaReverse (double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}
	    protected String doInBackground(String... values) {
	    	//Set connection and socket timeout to 20 and 20 seconds.
	    	HttpParams httpParameters = new BasicHttpParams();
	    	HttpConnectionParams.setConnectionTimeout(httpParameters, 20 * 1000);
	    	HttpConnectionParams.setSoTimeout(httpParameters, 20 * 1000);
	    	DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
	    	//Construct URL string.
	        String geoLinkStr = System.getProperty("emma.geocode.url", "http://maps.google.com/maps/api/geocode/json") + "?latlng=" + String.valueOf(latitude) + "," + String.valueOf(longitude) + "&sensor=true&language=en";
	        HttpPost httpost =new HttpPost(geoLinkStr);
	        ResponseHandler<String> resonseHandler = new BasicResponseHandler();
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				// The form body is always empty; all parameters are in the query string.
				httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
	    	String responseBody;
			try {
				//Try to execute HTTP request.
				responseBody = httpclient.execute(httpost, resonseHandler);
			} catch (UnknownHostException uhe) {
				//Reverse geocoding fail for unknown host exception (internet connection).
				responseBody = "TIME_OUT UHE";
			} catch (SocketTimeoutException ste) {
				//Reverse geocoding fail for socket timeout exception (timeout exception).
				responseBody = "TIME_OUT STE";
			} catch (ClientProtocolException e) {
				//Reverse geocoding fail for HTTP protocol exception.
				responseBody = "TIME_OUT CPE";
			} catch (SocketException e) {
				//Reverse geocoding fail for unknown socket exeption (timeout exception).
				responseBody = "TIME_OUT SE";
			}catch (IOException e) {
				//Reverse geocoding fail for unknown exception (timeout exception).
				responseBody = "TIME_OUT IOE";
			}
	        return responseBody;
	    }
	    
	    /**
	     * Runs on the UI thread. Any "TIME_OUT" result leaves geolocation, city, country and state
	     * unchanged.
	     */
	    protected void onPostExecute(String responseBody) {
	    	//If responseBody starts with "TIME_OUT" then the HTTP request failed.
	    	if (!responseBody.startsWith("TIME_OUT")) {
		    	JSONObject responseJSON = null;
		    	boolean error = false;
		    	try {
		    		//Get response data in JSON format.
		    		responseJSON = new JSONObject(responseBody);
		    	} catch (JSONException je) {
		    		//An error occurred while parsing response JSON.
		    		error = true;
		    	}
		    	if (!error && responseJSON != null) {
		            try {
		            	String status = responseJSON.getString("status");
		            	//Check status (should be OK), if not something went wrong.
		            	if (status != null && status.equals("OK")) {
		            		eMMa.geolocation = responseJSON.toString();
		            		// Reset before the scan so a response lacking one of these fields does
		            		// not keep the value from an earlier location.
		            		eMMa.city = null;
		            		eMMa.country = null;
		            		eMMa.state = null;
		            		//Get results array.
		                    JSONArray results = responseJSON.getJSONArray("results"); 
		                    int rsize = results.length();
		                    //For all results.
		                    for (int i = 0; i < rsize; i++) {
		                    	//Get one result.
		                    	JSONObject typeRes = results.getJSONObject(i);
		                    	// Only the first entry of each "types" array is compared. Within a
		                    	// result, the last matching component wins.
		                    	if (typeRes.getJSONArray("types").getString(0).equals("locality")) {
		                    		JSONArray address = typeRes.getJSONArray("address_components");
		                    		int size = address.length();
		                    		for (int j = 0; j < size; j++) {
		                    			JSONObject adr = address.getJSONObject(j);
		                    			if (adr.getJSONArray("types").getString(0).equals("locality")) {
				                            eMMa.city = adr.getString("long_name");
			                            	eMMa.Log("City found: "+eMMa.city);
		                    			}
		                    		}
		                    	} else if (typeRes.getJSONArray("types").getString(0).equals("country")) {
		                    		JSONArray address = typeRes.getJSONArray("address_components");
		                    		int size = address.length();
		                    		for (int j = 0; j < size; j++) {
		                    			JSONObject adr = address.getJSONObject(j);
		                    			if (adr.getJSONArray("types").getString(0).equals("country")) {
		                    				eMMa.country = adr.getString("long_name");
			                            	eMMa.Log("Country found: "+eMMa.country);
		                    			}
		                    		}
		                    	} else if (typeRes.getJSONArray("types").getString(0).equals("administrative_area_level_1")) {
		                    		JSONArray address = typeRes.getJSONArray("address_components");
		                    		int size = address.length();
		                    		for (int j = 0; j < size; j++) {
		                    			JSONObject adr = address.getJSONObject(j);
		                    			if (adr.getJSONArray("types").getString(0).equals("administrative_area_level_1")) {
		                    				eMMa.state = adr.getString("long_name");
			                            	eMMa.Log("State found: "+eMMa.state);
		                    			}
		                    		}
		                    	}
		                    }
		                    //Update user info.
		        	    	eMMa.updateUserWithExtras(eMMa.context, null, false);
		            	}
		            } catch (JSONException e) {
		            	//An error occurred while parsing response JSON (stack trace is printed to log).
		                e.printStackTrace();
		            }
		    	}
	    	}
	    }
	}
}
