/*
 * Carries a server reply decoded by Gson, with @SerializedName mapping JSON keys onto differently
 * named fields; fields without the annotation use their own names as keys.
 */
package com.example.shirs.coop.Model;

import com.google.gson.annotations.SerializedName;

public class SOAnswersResponse {

    @SerializedName("code")
      String code;
    /**
     * The JSON key "fdNo" fills message, so getMessage returns that value, while the "Message" key
     * fills the separate Message field, which has no getter.
     */
    @SerializedName("fdNo")
      String message;
    String memberid;
    @SerializedName("finalBal")
    String finalbalance;
    /**
     * These have no annotation, so Gson matches the keys "otp", "refernum" and "transtype"
     * exactly.
     */
    String otp,refernum,transtype;
    @SerializedName("Message")
    String Message;
    @SerializedName("Title")
    String Title;

    /**
     * Read from the key "trnasId", spelled exactly as it stands.
     */
    @SerializedName("trnasId")
    String transid;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getTransid() {
        return transid;
    }

    public void setTransid(String transid) {
        this.transid = transid;
    }

    /**
     * Sets seven fields; finalbalance, Message and Title stay null when an instance is built here
     * rather than by Gson.
     */
    public SOAnswersResponse(String code, String message, String memberid,String otp,String refernum,String transtype,String transid ) {
        this.code = code;
        this.message = message;
        this.memberid=memberid;
        this.otp=otp;
        this.refernum=refernum;
        this.transtype=transtype;
        this.transid=transid;
    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }
    public String getRefernum() {
        return refernum;
    }

    public void setRefernum(String refernum) {
        this.refernum = refernum;
    }

    public String getTranstype() {
        return transtype;
    }

    public void setTranstype(String transtype) {
        this.transtype = transtype;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
    public void setMessage(String message) {
        this.message = message;
    }

    public void setFinalbalance(String finalbalance) {
        this.finalbalance = finalbalance;
    }

    public String getfinalbalance() {
        return finalbalance;
    }
}
