/*
 * Gson model for a response whose "bannerads" JSON array maps to appJson; the list stays null
 * until set or parsed.
 */
package com.jalvitia.bhajanaudioo.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppResponse {
    @SerializedName("bannerads")
    @Expose
    private List<AppData> appJson = null;

    public List<AppData> getAppJson() {
        return appJson;
    }

    public void setAppJson(List<AppData> appJson) {
        this.appJson = appJson;
    }

}
