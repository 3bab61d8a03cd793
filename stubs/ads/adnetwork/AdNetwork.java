/*
 * Stand-in for the ad network, compiled with the app: no ad network is reachable here, so nothing
 * is fetched. initialize() starts it with the application context, and BannerView is a banner that
 * shows the ad id it was given.
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class AdNetwork {

    private static Context applicationContext;

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static class BannerView extends TextView {

        public BannerView(Context context, String adId) {
            super(context);
            setText("Ad: " + adId);
            setGravity(Gravity.CENTER);
            setPadding(0, 24, 0, 24);
            setBackgroundColor(Color.rgb(242, 230, 200));
            setTextColor(Color.BLACK);
        }
    }
}
