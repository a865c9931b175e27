/*
 * Gson target for a JSON object with keys code, beneficiary, AccNo and IFSCCode; each annotation
 * ties a field to its key, so a field can be renamed without changing what JSON it reads. A key
 * missing from the JSON leaves its field null.
 */
package com.example.shirs.coop.Model;

import com.google.gson.annotations.SerializedName;

public class RazorpayVADetails {
    @SerializedName("code")
    String code;
    @SerializedName("beneficiary")
    String beneficiary;
    @SerializedName("AccNo")
String AccNo;
    @SerializedName("IFSCCode")
    String IFSCCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBeneficiary() {
        return beneficiary;
    }

    public void setBeneficiary(String beneficiary) {
        this.beneficiary = beneficiary;
    }

    public String getAccNo() {
        return AccNo;
    }

    public void setAccNo(String accNo) {
        AccNo = accNo;
    }

    public String getIFSCCode() {
        return IFSCCode;
    }

    public void setIFSCCode(String ifscCode) {
        IFSCCode = ifscCode;
    }


}
