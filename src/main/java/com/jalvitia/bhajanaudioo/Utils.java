/*
 * Keeps shared static values that other screens read after the launch screen sets them. It also
 * has helpers that hold no state: an app colour lookup, the ad network start-up, a connectivity
 * check, and a banner placer that picks an ad id by position from a JSON array.
 */
package com.jalvitia.bhajanaudioo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONArray;

import adnetwork.AdNetwork;

/**
 * App-wide values that SplashScreen fills (fonts, screen size, device id) and the helpers that the
 * screens share: the network check and the banner ads.
 */
public class Utils {

    public static Typeface fontCalibri;
    public static Typeface fontHari;
    public static int screenWidth;
    public static int screenHeight;
    public static String IMEI_No;

    /**
     * The update and more-apps server that SplashScreen asks. It points at this machine; the start
     * and the tests set it to the stub server's address.
     */
    public static String updateAndMoreAppAPI = "http://localhost:8787/update";

    public static int getColor(Context context) {
        return ContextCompat.getColor(context, R.color.app_color);
    }

    // Starts the ad network, before any banner is shown.
    public static void loadNativeFB(Context context) {
        AdNetwork.initialize(context);
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both count as offline; the tests go offline by
        // clearing the active network info.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows the banner for the ad id at that position of ids. Without such an id the layout is
     * hidden.
     */
    public static void ShowAds(LinearLayout layout, Activity activity, int position, JSONArray ids) {
        // optString with a null fallback gives null for a missing array or an index past the end,
        // so position 1 of a one-id array hides the layout.
        String adId = ids == null ? null : ids.optString(position, null);
        if (adId == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        // Old banners are removed first, so a repeat call for the same layout leaves just one
        // banner.
        layout.removeAllViews();
        layout.addView(new AdNetwork.BannerView(activity, adId));
        layout.setVisibility(View.VISIBLE);
    }
}
