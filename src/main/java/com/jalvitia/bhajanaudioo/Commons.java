/*
 * Wraps the default SharedPreferences for reading-text settings (size, style, alignment, spacing
 * and colour), a shuffle flag and a status number. It also builds intents for rating the app,
 * browsing more apps and sending feedback. Each getter reads a value keyed by a string resource
 * and maps it to a platform constant or number, falling back to a default when the key is unset or
 * the label is unmatched. Each setter writes with commit, so the value is stored before it
 * returns. Page and Sort hold shared constants for page types and sort orders.
 */
package com.jalvitia.bhajanaudioo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;

import java.math.BigDecimal;

public class Commons {

    /**
     * The context serves both the preference store and the resource key lookups, and it is held
     * for the object's whole lifetime.
     */
    private Context context;

    public Commons(Context context) {
        this.context = context;
    }


    public static final String DEFAULT_TEXT_SIZE = "18";
    public static final String DEFAULT_TEXT_COLOR = "Default";
    public static final String DEFAULT_TEXT_STYLE = "Center";
    public static final String DEFAULT_TEXT_SPACING = "1x";
    public static final String DEFAULT_TEXT_ALIGNMENT = "Center";

    /**
     * The static checks are null-safe and ignore case, so "PAGE_LIKE" matches LIKE, while null or
     * an empty string matches nothing.
     */
    public static class Page {
        public static final String TYPE = "page";
        public static final String CATEGORY = "page_category";
        public static final String SORT = "page_sort";
        public static final String STATUS = "page_status";
        public static final String INDEX = "page_index";
        public static final String LIKE = "page_like";
        public static final String RANDOM = "page_random";

        public boolean isEmpty(String type) {
            return type == null || type.length() <= 0;
        }

        public static boolean isRandom(String type) {
            return type != null && type.length() > 0 && type.equalsIgnoreCase(RANDOM);
        }
        public static boolean isLike(String type) {
            return type != null && type.length() > 0 && type.equalsIgnoreCase(LIKE);
        }
        public static boolean isIndex(String type) {
            return type != null && type.length() > 0 && type.equalsIgnoreCase(INDEX);
        }
    }

    /**
     * Sort orders are plain ints from 0 to 3, so callers compare them with == or switch on them.
     */
    public static class Sort {
        public static final int NEW_OLD = 0;
        public static final int OLD_NEW = 1;
        public static final int A_Z = 2;
        public static final int Z_A = 3;
    }

    /*
	 * Get text Size*/
    public int getTextSize() {
        // The size is stored as a string and parsed by Integer.valueOf: an unset key gives 18, and
        // a non-numeric stored value throws NumberFormatException.
        return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_text_size_key), DEFAULT_TEXT_SIZE));
    }

    public void setTextSize(int text_size) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.pref_text_size_key), String.valueOf(text_size));
        // commit writes synchronously, so the next getTextSize call reads the new value.
        editor.commit();
    }


    /*
     * Get text Style*/
    public int getTextStyle() {
        String style = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_text_style_key), DEFAULT_TEXT_STYLE);
        // Only "Bold" and "Italic" (in any case) select those faces. Any other label, including
        // the unset default "Center", gives Typeface.NORMAL.
        return style.equalsIgnoreCase("Bold") ? Typeface.BOLD
                : (style.equalsIgnoreCase("Italic") ? Typeface.ITALIC
                : Typeface.NORMAL);
    }

    public void setTextStyle(String text_style) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.pref_text_style_key), text_style);
        editor.commit();
    }


    /*
     * Get text Alignment*/
    public int getTextAlignment() {
        String style = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_text_alignment_key), DEFAULT_TEXT_ALIGNMENT);
        // "Left" and "Right" map to Gravity.LEFT and Gravity.RIGHT. Any other label, such as the
        // default "Center", gives Gravity.CENTER.
        return style.equalsIgnoreCase("Left") ? Gravity.LEFT
                : (style.equalsIgnoreCase("Right") ? Gravity.RIGHT
                : Gravity.CENTER);
    }

    public void setTextAlignment(String text_alignment) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.pref_text_alignment_key), text_alignment);
        editor.commit();
    }


	/*
     * Get text spacing*/

    public double getTextSpacing() {
        String style = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_text_spacing_key), DEFAULT_TEXT_ALIGNMENT);
        // The recognised labels are 0.5x, 0.75x, 2x and 3x. An unset key or any other label, "1x"
        // included, yields 1.
        return style.equalsIgnoreCase("0.5x") ? 0.5
                : (style.equalsIgnoreCase("0.75x") ? 0.75
                : (style.equalsIgnoreCase("2x") ? 2
                : (style.equalsIgnoreCase("3x") ? 3
                : 1)));
    }

    public void setTextSpacing(float text_spacing) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Stored as the label that getTextSpacing reads: 2 gives "2x", 0.5 gives "0.5x".
        editor.putString(context.getString(R.string.pref_text_spacing_key), new BigDecimal(String.valueOf(text_spacing)).stripTrailingZeros().toPlainString() + "x");
        editor.commit();
    }


    /*
	 * Get text color*/
    public int getTextColor() {
        String style = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_text_color_key), DEFAULT_TEXT_COLOR);
        // Red, Black, Green and Blue map to platform colour constants. The default "Default" or
        // any unknown name falls through to the fixed colour rgb(31, 91, 94).
        return style.equalsIgnoreCase("Red") ? Color.RED
                : (style.equalsIgnoreCase("Black") ? Color.BLACK
                : (style.equalsIgnoreCase("Green") ? Color.GREEN
                : (style.equalsIgnoreCase("Blue") ? Color.BLUE
                : Color.rgb(31, 91, 94))));

    }

    public void setTextColor(String text_color) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.pref_text_color_key), text_color);
        editor.commit();
    }


	/*
     * Get Suffel*/

    public boolean getShuffel() {
        // Shuffle counts as on when the key has never been written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_shuffel_key), true);
    }

    public void setShuffel(boolean suffel) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.pref_shuffel_key), suffel);
        editor.commit();
    }

	/*
     * Get Status*/

    public int getStatus() {
        // A status that was never stored reads as 1.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.pref_status_key), 1);
    }

    public void setStatus(int status) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(context.getString(R.string.pref_status_key), status);
        editor.commit();
    }

    /**
     * Asset font file name, the same file that AboutFragment loads by its literal name.
     */
    public static final String TYPEFACE_HINDI = "SHRUTI.TTF";


    public Intent getRateUsIntent() {
        Intent intRateUs = new Intent(Intent.ACTION_VIEW);
        intRateUs.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        return intRateUs;
    }

    public Intent getMoreAppsIntent() {
        Intent intMoreApps = new Intent(Intent.ACTION_VIEW);
        // Opens a store search by publisher in whatever app handles http links.
        intMoreApps.setData(Uri.parse("http://play.google.com/store/search?q=pub:Example Publisher"));
        return intMoreApps;
    }

    public Intent getSuggestIntent() {
        Intent suggestIntent = new Intent(Intent.ACTION_VIEW);
        // Using ACTION_VIEW with a mailto URI opens a mail draft, and the subject and body extras
        // prefill it.
        Uri data = Uri.parse("mailto:feedback@mail.example");
        suggestIntent.putExtra(Intent.EXTRA_SUBJECT, "Suggest Varta");
        suggestIntent.putExtra(Intent.EXTRA_TEXT, "Write Here..\n\n");
        suggestIntent.setData(data);
        return suggestIntent;
    }

}
