/*
 * Checks the settings and storage classes directly against the Robolectric application, with no
 * activity. It covers Commons' defaults and setters, SettingStore's rate flag across instances,
 * and DatabaseHelper copying and reading the bundled database.
 */
package com.jalvitia.bhajanaudioo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Commons' display settings, the rate flag and DatabaseHelper's calls. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndDatabaseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void commonsGivesDefaultsThenEachSettersValueBack() {
        Commons commons = new Commons(app);
        // Read before any setter, these are the values Commons gives for fresh preferences.
        assertEquals(18, commons.getTextSize());
        assertEquals(Typeface.NORMAL, commons.getTextStyle());
        assertEquals(Gravity.CENTER, commons.getTextAlignment());
        assertEquals(1, commons.getTextSpacing(), 0);
        assertEquals(Color.rgb(31, 91, 94), commons.getTextColor());
        assertTrue(commons.getShuffel());
        assertEquals(1, commons.getStatus());

        commons.setTextSize(24);
        // Style, alignment and colour are set by name and come back as Typeface, Gravity and Color
        // constants, so "Italic" gives Typeface.ITALIC and "Red" gives Color.RED.
        commons.setTextStyle("Italic");
        commons.setTextAlignment("Right");
        commons.setShuffel(false);
        commons.setStatus(3);
        commons.setTextColor("Red");
        assertEquals(24, commons.getTextSize());
        assertEquals(Typeface.ITALIC, commons.getTextStyle());
        assertEquals(Gravity.RIGHT, commons.getTextAlignment());
        assertFalse(commons.getShuffel());
        assertEquals(3, commons.getStatus());
        assertEquals(Color.RED, commons.getTextColor());
        // Each spacing must come back exactly, with a delta of 0, so the stored value is never
        // rounded.
        for (float spacing : new float[]{0.5f, 0.75f, 2f, 3f}) {
            commons.setTextSpacing(spacing);
            assertEquals(spacing, commons.getTextSpacing(), 0);
        }
    }

    @Test
    public void rateFlagIsStored() {
        // The cached static instance is cleared so getInstance builds a new one on this test's
        // application.
        SettingStore.store = null;
        assertFalse(SettingStore.getInstance(app).getPRE_Rate());
        SettingStore.getInstance(app).setPRE_Rate(true);
        // A separate instance reads true, so the flag is kept in storage and not only in the
        // cached object.
        assertTrue(new SettingStore(app).getPRE_Rate());
    }

    @Test
    public void createDatabaseCopiesTheBundledFileWhoseRowsRead() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(app);
        // No copy exists before CreateDatabase runs in this test.
        assertFalse(helper.CheckDatabase());

        helper.CreateDatabase();
        assertTrue(helper.CheckDatabase());
        // The bundled file holds four rows, and getStoryById reads one row by its id.
        assertEquals(4, helper.getAllStory().size());
        assertEquals("સાંજની આરતી", helper.getStoryById(3).getTitle());
    }
}
