/*
 * Carries a version-check reply that Gson reads from JSON. Gson fills each field from the key
 * named in its @SerializedName, not from the field name, so "VersionNo" lands in Versionnum and
 * "refNo" in Refrenum. A key missing from the JSON leaves its field null, including the Boolean
 * flags. Unboxing getForceUpdate or getIsios into a boolean then throws NullPointerException.
 */
package com.example.shirs.coop.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VersionResponse {

    @SerializedName("VersionNo")
    String Versionnum ;

    @SerializedName("AndroidDescription")
    String VersionDes;

    @SerializedName("IsForceUpdate")
    Boolean IsForceUpdate;

    @SerializedName("Title")
    String Title;

    @SerializedName("Isios")
    Boolean Isios;

    @SerializedName("BannerURL")
    String BannerURL;

    @SerializedName("refNo")
    String Refrenum;



    @SerializedName("bannerList")
    ArrayList<String> bannerList;



    public String getVersionDes() {
        return VersionDes;
    }

    public void setVersionDes(String versionDes) {
        VersionDes = versionDes;
    }

    public Boolean getForceUpdate() {
        return IsForceUpdate;
    }

    public void setForceUpdate(Boolean forceUpdate) {
        IsForceUpdate = forceUpdate;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setBannerURL(String bannerURL) {
        BannerURL = bannerURL;
    }

    public String getRefrenum() {
        return Refrenum;
    }

    public void setRefrenum(String refrenum) {
        Refrenum = refrenum;
    }

    public Boolean getIsios() {
        return Isios;
    }

    public void setIsios(Boolean isios) {
        Isios = isios;
    }


    public  String getBannerURL() {
        return BannerURL;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show in this object.
     */
    public ArrayList<String> getBannerList() {
        return bannerList;
    }

    /**
     * Takes a raw ArrayList, so the compiler does not check that the elements are strings; a wrong
     * element fails only when it is read as a String.
     */
    public void setBannerList(ArrayList bannerList) {
        this.bannerList = bannerList;
    }

    @SerializedName("Status")
    String status ;

    @SerializedName("code")
    String code ;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getVersionnum() {
        return Versionnum;
    }

    public void setVersionnum(String versionnum) {
        Versionnum = versionnum;
    }
}
