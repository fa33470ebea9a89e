package com.solvalio.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TableRow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <b>eMMa class</b>
 * 
 * <p>This class allows to track events and reports allowed by eMMa.</p>
 * <p>Some operations need of a class which implements interface eMMaWebViewInterface.</p>
 * eMMaWebViewInterface define callbacks which are executed when a conversion happens.<p>
 * <p>If you want to see callbacks and in which views's interface is implemented check the next list:</p>
 *  <p>
 *  <ul>
 *  	<li><b>eMMaWebViewInterface:</b></li>
 *  		<ul>
 *  			<li>AdBall</li>
 *  			<li>Banner</li>
 *  			<li>Rich Push</li>
 *  			<li>Popup Webview</li>
 *  		</ul>
 *  	<li><b>eMMaGCMRegistrationInterface:</b></li>
 *  		<ul> 
 *  			<li>Push Notifications</li>
 *  		</ul>
 *  	<li><b>eMMaNotificationInterface:</b></li>
 *  		<ul> 
 *  			<li>Push Notifications</li>
 *  		</ul>
 *  	<li><b>eMMaUserInfoInterface:</b></li>
 *  		<ul> 
 *  			<li>getUserID</li>
 *  			<li>getUserInfo</li>
 *  		</ul>
 *  	<li><b>eMMaPromoFragmentInterface:</b></li>
 *  		<ul> 
 *  			<li>checkForPromoFragment</li>
 *  		</ul>
 *  </ul>
 * </p>
 * 
 *
 */
public class eMMa {

	// These values represent the possible responses when an action is sent to our server. 
	final static int eMMaJSONResponse=0,eMMaStatusResponse=1;
	/**
	 * Webservice ID of error reports. Requests with this ID are never queued for retry and never
	 * reported again.
	 */
	final static int kErrorWebservice=8;
	
	// These Strings represent the key where important data is stored.
	private final static String keMMaC2DMStartClassFile="eMMaC2DMStartClass.cl", 
								keMMaInternalData="eMMa_Internal_Data",
								keMMaInternalID="eMMa_Internal_ID"
								,keMMaShowCustomNotification="eMMaShowCustomNotification"
								,keMMaUserID="eMMa_UserID"
								,keMMaUserMail="eMMa_User_Mail"
								,keMMaIconNotification="eMMaNotificationIdIconString"
								,keMMaNotificationMessage="eMMaNotificationMessage"							
								,keMMaNotificationId="eMMaNotificationId"
								,keMMaNotificationProductId="eMMaNotificationProductId"
								,keMMaNotificationUrl="eMMaNotificationUrl"
								,keMMaNotificationRichPictureUrl="eMMaNotificationRichPictureUrl" 
								,keMMaStartFromNotification="eMMaStartFromNotification"
								,keMMaPushPending="eMMaPushPending" 
								,keMMaAlreadyStarted="eMMa_Already_Started"
								,keMMaLastDisabledApi="eMMa_Last_Disabled_API"
								,keMMaGCMSenderId="eMMaGCMSenderId";
	
	// Key that marks an error in a JSON response.
	private final static String keMMaError = "error_eMMa";
	
	// Tag to distinguish all logs that are specific for eMMa 
	private final static String TAG = "eMMa";
	
	// Filename where all pending requests to server are stored. Pending requests are loaded when eMMa starts.
	private final static String kPendingFileName="pending.plist";
	
	// Keys stored in SharedPreferences and the SDK version.
	private final static String keMMaActive="eMMa_Is_Active",
							keMMaUUID="eMMa_UUID",
							keMMaVersion="1.8",
							keMMaDeviceID="eMMa_DeviceID", 
							keMMaPushTokenRegistered="eMMa_Push_Token_Registered";
			
	// In case of error of connection, this represents the time (in miliseconds) where we should wait in order to retry failed requests.
	private final static long keMMaTimerInterval=60000;
	
	// Key under which the time of the last error report is stored.
	private final static String kLastTimeKey="eMMa_LastTime_Key";
	
	// Name of the SharedPreferences file where eMMa stores its data.
	final static String keMMaFilesName="keMMaFilesName";
	
	// These constants represent the id of all operations allowed in our server. 
	// Some are performed when application starts(session_start), others when you perform some action. 
	private final static int kNewUser=1, 
								kNewRegister=2,
								kFirstLogin = 3,
								kUpdateUser=4,
								kWebView=5,
								kAddPurchase=6,
								kUpdatePurchase=7,
								kTabBarView=9,
								kGetLastPush=10,
								kSetPushViewed=11,
								kGetGCMProjectID=12,
								kDeleteToken=13,
								kTrackEvent = 14,
								kAdBall=15,
								kBanner=16,
								keMMaBuild=17;
	
	// Key under which the last request ID is stored.
	private final static String kIdRequest="eMMa_idRequest";
	
	// All important (Activity or Service) instances are saved for future uses. 
	static Context context;	
	/**
	 * Each delegate holds the last one registered. A new call replaces it.
	 */
	private static eMMaNotificationInterface delegate;
	private static eMMaWebViewInterface webviewDelegate, bannerDelegate, adBallDelegate,pushviewDelegate;
	private static eMMaPromoFragmentInterface fragmentDelegate;
	private static eMMaGCMRegistrationInterface gcmRegisterDelegate;
	private static eMMaUserInfoInterface userInfoDelegate;
	
	// These values are in order to send all Tag information to our server.
	static String city, state, geolocation, country;
	/**
	 * (0, 0) means no fix. Every payload leaves coordinates out in that case.
	 */
	static double latitude,longitude;
	
	// Browser components
	private static WebView webview;
	private static RelativeLayout rootLayout;
	private static eMMaAdBall adBall;
	private static eMMaBanner adBanner;
	
	// ID to distinguish saved requests from new requests.
	private static int idRequest;
	
	// Settings to control trackLocation and log functions of eMMa.
	private static boolean trackLocation=true, adTrackerEnabled=false,enableLog;
	
	// Variables in order to minimize number of requests in initialization and session_start.
	private static boolean pendingUserInfo, pendingUserID, askingeMMaData;
	/**
	 * 0 means not yet known. loadInternalID then reads SharedPreferences.
	 */
	private static int eMMaInternalID;
	private static String eMMaInternalData;
	
	// Request queues in order to store all unsent request, whether by network error or client error.
	private static ArrayList<eMMaCustomRequest>failedRequests, temporalFailedRequests;
	/**
	 * Map of status requests keyed by request ID. It is mirrored in kPendingFileName and removed
	 * entry by entry on success.
	 */
	private static eMMaPendingRequests pendingRequests;
	/**
	 * Null while there are no failed requests. checkTimerStatus starts and stops it.
	 */
	private static Timer timer;
	
	// Credentials needed to know which clients will use our sdk.
	private static String apiUser, apiKey;
	
	// Current order that is being created.
	private static eMMaOrder currentOrder;
	
	/**
	 * 0 means not yet read from kLastTimeKey.
	 */
	private static long lastTimeError;
	
	// Whether a rich push is being shown; webview promos are not shown meanwhile.
	private static boolean richPushShown;
	
	// These constants indicates if an error has being produced.
	private static final int eMMaErrorJSONInvalid = 1, eMMaErrorHTTP = 2;

	/**
	 * <b>public static void starteMMaSession(Context ctx, String appKey)</b><p>
	 * This method must be always called as soon as possible in your application (Activity.onCreate or Activity.onResume). 
	 * This is important, because in this moment we gather general information of the user's device.
	 * <p><b>Context ctx</b> is your current Activity (an Activity or Service instance), most of the time using "this".<br> <b>String appKey</b> is eMMa 
	 * credentials for identify your app when requests are sent to our servers.
	 * @param ctx Activity or Service instance, most of the time using "this".
	 * @param appKey eMMa Application Credentials.
	 */
	public static void starteMMaSession(Context ctx, String appKey) {
		// Credentials are split before the enabled check, because isEnabledeMMa compares apiUser +
		// apiKey with the key that was last disabled.
		Log("Starting eMMa session:" + appKey);
		context = ctx;
		generateApiKeyAndApiUserFrom(appKey);
		// try2enable is true only here. A session start with credentials other than the disabled
		// ones turns eMMa back on.
		if (isEnabledeMMa(context, true)) {
			if (trackLocation)
				trackLocation();
			// Lists are created only when missing, so a second session start keeps failures that
			// are already queued.
			if (failedRequests == null) {
				failedRequests = new ArrayList<eMMaCustomRequest>();
			}
			if (temporalFailedRequests == null) {
				temporalFailedRequests = new ArrayList<eMMaCustomRequest>();
			}
			// The pending file is read once per process. repeatPendingRequests then empties the
			// set.
			if (pendingRequests == null) {
				pendingRequests = loadPendingRequests();
			}
			repeatPendingRequests();
			initTimer();
			// The already-started flag is set only after a newuser request succeeds. Until then,
			// every session start sends newuser again.
			if (isAlreadyStarted(context)) {
				updateUser(context, true);
			} else {
				newUser(context);
			}
			trackEvent(ctx, "emma_start_session");
		} else
			disableeMMa(ctx);
	}

	/**
	 * <b>public static void disableReportLocation()</b><p>
	 * Disables location tracking when the session starts.
	 */
	public static void disableReportLocation() {
		trackLocation = false;
	}

