package com.example.shirs.coop.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson reply of getShareAndFee: what a new member pays to join, the share amount plus the
 * registration fee, and their total. Amounts stay Strings, as the app shows them.
 */
public class GetShareFee {
    @SerializedName("code")
    String code;
    @SerializedName("shareAmount")
    String shareAmount;
    @SerializedName("fee")
    String fee;
    @SerializedName("totalFee")
    String totalFee;

    public String getCode() {
        return code;
    }

    public String getShareAmount() {
        return shareAmount;
    }

    public String getFee() {
        return fee;
    }

    public String getTotalFee() {
        return totalFee;
    }
}
