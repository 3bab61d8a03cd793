/*
 * Saves the banner and fullscreen ad id arrays as JSON text in the "AuthPref" preferences file,
 * and reads them back as JSONArray. A reader returns null whenever the JSONArray constructor
 * throws, because the exception is caught and mSettings keeps its null.
 */
package com.jalvitia.bhajanaudioo.util;

import android.content.Context;

import org.json.JSONArray;

public class UserDataPreferences 
{
	private static String AUTHENTICATION_PREF 		= "AuthPref";
	
	
		// ADS
		public static void saveAdsId(Context ctx, JSONArray bannerIds, JSONArray fullscreenIds) {
			// A null array is skipped, which leaves any earlier saved value in place. Each array
			// is committed separately.
			if (bannerIds != null)
				ctx.getSharedPreferences(AUTHENTICATION_PREF, 0).edit().putString("bannerIds", bannerIds.toString()).commit();
			if (fullscreenIds != null)
				ctx.getSharedPreferences(AUTHENTICATION_PREF, 0).edit().putString("fullscreenIds", fullscreenIds.toString()).commit();
		}

	public static JSONArray getBannerIds(Context ctx) {
		JSONArray mSettings = null;
		try {
			mSettings = new JSONArray(ctx.getSharedPreferences(AUTHENTICATION_PREF, 0).getString("bannerIds", null));
		} catch (Exception e) {
		}
		return mSettings;
	}
		
		 public static JSONArray getFullscreenIds(Context ctx) {
				JSONArray mSettings = null;
				try {
					mSettings = new JSONArray(ctx.getSharedPreferences(AUTHENTICATION_PREF, 0).getString("fullscreenIds", null));
				} catch (Exception e) {
				}
				return mSettings;
			}
}
