package com.solvalio.android;

import org.json.JSONObject;

/**
 * The Interface eMMaUserInfoInterface.
 */
public interface eMMaUserInfoInterface {
	
	/**
	 * On get user info.
	 *
	 * @param jSONObject the user info
	 */
	void OnGetUserInfo(JSONObject jSONObject);
	
	/**
	 * Receives the user id alone, as an int, apart from OnGetUserInfo.
	 */
	void OnGetUserID(int id);

}
