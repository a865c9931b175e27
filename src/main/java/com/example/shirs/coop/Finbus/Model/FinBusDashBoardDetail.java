/*
 * Holds one dashboard response as decoded by Gson, with each field filled from the JSON key named
 * in its SerializedName annotation. It groups share account details, a savings balance, a code and
 * name, fixed and recurring deposit counts with their lists, an FD active flag, and a title and
 * message pair. Balances, numbers and dates stay as the strings received. Plain getters and
 * setters expose the fields.
 */
package com.example.shirs.coop.Finbus.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FinBusDashBoardDetail {

    /**
     * Null when the response has no FINBUSrdArray key; an empty JSON array gives an empty list.
     */
    @SerializedName("FINBUSrdArray")
    ArrayList<FinBusRdArray> arrayList_rd;

    @SerializedName("FINBUSsharebal")
    String sharebal;

    @SerializedName("FINBUSShareAccountNum")
    String ShareAccountNo;

    @SerializedName("FINBUSshareCreteDate")
    String shareCreteDate;

    @SerializedName("FINBUSshareno")
    String shareno;

    @SerializedName("savingsbal")
    String savingsbal;

    @SerializedName("code")
    String code;

    @SerializedName("name")
    String name;

    /**
     * A primitive count, so a missing key leaves 0 and cannot be told apart from a real zero.
     */
    @SerializedName("FINBUSfdCount")
    int fdCount;

    public Boolean getFinbusFDActiveStatus() {
        return FinbusFDActiveStatus;
    }

    public void setFinbusFDActiveStatus(Boolean finbusFDActiveStatus) {
        FinbusFDActiveStatus = finbusFDActiveStatus;
    }

    /**
     * A boxed Boolean, so a missing key gives null rather than false; code that unboxes it needs a
     * null check.
     */
    @SerializedName("FinbusFDActiveStatus")
    Boolean FinbusFDActiveStatus;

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

    @SerializedName("Title")
    String Title;

    @SerializedName("Message")
    String Message;

    public int getRdCount() {
        return rdCount;
    }

    public void setRdCount(int rdCount) {
        this.rdCount = rdCount;
    }

    /**
     * Read from FINBUSRdCount, which is capitalised differently from FINBUSfdCount; Gson matches
     * keys case-sensitively.
     */
    @SerializedName("FINBUSRdCount")
    int rdCount;

    public ArrayList<FinBusRdArray> getArrayList_rd() {
        return arrayList_rd;
    }

    public void setArrayList_rd(ArrayList<FinBusRdArray> arrayList_rd) {
        this.arrayList_rd = arrayList_rd;
    }

    /**
     * Fixed deposit entries from the FINBUSfDArray key, exposed through getArrayList and
     * setArrayList.
     */
    @SerializedName("FINBUSfDArray")
    ArrayList<FinBusFdArray> arrayList;


    public ArrayList<FinBusFdArray> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<FinBusFdArray> arrayList) {
        this.arrayList = arrayList;
    }

    public int getFdCount() {
        return fdCount;
    }

    public void setFdCount(int fdCount) {
        this.fdCount = fdCount;
    }


    public String getSharebal() {
        return sharebal;
    }

    public void setSharebal(String sharebal) {
        this.sharebal = sharebal;
    }

    public String getShareAccountNo() {
        return ShareAccountNo;
    }

    public void setShareAccountNo(String shareAccountNo) {
        ShareAccountNo = shareAccountNo;
    }

    public String getShareCreteDate() {
        return shareCreteDate;
    }

    public void setShareCreteDate(String shareCreteDate) {
        this.shareCreteDate = shareCreteDate;
    }

    public String getShareno() {
        return shareno;
    }

    public void setShareno(String shareno) {
        this.shareno = shareno;
    }


    public String getSavingsbal() {
        return savingsbal;
    }

    public void setSavingsbal(String savingsbal) {
        this.savingsbal = savingsbal;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
