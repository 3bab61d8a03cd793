/*
 * Drives CategoryActivity under Robolectric against the bundled database, checking the rows, the
 * empty table, settings reaching the rows, the banner, both back-press paths, About and the menu
 * intents. Tests read the results through shadows: the latest dialog, the latest toast and the
 * next started activity. The main looper is idled by hand so that posted work runs before a check.
 */
package com.jalvitia.bhajanaudioo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvitia.bhajanaudioo.Activity.CategoryActivity;
import com.jalvitia.bhajanaudioo.category.CategoryFragment;
import com.jalvitia.bhajanaudioo.util.UserDataPreferences;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The bhajan list: rows, settings, banner, leaving it, and the menu with About. */
@RunWith(RobolectricTestRunner.class)
public class BhajanListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // categoryItems is static and outlives each activity, so without clearing, rows from
        // earlier tests would add to the count.
        CategoryFragment.categoryItems.clear();
        // Puts the bundled database in place so the list has its four rows.
        new DatabaseHelper(app).CreateDatabase();
    }

    private static CategoryActivity open() {
        // setup runs the activity through create, start, resume and visible, so the fragment's
        // views exist when the test looks them up.
        return Robolectric.buildActivity(CategoryActivity.class).setup().get();
    }

    private static String title(CategoryActivity activity) {
        // Reads the custom title view that MainActivity puts in the action bar.
        return ((TextView) activity.getActionBar().getCustomView()).getText().toString();
    }

    private static void pressBack(CategoryActivity activity) {
        // Both down and up are sent, as with a real key press, so a handler keyed on either one
        // sees it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void listShowsTheDatabaseTitlesUnderTheAppTitle() {
        CategoryActivity activity = open();
        ListView list = activity.findViewById(R.id.listView);

        assertEquals(4, list.getAdapter().getCount());
        // Row 1 is the second database title; getView is given no view to recycle, so a fresh row
        // is built.
        assertEquals("ગુરુ વંદના", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.txtNoRecordFound).getVisibility());
        assertEquals("ભજનાવલી", title(activity));
    }

    @Test
    public void emptyTableShowsTheNoRecordText() {
        // Opens the file copied in setUp by its name; deleting every row leaves the table in place
        // but with no titles.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("Guj_Bhajan_V1").getPath(), null, 0);
        db.execSQL("DELETE FROM bhajan_tbl");
        db.close();

        CategoryActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoRecordFound).getVisibility());
        assertEquals(0, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void textSizeAndStyleSetThroughCommonsReachTheRows() {
        Commons commons = new Commons(app);
        commons.setTextSize(30);
        commons.setTextStyle("Bold");

        ListView list = open().findViewById(R.id.listView);
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        // A setting of 30 sp becomes pixels through scaledDensity, and the tolerance covers float
        // rounding.
        assertEquals(30 * app.getResources().getDisplayMetrics().scaledDensity, row.getTextSize(), 0.01f);
        assertEquals(Typeface.BOLD, row.getTypeface().getStyle());
    }

    @Test
    public void storedBannerIdShowsItsBannerAndNoIdsHideTheAdLayout() {
        // With no stored ids, ShowAds hides the layout.
        assertEquals(View.GONE, open().findViewById(R.id.adViewLayout).getVisibility());

        // One stored banner id at position 0 makes the next activity show it; the row text comes
        // from AdNetwork.BannerView.
        UserDataPreferences.saveAdsId(app, new JSONArray().put("banner-7"), null);
        LinearLayout ads = open().findViewById(R.id.adViewLayout);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals("Ad: banner-7", ((TextView) ads.getChildAt(0)).getText().toString());
    }

    @Test
    public void backOnlineAndUnratedAsksToRateAndRateNowOpensTheMarket() {
        CategoryActivity activity = open();
        // Online with no rating stored, back opens the rate dialog instead of finishing.
        pressBack(activity);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's posted work run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.jalvitia.bhajanaudioo",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Choosing to rate sets the apprater flag, so the dialog does not come back.
        assertTrue(app.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOfflineFinishesOnlyOnASecondPressWithinTwoSeconds() {
        // Clearing the active network makes Utils.isConnectingToInternet false, which takes the
        // double-press path.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CategoryActivity activity = open();

        pressBack(activity);
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // After two seconds the next press counts as a first press again and only shows the toast;
        // the third press comes at once and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pressBack(activity);
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndBackReturnsToTheList() {
        CategoryActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.txtVersion)).getText().toString());
        assertEquals("About US", title(activity));
        // Back leaves About, and the list shows again under its own title.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals("ભજનાવલી", title(activity));
    }

    @Test
    public void menuItemsStartTheCommonsIntents() {
        CategoryActivity activity = open();
        Commons commons = new Commons(activity);
        // The expected intents come from a fresh Commons; filterEquals compares action, data,
        // type, class and categories, but not extras.
        Intent[] intents = {commons.getRateUsIntent(), commons.getMoreAppsIntent(), commons.getSuggestIntent()};
        int[] items = {R.id.action_rate, R.id.action_more_apps, R.id.action_suggest};

        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            // Each click must start its own intent, matched by index with items.
            assertTrue(intents[i].filterEquals(shadowOf(activity).getNextStartedActivity()));
        }
    }
}
