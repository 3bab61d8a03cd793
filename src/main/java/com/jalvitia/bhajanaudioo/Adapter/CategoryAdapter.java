/*
 * Binds CategoryItem titles into reused text rows for the bhajan list view. The adapter loads one
 * font from the assets when it is made, and asks a Commons instance for the display settings on
 * every bind. It keeps the list it is given by reference, so changes to that list show once the
 * view asks again.
 */
package com.jalvitia.bhajanaudioo.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvitia.bhajanaudioo.Commons;
import com.jalvitia.bhajanaudioo.R;
import com.jalvitia.bhajanaudioo.category.CategoryItem;

import java.util.ArrayList;

/**
 * Shows each bhajan title in the bundled font, with the text size, style and colour stored through
 * Commons. They are read for every row, so notifyDataSetChanged applies new settings.
 */
public class CategoryAdapter extends BaseAdapter
{
    private Typeface tf;
    private ArrayList<CategoryItem> categoryItems;
    private LayoutInflater inflater;
    private Commons SC;

    public CategoryAdapter(Context context, ArrayList<CategoryItem> categoryItems)
    {
        this.categoryItems = categoryItems;
        inflater = LayoutInflater.from(context);
        // Loaded once here and not per row, since building the font in getView would read the
        // asset again for every bound row.
        this.tf = Typeface.createFromAsset(context.getAssets(), Commons.TYPEFACE_HINDI);
        SC = new Commons(context);
    }

    @Override
    public int getCount() { return categoryItems.size(); }

    @Override
    public CategoryItem getItem(int position) { return categoryItems.get(position); }

    @Override
    public long getItemId(int position)
    {
        // The position itself is the id, so ids follow the list order and change if rows move.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
        // A recycled row is reused as it is, and every property below is set on each call, so no
        // title or style is left over from the row's earlier position.
        if (v == null)
        {
            v = inflater.inflate(R.layout.cell_category_list, parent, false);
        }
        // The row layout's root must be a TextView, or this cast fails.
        TextView txtTitle = (TextView) v;
        txtTitle.setText(categoryItems.get(position).getTitle());
        txtTitle.setTypeface(tf, SC.getTextStyle());
        // The size is in scaled pixels, so BhajanListTest expects 30 times scaledDensity for a
        // setting of 30.
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, SC.getTextSize());
        txtTitle.setTextColor(SC.getTextColor());
        return v;
    }
}
