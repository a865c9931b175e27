/*
 * Gson target for one recent transaction, mapping the JSON keys trnxAmount, benficiaryName and
 * txnID onto fields of the same names.
 */
package com.example.shirs.coop.Model;

import com.google.gson.annotations.SerializedName;

public class RecentListArray {

    public int getTrnxAmount() {
        return trnxAmount;
    }

    public void setTrnxAmount(int trnxAmount) {
        this.trnxAmount = trnxAmount;
    }

    public String getBenficiaryName() {
        return benficiaryName;
    }

    public void setBenficiaryName(String benficiaryName) {
        this.benficiaryName = benficiaryName;
    }

    public String getTxnID() {
        return txnID;
    }

    public void setTxnID(String txnID) {
        this.txnID = txnID;
    }

    /**
     * Held as an int, so the amount has no fractional part and a missing key leaves it 0.
     */
    @SerializedName("trnxAmount")
    int trnxAmount;
    @SerializedName("benficiaryName")
    String benficiaryName;
    @SerializedName("txnID")
    String txnID;
}
