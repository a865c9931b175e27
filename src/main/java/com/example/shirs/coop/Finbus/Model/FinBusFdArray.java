/*
 * Gson model for one entry of the FINBUSfDArray list in the dashboard response, holding the
 * amount, interest rate, maturity date, account number and frequency text as strings.
 */
package com.example.shirs.coop.Finbus.Model;

import com.google.gson.annotations.SerializedName;

public class FinBusFdArray {


    /**
     * Gson fills these package-private fields by reflection using the annotated keys, so a key
     * missing from the JSON leaves its field null.
     */
    @SerializedName("FINBUSFDAmount")
    String FDAmount;
    @SerializedName("FINBUSInterestRate")
    String InterestRate;
    @SerializedName("FINBUSMaturityDate")
    String MaturityDate;
    @SerializedName("FINBUSfdAccNo")
    String fdAccNo;
    @SerializedName("FINBUSfrequencydescription")
    String frequencydescription;

    public String getFdAccNo() {
        return fdAccNo;
    }

    public void setFdAccNo(String fdAccNo) {
        this.fdAccNo = fdAccNo;
    }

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
}
