/*
 * Builds the home screen from two static fields that must be filled before onCreate runs: a list
 * of other apps for the grid, and the ad answer as JSON text. The ad text is parsed with Gson, its
 * banner ids are pulled out in order, and they are saved to preferences so later screens can place
 * banners. The button leads on to CategoryActivity.
 */
package com.jalvitia.bhajanaudioo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.jalvitia.bhajanaudioo.Adapter.MoreAppAdapter;
import com.jalvitia.bhajanaudioo.Model.AppData;
import com.jalvitia.bhajanaudioo.Model.AppResponse;
import com.jalvitia.bhajanaudioo.Model.ModelMoreApp;
import com.jalvitia.bhajanaudioo.R;
import com.jalvitia.bhajanaudioo.util.UserDataPreferences;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Shows the more apps that SplashScreen received and stores the banner ids of its answer. A button
 * opens the bhajan list.
 */
public class HomeActivity extends Activity {

    /** Filled by SplashScreen from the update answer's "moreapp". */
    public static ArrayList<ModelMoreApp> arrayList = new ArrayList<>();
    /** The update answer's "data" object as text, set by SplashScreen when it has "bannerads". */
    public static String jsonAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        GridView gridView = (GridView) findViewById(R.id.gridView);
        // The static list is handed to the adapter as it stands, so the grid is empty when no
        // answer filled it.
        gridView.setAdapter(new MoreAppAdapter(this, arrayList));

        if (jsonAds != null) {
            AppResponse appResponse = new Gson().fromJson(jsonAds, AppResponse.class);
            // Each bannerads entry adds its ad_id in order, so two entries become positions 0 and
            // 1 for Utils.ShowAds; LaunchTest expects exactly that two-id array.
            JSONArray bannerIds = new JSONArray();
            for (AppData appData : appResponse.getAppJson()) {
                bannerIds.put(appData.getAdId());
            }
            // No fullscreen ids are sent, so any stored ones stay.
            UserDataPreferences.saveAdsId(this, bannerIds, null);
        }

        findViewById(R.id.btnBhajans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, CategoryActivity.class));
            }
        });
    }
}
