/*
 * Builds the About screen. On attach it keeps the host activity cast to MainActivity. On view
 * creation it inflates frg_about, sets the action bar title, and fills the name, version and
 * rights labels with an asset font or the shared Utils font. The version label reads versionName
 * from the package manager. The logo is sized from the screen height that SplashScreen.init stores
 * in Utils, so init must have run before this screen is shown.
 */
package com.jalvitia.bhajanaudioo;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutFragment extends BaseFragment{

    public static final String TAG = "About";

    private MainActivity mainActivity;
    private TextView txtName, txtVersion, txtCompanyName, txtWebsite, txtRights;
    private Typeface tf;

    private ImageView imageView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        MainActivity.selectedPosition = 0;
        View view = inflater.inflate(R.layout.frg_about, container, false);
        MainActivity.setActionbarTitle("About US", Utils.fontCalibri);

        // The title text needs the SHRUTI.TTF asset face, which is loaded again on every
        // onCreateView.
        tf = Typeface.createFromAsset(getActivity().getAssets(), "SHRUTI.TTF");
        txtName = (TextView) view.findViewById(R.id.txtName);
        txtName.setTypeface(tf, Typeface.BOLD);
        txtName.setText("ભજનાવલી");

        txtVersion = (TextView) view.findViewById(R.id.txtVersion);
        // Utils.fontCalibri is assigned in SplashScreen.init, which runs once READ_PHONE_STATE is
        // granted or refused for good.
        txtVersion.setTypeface(Utils.fontCalibri, Typeface.NORMAL);

        try {
            PackageManager manager = getActivity().getPackageManager();
            // Flag 0 asks for no extra package details, since only versionName is read.
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            txtVersion.setText("Version " + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // This fixed label is shown when the package lookup fails.
            txtVersion.setText("Version 1.0.0");
        }
        txtRights = (TextView) view.findViewById(R.id.txtRights);
        txtRights.setTypeface(Utils.fontCalibri, Typeface.NORMAL);
        txtRights.setText("All rights reserved.");
        imageView = (ImageView) view.findViewById(R.id.imageView);
        // The logo is a square a quarter of the screen height: on a 1920-pixel-high screen both
        // sides become 480 pixels.
        imageView.getLayoutParams().height = (Utils.screenHeight / 4);
        imageView.getLayoutParams().width = (Utils.screenHeight / 4);


        return view;
    }

}
