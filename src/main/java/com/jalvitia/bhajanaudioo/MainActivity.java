/*
 * Puts a custom title view in the action bar and adds the list fragment on first creation.
 * Fragments then change the title through the static setActionbarTitle. Menu choices either swap
 * in the About fragment through the list fragment or start the intents Commons builds. The title
 * view is static, so it belongs to the most recently created activity, and setActionbarTitle needs
 * onCreate to have run first.
 */
package com.jalvitia.bhajanaudioo;

import android.app.ActionBar;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.jalvitia.bhajanaudioo.category.CategoryFragment;

/**
 * Hosts the app's fragments in frame_container, starting with the bhajan list, under the platform
 * action bar. Its options menu opens About and starts the Commons intents.
 */
public class MainActivity extends FragmentActivity {

    public static int selectedPosition = 0;

    /**
     * The action bar's title view. It is static, so fragments set the title without a reference
     * to the activity.
     */
    private static TextView txtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A new view is made on every onCreate and replaces any earlier activity's view in the
        // static field.
        txtTitle = new TextView(this);
        txtTitle.setTextSize(22);
        ActionBar actionBar = getActionBar();
        // The platform title is hidden and this view is shown instead, which is the view
        // BhajanListTest reads through getCustomView.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(txtTitle);

        // When the activity is recreated, the fragment manager restores the fragments itself, so
        // adding here again would stack a second list fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, new CategoryFragment(), CategoryFragment.TAG)
                    .commit();
        }
    }

    public static void setActionbarTitle(String title, Typeface typeface) {
        txtTitle.setText(title);
        txtTitle.setTypeface(typeface);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Commons commons = new Commons(this);
        switch (item.getItemId()) {
            case R.id.action_about:
                // About is opened through the list fragment found by its tag, so this relies on
                // that fragment still being registered under CategoryFragment.TAG.
                CategoryFragment categoryFragment = (CategoryFragment) getSupportFragmentManager()
                        .findFragmentByTag(CategoryFragment.TAG);
                categoryFragment.makeFragmentVisible(new AboutFragment(), AboutFragment.TAG, AboutFragment.TAG);
                return true;
            case R.id.action_rate:
                startActivity(commons.getRateUsIntent());
                return true;
            case R.id.action_more_apps:
                startActivity(commons.getMoreAppsIntent());
                return true;
            case R.id.action_suggest:
                startActivity(commons.getSuggestIntent());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
