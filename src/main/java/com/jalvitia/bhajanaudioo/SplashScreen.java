/*
 * Runs the launch sequence. onCreate requests READ_PHONE_STATE, deletes any old Guj_Bhajan_V0
 * file, copies Guj_Bhajan_V1 from assets if it is absent, and posts an update check to
 * Utils.updateAndMoreAppAPI. The permission result triggers init, which stores fonts, screen size
 * and the device id in Utils for later screens. The server reply fills HomeActivity's more-app
 * list and jsonAds string, then either shows the update dialog or moves on. Being offline, a
 * request error, bad JSON or a false flag each lead to NextScreen, which after two seconds opens
 * HomeActivity when online or CategoryActivity otherwise. The permission flow and the network flow
 * are not tied to each other.
 */
package com.jalvitia.bhajanaudioo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalvitia.bhajanaudioo.Activity.CategoryActivity;
import com.jalvitia.bhajanaudioo.Activity.HomeActivity;
import com.jalvitia.bhajanaudioo.Model.ModelMoreApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity {


    private String NEW_DB;
    private String DB_PATH;
    private String OLD_DB;
    private ImageView imageView;
    private TextView txtAppName, txtCompanyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        // init() runs from the permission callback once READ_PHONE_STATE is granted or refused for
        // good. It is not called here.
        marshmallowPermission();

        Utils.loadNativeFB(getApplicationContext());


        // Points at the databases folder beside the app's files directory; CopyDatabase creates
        // that folder when it is missing.
        DB_PATH = getFilesDir().getParent() + "/databases/";

        OLD_DB = "Guj_Bhajan_V0";
        NEW_DB = "Guj_Bhajan_V1";

        try {

            // Any Guj_Bhajan_V0 file in the folder is deleted on every launch.
            File f1 = new File(DB_PATH, OLD_DB);
            if (f1.exists()) {
                f1.delete();
            }
            File f2 = new File(DB_PATH, NEW_DB);
            // The asset is copied only when the file is absent, so an existing copy is kept on
            // later launches. A failed copy is only logged, and the launch continues.
            if (!f2.exists()) {
                CopyDatabase(NEW_DB);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The update check runs whether or not the copy worked, and every path through it that
        // reaches NextScreen passes through this call.
        callUpdateAppAPI(getApplicationContext());
    }

    private void CopyDatabase(String DB_NAME) throws IOException {

        File f1_path = new File(DB_PATH);
        if (!f1_path.exists()) {
            // mkdir creates only the last folder level, which is enough because the parent of the
            // files directory already exists.
            f1_path.mkdir();
        }
        String CopyFileName = DB_PATH + DB_NAME;
        InputStream fin = getAssets().open(DB_NAME);
        OutputStream fout = new FileOutputStream(CopyFileName);
        int length = -1;
        byte[] Buffer = new byte[1048];
        // Uses the same chunked copy as DatabaseHelper.CopyDatabase, but takes the file name as a
        // parameter.
        while ((length = fin.read(Buffer)) > 0) {
            fout.write(Buffer, 0, length);
        }
        fout.flush();
        fout.close();
        fin.close();
    }

    @SuppressLint("MissingPermission")
    private void init() {
        // The font faces are loaded once here and shared through static fields in Utils.
        Utils.fontCalibri = Typeface.createFromAsset(getAssets(), "font/cambria.ttf");
        Utils.fontHari = Typeface.createFromAsset(getAssets(), "font/HARI.TTF");
        Utils.getColor(this);

        DisplayMetrics metrics = new DisplayMetrics();
        // Stores the screen size in raw pixels, which AboutFragment uses to size its logo.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Utils.screenWidth = metrics.widthPixels;
        Utils.screenHeight = metrics.heightPixels;

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId requires READ_PHONE_STATE, which is why init waits for the permission
        // result. Without it the IMEI stays unset.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            Utils.IMEI_No = telephonyManager.getDeviceId();
        }
    }

    private void callUpdateAppAPI(final Context ctx) {
        if (Utils.isConnectingToInternet(ctx)) {

            // Sends a POST request whose form body comes from getParams below.
            StringRequest request = new StringRequest(Request.Method.POST, Utils.updateAndMoreAppAPI, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    if (result != null && result != "") {
                        JSONObject jObj = null;
                        try {
                            jObj = new JSONObject(result);
                            String flag = jObj.getString("flag");
                            String message = jObj.getString("message");
                            // equalsIgnoreCase accepts "false" in any letter case, and then
                            // nothing from data is read.
                            if (flag == "false" || flag.equalsIgnoreCase("false")) {
                                NextScreen();
                            } else {
                                // data must hold version_code, hard_update, url, moreapp and
                                // bannerads. A missing key throws JSONException, which goes to the
                                // catch and on to NextScreen.
                                JSONObject jsonObjectData = jObj.getJSONObject("data");
                                final String version_code = jsonObjectData.getString("version_code");
                                final String isHardUpdate = jsonObjectData.getString("hard_update");
                                final String url = jsonObjectData.getString("url");
                                // The version stays 0 if the package lookup fails, so any positive
                                // server version then shows the dialog.
                                int currentVersionCode = 0;
                                try {
                                    PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                                    currentVersionCode = pInfo.versionCode;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                JSONArray jsonArray = jsonObjectData.getJSONArray("moreapp");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    // The list is replaced only when moreapp has entries, so an
                                    // empty array keeps whatever list HomeActivity already held.
                                    HomeActivity.arrayList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // Each entry needs id, name, package_name, logo and
                                        // description, or JSONException ends the parsing.
                                        HomeActivity.arrayList.add(new ModelMoreApp(jsonObject.getString("id")
                                                , jsonObject.getString("name")
                                                , jsonObject.getString("package_name")
                                                , jsonObject.getString("logo")
                                                , jsonObject.getString("description")));
                                    }
                                }

                                JSONArray jsonArrayNative = jsonObjectData.getJSONArray("bannerads");
                                if (jsonArrayNative != null && jsonArrayNative.length() > 0) {
                                    // The whole data object is stored as a string, not just the
                                    // bannerads array.
                                    HomeActivity.jsonAds = jsonObjectData.toString();
                                }


                                Double currentVer = (double) currentVersionCode;
                                // The versions are compared as doubles. An installed versionCode 5
                                // against "6" gives 5.0 < 6.0, so the dialog shows; a server value
                                // of "5" or lower goes on to NextScreen.
                                Double apiVer = Double.valueOf(version_code);
                                if (currentVer < apiVer) {
                                    DisplayAlertMessage(SplashScreen.this, isHardUpdate, url);
                                } else {
                                    NextScreen();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON still lets the launch continue to the next screen.
                            NextScreen();
                        }

                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", "AppList Error: " + error.getMessage());
                    // A network or server error also moves on after the usual delay.
                    NextScreen();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    // No extra headers are sent.
                    HashMap<String, String> headers = new HashMap<String, String>();

                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // The server is told which app is asking through the package form field.
                    params.put("package", getPackageName());
                    return params;
                }
            };
            AppSingleton.getInstance(ctx).addToRequestQueue(request, "AsyncCallUpdate");


        } else {
            // When offline, the check is skipped and launch goes straight to NextScreen.
            NextScreen();
        }
    }


    private void DisplayAlertMessage(final Context context, final String isHardUpdate, final String url) {
        final Dialog dialog = new Dialog(SplashScreen.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is not cancelable, so Back and taps outside it do nothing and only the two
        // buttons close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_update);

        TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);
        TextView btnUpdate = (TextView) dialog.findViewById(R.id.btnUpdate);

        // A hard_update of "1" greys out and disables Cancel. Any other value lets the user skip
        // the update.
        if (isHardUpdate.equals("1")) {
            btnCancel.setAlpha(0.5f);
            btnCancel.setEnabled(false);
        } else {
            btnCancel.setAlpha(1.0f);
            btnCancel.setEnabled(true);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHardUpdate.equals("1")) {
                    // For hard update "1" this branch ends the process rather than opening the
                    // next screen.
                    System.exit(0);
                } else {
                    dialog.dismiss();
                    // Skipping a soft update closes the dialog and follows the normal delayed
                    // navigation.
                    NextScreen();
                }

            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the url supplied by the server in whatever app handles it.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                dialog.dismiss();
                // The splash finishes here without NextScreen, so no further screen of this app
                // opens after Update.
                finish();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isHardUpdate.equals("1")) {
                }
            }
        });
        dialog.show();
    }

    private void NextScreen() {
        // Waits two seconds before choosing the next screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Connectivity is checked again at that moment: online opens HomeActivity and
                // offline opens CategoryActivity.
                if (Utils.isConnectingToInternet(getApplicationContext())) {
                    Intent mainScreen = new Intent(SplashScreen.this, HomeActivity.class);
                    startActivity(mainScreen);
                } else {
                    Intent mainScreen = new Intent(SplashScreen.this, CategoryActivity.class);
                    startActivity(mainScreen);
                }
                // Finishing the splash keeps Back from returning to it.
                finish();
            }
        }, 2 * 1000);
    }


    public void marshmallowPermission() {
        // Request code 100 is what matches this request to its case in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(SplashScreen.this, new String[]{Manifest.permission.READ_PHONE_STATE},
                100);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // An empty grantResults array counts as not granted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    init();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this, Manifest.permission.READ_PHONE_STATE)) {
                    // On denial the same permission is requested again while the platform may
                    // still ask; once it is refused for good, init() runs without it.
                    ActivityCompat.requestPermissions(SplashScreen.this, new String[]{Manifest.permission.READ_PHONE_STATE},
                            100);
                } else {
                    // init still runs after a lasting refusal, and only Utils.IMEI_No is left
                    // unset.
                    init();
                }
                break;

            default:
                break;
        }
    }

}
