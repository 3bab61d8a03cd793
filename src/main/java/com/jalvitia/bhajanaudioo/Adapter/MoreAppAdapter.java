/*
 * Backs a list or grid with one cell per ModelMoreApp, showing the app's name in the bundled
 * SHRUTI font and its logo loaded by Glide. Each cell's card is made square at one third of the
 * display width. A progress spinner in the cell is hidden once the logo request finishes, whether
 * it succeeds or fails.
 */
package com.jalvitia.bhajanaudioo.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalvitia.bhajanaudioo.Model.ModelMoreApp;
import com.jalvitia.bhajanaudioo.R;

import java.util.ArrayList;

public class MoreAppAdapter  extends BaseAdapter
{
    /**
     * Loaded once in the constructor and shared by every cell.
     */
    private Typeface tf;
    private ArrayList<ModelMoreApp> moreApps = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;

    public MoreAppAdapter(Context context, ArrayList<ModelMoreApp> moreApps)
    {
        this.mContext = context;
        // The caller's list is kept by reference and not copied.
        this.moreApps = moreApps;
        inflater = LayoutInflater.from(context);
        this.tf =Typeface.createFromAsset(mContext.getAssets(), "SHRUTI.TTF");
    }

    @Override
    public int getCount() { return moreApps.size(); }

    @Override
    public String getItem(int position) { return moreApps.get(position).getName();   }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids follow list order rather than the app.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
        // Inflates only when there is no recycled view to reuse; the views and the size below are
        // set again on every call, since a recycled cell still holds another row's data.
        if (v == null)
        {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.cell_moreapp_list, null);
        }
        final ProgressBar progressBar_cyclic = (ProgressBar) v.findViewById(R.id.progressBar_cyclic);
        TextView txtName = (TextView)v.findViewById(R.id.txtName);
        CardView card_view  = (CardView) v.findViewById(R.id.card_view);
        ImageView imgLogo = (ImageView) v.findViewById(R.id.imgLogo);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Example: a display 1080 px wide gives 1080/3 = 360, so each card is 360 by 360 px.
        int width = display.getWidth();

        card_view.getLayoutParams().height =  width/3;
        card_view.getLayoutParams().width =  width/3;
        txtName.setText(moreApps.get(position).getName());
        txtName.setTypeface(tf);
        // Both listener callbacks return false, so Glide still applies its normal result (the
        // image, or its error handling) after the spinner is hidden.
        Glide
                .with(mContext)
                .load(moreApps.get(position).getLogo())
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progressBar_cyclic.setVisibility(View.GONE);
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar_cyclic.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imgLogo);

        return v;
    }


    public class ViewHolder {
        private TextView txtName;
        private ImageView imgLogo;
        private CardView card_view;
    }

}
