/*
 * Gson model for one entry of the FINBUSrdArray list, with the account number, amount and rate as
 * strings and a flexible flag.
 */
package com.example.shirs.coop.Finbus.Model;

import com.google.gson.annotations.SerializedName;

public class FinBusRdArray {

    @SerializedName("RDAccNo")
    String rdAccNo;
    /**
     * The NextPullDate key fills MaturityDate, so getMaturityDate returns the next pull date sent
     * in the response.
     */
    @SerializedName("NextPullDate")
    String MaturityDate;
    @SerializedName("RdAmount")
    String RDAmount;
    @SerializedName("InterestRate")
    String InterestRate;
    /**
     * A primitive boolean, so a missing IsFlexible key leaves it false.
     */
    @SerializedName("IsFlexible")
    boolean IsFlexible;


    public String getRdAccNo() {
        return rdAccNo;
    }

    public void setrdAccNo(String rdAccNo) {
        this.rdAccNo = rdAccNo;
    }

    public String getRDAmount() {
        return RDAmount;
    }

    public void setRDAmount(String RDAmount) {
        this.RDAmount = RDAmount;
    }

    public String getInterestRate() {
        return InterestRate;
    }

    public void setInterestRate(String interestRate) {
        InterestRate = interestRate;
    }

    public String getMaturityDate() {
        return MaturityDate;
    }

    public void setMaturityDate(String maturityDate) {
        MaturityDate = maturityDate;
    }

    public boolean isFlexible() {
        return IsFlexible;
    }

    public void setFlexible(boolean flexible) {
        IsFlexible = flexible;
    }
}
