/*
 * Shows the home list of bhajan titles. The titles are read from the local database into a static
 * list the first time, and that list is reused afterwards. Creating the view sets the action bar
 * title and font, shows a banner ad from saved ids, builds the adapter and takes over the back
 * key. A back press goes through appClose. If the rating prompt was turned off, or there is no
 * connection, two presses within two seconds finish the activity; otherwise a rate dialog appears,
 * and both of its buttons finish the activity. onAttach must run before onCreateView, because the
 * ad ids are read through mainActivity.
 */
package com.jalvitia.bhajanaudioo.category;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvitia.bhajanaudioo.Adapter.CategoryAdapter;
import com.jalvitia.bhajanaudioo.BaseFragment;
import com.jalvitia.bhajanaudioo.Bhajan;
import com.jalvitia.bhajanaudioo.Commons;
import com.jalvitia.bhajanaudioo.DatabaseHelper;
import com.jalvitia.bhajanaudioo.MainActivity;
import com.jalvitia.bhajanaudioo.R;
import com.jalvitia.bhajanaudioo.Utils;
import com.jalvitia.bhajanaudioo.util.UserDataPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CategoryFragment extends BaseFragment {

	/**
	 * Passed as the action bar title in onCreateView.
	 */
	public static final String TAG = "ભજનાવલી";

    Context ctx;
	private MainActivity mainActivity;
	private int textColor = 0;
	private int textSize = 16,textStyle=0;
	private Typeface tf;
    private DatabaseHelper DB;
    private ListView listView;
    private Commons SC ;
    SharedPreferences prefs;
    /**
     * Static and assigned in appClose, then read by the RATE NOW button; it is null until the
     * first back press.
     */
    public static SharedPreferences.Editor editor;
	private CategoryAdapter categoryAdapter;

    /**
     * Static, so it outlives this fragment and the database is read only while the list is empty.
     */
    public static ArrayList<CategoryItem> categoryItems = new ArrayList<CategoryItem>();
	private TextView txtNoRecordFound;
	/**
	 * Stays true for 2000 ms after a first back press; a second press in that window finishes the
	 * activity.
	 */
	boolean doubleBackToExitPressedOnce = false;
	private JSONArray  bannerArray;
	private JSONArray  fullscreenArray;
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Requires the host to be a MainActivity, or the cast throws ClassCastException.
        mainActivity = (MainActivity) activity;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        MainActivity.selectedPosition=0;
		View view = inflater.inflate(R.layout.fragment_home, container, false);
	    ctx=getActivity();
		this.tf =Typeface.createFromAsset(getActivity().getAssets(), "SHRUTI.TTF");
		MainActivity.setActionbarTitle(TAG,tf);
        this.txtNoRecordFound		= (TextView) view.findViewById(R.id.txtNoRecordFound);
        this.txtNoRecordFound.setTypeface(Utils.fontCalibri);
        this.listView	 = (ListView) view.findViewById(R.id.listView);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            }
        });
        SC = new Commons(getActivity());
        // Null when nothing was saved or the stored text cannot be parsed.
        bannerArray=UserDataPreferences.getBannerIds(mainActivity);
        fullscreenArray= UserDataPreferences.getFullscreenIds(mainActivity);
        Utils.ShowAds((LinearLayout) view.findViewById(R.id.adViewLayout), getActivity(),  0,bannerArray);
		// Each Bhajan becomes a CategoryItem holding its title and its id as a decimal string (id
		// 7 gives "7"). Both branches then build the adapter.
		if(categoryItems.size()==0){
            DB = new DatabaseHelper(getActivity());
            List<Bhajan> dataList = DB.getAllStory();
            for (int l = 0; l < dataList.size(); l++) {
                categoryItems.add(new CategoryItem(dataList.get(l).getTitle(),Integer.toString(dataList.get(l).getId())));
            }
            setAdapter();
		}else{
			setAdapter();
		}
		// Must come after setAdapter, because it calls notifyDataSetChanged on categoryAdapter,
		// which is null before that.
		setUserSettings();
        // The root view must be focusable and focused to receive key events, or the back listener
        // below never fires.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Acting only on ACTION_UP handles each press once. Returning true consumes the
                // key, so the activity's own back handling does not run.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                	appClose();
                    return true;
                }
                return false;
            }
        } );

		return view;
	}
    private void setUserSettings() {
        textSize=SC.getTextSize();
        textStyle=SC.getTextStyle();
        textColor=SC.getTextColor();
        categoryAdapter.notifyDataSetChanged();
    }
    /**
     * The first call sets the flag and posts a reset after 2000 ms; a call inside that window
     * finishes the activity.
     */
    protected void appExit() {

		if (doubleBackToExitPressedOnce) {
             getActivity().finish();
        }else {
            this.doubleBackToExitPressedOnce = true;
            Toast toast = Toast.makeText(getActivity(), "Press once again to exit!", Toast.LENGTH_SHORT);
            toast.show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
    protected void appClose() {
        // Preferences file "apprater"; the RATE NOW button sets its "dontshowagain" key to true.
        prefs = ctx.getSharedPreferences("apprater", 0);
        editor = prefs.edit();
        if (prefs.getBoolean("dontshowagain", false)) {
            if (doubleBackToExitPressedOnce) {
                getActivity().finish();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this.ctx, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }else {
            // While online and not opted out, every back press shows the dialog instead of
            // counting presses.
            if(Utils.isConnectingToInternet(ctx)) {
                ShowRateAlert(ctx,getResources().getString(R.string.alert_dialog_msg));
            }else {
                if (doubleBackToExitPressedOnce) {
                    getActivity().finish();
                    return;
                }
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this.ctx, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }
    /**
     * mContext must be an Activity, because both buttons cast it and finish it. RATE NOW opens the
     * store page for this package and records "dontshowagain".
     */
    public void ShowRateAlert(final Context mContext,String msg){
        final AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
        builder1.setMessage(msg);
        builder1.setTitle("Rate this app");
        builder1.setCancelable(true);
        builder1.setPositiveButton("RATE NOW",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
                        // editor is set only by appClose, so the guard covers calls made before
                        // any back press.
                        if(editor!=null)
                        {
                            editor.putBoolean("dontshowagain", true);
                            editor.commit();
                        }
                        dialog.dismiss();
                        ((Activity)mContext).finish();
                    }
                });

        builder1.setNegativeButton("No, THANKS",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        ((Activity) mContext).finish();

                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
    /**
     * Stores materialId under "title" and name under "id". It then replaces the contents of
     * frame_container and adds the transaction to the back stack.
     */
    public void makeFragmentVisible(BaseFragment fragmentToShow, String materialId, String name){
		Bundle bundle = new Bundle();
		bundle.putString("title", materialId);
        bundle.putString("id", name);
		fragmentToShow.setArguments(bundle);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.frame_container, fragmentToShow);
		transaction.addToBackStack("SubFragment");
		transaction.commit();
	}

	/**
	 * Shows the no-record label when the list is empty. A new adapter is built on every call.
	 */
	private void setAdapter(){
		if(categoryItems.size()==0)
			this.txtNoRecordFound.setVisibility(View.VISIBLE);
		else
			this.txtNoRecordFound.setVisibility(View.GONE);
		categoryAdapter = new CategoryAdapter(getActivity(), categoryItems);
		listView.setAdapter(categoryAdapter);
	}

}
