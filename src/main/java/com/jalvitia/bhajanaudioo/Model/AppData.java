/*
 * Gson fills adId from the JSON key ad_id, and HomeActivity reads only this getter to build the
 * banner id array.
 */
package com.jalvitia.bhajanaudioo.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One "bannerads" entry of the update server's answer.
 */
public class AppData {

    @SerializedName("ad_id")
    @Expose
    private String adId;

    public String getAdId() {
        return adId;
    }
}
