/*
 * Captures the Play Store install-referrer broadcast, URL-decodes its query string and saves the
 * utm parameters, with two flags, in the private preferences file "keMMaFilesName". onReceive and
 * setInstallReferrer share one parsing path that ends in storeReferralParams. The getters later
 * read that same file. getReferrerId decides its result from the flags, then rewrites them through
 * enableAdTracker, so the order of calls across app runs matters.
 */
package com.solvalio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class eMMaReferralReceiver.
 */
public class eMMaReferralReceiver extends BroadcastReceiver {

	/** The Constant EXPECTED_PARAMETERS. */
	final private static String[] EXPECTED_PARAMETERS = {"utm_source", "utm_medium",  "utm_term", "utm_content", "utm_campaign"};
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Reading a key makes the bundle unpack its contents. Any exception there ends handling
		// before the action or referrer is read.
		try {
            final Bundle extras = intent.getExtras();
            if(extras != null) {
                extras.containsKey(null);
            }
            
        } catch (Exception e) {
            return;
        }
		Map<String, String> set_params = new HashMap<String, String>();
		// Only the install-referrer action is parsed. Any other action leaves the preferences
		// untouched.
		if ((intent.getAction()).equals("com.android.vending.INSTALL_REFERRER")) {
			String referrer = intent.getStringExtra("referrer");
			// An absent or empty referrer still sets enable_eat and clears notfound_eat.
			// getReferrerId then returns "-1" instead of scanning the manifest receivers.
			if (referrer == null  ||  referrer.length() == 0) {
				enableAdTracker(context, true);
				return;
			}
			eMMa.Log("Referrer: " + referrer);
			try {
				referrer = URLDecoder.decode(referrer, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				eMMa.Log("Referrer unsupported encoding exception.");
				return;
			} catch (IllegalArgumentException  e) {
				// An unsupported charset or a malformed escape: parsing continues with the referrer
				// still encoded.
				eMMa.Log("Referrer unsupported charset or malformed escape exception.");
			}
			// For example, "utm_medium=emma&utm_campaign=42&x" gives medium "emma" and campaign
			// "42". The part "x" has no value and is dropped, and "a=b=c" keeps only "b". A
			// repeated key keeps its last value.
			String[] pars = referrer.split("&");
			String[] pair;
			for (String p : pars) {
				pair = p.split("=");
				if (pair.length > 1) {
					set_params.put(pair[0], pair[1]);
				}
			}
			storeReferralParams(context, set_params);
		}
	}

	
	/**
	 * Store referral params.
	 *
	 * @param context the context
	 * @param set_params the set_params
	 */
	static void storeReferralParams(Context context, Map<String, String> set_params) {
		SharedPreferences preferences = context.getSharedPreferences("keMMaFilesName", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = preferences.edit();
		String s;
		// Only the five expected keys are written. A key missing from this referrer keeps whatever
		// value was stored earlier.
		for(String p : EXPECTED_PARAMETERS) {
			if ((s = set_params.get(p)) != null) {
				spe.putString(p, s);
			}
		}
		spe.putBoolean("enable_eat", true);
		spe.putBoolean("notfound_eat", false);
		// commit writes synchronously, so the reads just below already see the new values.
		spe.commit();
		String medium = preferences.getString("utm_medium", null);
		String campaign = preferences.getString("utm_campaign", null);
		if (medium != null  &&  campaign != null) {
			eMMa.Log("Referrer ID:" + campaign + " from Medium:" + medium);
		}
	}
	
	
	/**
	 * Retrieve referral params.
	 *
	 * @param context the context
	 * @return the map
	 */
	static Map<String, String> retrieveReferralParams(Context context) {
		// Holds only the expected keys that have a stored value, so it is empty when nothing was
		// stored.
		Map<String, String> get_params = new HashMap<String, String>();
		SharedPreferences preferences = context.getSharedPreferences("keMMaFilesName", Context.MODE_PRIVATE);
		String s;
		for(String p : EXPECTED_PARAMETERS) {
			if ((s = preferences.getString(p, null)) != null) {
				get_params.put(p, s);
			}
		}
		return get_params;
	}
	
	
	/**
	 * Enable ad tracker.
	 *
	 * @param context the context
	 * @param enable the enable
	 */
	static void enableAdTracker(Context context, boolean enable) {
		SharedPreferences preferences = context.getSharedPreferences("keMMaFilesName", Context.MODE_PRIVATE);
		SharedPreferences.Editor  spe = preferences.edit();
		// Disabling sets notfound_eat only and leaves enable_eat as it was. Since getReferrerId
		// checks notfound_eat first, that alone makes later calls return null.
		if (enable) {
			spe.putBoolean("enable_eat", true);
			spe.putBoolean("notfound_eat", false);
		} else {
			spe.putBoolean("notfound_eat", true);
		}
		spe.commit();
	}
	
	

	/**
	 * Returns null when notfound_eat is set. If enabled with medium "emma", it returns the stored
	 * campaign once and sets notfound_eat, so every later call returns null. If enabled with any
	 * other medium, it returns "-1" on each call. With neither flag set, it looks for this
	 * receiver in the manifest: if found, it enables tracking and returns "-1"; otherwise it sets
	 * notfound_eat and returns null.
	 */
	static String getReferrerId(Context context) {
		String response=null;
		SharedPreferences preferences = context.getSharedPreferences("keMMaFilesName", Context.MODE_PRIVATE);
		boolean notfound = preferences.getBoolean("notfound_eat", false);
		if (!notfound) {
			String medium = preferences.getString("utm_medium", null);
			boolean enable = preferences.getBoolean("enable_eat", false);
			if (enable  &&  (medium != null)  &&  (medium.equals("emma"))) {
				response = preferences.getString("utm_campaign", null);
				enableAdTracker(context, false);
			} else if (enable) {
				response = "-1";
			} else {
				try {
					// An app that declares no receivers has a null array.
					ActivityInfo[] ais = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
					if (ais != null) {
						for (ActivityInfo a : ais) {
							// The receiver is matched by its fully qualified class name as
							// declared in the manifest.
							if (("com.solvalio.android.eMMaReferralReceiver").equals(a.name)) {
								enableAdTracker(context, true);
								return "-1";
							}
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
				}
				enableAdTracker(context, false);
			}
		}
		return response;
	}

	
	/**
	 * Gets the referrer term.
	 *
	 * @param context the context
	 * @return the referrer term
	 */
	static String getReferrerTerm(Context context) {
		// Returns null when no referrer term has been stored.
		SharedPreferences preferences = context.getSharedPreferences("keMMaFilesName", Context.MODE_PRIVATE);
		return preferences.getString("utm_term", null);
	}
	
	
	/**
	 * Gets the referrer content.
	 *
	 * @param context the context
	 * @return the referrer content
	 */
	static String getReferrerContent(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("keMMaFilesName", Context.MODE_PRIVATE);
		return preferences.getString("utm_content", null);
	}
		
	/**
	 * Sets the install referrer.
	 *
	 * @param context the context
	 * @param intent the intent
	 */
	public static void setInstallReferrer(Context context, Intent intent) {
		// Public entry point that runs the same parsing and storage as onReceive for an intent
		// handed in by the caller.
		try {
            final Bundle extras = intent.getExtras();
            if(extras != null) {
                extras.containsKey(null);
            }
        } catch (Exception e) {
            return;
        } 
		
		Map<String, String> set_params = new HashMap<String, String>();
		if ((intent.getAction()).equals("com.android.vending.INSTALL_REFERRER")) {
			String referrer = intent.getStringExtra("referrer");
			if (referrer == null  ||  referrer.length() == 0) {
				enableAdTracker(context, true);
				return;
			}
			eMMa.Log("Referrer=" + referrer);
			try {
				referrer = URLDecoder.decode(referrer, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				eMMa.Log("Referrer unsupported encoding exception.");
				return;
			} catch (IllegalArgumentException  e) {
				eMMa.Log("Referrer unsupported charset or malformed escape exception.");
			}
			String[] pars = referrer.split("&");
			String[] pair;
			for (String p : pars) {
				pair = p.split("=");
				if (pair.length > 1) {
					set_params.put(pair[0], pair[1]);
				}
			}
			storeReferralParams(context, set_params);
		}
	}
	
}
