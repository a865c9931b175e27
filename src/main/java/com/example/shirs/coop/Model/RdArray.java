/*
 * Gson target for one RD account entry, mapping the JSON keys InterestRate, RdAmount, RDAccNo,
 * NextPullDate, frequencydescription and IsFlexible onto fields.
 */
package com.example.shirs.coop.Model;

import com.google.gson.annotations.SerializedName;

public class RdArray {
   @SerializedName("InterestRate")
   String InterestRate;

   /**
    * The JSON key RdAmount fills the field RDAmount, and the getter and setter names follow the
    * field.
    */
   @SerializedName("RdAmount")
   String RDAmount;

   @SerializedName("RDAccNo")
   String rdAccNo;

   /**
    * The NextPullDate key lands in MaturityDate, so getMaturityDate returns the next pull date
    * from the JSON.
    */
   @SerializedName("NextPullDate")
   String MaturityDate;

   @SerializedName("frequencydescription")
   String frequencydescription;
   /**
    * A primitive, so a missing IsFlexible key leaves it false rather than null.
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

    public void setRDAmount(String rdAmount) {
        RDAmount = rdAmount;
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
