/*
 * Holds one tenure option as three strings, the tenure, its maximum interest and a description,
 * all set by the constructor.
 */
package com.example.shirs.coop.Model;

public class TenureList {
    private String tenure;
    private String maxInterest;
    private String TenureDescription;

    public TenureList(String tenure, String maxInterest, String TenureDescription) {
        this.tenure=tenure;
        this.maxInterest=maxInterest;
        // The parameter has the same name as the field, so this. is required here; without it the
        // field would stay null.
        this.TenureDescription=TenureDescription;
    }

    public String getTenure() {
        return tenure;
    }

    public void setTenure(String tenure) {
        this.tenure = tenure;
    }

    public String getMaxInterest() {
        return maxInterest;
    }

    public void setMaxInterest(String maxInterest) {

        this.maxInterest = maxInterest;
    }

    public String getTenureDescription() {
        return TenureDescription;
    }

    public void setTenureDescription(String tenureDescription) {
        TenureDescription = tenureDescription;
    }
}
