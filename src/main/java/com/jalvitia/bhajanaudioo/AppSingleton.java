/*
 * Gives every caller the same Volley RequestQueue, built on first use and started at once, so all
 * requests share one disk cache and network stack. The static instance holds only the application
 * context, so no activity is kept alive by it.
 */
package com.jalvitia.bhajanaudioo;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Holds the app's one Volley request queue, made from the application context on first use.
 */
public class AppSingleton {

    private static AppSingleton mAppSingletonInstance;
    private final RequestQueue mRequestQueue;

    private AppSingleton(Context context) {
        // Built from HttpURLConnection, so no Apache HTTP client is needed.
        mRequestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        // Without start the queue would accept requests but never send them.
        mRequestQueue.start();
    }

    /**
     * synchronized stops two first callers from each building a queue.
     */
    public static synchronized AppSingleton getInstance(Context context) {
        if (mAppSingletonInstance == null) {
            mAppSingletonInstance = new AppSingleton(context.getApplicationContext());
        }
        return mAppSingletonInstance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The tag lets a caller cancel a group of requests on the queue by that tag.
        request.setTag(tag);
        mRequestQueue.add(request);
    }
}
