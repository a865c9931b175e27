/*
 * Gson model for the banner endpoints' reply, matching each JSON key exactly as written in its
 * SerializedName.
 */
package com.example.shirs.coop.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BannerResponse {
    @SerializedName("code")
    String code;
    @SerializedName("bannerList")
    ArrayList<BannerResponse>arrayList;
    @SerializedName("BannerURL")
    String BannerURL;
    @SerializedName("Title")
    String Title;
    @SerializedName("Message")
    String Message;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<BannerResponse> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<BannerResponse> arrayList) {
        this.arrayList = arrayList;
    }

    public String getBannerURL() {
        return BannerURL;
    }

    public void setBannerURL(String bannerURL) {
        BannerURL = bannerURL;
    }
}
