/*
 * Maps one fixed-deposit entry of a JSON response onto fields through Gson @SerializedName keys:
 * amount, interest rate, account number, maturity date and frequency description as Strings, plus
 * a flexible flag. The accessors read and replace the fields without conversion.
 */
package com.example.shirs.coop.Model;

import com.google.gson.annotations.SerializedName;

public class FdArray {
    @SerializedName("FDAmount")
    String FDAmount;

    @SerializedName("InterestRate")
    String InterestRate;

    public String getFdAccNo() {
        return fdAccNo;
    }

    public void setFdAccNo(String fdAccNo) {
        this.fdAccNo = fdAccNo;
    }

    @SerializedName("fdAccNo")
    String fdAccNo;

    /**
     * The maturity date stays a String in the server's format; any date handling belongs to the
     * caller.
     */
    @SerializedName("MaturityDate")
    String MaturityDate;

    @SerializedName("frequencydescription")
    String frequencydescription;

    /**
     * A primitive boolean, so a missing "IsFlexible" key reads as false. It is read through
     * isFlexible() and written with setFlexible().
     */
    @SerializedName("IsFlexible")
    boolean IsFlexible;

    public String getFDAmount() {
        return FDAmount;
    }

    public void setFDAmount(String FDAmount) {
        this.FDAmount = FDAmount;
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

    public String getFrequencydescription() {
        return frequencydescription;
    }

    public void setFrequencydescription(String frequencydescription) {
        this.frequencydescription = frequencydescription;
    }

    public boolean isFlexible() {
        return IsFlexible;
    }

    public void setFlexible(boolean flexible) {
        IsFlexible = flexible;
    }
}