	/**
	 * The last known fix is read before updates are requested, so requests sent right after start
	 * can already carry coordinates. Updates use a minimum interval of 60 * 60 * 1000 = 3,600,000
	 * ms (one hour) and a minimum distance of 50.
	 */
	private static void trackLocation() {
		if (checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
			LocationManager lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Location location = lm
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			eMMaLocation listener = new eMMaLocation(lm, 5000L);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				listener.setLocation(location);
				listener.reverseGeocoding();

			} else {
				location = lm
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					listener.setLocation(location);
					listener.reverseGeocoding();
				}
			}
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					60 * 60 * 1000, 50, listener);
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					60 * 60 * 1000, 50, listener);

		} else if (checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
			LocationManager lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Location location = lm
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// Only latitude and longitude come from the last fix here. reverseGeocoding is called
			// only in the fine-location branch.
			eMMaLocation listener = new eMMaLocation(lm, 5000L);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				listener.setLocation(location);
			}
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					60 * 60 * 1000, 50, listener);
		}
	}



	/**
	 * <b>public static String getSDKVersion()<b><p>
	 * Gets the current version of eMMa SDK.
	 * @return String version
	 */
	public static String getSDKVersion() {
		return keMMaVersion;
	}

	/**
	 * <b>public static void setDebuggerOutput(boolean visible)<b><p>
	 * Enables or disables the eMMa debug log output.
	 * 
	 */
	public static void setDebuggerOutput(boolean visible) {
		enableLog = visible;

	}

	/**
	 * <b>public static void getUserID(Context ctx)<b><p>
	 * This method allow you to get your <b>eMMa User id</b> for the device where the application is being executed.<p><b>Context ctx</b> corresponds to Class where is implemented eMMaUserInfoInterface method.<br>
	 * <b>See also:</b> eMMaUserInfoInterface OnGetUserID(int id).
	 * 
	 * @param ctx Class where is implemented <b>eMMaUserInfoInterface.OnGetUserID(int id)</b> method.
	 */
	public static void getUserID(Context ctx) {
		// The enabled check reads the static context, not ctx.
		if (isEnabledeMMa(context, false)) {
			if (ctx instanceof eMMaUserInfoInterface) {
				userInfoDelegate = (eMMaUserInfoInterface) ctx;
				// A known internal ID is returned at once. Otherwise the callback comes later from
				// treatDataResponse, and a retrieval is started only if none is in flight.
				if (loadInternalID(ctx)) {
					userInfoDelegate.OnGetUserID(eMMaInternalID);
				} else {
					pendingUserID = true;
					if (!askingeMMaData)
						updateUser(ctx, true);
				}

			} else {
				Log("getUserId: context is not an eMMaUserInfoInterface!");
			}
		}
	}

	/**
	 * <b>public static void getUserInfo(Context ctx)<b><p>
	 * This method allow you to get last saved User's data for the device where the application is being executed.<p>
	 * To get these information, it's important to send <b>UserInfo</b> data to our servers. This can be done with the next methods:<br>
	 * <b>-> trackExtraUserInfo(Context c, Map<String,String> info)</b><br><b>-> loginUserID(Context c, String userId, String mail)</b><br><b>-> loginUserID(Context c, String userId, String mail, Map<String, String> extras)</b><br><b>-> registerUserID(Context c, String userId, String mail)</b><br><b>-> registerUserID(Context c, String userId, String mail, Map<String, String> extras)</b><p>
	 * This data could be obtained at any moment during application execution.<p><b>Context ctx</b> corresponds to Class where is implemented eMMaUserInfoInterface method.<br><b>See also:</b> eMMaUserInfoInterface OnGetUserInfo(JSONObject data)
	 * 
	 * @param ctx Class where is implemented <b>eMMaUserInfoInterface.OnGetUserInfo(JSONObject data)</b> method
	 */
	public static void getUserInfo(Context ctx) {
		if (isEnabledeMMa(context, false)) {
			if (ctx instanceof eMMaUserInfoInterface) {
				userInfoDelegate = (eMMaUserInfoInterface) ctx;
				// Both the ID and the user data must be stored. Otherwise the answer is delivered
				// after a retrieval.
				if (loadInternalID(ctx) && loadInternalUserInfo(ctx)) {
					try {
						userInfoDelegate.OnGetUserInfo(new JSONObject(eMMaInternalData));
					} catch (JSONException e) {
						Log("JSON exception: "+eMMaInternalData);
					}
				} else {
					pendingUserInfo = true;
					if (!askingeMMaData)
						updateUser(ctx, true);
				}
			} else {
				Log("getUserInfo: context is not an eMMaUserInfoInterface!");
			}
		}
	}

	/**
	 * <b>public static void trackEvent(Context c, String event)<b><p>
	 * This method allow track some event, so it can appear in the segmentation tool as an user activity event.<p><b>Context c</b> is your current Activity (an Activity or Service instance), most of the time using "this".<br><b>String event</b> is tag that will be used in order to identify this event in the segmentation tool.
	 * 
	 * @param c Activity or Service instance, most of the time using "this".
	 * @param event Tag used in order to identify event in the segmentation tool.
	 */
	public static void trackEvent(Context c, String event) {
		if (isEnabledeMMa(context, false)) {
			// event must not be null. Names longer than 255 characters are cut to the first 255.
			if (event.length() > 0) {
				if (event.length() > 255) {
					event = event.substring(0, 255);
					Log("Your event is larger than 255 characters. It will be shortened:"
							+ event);
				}
				// context is replaced so request IDs and preferences come from this caller.
				context = c;
				String udid = getUUID(c);
				String deviceid = getDeviceID(c);
				String model = (Build.MODEL == null) ? "Undefined" : Build.MODEL;
				Map<String, String> dic = new HashMap<String, String>();
				String[] emailAndUser = getUserMailAndID(c);
				dic.put("udid", udid);
				dic.put("emma_device_id", deviceid);
				dic.put("device", model);
				dic.put("eventName", event);
				dic.put("emma_timestamp", getTimeStamp());
				// (0, 0) is treated as no location, so coordinates are sent only when at least one
				// is non-zero.
				if (latitude != 0 || longitude != 0) {
					dic.put("latitude", String.valueOf(latitude));
					dic.put("longitude", String.valueOf(longitude));
				}
				if (!emailAndUser[1].equals("Undefined")) {
					dic.put("customerid", emailAndUser[1]);
				}

				if (city != null) {
					dic.put("emma_city", city);
				}
				if (country != null) {
					dic.put("emma_country", country);
				}
				if (state != null) {
					dic.put("emma_state", state);
				}
				Log("Tracking event (ID=" + kTrackEvent + ") withParam:"
						+ dic.toString());
				if (geolocation != null) {
					dic.put("emma_geolocation", geolocation);
				}
				JSONObject json = new JSONObject(dic);
				Map<String, String> param = new HashMap<String, String>();
				param.put("apiUser", apiUser);
				param.put("apiKey", apiKey);
				param.put("operation", "trackevent");
				param.put("json", json.toString());
				Map<String, Object> extrasFinal = new HashMap<String, Object>();
				extrasFinal.put("trackevent", "1");
				callURL(param, eMMaStatusResponse, extrasFinal, kTrackEvent);
			} else {
				Log("Event Name lenght=0. Not tracking");
			}
		}
	}

	/**
	 * <b>public static void loginUserID(Context c, String userId, String mail, Map<String, String> extras)<b><p>
	 * This method indicates user's login. It links a user that has already loaded with a eMMa user. 
	 * All data is associated with user by this userId or email, so it is necessary to perform this operation to relate data with user.<p><b>Context c</b> is your current Activity (an Activity or Service instance), most of the time using "this".<br> <b>String userId</b> is 
	 * user identifier that will be used as key when all the events are stored on your data base.<br><b>String mail</b> corresponds to user's mail, as it is asociated with userId, it will be possible to obtain activity for both of them.
	 * <p><b>Map<String, String> extras</b> corresponds to all data from the user that we would like to save on eMMa data base. (facebook info, address, phone number, etc.).
	 * @param c Activity or Service instance, most of the time using "this".
	 * @param userId User identifier that will be used as key when all the events are stored on your data base.
	 * @param mail User's mail, asociated with userId. it will be possible to obtain activity for both of them.
	 * @param extras All data from the user that we would like to save on eMMa data base. Its structure should be in format Map<String,String>.
	 */
	public static void loginUserID(Context c, String userId, String mail,
			Map<String, String> extras) {
		// A single reserved key aborts the whole call before anything is sent.
		if (isEnabledeMMa(context, false)) {
			if (extras != null) {
				Set<String> extraskeys = extras.keySet();
				for (String e : extraskeys) {
					for (String reserved : reservedStrings) {
						if (e.equals(reserved)) {
							Log("Tag " + e
									+ " invalid. Use another key name not reserved by eMMa");
							return;
						}
					}
				}
			}
			context = c;
			String udid = getUUID(c);
			String deviceid = getDeviceID(c);
			String model = (Build.MODEL) != null ? Build.MODEL : "Undefined";
			boolean correctParameters = false;
			Map<String, String> dic = new HashMap<String, String>();
			String finalMail = null;
			String finalUserId = null;
			// Both values must be non-null to be used. Otherwise the pair stored by an earlier
			// login/register is used, and if none is stored nothing is sent.
			if (userId != null && mail != null) {
				correctParameters = true;
				finalMail = mail;
				finalUserId = userId;
				dic.put("udid", udid);
				dic.put("emma_device_id", deviceid);
				dic.put("device", model);
				dic.put("customerid", userId);
				dic.put("email", mail);

			} else {
				String[] emailAndCustomerId = getUserMailAndID(c);
				if (!emailAndCustomerId[1].equals("Undefined")) {
					correctParameters = true;
					finalMail = emailAndCustomerId[0];
					finalUserId = emailAndCustomerId[1];
					dic.put("udid", udid);
					dic.put("emma_device_id", deviceid);
					dic.put("device", model);
					dic.put("customerid", finalUserId);
					dic.put("email", finalMail);
				}
			}
			if (correctParameters) {
				dic.put("emma_timestamp", getTimeStamp());
				if (latitude != 0 || longitude != 0) {
					dic.put("latitude", String.valueOf(latitude));
					dic.put("longitude", String.valueOf(longitude));
				}
				if (city != null) {
					dic.put("emma_city", city);
				}
				if (country != null) {
					dic.put("emma_country", country);
				}
				if (state != null) {
					dic.put("emma_state", state);
				}
				Log("FirstLogin (ID=" + kFirstLogin + ") withParam:"
						+ dic.toString());

				if (geolocation != null) {
					dic.put("emma_geolocation", geolocation);
				}
				JSONObject json = new JSONObject(dic);
				Map<String, String> param = new HashMap<String, String>();
				param.put("apiUser", apiUser);
				param.put("apiKey", apiKey);
				param.put("operation", "firstlogin");
				param.put("json", json.toString());
				Map<String, Object> extrasFinal = new HashMap<String, Object>();
				extrasFinal.put("userId", finalUserId);
				extrasFinal.put("mail", finalMail);
				extrasFinal.put("login", "1");
				// Extras are not part of the firstlogin payload. They are sent by
				// setUserAndMailIfNecessary after the login succeeds.
				if (extras != null) {
					extrasFinal.put("extras", extras);
				}
				callURL(param, eMMaStatusResponse, extrasFinal, kFirstLogin);
			}
		}
	}

	/**
	 * <b>public static void loginUserID(Context c, String userId, String mail)<b><p>
	 * This method indicates user's login. It links a user that has already loaded with a eMMa user. 
	 * All data is associated with user by this userId or email, so it is necessary to perform this operation to relate data with user.<p><b>Context c</b> is your current Activity (an Activity or Service instance), most of the time using "this".<br> <b>String userId</b> is 
	 * user identifier that will be used as key when all the events are stored on your data base.<br><b>String mail</b> corresponds to user's mail, as it is asociated with userId, it will be possible to obtain activity for both of them.
	 * @param c Activity or Service instance, most of the time using "this".
	 * @param userId User identifier that will be used as key when all the events are stored on your data base.
	 * @param mail User's mail, asociated with userId. it will be possible to obtain activity for both of them.
	 */
	public static void loginUserID(Context c, String userId, String mail) {
		loginUserID(c, userId, mail, null);
	}

	/**
	 * <b>public static void loginDefault(Context c)<b><p>
	 * This method indicates user's login with the user ID and mail stored from a previous login or register.
	 * If none is stored, nothing is sent.<p><b>Context c</b> is your current Activity (an Activity or Service instance), most of the time using "this".
	 * @param c Activity or Service instance, most of the time using "this".
	 */
	public static void loginDefault(Context c) {
		loginUserID(c, null, null, null);
	}

	/**
	 * <b>public static void registerUserID(Context c, String userId, String mail, Map<String, String> extras)<b><p>
	 * This method indicates user's register. All data is associated with user by this userId or email, so it is necessary 
	 * to perform this operation to relate data with user.<p><b>Context c</b> is your current Activity (an Activity or Service instance), most of the time using "this".<br> <b>String userId</b> is 
	 * user identifier that will be used as key when all the events are stored on your data base.<br><b>String mail</b> corresponds to user's mail, as it is asociated with userId, it will be possible to obtain activity for both of them.
	 * <p><b>Map<String, String> extras</b> corresponds to all data from the user that we would like to save on eMMa data base. (facebook info, address, phone number, etc.).
	 * @param c Activity or Service instance, most of the time using "this".
	 * @param userId
	 * @param mail User's mail, asociated with userId. it will be possible to obtain activity for both of them.
	 * @param extras All data from the user that we would like to save on eMMa data base. Its structure should be in format Map<String,String>.
	 */
	public static void registerUserID(Context c, String userId, String mail,
			Map<String, String> extras) {
		// Unlike login, there is no fallback here: userId and mail are sent as given. They are
		// stored locally only if both are non-null.
		if (isEnabledeMMa(context, false)) {
			if (extras != null) {
				Set<String> extraskeys = extras.keySet();
				for (String e : extraskeys) {
					for (String reserved : reservedStrings) {
						if (e.equals(reserved)) {
							Log("Tag " + e
									+ " invalid. Use another key name not reserved by eMMa");
							return;
						}
					}
				}
			}
			context = c;
			String udid = getUUID(c);
			String deviceid = getDeviceID(c);
			String model = (Build.MODEL == null) ? "Undefined" : Build.MODEL;
			Map<String, String> dic = new HashMap<String, String>();

			dic.put("udid", udid);
			dic.put("emma_device_id", deviceid);
			dic.put("device", model);
			dic.put("customerid", userId);
			dic.put("email", mail);
			dic.put("emma_timestamp", getTimeStamp());
			if (latitude != 0 || longitude != 0) {
				dic.put("latitude", String.valueOf(latitude));
				dic.put("longitude", String.valueOf(longitude));
			}
			if (city != null) {
				dic.put("emma_city", city);
			}
			if (country != null) {
				dic.put("emma_country", country);
			}
			if (state != null) {
				dic.put("emma_state", state);
			}
			Log("Registering User (ID=" + kNewRegister + ") withParam:"
					+ dic.toString());

			if (geolocation != null) {
				dic.put("emma_geolocation", geolocation);
			}
			JSONObject json = new JSONObject(dic);
			Map<String, String> param = new HashMap<String, String>();
			param.put("apiUser", apiUser);
			param.put("apiKey", apiKey);
			param.put("operation", "newregister");
			param.put("json", json.toString());
			Map<String, Object> extrasFinal = new HashMap<String, Object>();
			extrasFinal.put("userId", userId);
			extrasFinal.put("mail", mail);
			extrasFinal.put("register", "1");
			if (extras != null) {
				extrasFinal.put("extras", extras);
			}
			callURL(param, eMMaStatusResponse, extrasFinal, kNewRegister);
		}
	}

	/**
	 * <b>public static void registerUserID(Context c, String userId, String mail)<b><p>
	 * This method indicates user's register. All data is associated with user by this userId or email, so it is necessary 
	 * to perform this operation to relate data with user.
	 * <p><b>Context c</b> is your current Activity (an Activity or Service instance), most of the time using "this".<br> <b>String userId</b> is 
	 * user identifier that will be used as key when all the events are stored on your data base.<br><b>String mail</b> corresponds to user's mail, 
	 * as it is asociated with userId, it will be possible to obtain activity for both of them.
	 * @param c Activity or Service instance, most of the time using "this".
	 * @param userId
	 * @param mail User's mail, asociated with userId. it will be possible to obtain activity for both of them.
	 */
	public static void registerUserID(Context c, String userId, String mail) {
		registerUserID(c, userId, mail, null);
	}

	/**
	 * <b>public static void trackExtraUserInfo(Context c, Map<String,String> info)<b><p>
	 * This method allow update new user's data without necessity of re login or register them.<p>
	 * <p><b>Context c</b> is your current Activity (an Activity or Service instance), most of the time using "this".<br><b>Map<String,String> info</b> corresponds to all new user's data that you want to add. 
	 * @param c Activity or Service instance, most of the time using "this".
	 * @param info Data that you want to add on eMMa data base. Its structure should be in format Map<String,String>.
	 */
	public static void trackExtraUserInfo(Context c, Map<String, String> info) {
		// Values are copied into an Object map because updateUserWithExtras takes Object values. A
		// null info sends nothing.
		if (isEnabledeMMa(context, false)) {
			if (info != null) {
				Set<String> extraskeys = info.keySet();
				for (String e : extraskeys) {
					for (String reserved : reservedStrings) {
						if (e.equals(reserved)) {
							Log("Tag " + e
									+ " invalid. Use another key name not reserved by eMMa");
							return;
						}
					}
				}
			}
			Log("Tracking extra info");
			context = c;
			if (info != null) {
				Map<String, Object> map = new HashMap<String, Object>();
				for (Entry<String, String> entry : info.entrySet()) {
					map.put(entry.getKey(), entry.getValue());
				}
				updateUserWithExtras(c, map, false);

			}
		}
	}

	/**
	 * <b>public static void startOrder(Context ctx, String orderID, String customerId, float totalPrice, String coupon, Map<String,String> extras)<b><p>
	 * This method is the first step to add a shopping confirmation. 
	 * It must be called once the user enters in the "order confirmation" screen of your eShop application.<p>
	 * If no customerId is given, the one stored by registerUserID or loginUserID is used; if there is none, no order is created.<p>
	 * <b>Context ctx</b> is your current Activity (an Activity or Service instance), most of the time using "this".<br> <b>String orderID</b> is your order Id, unique for each order you send to our servers.<br><b>String customerId</b> corresponds to customer's ID, it will be possible to obtain activity from it.
	 * <b>float totalPrice</b> is a value with the total amount of the order you send to our servers.<br> <b>String coupon</b> indicates the string associated with a coupon, if exists. If your order does not have a coupon, you must send null value.
	 * <b>Map<String,String> extras</b> corresponds to all data that you would like to send to eMMa data base that is associated with order.
	 * For example: city, if is a gift, etc.
	 * @param ctx Activity or Service instance, most of the time using "this".
	 * @param orderID Order Id, unique for each order you send to our servers.
	 * @param customerId Customer's ID, it will be possible to obtain activity from it.
	 * @param totalPrice Value with the total amount of the order you send to our servers.
	 * @param coupon String associated with a coupon, if exists. If your order does not have a coupon, you must send null value.
	 * @param extras All data that you would like to send to eMMa data base that is associated with order.
	 * For example: city, if is a gift, etc. These data has a structure in format Map<String,String>.
	 */
	public static void startOrder(Context ctx, String orderID,
			String customerId, float totalPrice, String coupon,
			Map<String, String> extras) {
		// Any previous order is discarded. Without a customer ID, either given or stored,
		// currentOrder stays null, and addProduct and setCurrency then log an error.
		if (isEnabledeMMa(context, false)) {
			context = ctx;
			Log("Starting order");
			if (currentOrder != null) {
				Log("Emptying previous order");
				currentOrder = null;
			}
			String finalCustomerId = null;
			if (customerId != null)
				finalCustomerId = customerId;
			else {
				String[] emailAndCustomerId = getUserMailAndID(ctx);
				if (!emailAndCustomerId[1].equals("Undefined")) {
					finalCustomerId = emailAndCustomerId[1];
				}
			}
			if (finalCustomerId != null) {
				Log("Creating order for customerID:" + finalCustomerId);
				currentOrder = new eMMaOrder(orderID, finalCustomerId,
						totalPrice, coupon, extras);
			}
		}
	}

	public static void startOrder(Context ctx, String orderID,
			String customerId, float totalPrice, String coupon) {
		startOrder(ctx, orderID, customerId, totalPrice, coupon, null);
	}

	public static void startOrder(Context ctx, String orderID,
			String customerId, float totalPrice, Map<String, String> extras) {
		startOrder(ctx, orderID, customerId, totalPrice, null, extras);
	}

	/**
	 * <b>startOrder(Context ctx, String orderID, String customerId, float totalPrice)<b><p>
	 * This method allow you add all important data about your order and your current session in order to track possible associations with all your promos, like banners, adball, landing page or webview/html commercials.
	 * <p><b>Context ctx</b> is your current Activity (an Activity or Service instance), most of the time using "this".<br> <b>String orderID</b> is your order Id, unique for each order you send to our servers.
	 * <br><b>String customerId</b> corresponds to customer's ID, it will be possible to obtain activity from it.
	 * <b>float totalPrice</b> is a value with the total amount of the order you send to our servers.<br>
	 * @param ctx Activity or Service instance, most of the time using "this".
	 * @param orderID Order Id, unique for each order you send to our servers.
	 * @param customerId Customer's ID, it will be possible to obtain activity from it.
	 * @param totalPrice Value with the total amount of the order you send to our servers.
	 */
	public static void startOrder(Context ctx, String orderID,
			String customerId, float totalPrice) {
		startOrder(ctx, orderID, customerId, totalPrice, null, null);
	}

	/**
	 * <b>startOrder(Context ctx, String orderID, float totalPrice)<b><p>
	 * This method allow you add all important data about your order and your current session in order to track possible associations with all your promos, like banners, adball, landing page or webview/html commercials.
	 * The customer id stored by registerUserID or loginUserID is used; if there is none, no order is created.
	 * <p><b>Context ctx</b> is your current Activity (an Activity or Service instance), most of the time using "this".<br> <b>String orderID</b> is your order Id, unique for each order you send to our servers.
	 * <br><b>float totalPrice</b> is a value with the total amount of the order you send to our servers.<br>
	 * @param ctx Activity or Service instance, most of the time using "this".
	 * @param orderID Order Id, unique for each order you send to our servers.
	 * @param totalPrice Value with the total amount of the order you send to our servers.
	 */
	public static void startOrder(Context ctx, String orderID, float totalPrice) {
		startOrder(ctx, orderID, null, totalPrice, null, null);
	}

	/**
	 * <b>startOrder(Context ctx, String orderID, float totalPrice, String coupon, Map<String,String> extras)<b><p>
	 * This method allow you add all important data about your order and your current session in order to track possible associations with all your promos, like banners, adball, landing page or webview/html commercials.
	 * The customer id stored by registerUserID or loginUserID is used; if there is none, no order is created.
	 * <p><b>Context ctx</b> is your current Activity (an Activity or Service instance), most of the time using "this".<br> <b>String orderID</b> is your order Id, unique for each order you send to our servers.
	 * <br><b>float totalPrice</b> is a value with the total amount of the order you send to our servers.<br><b>String coupon</b> indicates the string associated with a coupon, if exists. If your order does not have a coupon, you must send null value.
	 * <b>Map<String,String> extras</b> corresponds to all data that you would like to send to eMMa data base that is associated with order.
	 * For example: city, if is a gift, etc.
	 * @param ctx Activity or Service instance, most of the time using "this".
	 * @param orderID Order Id, unique for each order you send to our servers.
	 * @param totalPrice Value with the total amount of the order you send to our servers.
	 * @param coupon String associated with a coupon, if exists. If your order does not have a coupon, you must send null value.
	 * @param extras All data that you would like to send to eMMa data base that is associated with order.
	 * For example: city, if is a gift, etc. These data has a structure in format Map<String,String>.
	 */
	public static void startOrder(Context ctx, String orderID, float totalPrice,
			String coupon, Map<String, String> extras) {
		startOrder(ctx, orderID, null, totalPrice, coupon, extras);
	}

	public static void startOrder(Context ctx, String orderID, float totalPrice,
			String coupon) {
		startOrder(ctx, orderID, null, totalPrice, coupon, null);
	}

	/**
	 * <b>startOrder(Context ctx, String orderID, float totalPrice, Map<String,String> extras)<b><p>
	 * This method allow you add all important data about your order and your current session in order to track possible associations with all your promos, like banners, adball, landing page or webview/html commercials.
	 * The customer id stored by registerUserID or loginUserID is used; if there is none, no order is created.
	 * <p><b>Context ctx</b> is your current Activity (an Activity or Service instance), most of the time using "this".<br> <b>String orderID</b> is your order Id, unique for each order you send to our servers.
	 * <br><b>float totalPrice</b> is a value with the total amount of the order you send to our servers.<br>
	 * <b>Map<String,String> extras</b> corresponds to all data that you would like to send to eMMa data base that is associated with order.
	 * For example: city, if is a gift, etc.
	 * @param ctx Activity or Service instance, most of the time using "this".
	 * @param orderID Order Id, unique for each order you send to our servers.
	 * @param totalPrice Value with the total amount of the order you send to our servers.
	 * @param extras All data that you would like to send to eMMa data base that is associated with order.
	 * For example: city, if is a gift, etc. These data has a structure in format Map<String,String>.
	 */
	public static void startOrder(Context ctx, String orderID, float totalPrice,
			Map<String, String> extras) {
		startOrder(ctx, orderID, null, totalPrice, null, extras);
	}

	/**
	 * <b>addProduct(String productId, String name, float qty, float price, Map<String,String> extras)<b><p>
	 * This method allow you add all important data about each product you have in your current order.
	 * <p> You can send as many products as you want.
	 * <p><b>String productId</b> identifies this product in eMMa data base.<br> <b>String name</b> corresponds to product's name.
	 * <br><b>float price</b> is a value with the price of this product.<br><b>float qty</b> indicates the number or amount of this product.
	 * <b>Map<String,String> extras</b> corresponds to all this product information that you want to save on eMMa data base. 
	 * For example: clothing color, clothing size, etc.
	 * @param productId Tag that identifies this product in eMMa data base.
	 * @param name Product's name.
	 * @param qty Number of product added on current order.
	 * @param price Value of current product added on current order.
	 * @param extras All data of the product that you would like to send to eMMa data base. 
	 * These data has a structure in format Map<String,String>.
	 * For example: clothing color, clothing size, etc.
	 */
	public static void addProduct(String productId, String name, float qty,
			float price, Map<String, String> extras) {
		if (isEnabledeMMa(context, false)) {
			if (currentOrder != null) {
				currentOrder.addProduct(productId, name, qty, price, extras);
				Log("Product added. CurrentOrder:"
						+ currentOrder.toMap().toString());
			} else
				Log("Error: Order not started");
		}
	}

	/**
	 * <b>addProduct(String productId, String name, float qty, float price)<b><p>
	 * This method allow you add all important data about each product you have in your current order.
	 * <p> You can send as many products as you want.
	 * <p><b>String productId</b> identifies this product in eMMa data base.<br> <b>String name</b> corresponds to product's name.
	 * <br><b>float price</b> is a value with the price of this product.<br><b>float qty</b> indicates the number or amount of this product.
	 * @param productId Tag that identifies this product in eMMa data base.
	 * @param name Product's name.
	 * @param qty Number of product added on current order.
	 * @param price Value of current product added on current order.
	 */
	public static void addProduct(String productId, String name, float qty,
			float price) {
		addProduct(productId, name, qty, price, null);
	}

	/**
	 * <b>setCurrency(String currency)<b><p>
	 * This method allows you set current currency of order.
	 * @param currency String that indicate current currency of order.
	 */
	public static void setCurrency(String currency) {
		if (isEnabledeMMa(context, false)) {
			if (currentOrder != null) {
				currentOrder.setCurrency(currency);
				Log("Set Currency:" + currency);
			} else
				Log("Error: Order not started");
		}
	}

	/**
	 * <b>trackOrder(Context c)<b><p>
	 * This method performs order shipment to eMMa servers.
	 * <p><b>Context c</b> is your current Activity (an Activity or Service instance), most of the time using "this".
	 * @param c Activity or Service instance, most of the time using "this".
	 */
	public static void trackOrder(Context c) {
		if (isEnabledeMMa(context, false)) {
			context = c;
			String udid = getUUID(c);
			String deviceid = getDeviceID(c);
			String model = (Build.MODEL == null) ? "Undefined" : Build.MODEL;
			Map<String, Object> dic = new HashMap<String, Object>();
			dic.put("udid", udid);
			dic.put("emma_device_id", deviceid);
			dic.put("device", model);
			dic.put("emma_timestamp", getTimeStamp());
			// currentOrder is not cleared after sending. It is replaced only by the next
			// startOrder, and without one the request carries device fields only.
			Map<String, Object> orderDic = parseOrderToMap();
			if (orderDic != null) {
				dic.putAll(orderDic);
			}
			// Reading the seen-push list deletes its file, so each push ID is attached to at most
			// one purchase.
			ArrayList<String> pushId = getUserPushId(c);
			if (pushId != null && pushId.size() > 0) {
				dic.put("pushId", new JSONArray(pushId));
			}
			if (latitude != 0 || longitude != 0) {
				dic.put("latitude", String.valueOf(latitude));
				dic.put("longitude", String.valueOf(longitude));
			}
			if (city != null) {
				dic.put("emma_city", city);
			}
			if (country != null) {
				dic.put("emma_country", country);
			}
			if (state != null) {
				dic.put("emma_state", state);
			}
			Log("Add order (ID=" + kAddPurchase + ") withParam:"
					+ dic.toString());
			if (geolocation != null) {
				dic.put("emma_geolocation", geolocation);
			}
			JSONObject json = new JSONObject(dic);
			Map<String, String> param = new HashMap<String, String>();
			param.put("apiUser", apiUser);
			param.put("apiKey", apiKey);
			param.put("operation", "addpurchase");
			param.put("json", json.toString());
			Map<String, Object> extrasFinal = new HashMap<String, Object>();
			extrasFinal.put("register", "1");
			callURL(param, eMMaStatusResponse, null, kAddPurchase);
		}
	}

	/**
	 * <b>cancelOrder(Context c, String orderID)<b><p>
	 * This method allows the possibility to cancel an order. This will be report and useful for statistics.
	 * <p><b>Context c</b> is your current Activity (an Activity or Service instance), most of the time using "this".<br> <b>String orderID</b> is your order Id, unique for each order you send to our servers.
	 * @param c Activity or Service instance, most of the time using "this".
	 * @param orderID Order Id, unique for each order you send to our servers.
	 */
	public static void cancelOrder(Context c, String orderID) {
		// Nothing is sent unless a customer ID was stored by login or register.
		if (isEnabledeMMa(context, false)) {
			context = c;
			String[] emailAndCustomerId = getUserMailAndID(c);
			if (!emailAndCustomerId[1].equals("Undefined")) {
				String customerId = emailAndCustomerId[1];
				String udid = getUUID(c);
				String deviceid = getDeviceID(c);
				String model = Build.MODEL == null ? "Undefined" : Build.MODEL;
				Map<String, String> dic = new HashMap<String, String>();
				dic.put("udid", udid);
				dic.put("emma_device_id", deviceid);
				dic.put("device", model);
				dic.put("orderid", orderID);
				dic.put("customerid", customerId);
				dic.put("estado", "1");
				dic.put("emma_timestamp", getTimeStamp());
				JSONObject json = new JSONObject(dic);
				Map<String, String> param = new HashMap<String, String>();
				param.put("apiUser", apiUser);
				param.put("apiKey", apiKey);
				param.put("operation", "updatepurchase");
				param.put("json", json.toString());
				Log("Canceling order (ID=" + kUpdatePurchase + ") withParam:"
						+ dic.toString());
				callURL(param, eMMaStatusResponse, null, kUpdatePurchase);
			}
		}
	}

	/**
	 * <b>checkForWebview(Context c)<b><p>
	 * This method shows a web browser in which some content is being shown. 
	 * This is a brower showed when our panel has any important information to show. 
	 * This panel allow you show html promos withouth necessity to implement your own web browser.
	 * @param c Activity instance, most of the time using "this".
	 */
	public static void checkForWebview(Context c) {
		checkForWebview(c, null, null, null);
	}

	/**
	 * <b>checkForWebview(Context c, Button customButton)<b><p>
	 * This method shows a web browser in which some content is being shown. 
	 * This is a brower showed when our panel has any important information to show. 
	 * <p><b>Button customButton</b> represents your own close button used to dismiss the promotional browser. 
	 * Object type Button that you create in your own code but do not add to any of your related views.
	 * @param c Activity instance, most of the time using "this".
	 * @param customButton Button to close promotional browser
	 */
	public static void checkForWebview(Context c, Button customButton) {
		checkForWebview(c, customButton, null, null);
	}

	/**
	 * <b>checkForWebview(Context c, String label)<b><p>
	 * This method shows a web browser with label you send in order to filter promos.
	 * @param c Activity instance, most of the time using "this".
	 * @param viewCalled Label sent to our servers along the request.
	 */
	public static void checkForWebview(Context c, String viewCalled) {
		checkForWebview(c, null, viewCalled, null);
	}

	/**
	 * <b>checkForWebview(Context c, Map<String, String> extras)<b><p>
	 * This method shows a web browser in which some important is loading. 
	 * This panel allow you add any param you send along the url parameters.
	 * @param c Activity instance, most of the time using "this".
	 * @param extras Extra params you want to add along url.
	 */
	public static void checkForWebview(Context c, Map<String, String> extras) {
		checkForWebview(c, null, null, extras);
	}

	public static void checkForWebview(Context c, Button customButton,
			String viewCalled) {
		checkForWebview(c, customButton, viewCalled, null);
	}

	public static void checkForWebview(Context c, Button customButton,
			Map<String, String> extras) {
		checkForWebview(c, customButton, null, extras);
	}

	public static void checkForWebview(Context c, String viewCalled,
			Map<String, String> extras) {
		checkForWebview(c, null, viewCalled, extras);
	}

	/**
	 * <b>checkForWebview(Context c, Button customButton, String label, Map<String, String> extras)<b><p>
	 * This method shows a web browser in which some important is loading. 
	 * This is a brower showed when our panel has any important information to show. Its is a Landing Page promotion.
	 * This panel allow you to add your own close button and any param you send along the url parameters.
	 * <p><b>Button customButton</b> represents your own close button used to dismiss the promotional browser. 
	 * Object type Button that you create in your own code but do not add to any of your related views.
	 * <p><b>Map<String,String> extras</b> parameters that you need to send along the url.
	 * @param c Activity instance, most of the time using "this".
	 * @param customButton Close button to dismiss the promotional browser.
	 * @param viewCalled Label sent to our servers along the request.
	 * @param extras Extra params you want to add along url.
	 */
	public static void checkForWebview(Context c, Button customButton,
			String viewCalled, Map<String, String> extras) {
		checkForWebview(c, customButton, viewCalled, extras, null);
	}

	/**
	 * This method is the same as checkForWebview(Context c, Button customButton).
	 * @deprecated (Use checkForWebview(Context c...) instead.)
	 * @param c Activity instance, most of the time using "this".
	 */
	@Deprecated
	public static void checkForWebviewWithCustomCloseButton(Context c,
			Button customButton) {
		checkForWebview(c, customButton, null, null);
	}

	public static void checkForWebview(Context c, Button customButton,
			String viewCalled, Map<String, String> extras,
			eMMaWebViewInterface ewi) {
		// c is cast to Activity, so any other Context throws here.
		if (isEnabledeMMa(context, false)) {
			ViewGroup v = (ViewGroup) ((Activity) c)
					.findViewById(android.R.id.content);
			Log("Init checking for promo on WebView");
			if (v == null) {
				Log("Null ViewGroup. Quitting");
			} else {
				context = c;
				webviewDelegate = ewi;
				String udid = getUUID(c);
				String deviceid = getDeviceID(c);
				String model = (Build.MODEL == null) ? "Undefined"
						: Build.MODEL;
				Map<String, String> dic = new HashMap<String, String>();
				dic.put("udid", udid);
				dic.put("emma_device_id", deviceid);
				dic.put("device", model);
				dic.put("emma_timestamp", getTimeStamp());
				if (viewCalled != null)
					dic.put("emma_webview_label", viewCalled);
				String[] emailAndCustomerId = getUserMailAndID(c);
				if (!emailAndCustomerId[1].equals("Undefined")) {
					dic.put("customerid", emailAndCustomerId[1]);
				}
				JSONObject json = new JSONObject(dic);
				Map<String, String> param = new HashMap<String, String>();
				param.put("apiUser", apiUser);
				param.put("apiKey", apiKey);
				param.put("operation", "checkwebview");
				param.put("json", json.toString());
				Log("CheckingWebView (ID=" + kWebView + ") withParam:"
						+ dic.toString());
				Map<String, Object> extrasFinal = new HashMap<String, Object>();
				if (customButton != null) {
					extrasFinal.put("customButtonWebView", customButton);
				}
				extrasFinal.put("viewLayout", v);
				// Extras are joined as key=value with "&", without URL encoding, and the leading
				// "&" is cut. For example {a=1, b=2} gives "a=1&b=2", in map iteration order. An
				// empty map adds no parameters.
				if (extras != null && !extras.isEmpty()) {
					String extrasURL = "";
					for (Entry<String, String> entry : extras.entrySet()) {
						extrasURL += "&" + entry.getKey() + "="
								+ entry.getValue();
					}
					extrasURL = extrasURL.substring(1);
					extrasFinal.put("webviewParams", extrasURL);
				}
				// A JSON request is never persisted, so an unanswered promo check is lost on
				// restart.
				callURL(param, eMMaJSONResponse, extrasFinal, kWebView);
				// The flag is reset as soon as the request is sent. A rich push opened before the
				// reply arrives still blocks this promo.
				richPushShown = false;
			}
		}
	}

	/**
	 * <p><b>closeWebview()<b><p><br>
	 * This method allow you to close the web browser that is being showed, whether a promotion or a Rich Push Notification.
	 * @returns true if a webview was closed, false otherwise.
	 * 
	 */
	public static boolean closeWebview() {
		if (isEnabledeMMa(context, false) && rootLayout != null
				&& webview != null) {
			rootLayout.setVisibility(View.GONE);
			rootLayout.removeAllViews();
			webview.destroy();
			rootLayout = null;
			webview = null;
			return true;
		} else
			return false;
	}

	/**
	 * <p><b>checkForPromoOnTabHost(Context c, TabHost mainTabHost)<b><p><br>
	 * This method makes a call to eMMa API in order to know if there is a tab promotion in progress.
	 * In that case, a tab showing the promotion is added to the TabHost.
	 * <br><b>Context c</b> is an Activity instance.<br><b>TabHost mainTabHost</b> corresponds to Android's tab example.
	 * @param c (Activity instance).
	 * @param mainTabHost (Android's TabHost)
	 * 
	 */
	public static void checkForPromoOnTabHost(Context c, TabHost mainTabHost) {
		// context is set before the enabled check so it reads this caller's preferences.
		context = c;
		checkForPromoOnTabHost(c, mainTabHost, null, false, null, null, null);
	}

	public static void checkForPromoOnTabHost(Context c, TabHost mainTabHost,
			Map<String, String> extras) {
		context = c;
		checkForPromoOnTabHost(c, mainTabHost, null, false, null, null, extras);
	}

	public static void checkForPromoOnTabHost(Context c, TabHost mainTabHost,
			eMMaOnBackInterface ei) {
		context = c;
		checkForPromoOnTabHost(c, mainTabHost, null, false, ei, null, null);
	}

	public static void checkForPromoOnTabHost(Context c, TabHost mainTabHost,
			eMMaOnBackInterface ei, Map<String, String> extras) {
		context = c;
		checkForPromoOnTabHost(c, mainTabHost, null, false, ei, null, extras);
	}

	public static void checkForPromoOnTabHost(Context c, TabHost mainTabHost,
			TabSpec ts) {
		context = c;
		checkForPromoOnTabHost(c, mainTabHost, ts, false, null, null, null);
	}

	public static void checkForPromoOnTabHost(Context c, TabHost mainTabHost,
			TabSpec ts, Map<String, String> extras) {
		context = c;
		checkForPromoOnTabHost(c, mainTabHost, ts, false, null, null, extras);
	}

	public static void checkForPromoOnTabHost(Context c, TabHost mainTabHost,
			TabSpec ts, eMMaOnBackInterface ei) {
		context = c;
		checkForPromoOnTabHost(c, mainTabHost, ts, false, ei, null, null);
	}

	public static void checkForPromoOnTabHost(Context c, TabHost mainTabHost,
			TabSpec ts, eMMaOnBackInterface ei, Map<String, String> extras) {
		context = c;
		checkForPromoOnTabHost(c, mainTabHost, ts, false, ei, null, extras);
	}

	public static void checkForPromoOnTabHost(Context c, TabHost mainTabHost,
			TabSpec ts, eMMaOnBackInterface ei, int topBar) {
		context = c;
		checkForPromoOnTabHost(c, mainTabHost, ts, false, ei,
				Integer.valueOf(topBar), null);
	}

	public static void checkForPromoOnTabHost(Context c, TabHost mainTabHost,
			TabSpec ts, eMMaOnBackInterface ei, int topBar,
			Map<String, String> extras) {
		context = c;
		checkForPromoOnTabHost(c, mainTabHost, ts, false, ei,
				Integer.valueOf(topBar), extras);
	}

	/**
	 * <b>checkForPromoFragment(eMMaPromoFragmentInterface ps)<b><p>
	 * This method is similar to checkForPromoOnTabHost(Context c, TabHost mainTabHost),
	 * but in this case, the promo is sent to <b>eMMaPromoFragmentInterface</b>.
	 * <br><b>ps</b> must be an Activity instance.
	 * @see eMMaPromoFragmentInterface
	 * 
	 */
	public static void checkForPromoFragment(eMMaPromoFragmentInterface ps) {
		// ps must also be a Context. Promos then go to onAddeMMaTab instead of a TabHost.
		if (ps instanceof Context) {
			context = (Context) ps;
			fragmentDelegate = ps;
			checkForPromoOnTabHost(context, null, null, true, null, null, null);
		} else
			Log("checkForPromoFragment: ctx is not a Context class");
	}

	public static void checkForPromoFragment(eMMaPromoFragmentInterface ps,
			Map<String, String> extras) {
		if (ps instanceof Context) {
			context = (Context) ps;
			fragmentDelegate = ps;
			checkForPromoOnTabHost(context, null, null, true, null, null,
					extras);
		} else
			Log("checkForPromoFragment: ctx is not a Context class");
	}

	private static void checkForPromoOnTabHost(Context c, TabHost mainTabHost,
			TabSpec ts, boolean isFragment, eMMaOnBackInterface ei,
			Integer topBar, Map<String, String> extras) {
		if (isEnabledeMMa(context, false)) {
			Log("Init checking for promo on TabHost");
			// A TabHost is required except in fragment mode.
			if (!isFragment && mainTabHost == null) {

				Log("Null TabHost. Quitting");
			} else {
				context = c;
				String udid = getUUID(c);
				String deviceid = getDeviceID(c);
				String model = (Build.MODEL == null) ? "Undefined"
						: Build.MODEL;
				Map<String, String> dic = new HashMap<String, String>();
				dic.put("udid", udid);
				dic.put("emma_device_id", deviceid);
				dic.put("device", model);
				dic.put("emma_timestamp", getTimeStamp());
				String[] emailAndCustomerId = getUserMailAndID(c);
				if (!emailAndCustomerId[1].equals("Undefined")) {
					dic.put("customerid", emailAndCustomerId[1]);
				}
				JSONObject json = new JSONObject(dic);
				Map<String, String> param = new HashMap<String, String>();
				param.put("apiUser", apiUser);
				param.put("apiKey", apiKey);
				param.put("operation", "checktabbar");
				param.put("json", json.toString());
				Log("CheckingTabView (ID=" + kTabBarView + ") withParam:"
						+ dic.toString());
				Map<String, Object> extrasFinal = new HashMap<String, Object>();
				if (mainTabHost != null)
					extrasFinal.put("tabHost", mainTabHost);
				extrasFinal.put("forFragment", Boolean.valueOf(isFragment));
				if (ts != null)
					extrasFinal.put("tabSpec", ts);
				if (ei != null)
					extrasFinal.put("onBack", ei);
				if (topBar != null)
					extrasFinal.put("topBar", topBar);
				if (extras != null && !extras.isEmpty()) {
					String extrasURL = "";
					for (Entry<String, String> entry : extras.entrySet()) {
						extrasURL += "&" + entry.getKey() + "="
								+ entry.getValue();
					}
					extrasURL = extrasURL.substring(1);
					extrasFinal.put("webviewParams", extrasURL);
				}
				callURL(param, eMMaJSONResponse, extrasFinal, kTabBarView);
			}
		}
	}

	/**
	 * <p><b>checkForAdBall(Context c)<b><p><br>
	 * This method makes a call to eMMa API in order to know if there is an AdBall promotion in progress. In that case, the AdBall is shown.
	 * <br><b>Context c</b> is an Activity instance.
	 * @param c (Activity instance).
	 * 
	 */
	public static void checkForAdBall(Context c) {
		checkForAdBall(c, null, null, null);
	}

	public static void checkForAdBall(Context c, String viewCalled) {
		checkForAdBall(c, viewCalled, null, null);
	}

	public static void checkForAdBall(Context c, Map<String, String> extras) {
		checkForAdBall(c, null, extras, null);
	}

	public static void checkForAdBall(Context c, String label,
			Map<String, String> extras) {
		checkForAdBall(c, label, extras, null);
	}

	public static void checkForAdBall(Context c, String viewCalled,
			Map<String, String> extras, eMMaWebViewInterface ewi) {
		if (isEnabledeMMa(context, false)) {
			ViewGroup v = (ViewGroup) ((Activity) c)
					.findViewById(android.R.id.content);
			Log("Init checking for promo on AdBall");
			if (v == null) {
				Log("Null ViewGroup. Quitting");
			} else {
				context = c;
				adBallDelegate = ewi;
				String udid = getUUID(c);
				String deviceid = getDeviceID(c);
				String model = (Build.MODEL == null) ? "Undefined"
						: Build.MODEL;
				Map<String, String> dic = new HashMap<String, String>();
				dic.put("udid", udid);
				dic.put("emma_device_id", deviceid);
				dic.put("device", model);
				dic.put("emma_timestamp", getTimeStamp());
				if (viewCalled != null)
					dic.put("emma_adball_label", viewCalled);
				String[] emailAndCustomerId = getUserMailAndID(c);
				if (!emailAndCustomerId[1].equals("Undefined")) {
					dic.put("customerid", emailAndCustomerId[1]);
				}
				JSONObject json = new JSONObject(dic);
				Map<String, String> param = new HashMap<String, String>();
				param.put("apiUser", apiUser);
				param.put("apiKey", apiKey);
				param.put("operation", "checkadball");
				param.put("json", json.toString());
				Log("CheckingAdBall (ID=" + kAdBall + ") withParam:"
						+ dic.toString());
				Map<String, Object> extrasFinal = new HashMap<String, Object>();
				extrasFinal.put("viewLayout", v);
				if (extras != null && !extras.isEmpty()) {
					String extrasURL = "";
					for (Entry<String, String> entry : extras.entrySet()) {
						extrasURL += "&" + entry.getKey() + "="
								+ entry.getValue();
					}
					extrasURL = extrasURL.substring(1);
					extrasFinal.put("webviewParams", extrasURL);
				}
				callURL(param, eMMaJSONResponse, extrasFinal, kAdBall);
			}
		}
	}

	/**
	 * <p><b>closeAdBall()<b><p><br>
	 * This method allow you to close the AdBall that is being showed.
	 * @returns true if an AdBall was closed, false otherwise.
	 * 
	 */
	public static boolean closeAdBall() {
		// context must still be the Activity that holds the AdBall.
		if (adBall != null) {
			ViewGroup v = (ViewGroup) ((Activity) context)
					.findViewById(android.R.id.content);
			if (v != null)
				v.removeView(adBall);
			adBall.setVisibility(View.GONE);
			adBall.close();
			adBall.removeAllViews();
			adBall = null;
			return true;
		} else
			return false;
	}

	/**
	 * <p><b>checkForBanner(Context c)<b><p><br>
	 * This method makes a call to eMMa API in order to know if there is a banner promotion in progress. In that case, the banner is shown.
	 * <br><b>Context c</b> is an Activity instance.
	 * @param c (Activity instance).
	 * 
	 */
	public static void checkForBanner(Context c) {
		checkForBanner(c, null, null, null, null, 0, 0);
	}

	public static void checkForBanner(Context c, Button customCloseButton) {
		checkForBanner(c, customCloseButton, null, null, null, 0, 0);
	}

	public static void checkForBanner(Context c, String viewCalled) {
		checkForBanner(c, null, viewCalled, null, null, 0, 0);
	}

	public static void checkForBanner(Context c, Map<String, String> extras) {
		checkForBanner(c, null, null, extras, null, 0, 0);
	}

	public static void checkForBanner(Context c, Button customCloseButton,
			String viewCalled) {
		checkForBanner(c, customCloseButton, viewCalled, null, null, 0, 0);
	}

	public static void checkForBanner(Context c, Button customCloseButton,
			String viewCalled, int topMarginY, int bottomMarginY) {
		checkForBanner(c, customCloseButton, viewCalled, null, null, topMarginY,
				bottomMarginY);
	}

	public static void checkForBanner(Context c, Button customCloseButton,
			Map<String, String> extras) {
		checkForBanner(c, customCloseButton, null, extras, null, 0, 0);
	}

	public static void checkForBanner(Context c, String viewCalled,
			Map<String, String> extras) {
		checkForBanner(c, null, viewCalled, extras, null, 0, 0);
	}

	public static void checkForBanner(Context c, Button customCloseButton,
			String viewCalled, Map<String, String> extras) {
		checkForBanner(c, customCloseButton, viewCalled, extras, null, 0, 0);
	}

	public static void checkForBanner(Context c, Button customCloseButton,
			String viewCalled, Map<String, String> extras,
			eMMaWebViewInterface ewi, int topY, int bottomY) {
		if (isEnabledeMMa(context, false)) {
			ViewGroup v = (ViewGroup) ((Activity) c)
					.findViewById(android.R.id.content);
			Log("Init checking for promo on Banner");
			if (v == null) {
				Log("Null ViewGroup. Quitting");
			} else {
				context = c;
				bannerDelegate = ewi;
				String udid = getUUID(c);
				String deviceid = getDeviceID(c);
				String model = (Build.MODEL == null) ? "Undefined"
						: Build.MODEL;
				Map<String, String> dic = new HashMap<String, String>();
				dic.put("udid", udid);
				dic.put("emma_device_id", deviceid);
				dic.put("device", model);
				dic.put("emma_timestamp", getTimeStamp());
				if (viewCalled != null)
					dic.put("emma_banner_label", viewCalled);
				String[] emailAndCustomerId = getUserMailAndID(c);
				if (!emailAndCustomerId[1].equals("Undefined")) {
					dic.put("customerid", emailAndCustomerId[1]);
				}
				JSONObject json = new JSONObject(dic);
				Map<String, String> param = new HashMap<String, String>();
				param.put("apiUser", apiUser);
				param.put("apiKey", apiKey);
				param.put("operation", "checkbanner");
				param.put("json", json.toString());
				Log("Checking Banner (ID=" + kBanner + ") withParam:"
						+ dic.toString());
				Map<String, Object> extrasFinal = new HashMap<String, Object>();
				if (customCloseButton != null) {
					extrasFinal.put("customButtonBanner", customCloseButton);
				}
				extrasFinal.put("viewLayout", v);
				extrasFinal.put("topMarginY", Integer.valueOf(topY));
				extrasFinal.put("bottomMarginY", Integer.valueOf(bottomY));
				if (extras != null && !extras.isEmpty()) {
					String extrasURL = "";
					for (Entry<String, String> entry : extras.entrySet()) {
						extrasURL += "&" + entry.getKey() + "="
								+ entry.getValue();
					}
					extrasURL = extrasURL.substring(1);
					extrasFinal.put("webviewParams", extrasURL);
				}
				callURL(param, eMMaJSONResponse, extrasFinal, kBanner);
			}
		}
	}

	/**
	 * <p><b>closeBanner()<b><p><br>
	 * This method allow you to close the Banner that is being showed.
	 * @returns true if a banner was closed, false otherwise.
	 * 
	 */
	public static boolean closeBanner() {
		// context must still be the Activity that holds the banner.
		if (adBanner != null) {
			ViewGroup v = (ViewGroup) ((Activity) context)
					.findViewById(android.R.id.content);
			if (v != null)
				v.removeView(adBanner);
			adBanner.setVisibility(View.GONE);
			adBanner.close();
			adBanner.removeAllViews();
			adBanner = null;
			return true;
		} else
			return false;
	}

	/**
	 * <p><b>startPushSystem(Context c)<b><p>
	 * Starts receiving push notifications sent from eMMa, using the application icon for the notifications.
	 * @param c Activity instance.
	 */
	public static void startPushSystem(Context c) {
		// Uses the application icon for notifications.
		startPushSystem(c, c.getApplicationInfo().icon, null, false);
	}

	/**
	 * <p><b>startPushSystem(Context c, int iconNotificationID)<b><p>
	 * This method is called when you want to start receiving push notifications
	 * sent from eMMa. It must be called in your main Activity.
	 * If a PushNotification is sent to the device, it will be handled in main Activity.
	 * <p>In this call you can specify the icon that will be shown on the
	 * status bar when a new Push Notification is received. 
	 * <p><b>Context c</b> is an Activity instance.
	 * <br><b>int iconNotificationID</b> is the drawable id passed which will be displayed on the status bar when a Push is received.
	 * @param c Activity instance.
	 * @param iconNotificationID Drawable id.
	 */
	public static void startPushSystem(Context c, int iconNotificationID) {
		startPushSystem(c, iconNotificationID, null, false);
	}

	/**
	 * <p><b>startPushSystem(Context c, int iconNotificationID, boolean usePushNotificationInterface)<b><p>
	 * This method is called when you want to start receiving push notifications
	 * sent from eMMa. It must be called in your main Activity.
	 * If a PushNotification is sent to the device, it will be handled in main Activity.
	 * <p>In this call you can specify the icon that will be shown on the
	 * status bar when a new Push Notification is received. If usePushNotificationInterface is true,
	 * the default alert for plain push messages is not shown.
	 * <p><b>Context c</b> is an Activity instance.
	 * <br><b>int iconNotificationID</b> is the drawable id passed which will be displayed on the status bar when a Push is received.
	 * @see eMMaNotificationInterface
	 * @param c Activity instance.
	 * @param iconNotificationID Drawable id.
	 * @param usePushNotificationInterface to use (=true) o do not use (=false) push interface customization methods.
	 */
	public static void startPushSystem(Context c, int iconNotificationID,
			boolean usePushNotificationInterface) {
		startPushSystem(c, iconNotificationID, null,
				usePushNotificationInterface);
	}

	/**
	 * <p><b>startPushSystem(Context c, int iconNotificationID, eMMaWebViewInterface wi, boolean usePushNotificationInterface)<b><p>
	 * This method is called when you want to start receiving push notifications
	 * sent from eMMa. It must be called in your main Activity.
	 * If a PushNotification is sent to the device, it will be handled in main Activity.
	 * <p>If the Activity implements eMMaNotificationInterface or eMMaGCMRegistrationInterface,
	 * it receives the corresponding callbacks.
	 * <p><b>Context c</b> is an Activity instance.
	 * <br><b>int iconNotificationID</b> is the drawable id passed which will be displayed on the status bar when a Push is received.
	 * @see eMMaNotificationInterface
	 * @param c Activity instance.
	 * @param iconNotificationID Drawable id.
	 * @param wi receive Callbacks when push view is showed or closed.
	 * @param usePushNotificationInterface to use (=true) o do not use (=false) push interface customization methods.
	 */
	public static void startPushSystem(Context c, int iconNotificationID,
			eMMaWebViewInterface wi, boolean usePushNotificationInterface) {

		// c must be an Activity, because its Class is saved as the notification target.
		if (isEnabledeMMa(c, false)) {
			if (c instanceof Activity) {
				pushviewDelegate = wi;
				context = c;
				if (c instanceof eMMaNotificationInterface)
					delegate = (eMMaNotificationInterface) c;
				if (c instanceof eMMaGCMRegistrationInterface)
					gcmRegisterDelegate = (eMMaGCMRegistrationInterface) c;

				// The Activity's Class is serialized to a file so onMessageReceived, which may run
				// without this Activity, knows what the notification opens.
				saveObject(c, keMMaC2DMStartClassFile, c.getClass());
				Log("Enabling push");
				SharedPreferences sp = context.getSharedPreferences(
						keMMaFilesName, Context.MODE_PRIVATE);
				Editor editI = sp.edit();
				// The icon is stored by resource entry name and resolved back under the drawable
				// type, so it must be a drawable resource.
				editI.putString(keMMaIconNotification, resourceIdToString(c,
						iconNotificationID));
				editI.putBoolean(keMMaShowCustomNotification, usePushNotificationInterface);
				editI.commit();
				// Push setup continues only when this request's reply arrives with error "0".
				getGCMProjectID(c);
			} else
				Log("Push not enabled. Context should be an instance of your main Activity");
		}
	}

	private static String resourceIdToString(Context c, int iconNotificationID) {
		return c.getResources().getResourceEntryName(iconNotificationID);
	}

	/**
	 * getIdentifier returns 0 when no drawable of that name exists.
	 */
	private static int resourceStringToId(Context c, String resourceString) {
		return c.getResources().getIdentifier(resourceString, "drawable", c.getPackageName());

	}

	/**
	 * Runs after the project ID reply. GCM registration is started only when the device lacks a
	 * registration ID or the server has not yet accepted the token. Registration also needs a
	 * network and a non-empty sender ID.
	 */
	private static void continueStartPushSystem() {
		SharedPreferences sp = context.getSharedPreferences(keMMaFilesName,
				Context.MODE_PRIVATE);
		// Register with GCM only if the device is not yet registered with eMMa
		if (!isDeviceRegisteredForPush(context)) {
			if (isNetworkAvailable(context)) {
				String senderId = sp.getString(keMMaGCMSenderId, "");
				if (senderId.length() > 0) {
					GCMessaging.register(context, senderId);
				}
			}

		} else {
			Log("Push already enabled");
			boolean fromNotification = false;
			Editor edit = sp.edit();

			if (context instanceof Activity) {
				Intent intent = ((Activity) context).getIntent();

				fromNotification = intent.getBooleanExtra(
						keMMaStartFromNotification, false);
				// The extra is removed so the same launch intent is not treated as a notification
				// tap again.
				intent.removeExtra(keMMaStartFromNotification);
			} else {
				Log("Error: continue push Context should be an instance of Activity");
			}
			boolean pending = sp.getBoolean(keMMaPushPending, false);
			// The pending flag is cleared before the push is handled, so it is processed at most
			// once.
			edit.putBoolean(keMMaPushPending, false);
			edit.commit();

			if (pending) {
				eMMaNotificationService.cancel(context);

				// Launched from the notification: the payload stored by onMessageReceived is
				// shown. Otherwise the last push is fetched from the server.
				if (fromNotification) {
					String message = sp.getString(keMMaNotificationMessage, "");
					String id = sp.getString(keMMaNotificationId, "");
					String productId = sp.getString(
							keMMaNotificationProductId, "");
					String url = sp.getString(keMMaNotificationUrl, null);
					String picture = sp.getString(
							keMMaNotificationRichPictureUrl, null);

					edit.remove(keMMaNotificationMessage);
					edit.remove(keMMaNotificationId);
					edit.remove(keMMaNotificationProductId);
					edit.remove(keMMaNotificationUrl);
					edit.remove(keMMaNotificationRichPictureUrl);
					edit.commit();
					boolean customNotification = sp.getBoolean(
							keMMaShowCustomNotification, false);
					treatPushWithMessage(message, productId, id, url, picture,
							customNotification);
				} else
					getLastPushNotifications(context);
			}
		}
	}

	/**
	 * <p><b>onNewNotification(Context c, Intent intent)<b><p>
	 * This method is called when a PushNotifications is received while activity is on back. 
	 * onNewNotification must be called in onNewIntent method of your main Activity.
	 * <b>Context c</b> is an Activity instance.
	 * <b>Intent intent</b> Intent received in onNewIntent
	 * @param c (Activity instance).
	 * @param intent Intent received in onNewIntent
	 * 
	 */
	public static void onNewNotification(Context c, Intent intent) {
		// Acts only when a push is pending and this intent came from its notification. A pending
		// push without that extra stays pending for continueStartPushSystem.
		context = c;
		if (isEnabledeMMa(context, false)) {
			SharedPreferences sp = context.getSharedPreferences(keMMaFilesName,
					Context.MODE_PRIVATE);
			boolean fromNotification = intent.getBooleanExtra(
					keMMaStartFromNotification, false);
			intent.removeExtra(keMMaStartFromNotification);
			boolean pending = sp.getBoolean(keMMaPushPending, false);

			if (pending && fromNotification) {

				Editor edit = sp.edit();

				eMMaNotificationService.cancel(c);

				edit.putBoolean(keMMaPushPending, false);

				String message = sp.getString(keMMaNotificationMessage, "");
				String id = sp.getString(keMMaNotificationId, "");
				String productId = sp.getString(keMMaNotificationProductId, "");
				String url = sp.getString(keMMaNotificationUrl, null);
				String picture = sp.getString(keMMaNotificationRichPictureUrl,
						null);

				edit.remove(keMMaNotificationMessage);
				edit.remove(keMMaNotificationId);
				edit.remove(keMMaNotificationProductId);
				edit.remove(keMMaNotificationUrl);
				edit.remove(keMMaNotificationRichPictureUrl);
				edit.commit();
				boolean customNotification = sp.getBoolean(
						keMMaShowCustomNotification, false);
				treatPushWithMessage(message, productId, id, url, picture,
						customNotification);

			}
		}
	}

	/**
	 * Both conditions are needed: a GCM registration ID and the server's acceptance of it.
	 */
	private static boolean isDeviceRegisteredForPush(Context context) {
		String resultRegistrationId = GCMessaging.getRegistrationId(context);
		boolean registeredeMMa = context
				.getSharedPreferences(keMMaFilesName, Context.MODE_PRIVATE)
				.getBoolean(keMMaPushTokenRegistered, false);
		return resultRegistrationId.length() > 0 && registeredeMMa;
	}

	private static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// Checks only that an active network exists, not that it is connected. isOnline also
		// requires connected or connecting.
		return activeNetworkInfo != null;
	}

	/**
	 * The token is sent through updateuser with a "token" marker, which sets the registered flag
	 * once the request succeeds.
	 */
	static void onDeviceRegistered(Context c, String token) {

		Map<String, Object> map = new HashMap<String, Object>();
		if (gcmRegisterDelegate != null)
			gcmRegisterDelegate.onGCMRegister(token);
		
		map.put("token", token);
		map.put("gcmenabled", "1");

		updateUserWithExtras(c, map,false);
	}

	/**
	 * The payload is persisted before the notification is posted, so the Activity opened from it
	 * can read it back. With no stored start class, the payload is kept but nothing is shown.
	 */
	static void onMessageReceived(Context c, String message, String messageId,
			String tag, String url, String urlRich) {

		SharedPreferences sp = c.getSharedPreferences(keMMaFilesName,
				Context.MODE_PRIVATE);
		String iconName = sp.getString(keMMaIconNotification,null);
		int iconNotification = c.getApplicationInfo().icon;
		if(iconName!=null)
			iconNotification = resourceStringToId(c, iconName);
		Editor edit = sp.edit();

		edit.putBoolean(keMMaPushPending, true);
		edit.putString(keMMaNotificationMessage, message);
		edit.putString(keMMaNotificationId, messageId);
		edit.putString(keMMaNotificationProductId, tag);
		edit.putString(keMMaNotificationUrl, url);
		edit.putString(keMMaNotificationRichPictureUrl, urlRich);

		edit.commit();

		Class<?> startClass = (Class<?>) loadObject(c, keMMaC2DMStartClassFile);
		if (startClass != null) {
			Intent intent = new Intent(c, startClass);
			intent.putExtra(keMMaStartFromNotification, true);
			eMMaNotificationService
					.customIntentNotification(c, message,
							getApplicationLabel(c), message, urlRich,
							iconNotification, intent).show();
		}
	}

	/**
	 * <p><b>testNotification(Context c)<b><p>
	 * Shows a local test notification with fixed content.
	 */
	private static void testNotification(Context c) {
		Intent intent = new Intent(c,
				(Class<?>) loadObject(c, keMMaC2DMStartClassFile));
		intent.putExtra(keMMaStartFromNotification, true);
		eMMaNotificationService.customIntentNotification(c, "message 1",
				getApplicationLabel(c), "message 2",
				"http://scm-l3.technorati.com/10/06/07/13637/ghostryders3.jpg",
				android.R.drawable.ic_notification_overlay, intent).show();
	}

	private static boolean checkPermission(String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Any failure, such as a missing file or an unreadable class, returns null.
	 */
	private static Object loadObject(Context context, String fileName) {
		Object object;

		FileInputStream fis;
		try {
			fis = context.openFileInput(fileName);
			ObjectInputStream is = new ObjectInputStream(fis);
			object = is.readObject();
			is.close();
			fis.close();
		} catch (Exception e) {
			object = null;
		}
		return object;

	}

	/**
	 * Write errors are ignored, and the previous file content may remain.
	 */
	private static void saveObject(Context ctx, String fileName, Object object) {
		FileOutputStream fos;
		try {
			fos = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(object);
			os.close();
			fos.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	private static void removeFile(Context c, String fileName) {
		File matchFileName = new File(c.getFilesDir(), fileName);
		matchFileName.delete();
	}

	/**
	 * Looks up the string resource named app_name. It returns "" when that is missing.
	 */
	private static String getApplicationLabel(Context context) {
		String label = "";
		try {
			Resources appR = context.getResources();
			CharSequence txt = appR.getText(appR.getIdentifier("app_name",
					"string", context.getPackageName()));
			label = txt.toString();
		} catch (Exception e) {

		}
		return label;
	}

	private static Map<String, Object> parseOrderToMap() {
		return (currentOrder != null) ? currentOrder.toMap() : null;
	}

	private static boolean isAlreadyStarted(Context context) {
		return context
				.getSharedPreferences(keMMaFilesName, Context.MODE_PRIVATE)
				.getBoolean(keMMaAlreadyStarted, false);
	}

	private static void newUser(Context context) {
		if (isEnabledeMMa(context, false)) {

			String udid = getUUID(context);
			String deviceid = getDeviceID(context);
			String model = (Build.MODEL == null) ? "Undefined" : Build.MODEL;
			String appVersion = "Undefined";
			try {
				appVersion = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			} catch (NameNotFoundException e) {

				e.printStackTrace();
			}
			String firmware = String.valueOf(Build.VERSION.SDK_INT);
			firmware = (firmware == null) ? "Android undefined" : "Android "
					+ firmware;
			Map<String, String> dic = new HashMap<String, String>();
			dic.put("udid", udid);
			dic.put("emma_device_id", deviceid);
			dic.put("device", model);
			dic.put("app_version", appVersion);
			dic.put("os_version", firmware);
			dic.put("emma_build", String.valueOf(keMMaBuild));
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String operatorName = telephonyManager.getNetworkOperatorName();
			dic.put("emma_carrier", operatorName);

			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = connMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifi != null && wifi.isAvailable()
					&& wifi.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
				dic.put("emma_connection", "wifi");
			} else {
				NetworkInfo mobile = connMgr
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (mobile != null && mobile.isAvailable()
						&& mobile.getDetailedState() == NetworkInfo.DetailedState.CONNECTED)
					dic.put("emma_connection", "3g");
				else
					dic.put("emma_connection", "undefined");
			}
			// Set before sending so getUserID/getUserInfo do not start a second retrieval while
			// this one is in flight.
			askingeMMaData = true;

			String referrerId = eMMaReferralReceiver.getReferrerId(context);
			if (referrerId != null && !referrerId.equals("-1")) {
				dic.put("emma_referrer_id", referrerId);
				String term = eMMaReferralReceiver.getReferrerTerm(context);
				String content = eMMaReferralReceiver.getReferrerContent(context);
				if (term != null)
					dic.put("emma_utm_term", term);
				if (content != null)
					dic.put("emma_utm_content", content);
			}
			if (latitude != 0 || longitude != 0) {
				dic.put("latitude", String.valueOf(latitude));
				dic.put("longitude", String.valueOf(longitude));
			}
			if (city != null) {
				dic.put("emma_city", city);
			}
			if (country != null) {
				dic.put("emma_country", country);
			}
			if (state != null) {
				dic.put("emma_state", state);
			}
			Log("New user (ID=" + kNewUser + ") withParam:" + dic.toString());
			JSONObject eMMaUserInfo = new JSONObject(dic);
			// The local copy is saved before timestamp, geolocation and emma_retrieve are added,
			// so those fields never enter the stored user info.
			saveInternalData(context, eMMaUserInfo);

			// A referrer ID of "-1" is sent to the server but kept out of the stored user info.
			if (referrerId != null && referrerId.equals("-1"))
				dic.put("emma_referrer_id", referrerId);
			dic.put("emma_timestamp", getTimeStamp());
			if (geolocation != null) {
				dic.put("emma_geolocation", geolocation);
			}
			// The JSON reply is handled in treatDataResponse, which expects response.ideMMaUser
			// and response.info.
			dic.put("emma_retrieve", "yes");
			JSONObject json = new JSONObject(dic);
			Map<String, String> param = new HashMap<String, String>();
			param.put("apiUser", apiUser);
			param.put("apiKey", apiKey);
			param.put("operation", "newuser");
			param.put("json", json.toString());
			Map<String, Object> userInfo = new HashMap<String, Object>();
			userInfo.put("newUser", "1");
			callURL(param, eMMaJSONResponse, userInfo, kNewUser);
		}
	}

	/**
	 * Always CET, whatever the device's time zone, with seconds precision.
	 */
	private static String getTimeStamp() {
		Time t = new Time("CET");
		t.setToNow();
		return t.format("%Y-%m-%d %H:%M:%S");
	}

	private static void updateUser(Context context, boolean shouldRetrieve) {
		updateUserWithExtras(context, null, shouldRetrieve);
	}

	/**
	 * Device fields are written first, so extras keys that collide with them replace them. Public
	 * callers reject reserved keys before reaching this point.
	 */
	static void updateUserWithExtras(Context c, Map<String, Object> extras,
			boolean retrieveData) {
		if (isEnabledeMMa(context, false)) {
			context = c;
			int responseType;
			String udid = getUUID(context);
			String deviceid = getDeviceID(context);
			String model = (Build.MODEL == null) ? "Undefined" : Build.MODEL;
			String appVersion = "Undefined";
			try {
				appVersion = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			} catch (NameNotFoundException e) {

				e.printStackTrace();
			}
			String firmware = String.valueOf(Build.VERSION.SDK_INT);
			firmware = (firmware == null) ? "Android undefined" : "Android "
					+ firmware;
			Map<String, Object> dic = new HashMap<String, Object>();
			dic.put("udid", udid);
			dic.put("emma_device_id", deviceid);
			dic.put("device", model);
			dic.put("app_version", appVersion);
			dic.put("os_version", firmware);
			dic.put("emma_build", String.valueOf(keMMaBuild));
			String time = getTimeStamp();
			if (extras != null) {
				// Only the valid values are copied.
				for (Entry<String, Object> entry : extras.entrySet()) {
					String key = entry.getKey();
					String value = (String) entry.getValue();
					if (value != null && value.length() > 0)
						dic.put(key, value);
					else {
						Log("Tag " + key + " has an invalid value.");
					}
				}
			}
			String[] emailAndUser = getUserMailAndID(context);
			if (!emailAndUser[1].equals("Undefined"))
				dic.put("customerid", emailAndUser[1]);
			String referrerId = eMMaReferralReceiver.getReferrerId(context);
			if (referrerId != null && !referrerId.equals("-1")) {
				dic.put("emma_referrer_id", referrerId);
				String term = eMMaReferralReceiver.getReferrerTerm(context);
				String content = eMMaReferralReceiver.getReferrerContent(context);
				if (term != null)
					dic.put("emma_utm_term", term);
				if (content != null)
					dic.put("emma_utm_content", content);
			}
			if (latitude != 0 || longitude != 0) {
				dic.put("latitude", String.valueOf(latitude));
				dic.put("longitude", String.valueOf(longitude));
			}
			if (city != null) {
				dic.put("emma_city", city);
			}
			if (country != null) {
				dic.put("emma_country", country);
			}
			if (state != null) {
				dic.put("emma_state", state);
			}

			Log("Updating user (ID=" + kUpdateUser + ") withParam:"
					+ dic.toString());
			JSONObject eMMaUserInfo = new JSONObject(dic);
			// As in newUser, the local copy is saved before the timestamp and geolocation are
			// added.
			saveInternalData(context, eMMaUserInfo);
			if (referrerId != null && referrerId.equals("-1"))
				dic.put("emma_referrer_id", referrerId);
			dic.put("emma_timestamp", time);
			if (geolocation != null) {
				dic.put("emma_geolocation", geolocation);
			}
			// Known users without a retrieval request send a status request, which is persisted
			// and returns no data. Otherwise the reply carries user data and is handled as JSON.
			if (loadInternalID(context) && !retrieveData) {
				responseType = eMMaStatusResponse;
			} else {
				askingeMMaData = true;

				dic.put("emma_retrieve", "yes");
				responseType = eMMaJSONResponse;
			}
			JSONObject json = new JSONObject(dic);
			Map<String, String> param = new HashMap<String, String>();
			param.put("apiUser", apiUser);
			param.put("apiKey", apiKey);
			param.put("operation", "updateuser");
			param.put("json", json.toString());
			// The extras map is passed on as userInfo, so a "token" key in it marks the push token
			// registered once the request succeeds.
			callURL(param, responseType, extras, kUpdateUser);
		}
	}

	/**
	 * The reply is handled under kGetLastPush and shown through treatPushWithMessage.
	 */
	private static void getLastPushNotifications(Context context) {
		String udid = getUUID(context);
		String deviceid = getDeviceID(context);
		String model = Build.MODEL == null ? "Undefined" : Build.MODEL;
		Map<String, Object> dic = new HashMap<String, Object>();
		dic.put("udid", udid);
		dic.put("emma_device_id", deviceid);
		dic.put("device", model);
		dic.put("emma_timestamp", getTimeStamp());
		String[] emailAndCustomerId = getUserMailAndID(context);
		if (!emailAndCustomerId[1].equals("Undefined")) {
			dic.put("customerid", emailAndCustomerId[1]);
		}

		JSONObject json = new JSONObject(dic);
		Map<String, String> param = new HashMap<String, String>();
		param.put("apiUser", apiUser);
		param.put("apiKey", apiKey);
		param.put("operation", "getlastpushnotification");
		param.put("json", json.toString());
		Log("Getting last push (ID=" + kGetLastPush + ") withParam:"
				+ dic.toString());
		callURL(param, eMMaJSONResponse, null, kGetLastPush);
	}

	private static void setPushViewed(Context context, String pushId) {
		Map<String, Object> dic = new HashMap<String, Object>();
		dic.put("pushId", pushId);
		JSONObject json = new JSONObject(dic);

		Map<String, String> param = new HashMap<String, String>();
		param.put("apiUser", apiUser);
		param.put("apiKey", apiKey);
		param.put("operation", "setviewed");
		param.put("json", json.toString());
		Log("Setting push viewed (ID=" + kSetPushViewed + ") withParam:"
				+ dic.toString());
		callURL(param, eMMaStatusResponse, null, kSetPushViewed);
	}

	/**
	 * Carries no json field. The reply holds the GCM sender ID.
	 */
	private static void getGCMProjectID(Context context) {

		Map<String, String> param = new HashMap<String, String>();
		param.put("apiUser", apiUser);
		param.put("apiKey", apiKey);
		param.put("operation", "getgcmprojectid");

		Log("Getting project ID (ID=" + kGetGCMProjectID + ")");

		callURL(param, eMMaJSONResponse, null, kGetGCMProjectID);
	}

	public static void unregisterPushService(Context context) {
		GCMessaging.unregister(context);
	}

	static void unregistereMMaPush(Context context) {
		Map<String, Object> dic = new HashMap<String, Object>();
		dic.put("os", "1");
		dic.put("token", GCMessaging.getRegistrationId(context));
		JSONObject json = new JSONObject(dic);

		Map<String, String> param = new HashMap<String, String>();
		param.put("apiUser", apiUser);
		param.put("apiKey", apiKey);
		param.put("operation", "deletetoken");
		param.put("json", json.toString());
		Log("Deleting GCM registration id (ID=" + kDeleteToken + ") withParam:"
				+ dic.toString());
		callURL(param, eMMaStatusResponse, null, kDeleteToken);

	}

	/**
	 * The push ID is recorded first so it is attached to the next purchase. The built-in alert
	 * appears only for plain pushes without custom handling. A URL opens a rich push and blocks
	 * promo webviews until the next checkForWebview.
	 */
	private static void treatPushWithMessage(String message, String tag,
			String idPush, String url, String richNotificationUrl,
			boolean customNotification) {
		addPushIdSeen(idPush);
		if (!customNotification&&url == null) {
			String appName = getApplicationLabel(context);
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();

			alertDialog.setTitle(appName);
			alertDialog.setMessage(message);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});

			alertDialog.show();
		}
		if (url != null) {
			richPushShown = true;
			openRichPush(url);
		} else
			richPushShown = false;
		if (delegate != null) {
			delegate.pushTag(tag);
			delegate.pushMessage(message);
		}
		setPushViewed(context, idPush);
	}


	/**
	 * context must be an Activity. The rich push shares rootLayout and webview with promo
	 * webviews, so closeWebview closes either one.
	 */
	private static void openRichPush(String url) {
		ViewGroup v = (ViewGroup) ((Activity) context)
				.findViewById(android.R.id.content);
		rootLayout = new RelativeLayout(context);
		rootLayout
				.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		webview = eMMaWebView.getWebView(context, url, pushviewDelegate, true,true);
		rootLayout.addView(webview, 0);
		rootLayout.setVisibility(View.INVISIBLE);

		Button b = new Button(context);
		b.setText("X");
		
		b.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (rootLayout != null && webview != null) {
					rootLayout.setVisibility(View.GONE);
					rootLayout.removeAllViews();
					webview.destroy();
				}
				rootLayout = null;
				webview = null;

			}
		});
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The 5-unit margins are pixels, not dp.
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rlp.setMargins(0, 5, 5, 0);
		b.setLayoutParams(rlp);
		rootLayout.addView(b);
		v.addView(rootLayout, 0);

		if (!(v instanceof LinearLayout))
			rootLayout.bringToFront();

	}


	/**
	 * Each push ID is kept once in a serialized list. The list is handed over and deleted by
	 * getUserPushId.
	 */
	private static void addPushIdSeen(String idPush) {
		ArrayList<String> ids = (ArrayList<String>) loadObject(context,
				keMMaidPushSeen);
		if (ids == null)
			ids = new ArrayList<String>();
		if (!ids.contains(idPush))
			ids.add(idPush);
		saveObject(context, keMMaidPushSeen, ids);
	}

	private static final String keMMaidPushSeen = "eMMa_id_Push_Seen.list";

	/**
	 * Returns null when no list file exists.
	 */
	private static ArrayList<String> getUserPushId(Context context) {
		ArrayList<String> ids = (ArrayList<String>) loadObject(context,
				keMMaidPushSeen);
		removeFile(context, keMMaidPushSeen);
		return ids;
	}

	/**
	 * Order matters here. A request ID is taken and persisted first. The internal user ID is
	 * attached when known. Status requests are written to the pending file before sending, so they
	 * survive a restart. JSON requests are never persisted.
	 */
	private static void callURL(Map<String, String> parameters, int type,
			Map<String, Object> userInfo, int idWebservice) {
		int newIdRequest = getNewIdRequest();
		if (loadInternalID(context))
			parameters.put("eMMaUserID", String.valueOf(eMMaInternalID));
		if (type != eMMaJSONResponse) {
			saveRequestURL(parameters, type, newIdRequest, idWebservice);
		}
		eMMaCustomRequest ecr = new eMMaCustomRequest(new eMMaRequestDetails(
				parameters, type, idWebservice, newIdRequest), userInfo, android.os.Process.THREAD_PRIORITY_BACKGROUND);
		ecr.execute();
	}

	/**
	 * The timestamp lets repeatPendingRequests drop old entries. An ID that is already present is
	 * not overwritten. The whole map is rewritten to the file on every call.
	 */
	private static void saveRequestURL(Map<String, String> parameters, int type, int idReq,
			int idWebservice) {
		eMMaRequestDetails erd = new eMMaRequestDetails(parameters, type,
				idWebservice, idReq);
		erd.timestamp = new Date().getTime();
		if (pendingRequests == null)
			pendingRequests = new eMMaPendingRequests();
		if (!pendingRequests.containsKey(String.valueOf(idReq)))
			pendingRequests.put(String.valueOf(idReq), erd);
		savePending();
	}

	/**
	 * The UUID is computed once and cached. Each source is null when its lookup throws, and null
	 * parts join the text as "null". The result is the upper-case MD5 of the concatenation.
	 */
	private static String getUUID(Context context) {

		SharedPreferences sp = context.getSharedPreferences(keMMaFilesName,
				Context.MODE_PRIVATE);
		String uuid = sp.getString(keMMaUUID, "Undefined");
		if (uuid.equals("Undefined")) {

			String m_szImei = null; // IMEI
			String m_szDevIDShort = null; // pseudo-unique ID built from build information
			String m_szAndroidID = null; // Android ID
			String m_szWLANMAC = null; // WLAN MAC Address string
			String m_szLongID = null; // concatenation of the previous IDs
			try {
				TelephonyManager TelephonyMgr = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				m_szImei = TelephonyMgr.getDeviceId();
			} catch (Exception e) {

			}
			try {
				// This is "35" followed by 13 digits, each the length of a Build field modulo 10,
				// 15 characters in all. For example, a 12-character BOARD contributes the digit 2.
				m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
						+ (Build.BRAND.length() % 10)
						+ (Build.CPU_ABI.length() % 10)
						+ (Build.DEVICE.length() % 10)
						+ (Build.DISPLAY.length() % 10)
						+ (Build.HOST.length() % 10) + (Build.ID.length() % 10)
						+ (Build.MANUFACTURER.length() % 10)
						+ (Build.MODEL.length() % 10)
						+ (Build.PRODUCT.length() % 10)
						+ (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
						+ (Build.USER.length() % 10);
			} catch (Exception e) {

			}
			try {

				m_szAndroidID = Secure.getString(
						context.getContentResolver(),
						Secure.ANDROID_ID);

			} catch (Exception e) {
				
			}
			try {
				WifiManager wm = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
			} catch (Exception e) {
				
			}

			m_szLongID = m_szImei + m_szDevIDShort + m_szAndroidID + m_szWLANMAC;
			uuid = md5(m_szLongID);

			Editor editor = sp.edit();
			editor.putString(keMMaUUID, uuid);
			editor.commit();

		}
		return uuid;
	}

	/**
	 * A 16-byte digest becomes 32 hex characters. Bytes up to 0xF get a leading zero, so 0x0A
	 * becomes "0A" after upper-casing.
	 */
	@SuppressLint("DefaultLocale")
	private static String md5(String s) {
		MessageDigest m = null;

		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		}
		m.update(s.getBytes(), 0, s.length());
		byte p_md5Data[] = m.digest();

		String m_szUniqueID = new String();
		for (int i = 0; i < p_md5Data.length; i++) {
			int b = (0xFF & p_md5Data[i]);

			if (b <= 0xF) {
				m_szUniqueID += "0";
			}

			m_szUniqueID += Integer.toHexString(b);
		}

		return m_szUniqueID.toUpperCase();
	}

	/**
	 * The ID is resolved once and stored. ANDROID_ID is used unless it is null or equal to the
	 * fixed value below. Then the telephony device ID is used, and as a last resort the UUID.
	 */
	private static String getDeviceID(Context context) {

		SharedPreferences sp = context.getSharedPreferences(keMMaFilesName,
				Context.MODE_PRIVATE);
		String uuid = sp.getString(keMMaDeviceID, "Undefined");
		if (uuid.equals("Undefined")) {
			String androidId = Secure.getString(context.getContentResolver(),
					Secure.ANDROID_ID);
			if (androidId == null || "9774d56d682e549c".equals(androidId)) {
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String deviceId = telephonyManager.getDeviceId();
				if (deviceId != null) {
					androidId = deviceId;
				} else {
					androidId = getUUID(context);
				}

			}

			Editor editor = sp.edit();
			editor.putString(keMMaDeviceID, androidId);
			editor.commit();
			uuid = androidId;
		}
		return uuid;
	}

	/**
	 * Index 0 is the mail and index 1 the user ID. "Undefined" marks a value that is not stored.
	 * Callers test index 1 only, so a stored ID equal to "Undefined" counts as absent.
	 */
	private static String[] getUserMailAndID(Context context) {
		String[] userMailAndID = new String[2];
		SharedPreferences sp = context.getSharedPreferences(keMMaFilesName,
				Context.MODE_PRIVATE);
		userMailAndID[0] = sp.getString(keMMaUserMail, "Undefined");
		userMailAndID[1] = sp.getString(keMMaUserID, "Undefined");
		return userMailAndID;
	}

	/**
	 * The disabled apiUser + apiKey is remembered so only a different key re-enables. Pending
	 * requests and both failure lists are dropped.
	 */
	private static void disableeMMa(Context context) {
		SharedPreferences sp = context.getSharedPreferences(keMMaFilesName,
				Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putBoolean(keMMaActive, false);
		ed.putString(keMMaLastDisabledApi, apiUser + apiKey);
		ed.commit();
		removePendingRequests();
		failedRequests = null;
		temporalFailedRequests = null;
	}

	/**
	 * A null context counts as enabled, so calls made before starteMMaSession are not blocked
	 * here. Only a session start (try2enable) can switch a disabled SDK back on, and only with
	 * different credentials.
	 */
	private static boolean isEnabledeMMa(Context context, boolean try2enable) {
		boolean isActive = true;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(keMMaFilesName,
					Context.MODE_PRIVATE);
			isActive = sp.getBoolean(keMMaActive, true);
			if (!isActive && try2enable) {
				String lastKey = sp.getString(keMMaLastDisabledApi, null);
				if (lastKey == null || !lastKey.equals(apiUser + apiKey)) {
					enableeMMa(context);
					isActive = true;
				}
			}
			if (!isActive)
				Log("eMMa is disabled!");
		}
		return isActive;
	}

	private static void enableeMMa(Context context) {
		SharedPreferences sp = context.getSharedPreferences(keMMaFilesName,
				Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putBoolean(keMMaActive, true);
		ed.remove(keMMaLastDisabledApi);
		ed.commit();
	}

	static void Log(String message) {
		if (enableLog) {
			android.util.Log.d(TAG, message);
		}
	}

	/**
	 * The last 9 characters become apiKey and the rest apiUser. For example, "ABCDEFGHIJKL" gives
	 * apiUser "ABC" and apiKey "DEFGHIJKL". Fewer than 10 characters is rejected so apiUser keeps
	 * at least one character. Each value is set only once per process, so a later key is ignored.
	 */
	private static void generateApiKeyAndApiUserFrom(String uniqueAppKey) {
		if (uniqueAppKey.length() < 10) {
			Log("AppKey is not valid");
		} else {
			if (apiUser == null)
				apiUser = uniqueAppKey.substring(0,
						uniqueAppKey.length() - 9);
			if (apiKey == null)
				apiKey = uniqueAppKey.substring(uniqueAppKey.length() - 9);
		}
	}

	/**
	 * The already-started flag is set only when a newuser request succeeded.
	 */
	private static void setSessionStartedIfNecessary(Map<String, Object> userInfo) {
		if (userInfo != null && userInfo.containsKey("newUser")) {
			SharedPreferences sp = context.getSharedPreferences(keMMaFilesName,
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putBoolean(keMMaAlreadyStarted, true);
			editor.commit();
		}
	}

	/**
	 * Login/register data is stored only when the server accepted it and both mail and user ID are
	 * non-null. Any extras are then sent as a separate updateuser without retrieval.
	 */
	private static void setUserAndMailIfNecessary(Map<String, Object> userInfo) {
		if (userInfo != null
				&& (userInfo.containsKey("login") || userInfo
						.containsKey("register"))) {
			String mail = (String) userInfo.get("mail");
			String user = (String) userInfo.get("userId");
			if (mail != null && user != null) {
				SharedPreferences sp = context.getSharedPreferences(
						keMMaFilesName, Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putString(eMMa.keMMaUserMail, mail);
				editor.putString(eMMa.keMMaUserID, user);
				editor.commit();
				if(userInfo.containsKey("extras"))
					updateUserWithExtras(context, (Map<String, Object>)userInfo.get("extras"), false);
			}
		}
	}

	/**
	 * The token counts as registered only after the server accepted it. isDeviceRegisteredForPush
	 * checks this flag.
	 */
	private static void setTokenRegisteredIfNecessary(Map<String, Object> userInfo) {
		if (userInfo != null && userInfo.containsKey("token")) {
			SharedPreferences sp = context.getSharedPreferences(keMMaFilesName,
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putBoolean(eMMa.keMMaPushTokenRegistered, true);
			editor.commit();
		}
	}

	/**
	 * Error reports (kErrorWebservice) are never queued, so a failing report cannot cause another
	 * one. A request already in failedRequests is not added twice.
	 */
	private static void addFailRequest(eMMaCustomRequest ecr) {
		if (ecr.details.idws != kErrorWebservice) {
			if (failedRequests == null)
				failedRequests = new ArrayList<eMMaCustomRequest>();
			if (temporalFailedRequests == null)
				temporalFailedRequests = new ArrayList<eMMaCustomRequest>();
			if (!failedRequests.contains(ecr))
				temporalFailedRequests.add(ecr);
			checkTimerStatus();
			Log("Request failed added with count " + failedRequests.size()
					+ temporalFailedRequests.size());
		}

	}

	/**
	 * The counter is incremented and persisted on every request, which requires a non-null
	 * context. It restarts from 0 whenever loadPendingRequests falls back to an empty set.
	 */
	private static int getNewIdRequest() {
		idRequest++;
		SharedPreferences sp = context.getSharedPreferences(keMMaFilesName,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(kIdRequest, idRequest);
		editor.commit();
		return idRequest;
	}

	/**
	 * Any read error, including a missing or unreadable file, gives an empty set and resets the
	 * counter.
	 */
	private static eMMaPendingRequests loadPendingRequests() {
		eMMaPendingRequests pr;
		FileInputStream fis;
		try {
			fis = context.openFileInput(kPendingFileName);
			ObjectInputStream is = new ObjectInputStream(fis);
			pr = (eMMaPendingRequests) is.readObject();
			is.close();
			fis.close();
			SharedPreferences sp = context.getSharedPreferences(keMMaFilesName,
					Context.MODE_PRIVATE);
			idRequest = sp.getInt(kIdRequest, 0);
		} catch (Exception e) {
			idRequest = 0;
			pr = new eMMaPendingRequests();
		}
		if (pr == null) {
			idRequest = 0;
			pr = new eMMaPendingRequests();
		}
		return pr;
	}

	private static void savePending() {
		FileOutputStream fos;
		try {
			fos = context.openFileOutput(kPendingFileName, Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(pendingRequests);
			os.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void removePendingRequests() {
		pendingRequests = null;
		context.deleteFile(kPendingFileName);
	}

	/**
	 * The first retry pass runs after 60 * 5 * 1000 = 300,000 ms (5 minutes). Later passes run
	 * every keMMaTimerInterval, 60,000 ms.
	 */
	private static void initTimer() {
		// A timer already running is cancelled first, so each session start leaves one.
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timer.schedule(new timerClass(), 60 * 5 * 1000, keMMaTimerInterval);
	}

	/**
	 * Requires both failure lists to be non-null. The timer is stopped when both are empty and
	 * restarted as soon as a failure is queued.
	 */
	private static void checkTimerStatus() {
		int count = failedRequests.size() + temporalFailedRequests.size();
		if (count == 0 && timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		} else if (count > 0 && timer == null) {
			initTimer();
		}
	}

	/**
	 * TimerTask that runs restartFailed on the Timer thread for each tick.
	 */
	private static class timerClass extends TimerTask {
		public void run() {
			restartFailed();
		}
	}

	/**
	 * Runs on the Timer's background thread. New failures were collected in temporalFailedRequests
	 * so failedRequests is not changed while it is iterated. A retry that fails again comes back
	 * through addFailRequest for the next tick.
	 */
	private static void restartFailed() {
		failedRequests.addAll(temporalFailedRequests);
		temporalFailedRequests.clear();
		Log("Restarting failed:" + failedRequests.toString());
		for (eMMaCustomRequest ecr : failedRequests) {
			repeatRequest(ecr);
		}
		failedRequests.clear();
		checkTimerStatus();
	}

	/**
	 * A request is retried while numError is below 3. A request that always fails is therefore
	 * sent once plus three retries, four times in all, and then reported. With a known error type
	 * the report is sent only when isOnline() is false. With type 0 it is always sent.
	 */
	private static void repeatRequest(eMMaCustomRequest ecr) {
		int numError = ecr.details.numError;
		if (numError < 3) {
			ecr.details.numError = ++numError;
			Log("Restarting request failed (" + ecr.details.numError + ")");
			eMMaCustomRequest necr = new eMMaCustomRequest(ecr.details,
					ecr.userInfo, android.os.Process.THREAD_PRIORITY_LOWEST);
			necr.execute();
			// The finished task is cancelled only after its replacement, which shares the same
			// details object, has been started.
			ecr.cancel(true);
		} else {
			if (ecr.details.errorType != 0) {
				Log("Request failed with error:" + ecr.details.errorType);
				if (!isOnline())
					sendErrorForWS(ecr.details.idws, ecr.details.errorType);
			} else {
				Log("Request failed with unspecified error");
				sendErrorForWS(ecr.details.idws, ecr.details.errorType);
			}

		}

	}

	/**
	 * Replays persisted requests younger than 1000 * 1800000 = 1,800,000,000 ms, about 20.8 days.
	 * Webview and tab-bar checks are never replayed. Replays carry null userInfo, so the
	 * post-success hooks do not run for them. The in-memory set is then emptied.
	 */
	private static void repeatPendingRequests() {
		ArrayList<eMMaRequestDetails> erds = pendingRequests.requests();
		for (eMMaRequestDetails ecd : erds) {
			if (new Date().getTime() - ecd.timestamp < (1000 * 1800000)
					&& ecd.idws != kWebView && ecd.idws != kTabBarView) {
				eMMaCustomRequest ecr = new eMMaCustomRequest(ecd, null, android.os.Process.THREAD_PRIORITY_LOWEST);
				ecr.execute();
			}
		}
		pendingRequests.clear();
	}

	/**
	 * True only when the active network is connected or connecting.
	 */
	private static boolean isOnline() {
		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			connected = true;
		}
		return connected;
	}

	/**
	 * Error reports are limited to one per hour, 1000 * 60 * 60 = 3,600,000 ms. The limit also
	 * holds across restarts because the last send time is kept under kLastTimeKey. The report text
	 * is "ws|error|date|" followed by apiUser and apiKey.
	 */
	private static void sendErrorForWS(int ws, int error) {
		if (lastTimeError == 0) {
			SharedPreferences sp = context.getSharedPreferences(keMMaFilesName,
					Context.MODE_PRIVATE);
			lastTimeError = sp.getLong(kLastTimeKey, 0);
		}
		if ((lastTimeError != 0 && new Date().getTime() - lastTimeError > 1000 * 60 * 60)
				|| lastTimeError == 0) {
			if (ws != kErrorWebservice) {
				String errorString = ws + "|" + error + "|" + new Date() + "|"
						+ apiUser + apiKey;
				Map<String, String> dic = new HashMap<String, String>();
				dic.put("error", errorString);
				Log("Sending error (ID=" + kErrorWebservice + ") withParam:"
						+ dic);

				callURL(dic, eMMaStatusResponse, null, kErrorWebservice);
				SharedPreferences sp = context.getSharedPreferences(
						keMMaFilesName, Context.MODE_PRIVATE);
				Editor e = sp.edit();
				e.putLong(kLastTimeKey, lastTimeError = new Date().getTime());
				e.commit();
			}
		}
	}

	static boolean isAdTrackerEnabled() {
		return adTrackerEnabled;
	}

	/**
	 * 0 means the internal ID is not known. A non-zero value is cached after the first read.
	 */
	private static boolean loadInternalID(Context ctx) {

		if (eMMaInternalID == 0) {
			SharedPreferences sp = ctx.getSharedPreferences(keMMaFilesName,
					Context.MODE_PRIVATE);
			eMMaInternalID = sp.getInt(keMMaInternalID, 0);
			if (eMMaInternalID == 0)
				return false;
		}

		return true;
	}

	private static void saveInternalID(Context ctx, int ID) {
		eMMaInternalID = ID;
		SharedPreferences sp = ctx.getSharedPreferences(keMMaFilesName,
				Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putInt(keMMaInternalID, ID);
		ed.commit();
	}

	/**
	 * null means no user info is stored. A non-null value is cached after the first read.
	 */
	private static boolean loadInternalUserInfo(Context ctx) {

		if (eMMaInternalData == null) {
			SharedPreferences sp = ctx.getSharedPreferences(keMMaFilesName,
					Context.MODE_PRIVATE);
			eMMaInternalData = sp.getString(keMMaInternalData, null);
			if (eMMaInternalData == null)
				return false;
		}

		return true;
	}

	/**
	 * New keys are merged into the stored JSON, and a key present in both takes the new value.
	 * Keys are never removed, and putOpt skips null values. For example, stored {a:1,b:2} merged
	 * with {b:3,c:4} gives {a:1,b:3,c:4}.
	 */
	private static void saveInternalData(Context ctx, JSONObject userInfo) {
		if (userInfo != null) {
			SharedPreferences sp = ctx.getSharedPreferences(keMMaFilesName,
					Context.MODE_PRIVATE);
			Editor ed = sp.edit();
			String jsonString = sp.getString(keMMaInternalData, null);
			JSONObject json;
			try {
				if(jsonString!=null)
					json = new JSONObject(jsonString);
				else
					json = new JSONObject();
				Iterator<String> keys = userInfo.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					json.putOpt(key, userInfo.opt(key));
				}
				eMMaInternalData = json.toString();
				ed.putString(keMMaInternalData, eMMaInternalData);
				ed.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Decides whether a finished request is retried. JSON replies fail when they are unparsable,
	 * null or carry error_eMMa. Status replies fail when they are outside 200–299. Only successful
	 * requests are removed from the pending file and trigger the post-success hooks.
	 */
	static void onRemoteCallComplete(eMMaCustomRequest ecr) {
		boolean emmaDisabled = false;
		switch (ecr.details.responseType) {
		case eMMaJSONResponse:
			Log("JSON response:" + ecr.details.response + " forID:"
					+ ecr.details.idws);
			boolean error = false;
			JSONObject json = null;
			try {
				json = new JSONObject(ecr.details.response);

			} catch (JSONException e) {
				// The literal reply "666" to newuser/updateuser disables eMMa and is never
				// retried. Any other unparsable reply is treated as an invalid-JSON error and
				// retried.
				if (ecr.details.idws == kNewUser || ecr.details.idws == kUpdateUser)
					if ("666".equals(ecr.details.response)) {
						disableeMMa(context);
						emmaDisabled = true;
						ecr.details.needToRepeat = false;
					} else
						error = true;
				else
					error = true;
			}
			if (error || json == null || json.has(keMMaError))
				error = true;
			if (error) {
				if (!emmaDisabled) {
					ecr.details.needToRepeat = true;
					ecr.details.errorType = eMMaErrorJSONInvalid;
				}
			} else
				try {
					if (treatDataResponse(json, ecr.details.idws, ecr.userInfo))
						ecr.details.needToRepeat = false;
					else
						ecr.details.needToRepeat = true;

				} catch (JSONException e) {

					e.printStackTrace();
				}

			break;
		case eMMaStatusResponse:
			Log("Status response:" + ecr.details.response + " forID:"
					+ ecr.details.idws);
			// The status body is trimmed before parsing. A body that is not an integer leaves
			// value at 0, which checkStatus counts as a failure.
			ecr.details.response = ecr.details.response.trim();
			int value = 0;
			try {
				value = Integer.parseInt(ecr.details.response);
			} catch (Exception e) {

			}
			if (checkStatus(value)) {
				ecr.details.needToRepeat = true;
				ecr.details.errorType = value;
			} else {
				ecr.details.needToRepeat = false;
			}
			break;
		}
		if (ecr.details.needToRepeat) {
			addFailRequest(ecr);
			Log("Request finished with ID:" + ecr.details.idws + " and FAIL flag");

		} else {
			// When the same reply disabled eMMa (the "666" reply above, or "deprecated" in
			// treatDataResponse), none of this runs. disableeMMa has already dropped the pending
			// requests.
			if(!emmaDisabled && isEnabledeMMa(context, false)){
				pendingRequests.removeKey(String.valueOf(ecr.details.tag));
				savePending();
				// These hooks run only after success and read markers in userInfo: "newUser",
				// "login"/"register", "token". The markers are set by the callers of callURL.
				setSessionStartedIfNecessary(ecr.userInfo);
				setUserAndMailIfNecessary(ecr.userInfo);
				setTokenRegisteredIfNecessary(ecr.userInfo);
				Log("Request finished with ID:" + ecr.details.idws);
			}
		}
	}

	/**
	 * Every transport failure is queued for retry as an HTTP error. For newuser/updateuser,
	 * askingeMMaData is cleared so a later getUserID/getUserInfo can ask again. The pending flags
	 * stay set until some retrieval succeeds.
	 */
	static void onRemoteCallFailed(eMMaCustomRequest ecr) {
		ecr.details.needToRepeat = true;
		ecr.details.errorType = eMMaErrorHTTP;
		if (ecr.details.needToRepeat)
			addFailRequest(ecr);
		Log("Request failed with ID:" + ecr.details.idws);
		if (ecr.details.idws == kNewUser || ecr.details.idws == kUpdateUser)
			if (pendingUserInfo || pendingUserID) {

				askingeMMaData = false;
				Log("No data was available for this user. Next Start Session will retry to get it");
			}
	}

	/**
	 * True means the request failed and must be repeated. 0 also covers an unparsable body.
	 */
	private static boolean checkStatus(int value) {
		if (value == 0 || (value < 200 || value >= 300))
			return true;
		return false;
	}

	/**
	 * Returns false only for newuser/updateuser replies whose "error" is neither "0" nor
	 * "deprecated". False makes onRemoteCallComplete queue a retry. "deprecated" disables the SDK
	 * and still returns true. A missing key throws JSONException, which the caller catches without
	 * changing needToRepeat.
	 */
	private static boolean treatDataResponse(JSONObject info, int idws,
			Map<String, Object> userInfo) throws JSONException {
		switch (idws) {
		case kNewUser:
		case kUpdateUser:
			String errorUser = info.getString("error");
			if (errorUser != null && errorUser.equals("0")) {
				JSONObject response = info.getJSONObject("response");

				JSONObject jsonInfo = response.getJSONObject("info");

				int userId = response.getInt("ideMMaUser");
				// The internal ID and user data are stored before the pending callbacks run, so
				// the callbacks and later getUserID/getUserInfo calls see the same values.
				saveInternalID(context, userId);
				saveInternalData(context, jsonInfo);

				// Clearing askingeMMaData lets the next getUserID/getUserInfo start a new
				// retrieval if one is needed.
				askingeMMaData = false;
				if (userInfoDelegate != null) {
					if (pendingUserInfo) {
						pendingUserInfo = false;
						userInfoDelegate
								.OnGetUserInfo(new JSONObject(eMMaInternalData));
					}
					if (pendingUserID) {
						pendingUserID = false;
						userInfoDelegate.OnGetUserID(userId);
					}
				}
			} else {
				if (errorUser != null && errorUser.equals("deprecated")) {
					disableeMMa(context);
				} else
					return false;
			}
			break;
		case kTrackEvent:
			break;
		case kFirstLogin:
			break;
		case kNewRegister:
			break;
		case kUpdatePurchase:
			break;
		case kAddPurchase:
			break;
		case kWebView:

			// The view group and extras come from userInfo captured when the request was built.
			// They are not read from the current screen.
			ViewGroup v = (ViewGroup) userInfo.get("viewLayout");
			String errorWebView = info.getString("error");
			if (errorWebView != null && errorWebView.equals("0")) {
				JSONObject response = info.getJSONObject("response");

				String url = response.getString("URL");
				// webviewParams are appended with "?" or "&" depending on whether the URL already
				// has a query. For example "promo" becomes "promo?a=1", and "promo?q=2" becomes
				// "promo?q=2&a=1".
				if (userInfo.containsKey("webviewParams")) {
					String webviewParams = (String) userInfo.get("webviewParams");
					if (url.contains("?")) {
						url+="&"+webviewParams;
					} else {
						url+="?"+webviewParams;
					}
				}
				int canClose = response.getInt("canClose");
				String idPromo = "0";
				if (response.has("id"))
					idPromo = response.getString("id");
				String timesString="0";
				if (response.has("times"))
					timesString = response.getString("times");
				// A times value of 0 means no display limit. Any other value caps how often this
				// promo ID is shown, counted in SharedPreferences under "eMMa_promoview_<id>". For
				// example, with times=3 the first three responses store 1, 2 and 3 and show the
				// promo; from then on it stays hidden.
				int times = Integer.valueOf(timesString);
				boolean shouldShow = true;
				// Filters are applied in a fixed order: OS version, app version, country, city.
				// With AND (the default) each present filter must match for the next one to be
				// checked. With AND false, a mismatch moves on to the next filter and a match
				// stops the chain with shouldShow true. Whichever filter was evaluated last
				// decides shouldShow. For example, in AND mode an OS match followed by a country
				// mismatch hides the promo. In OR mode an OS mismatch followed by an app-version
				// match shows it. This block is skipped while a rich push is open.
				JSONObject filterInfo = info.optJSONObject("FILTER_INFO");
				if(!richPushShown&&filterInfo!=null){
					boolean andFilter = filterInfo.optBoolean("AND",true);
					boolean shouldContinue = true;
					JSONArray osVersionJson = filterInfo.optJSONArray("OS_VERSION");
					if(osVersionJson!=null){
						shouldShow = false;
						// The OS entry is compared as "Android " plus the API level, for example
						// API 19 gives "Android 19". It has to match the server's list exactly.
						String version = String.valueOf(Build.VERSION.SDK_INT);
						version = (version == null) ? "Android undefined" : "Android "
								+ version;
						for(int i = 0; i<osVersionJson.length()&&!shouldShow; i++){
							if(osVersionJson.optString(i).equals(version))
								shouldShow = true;
						}
						if((andFilter&&shouldShow)||(!andFilter&&!shouldShow))
							shouldContinue = true;
						else{
							shouldContinue = false;
						}
					}
					if(shouldContinue){
						JSONArray jsonVersions = filterInfo.optJSONArray("APP_VERSION");
						if(jsonVersions!=null){
							shouldShow = false;
							String appVersion = "Undefined";
							try {
								appVersion = context.getPackageManager()
										.getPackageInfo(context.getPackageName(), 0).versionName;
							} catch (Exception e) {
								
							}
							for(int i = 0; i<jsonVersions.length()&&!shouldShow; i++){
								if(jsonVersions.optString(i).equals(appVersion))
									shouldShow = true;
							}
							if((andFilter&&shouldShow)||(!andFilter&&!shouldShow))
								shouldContinue = true;
							else{
								shouldContinue = false;
							}
						}
					}
					
					if(shouldContinue){
						JSONObject jsonCountry = filterInfo.optJSONObject("COUNTRY");
						if(jsonCountry!=null){
							String countryName = jsonCountry.optString("NAME");
							shouldShow = false;
							// country and city hold the last reverse-geocoded values. While they
							// are still null, a COUNTRY or CITY filter never matches.
							if(countryName.equals(country))
								shouldShow = true;
							if((andFilter&&shouldShow)||(!andFilter&&!shouldShow))
								shouldContinue = true;
							else{
								shouldContinue = false;
							}
						}
					}
					if(shouldContinue){
						// The city filter is the last one and has no AND/OR step of its own. Its
						// match alone sets shouldShow.
						JSONObject jsonCity = filterInfo.optJSONObject("CITY");
						if(jsonCity!=null){
							String cityName = jsonCity.optString("NAME");
							shouldShow = false;
							if(cityName.equals(city))
								shouldShow = true;
						}
					}
				}
				// richPushShown is checked again here so an open rich push is never covered by a
				// promo webview, even when no filter info was sent.
				if (shouldShow&&!richPushShown) {
					if (times == 0) {
						Log("Showing webView with url:" + url);
						rootLayout = new RelativeLayout(context);
						rootLayout
								.setLayoutParams(new TableRow.LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.MATCH_PARENT));
						webview = eMMaWebView.getWebView(context, url, webviewDelegate, true, true);
						rootLayout.addView(webview, 0);
						rootLayout.setVisibility(View.INVISIBLE);
						// Only canClose == 1 gets a close button. Any other value leaves
						// closeWebview() as the only way to remove the promo.
						if (canClose == 1) {
							Button b;
							// The custom button is added to rootLayout as given. It must not
							// already have a parent, because addView on a view that has one
							// throws.
							if (userInfo.containsKey("customButtonWebView")) {
								b = (Button) userInfo.get("customButtonWebView");
							} else {
								b = new Button(context);
								b.setText("X");
							}
							
							b.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View view) {
									if (rootLayout != null
											&& webview != null) {
										rootLayout.setVisibility(View.GONE);
										rootLayout.removeAllViews();
										webview.destroy();
									}
									rootLayout = null;
									webview = null;

								}
							});
							RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
							rlp.setMargins(0, 5, 5, 0);
							b.setLayoutParams(rlp);
							rootLayout.addView(b);
						}
						v.addView(rootLayout, 0);

						// In a LinearLayout, bringToFront would move the view to the end of the
						// layout order instead of raising it. Index 0 is kept there.
						if (!(v instanceof LinearLayout))
							rootLayout.bringToFront();

					} else {
						shouldShow = false;
						SharedPreferences sp = context.getSharedPreferences(
								keMMaFilesName, Context.MODE_PRIVATE);
						String idPromoTreated = "eMMa_promoview_" + idPromo;

						int timesSaved = 1;
						if (sp.contains(idPromoTreated)) {
							timesSaved = sp.getInt(idPromoTreated, 0);
							if (timesSaved < times) {
								timesSaved++;
								shouldShow = true;
							}
						} else
							shouldShow = true;
						if (shouldShow) {
							Editor e = sp.edit();
							e.putInt(idPromoTreated, timesSaved);
							e.commit();
							Log("Showing webView with url:" + url);
							rootLayout = new RelativeLayout(context);
							rootLayout
									.setLayoutParams(new TableRow.LayoutParams(
											LayoutParams.MATCH_PARENT,
											LayoutParams.MATCH_PARENT));
							webview = eMMaWebView.getWebView(context, url, webviewDelegate, true,true);
							rootLayout.addView(webview, 0);
							rootLayout.setVisibility(View.INVISIBLE);
							if (canClose == 1) {
								Button b;
								if (userInfo.containsKey("customButtonWebView")) {
									b = (Button) userInfo.get("customButtonWebView");
								} else {
									b = new Button(context);
									b.setText("X");
								}
								b.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View view) {
										if (rootLayout != null
												&& webview != null) {
											rootLayout.setVisibility(View.GONE);
											rootLayout.removeAllViews();
											webview.destroy();
										}
										rootLayout = null;
										webview = null;

									}
								});
								RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT);
								rlp.addRule(
										RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
								rlp.setMargins(0, 5, 5, 0);
								b.setLayoutParams(rlp);
								rootLayout.addView(b);
							}
							v.addView(rootLayout, 0);

							if (!(v instanceof LinearLayout))
								rootLayout.bringToFront();
						}
					}
				}

			}
			break;

		case kGetLastPush:
			String errorPush = info.getString("error");
			if (errorPush != null && errorPush.equals("0")) {
				JSONObject response = info.getJSONObject("response");
				String tag = response.getString("productId");
				String idPush = response.getString("id");
				String message = response.getString("text");
				String url=null, richNotificationUrl=null;
				if(response.has("url"))
					url = response.optString("url", null);
				if(response.has("richPicture"))
					richNotificationUrl = response.optString("richPicture", null);
				SharedPreferences sp = context.getSharedPreferences(keMMaFilesName, Context.MODE_PRIVATE);
				boolean customNotification = sp.getBoolean(keMMaShowCustomNotification, false);
				treatPushWithMessage(message, tag, idPush, url,
						richNotificationUrl,
						customNotification);
			}
			break;
		case kSetPushViewed:
			break;
		// The reply's "response" string is the sender ID. When it changes, the old registration is
		// dropped and the registered flag is cleared so continueStartPushSystem registers again.
		case kGetGCMProjectID:
			String errorProjectId = info.getString("error");
			if (errorProjectId != null && errorProjectId.equals("0")) {
				String projectId = info.getString("response");
				SharedPreferences sp = context.getSharedPreferences(
						keMMaFilesName, Context.MODE_PRIVATE);
				String senderId = sp.getString(keMMaGCMSenderId, "");
				if (!senderId.equals(projectId)) {
					if (senderId.length() > 0) {
						Log("Unregistering previous id");
						GCMessaging.unregister(context);
					}
					Log("Registering new project ID: " + projectId);
					Editor edit = sp.edit();
					edit.putBoolean(keMMaPushTokenRegistered, false);
					edit.putString(keMMaGCMSenderId, projectId);
					edit.commit();
				}
				continueStartPushSystem();
			} else if (errorProjectId != null && errorProjectId.equals("1")) {
				Log("You need to provide to eMMa your Project ID for the GCM servers.");
			}
			break;
		case kDeleteToken:
			break;
		case kTabBarView:
			TabHost mTabHost = null;
			// forFragment is always put by checkForPromoOnTabHost, so the unboxing cannot meet
			// null.
			boolean forFragment = (Boolean) userInfo.get("forFragment");

			if (userInfo.containsKey("tabHost"))
				mTabHost = (TabHost) userInfo.get("tabHost");
			String errorTab = info.getString("error");
			if (errorTab != null && errorTab.equals("0")) {
				JSONObject response = info.getJSONObject("response");
				String url = response.getString("URL");
				if (userInfo.containsKey("webviewParams")) {
					String webviewParams = (String) userInfo.get("webviewParams");
					if (url.contains("?")) {
						url+="&"+webviewParams;
					} else {
						url+="?"+webviewParams;
					}
				}
				String name = null;
				if (response.has("tab_name"))
					name = response.getString("tab_name");
				// Empty tab names and image URLs count as absent.
				if (name != null && name.length() <= 0)
					name = null;
				String urlImage = null;
				if (response.has("tab_image"))
					urlImage = response.getString("tab_image");
				if (urlImage != null && urlImage.length() <= 0)
					urlImage = null;
				String idPromo = "0";
				if (response.has("id"))
					idPromo = response.getString("id");
				String timesString="0";
				if (response.has("times"))
					timesString = response.getString("times");
				// As for webviews, 0 means unlimited. Other values cap shows per promo under
				// "eMMa_promoTabview_<id>".
				int times = Integer.valueOf(timesString);
				boolean shouldShow = true;
				JSONObject filterInfo = info.optJSONObject("FILTER_INFO");
				if(filterInfo!=null){
					boolean andFilter = filterInfo.optBoolean("AND",true);
					boolean shouldContinue = true;
					JSONArray osVersionJson = filterInfo.optJSONArray("OS_VERSION");
					if(osVersionJson!=null){
						shouldShow = false;
						String version = String.valueOf(Build.VERSION.SDK_INT);
						version = (version == null) ? "Android undefined" : "Android "
								+ version;
						for(int i = 0; i<osVersionJson.length()&&!shouldShow; i++){
							if(osVersionJson.optString(i).equals(version))
								shouldShow = true;
						}
						if((andFilter&&shouldShow)||(!andFilter&&!shouldShow))
							shouldContinue = true;
						else{
							shouldContinue = false;
						}
					}
					if(shouldContinue){
						JSONArray jsonVersions = filterInfo.optJSONArray("APP_VERSION");
						if(jsonVersions!=null){
							shouldShow = false;
							String appVersion = "Undefined";
							try {
								appVersion = context.getPackageManager()
										.getPackageInfo(context.getPackageName(), 0).versionName;
							} catch (Exception e) {
								
							}
							for(int i = 0; i<jsonVersions.length()&&!shouldShow; i++){
								if(jsonVersions.optString(i).equals(appVersion))
									shouldShow = true;
							}
							if((andFilter&&shouldShow)||(!andFilter&&!shouldShow))
								shouldContinue = true;
							else{
								shouldContinue = false;
							}
						}
					}
					
					if(shouldContinue){
						JSONObject jsonCountry = filterInfo.optJSONObject("COUNTRY");
						if(jsonCountry!=null){
							String countryName = jsonCountry.optString("NAME");
							shouldShow = false;
							if(countryName.equals(country))
								shouldShow = true;
							if((andFilter&&shouldShow)||(!andFilter&&!shouldShow))
								shouldContinue = true;
							else{
								shouldContinue = false;
							}
						}
					}
					if(shouldContinue){
						JSONObject jsonCity = filterInfo.optJSONObject("CITY");
						if(jsonCity!=null){
							String cityName = jsonCity.optString("NAME");
							shouldShow = false;
							if(cityName.equals(city))
								shouldShow = true;
						}
					}
				}
				if (shouldShow) {
					if (times == 0) {
						if (forFragment) {
							Log("Sending webview for fragment with url:" + url);
							fragmentDelegate.onAddeMMaTab(url, name, urlImage);
						} else {
							Log("Showing TabHostWebView with url:" + url);
							Intent intent = new Intent(context,
									eMMaTabWebView.class);
							intent.putExtra("url", url);
							if (userInfo.containsKey("onBack"))
								intent.putExtra(
										"onBack",
										(Serializable) userInfo.get("onBack"));
							if (userInfo.containsKey("topBar"))
								intent.putExtra("topBar", (Serializable) userInfo.get("topBar"));
							TabSpec spec = null;
							if (userInfo.containsKey("tabSpec"))
								spec = (TabSpec) userInfo.get("tabSpec");
							// A name or image sets the indicator. Without either, "PROMO" is used
							// only when no TabSpec was supplied, and a supplied TabSpec keeps its
							// own indicator.
							if (name != null || urlImage != null) {
								if (spec == null)
									spec = mTabHost.newTabSpec("TAG_PROMO_EMMA");
								Drawable dr = null;
								if (urlImage != null)
									dr = getDrawableFromURL(urlImage);
								spec.setIndicator(name, dr);
							} else {
								if (spec == null) {
									spec = mTabHost.newTabSpec("TAG_PROMO_EMMA");
									spec.setIndicator("PROMO",null);
								}
							}

							spec.setContent(intent);
							mTabHost.addTab(spec);
						}

					} else {
						shouldShow = false;
						SharedPreferences sp = context.getSharedPreferences(
								keMMaFilesName, Context.MODE_PRIVATE);
						String idPromoTreated = "eMMa_promoTabview_" + idPromo;

						int timesSaved = 1;
						if (sp.contains(idPromoTreated)) {
							timesSaved = sp.getInt(idPromoTreated, 1);
							if (timesSaved < times) {
								timesSaved++;
								shouldShow = true;
							}
						} else
							shouldShow = true;
						if (shouldShow) {
							Editor e = sp.edit();
							e.putInt(idPromoTreated, timesSaved);
							e.commit();
							if (forFragment) {
								Log("Sending webview for fragment with url:"
										+ url);
								fragmentDelegate
										.onAddeMMaTab(url, name, urlImage);
							} else {
								Log("Showing TabHostWebView with url:" + url);
								Intent intent = new Intent(context,
										eMMaTabWebView.class);
								intent.putExtra("url", url);
								if (userInfo.containsKey("onBack"))
									intent.putExtra(
											"onBack",
											(Serializable) userInfo
													.get("onBack"));
								if (userInfo.containsKey("topBar"))
									intent.putExtra("topBar", (Serializable) userInfo.get("topBar"));
								TabSpec spec = null;
								if (userInfo.containsKey("tabSpec"))
									spec = (TabSpec) userInfo.get("tabSpec");
								if (name != null || urlImage != null) {
									if (spec == null)
										spec = mTabHost.newTabSpec("TAG_PROMO_EMMA");
									spec.setIndicator(
											name,
											urlImage != null ? getDrawableFromURL(urlImage)
													: null);
								} else
									if (spec == null) {
										spec = mTabHost.newTabSpec("TAG_PROMO_EMMA");
										spec.setIndicator("PROMO", null);
									}

								spec.setContent(intent);
								mTabHost.addTab(spec);
							}
						}
					}
				}
			}
			break;
		case kAdBall:
			// v is the variable declared in the kWebView case; all cases of a switch share one
			// scope.
			v = (ViewGroup) userInfo.get("viewLayout");
			String errorAdBall = info.getString("error");
			if (errorAdBall != null && errorAdBall.equals("0")) {
				JSONObject response = info.getJSONObject("response");
				String url = response.getString("URL");
				String imageUrl = response.getString("IMAGE_URL");
				if (userInfo.containsKey("webviewParams")) {
					String webviewParams = (String) userInfo.get("webviewParams");
					if (url.contains("?")) {
						url+="&"+webviewParams;
					} else {
						url+="?"+webviewParams;
					}
				}
				String idPromo = "0";
				if (response.has("id"))
					idPromo = response.getString("id");
				String timesString="0";
				if (response.has("times"))
					timesString = response.getString("times");
				int times = Integer.valueOf(timesString);
				boolean shouldShow = true;
				JSONObject filterInfo = info.optJSONObject("FILTER_INFO");
				if(filterInfo!=null){
					boolean andFilter = filterInfo.optBoolean("AND",true);
					boolean shouldContinue = true;
					JSONArray osVersionJson = filterInfo.optJSONArray("OS_VERSION");
					if(osVersionJson!=null){
						shouldShow = false;
						String version = String.valueOf(Build.VERSION.SDK_INT);
						version = (version == null) ? "Android undefined" : "Android "
								+ version;
						for(int i = 0; i<osVersionJson.length()&&!shouldShow; i++){
							if(osVersionJson.optString(i).equals(version))
								shouldShow = true;
						}
						if((andFilter&&shouldShow)||(!andFilter&&!shouldShow))
							shouldContinue = true;
						else{
							shouldContinue = false;
						}
					}
					if(shouldContinue){
						JSONArray jsonVersions = filterInfo.optJSONArray("APP_VERSION");
						if(jsonVersions!=null){
							shouldShow = false;
							String appVersion = "Undefined";
							try {
								appVersion = context.getPackageManager()
										.getPackageInfo(context.getPackageName(), 0).versionName;
							} catch (Exception e) {
								
							}
							for(int i = 0; i<jsonVersions.length()&&!shouldShow; i++){
								if(jsonVersions.optString(i).equals(appVersion))
									shouldShow = true;
							}
							if((andFilter&&shouldShow)||(!andFilter&&!shouldShow))
								shouldContinue = true;
							else{
								shouldContinue = false;
							}
						}
					}
					
					if(shouldContinue){
						JSONObject jsonCountry = filterInfo.optJSONObject("COUNTRY");
						if(jsonCountry!=null){
							String countryName = jsonCountry.optString("NAME");
							shouldShow = false;
							if(countryName.equals(country))
								shouldShow = true;
							if((andFilter&&shouldShow)||(!andFilter&&!shouldShow))
								shouldContinue = true;
							else{
								shouldContinue = false;
							}
						}
					}
					if(shouldContinue){
						JSONObject jsonCity = filterInfo.optJSONObject("CITY");
						if(jsonCity!=null){
							String cityName = jsonCity.optString("NAME");
							shouldShow = false;
							if(cityName.equals(city))
								shouldShow = true;
						}
					}
				}
				if (shouldShow) {
					if (times == 0) {
						Log("Showing adBall with url:" + url);
						// Any AdBall already shown is removed first, so at most one is on screen.
						closeAdBall();
						adBall = new eMMaAdBall(context, url, imageUrl,
								adBallDelegate);

						v.addView(adBall, 0, new ViewGroup.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						if (!(v instanceof LinearLayout))
							adBall.bringToFront();

					} else {
						shouldShow = false;
						SharedPreferences sp = context.getSharedPreferences(
								keMMaFilesName, Context.MODE_PRIVATE);
						// Show count per promo, same rule as webviews: 0 means unlimited.
						String idPromoTreated = "eMMa_adball_" + idPromo;

						int timesSaved = 1;
						if (sp.contains(idPromoTreated)) {
							timesSaved = sp.getInt(idPromoTreated, 0);
							if (timesSaved < times) {
								timesSaved++;
								shouldShow = true;
							}
						} else
							shouldShow = true;
						if (shouldShow) {
							Editor e = sp.edit();
							e.putInt(idPromoTreated, timesSaved);
							e.commit();
							Log("Showing adBall with url:" + url);
							closeAdBall();
							adBall = new eMMaAdBall(context, url, imageUrl,
									adBallDelegate);
							v.addView(adBall, 0, new ViewGroup.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT));
							if (!(v instanceof LinearLayout))
								adBall.bringToFront();
						}
					}
				}

			}
			break;
		case kBanner:
			v = (ViewGroup) userInfo.get("viewLayout");
			String errorBanner = info.getString("error");
			if (errorBanner != null && errorBanner.equals("0")) {
				JSONObject response = info.getJSONObject("response");
				String url = response.getString("URL");
				String url_banner_sp = response.optString("emma_url_banner_sp", null);
				String url_banner_tb =  response.optString("emma_url_banner_tb", null);
		
				
				// Missing numeric fields read as 0. eMMaBanner gets these values and sets
				// shouldShow itself. Banners have no times counter here.
				int maxViews = response.optInt("emma_banner_max");
				int timeShowing = response.optInt("emma_banner_time");
				int timeBetween = response.optInt("emma_banner_poll");
				int position = response.optInt("emma_position");
				int showOn = response.optInt("emma_show_on");
				
				if (userInfo.containsKey("webviewParams")) {
					String webviewParams = (String) userInfo.get("webviewParams");
					if (url.contains("?")) {
						url+="&"+webviewParams;
					} else {
						url+="?"+webviewParams;
					}
				}
				String idPromo = "0";
				if (response.has("id"))
					idPromo = response.getString("id");
				boolean shouldShow = true;
				JSONObject filterInfo = info.optJSONObject("FILTER_INFO");
				if(filterInfo!=null){
					boolean andFilter = filterInfo.optBoolean("AND",true);
					boolean shouldContinue = true;
					JSONArray osVersionJson = filterInfo.optJSONArray("OS_VERSION");
					if(osVersionJson!=null){
						shouldShow = false;
						String version = String.valueOf(Build.VERSION.SDK_INT);
						version = (version == null) ? "Android undefined" : "Android "
								+ version;
						for(int i = 0; i<osVersionJson.length()&&!shouldShow; i++){
							if(osVersionJson.optString(i).equals(version))
								shouldShow = true;
						}
						if((andFilter&&shouldShow)||(!andFilter&&!shouldShow))
							shouldContinue = true;
						else{
							shouldContinue = false;
						}
					}
					if(shouldContinue){
						JSONArray jsonVersions = filterInfo.optJSONArray("APP_VERSION");
						if(jsonVersions!=null){
							shouldShow = false;
							String appVersion = "Undefined";
							try {
								appVersion = context.getPackageManager()
										.getPackageInfo(context.getPackageName(), 0).versionName;
							} catch (Exception e) {
								
							}
							for(int i = 0; i<jsonVersions.length()&&!shouldShow; i++){
								if(jsonVersions.optString(i).equals(appVersion))
									shouldShow = true;
							}
							if((andFilter&&shouldShow)||(!andFilter&&!shouldShow))
								shouldContinue = true;
							else{
								shouldContinue = false;
							}
						}
					}
					
					if(shouldContinue){
						JSONObject jsonCountry = filterInfo.optJSONObject("COUNTRY");
						if(jsonCountry!=null){
							String countryName = jsonCountry.optString("NAME");
							shouldShow = false;
							if(countryName.equals(country))
								shouldShow = true;
							if((andFilter&&shouldShow)||(!andFilter&&!shouldShow))
								shouldContinue = true;
							else{
								shouldContinue = false;
							}
						}
					}
					if(shouldContinue){
						JSONObject jsonCity = filterInfo.optJSONObject("CITY");
						if(jsonCity!=null){
							String cityName = jsonCity.optString("NAME");
							shouldShow = false;
							if(cityName.equals(city))
								shouldShow = true;
						}
					}
				}
				
				if (shouldShow) {
					Log("Showing Banner with url:" + url);
					closeBanner();
					Button b = null;
					if (userInfo.containsKey("customButtonBanner")) {
						b = (Button) userInfo.get("customButtonBanner");
					} 
					int topMarginY = 0;
					if(userInfo.containsKey("topMarginY"))
						topMarginY = (Integer)userInfo.get("topMarginY");
					int bottomMarginY = 0;
					if(userInfo.containsKey("bottomMarginY"))
						bottomMarginY = (Integer)userInfo.get("bottomMarginY");
					// The constructor takes the bottom margin before the top margin.
					adBanner = new eMMaBanner(context, url, url_banner_sp, url_banner_tb,
							b, bannerDelegate,timeShowing,timeBetween,maxViews,position,showOn,bottomMarginY,topMarginY,idPromo);
					if(adBanner.shouldShow){
						v.addView(adBanner, 0, new ViewGroup.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
						if (!(v instanceof LinearLayout))
							adBanner.bringToFront();
					}
					
				}
			}
			break;			
		}

		return true;
	}

	/**
	 * Downloads on the calling thread. It returns null on any error or undecodable image, which
	 * gives a tab without an icon.
	 */
	private static Drawable getDrawableFromURL(String url) {
		try {
			URL imageUrl = new URL(url);
			HttpURLConnection con = (HttpURLConnection) imageUrl.openConnection();
			con.setDoInput(true);
			con.connect();
			InputStream is = con.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(is);
			is.close();
			con.disconnect();
			if (myBitmap != null) {
				return new BitmapDrawable(context.getResources(),
						myBitmap);
			}
		} catch (Exception e) {

		}
		return null;
	}

	private static class Encryption {
		private static String toHexadecimal(byte[] digest) {
			String hash = "";
			for (byte aux : digest) {
				int b = aux & 0xff;
				if (Integer.toHexString(b).length() == 1)
					hash += "0";
				hash += Integer.toHexString(b);
			}
			return hash;
		}

		public static String getStringMessageDigest(String message,
				String algorithm) {
			byte[] digest = null;
			byte[] buffer = message.getBytes();
			try {
				MessageDigest messageDigest = MessageDigest
						.getInstance(algorithm);
				messageDigest.reset();
				messageDigest.update(buffer);
				digest = messageDigest.digest();
			} catch (NoSuchAlgorithmException ex) {
				System.out.println("Error creando Digest");
			}
			return toHexadecimal(digest);
		}
	}

	/**
	 * Keys are compared by exact, case-sensitive match, which is why spelling variants such as
	 * userid, userID and userId are listed separately. Checked by loginUserID, registerUserID and
	 * trackExtraUserInfo.
	 */
	private static String[] reservedStrings = { "gcmenabled",
			"emma_referrer_id", "emma_device_id", "operation", "apiUser",
			"apiKey", "androidid", "email", "customerid", "token", "device",
			"app_version", "os_version", "mktc", "udid", "fastdove_id",
			"login", "id", "created_at", "updated_at", "registred_at",
			"first_login", "last_login", "user_extras_id", "cupon", "price",
			"order_id", "orderid", "json", "estado", "userid", "userID",
			"userId", "user_id", "product_name", "product_id", "quantity",
			"rated", "emma_build", "longitude", "latitude", "emma_city",
			"emma_country", "emma_state", "emma_geolocation", "os" };

}
